package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseFragment;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.WebActivity;
import com.evrerel.communityclient.adapter.NewsAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The articles of one category of 社区头条 (client/v2/article/items); a tap opens the article.
 */
public class NewsFragment extends BaseFragment {
    private String catId;
    private NewsAdapter adapter;

    public NewsFragment(String catId) {
        this.catId = catId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new NewsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Data item = (Data) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", item.link);
                intent.putExtra("title", item.title);
                startActivity(intent);
            }
        });
        onCrash();
        return listView;
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("cat_id", catId);
            object.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/v2/article/items", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        if (getActivity() == null) {
            return;
        }
        if (apiResponse.error.equals("0")) {
            adapter.setToutiao(apiResponse.data.items);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
        }
    }
}
