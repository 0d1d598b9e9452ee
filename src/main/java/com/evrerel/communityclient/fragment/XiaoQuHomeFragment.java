/*
 * Lists the article categories by title and opens the news screen for a tapped one. initData posts
 * client/v2/article/cate with an empty JSON object. The answer's items list becomes the items
 * field, and its titles fill the ArrayAdapter in the same order, so a row's position indexes items
 * directly. A tap passes that category's cat_id to NewsActivty.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseFragment;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.NewsActivty;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "小区" tab of the main screen: the community's article categories (client/v2/article/cate);
 * a tap opens 社区头条 (NewsActivty) on that category.
 */
public class XiaoQuHomeFragment extends BaseFragment {
    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter's titles: row n is items.get(n). It starts empty, like the
     * list, so there is no row to tap before the first answer.
     */
    private List<Data> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiaoqu, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("小区");
        ListView listView = (ListView) view.findViewById(R.id.xiaoqu_listview);
        // The adapter holds only the titles; the rest of each category stays in items.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsActivty.class);
                // Relies on items and the adapter having the same order and length, which
                // onSuccesOperation keeps by building both from one list.
                intent.putExtra("cat_id", items.get(position).cat_id);
                startActivity(intent);
            }
        });
        onCrash();
        return view;
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams(this);
        // The request sends no filters, so data is the empty JSON object.
        params.addFormDataPart("data", "{}");
        HttpUtil.post("client/v2/article/cate", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        if (getActivity() == null) {
            return;
        }
        try {
            if (apiResponse.error.equals("0")) {
                // If the answer has no items list, the loop below throws after the adapter was
                // cleared, leaving an empty list, and the catch reports it.
                items = apiResponse.data.items;
                // Cleared first so that a reload does not duplicate rows; ArrayAdapter.add redraws
                // the list itself by default.
                adapter.clear();
                for (Data d : items) {
                    adapter.add(d.title);
                }
            } else {
                Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }
}
