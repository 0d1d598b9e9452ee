/*
 * Lists the articles of one category in a pull-to-refresh list built in code, without a layout
 * file. The category comes in through the constructor and the page number lives in the page field.
 * Both pull gestures set page and call initData, which posts catId and page as a JSON "data" form
 * field. onSuccesOperation then replaces the list when page is 1 and appends otherwise. items
 * holds everything loaded so far and is handed to the adapter after every answer.
 */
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The articles of one category of 社区头条 (client/v2/article/items), a page at a time: pull-down
 * reloads page 1, pull-up appends the next page; a tap opens the article.
 */
public class NewsFragment extends BaseFragment {
    /**
     * Sent as cat_id with every request; it stays the same for the fragment's life.
     */
    private String catId;
    private NewsAdapter adapter;
    private PullToRefreshListView listView;
    private List<Data> items = new ArrayList<>();
    /**
     * The page the pending request asks for. onSuccesOperation reads it to choose between replace
     * and append, so it must not change between a request and its answer.
     */
    private int page = 1;

    public NewsFragment(String catId) {
        this.catId = catId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new PullToRefreshListView(getActivity());
        // BOTH allows a pull from the top (reload page 1) and from the bottom (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NewsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // E.g. with pages 1 and 2 shown, a pull up asks for page 3.
                page++;
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row is read from the adapter, so it is the article as shown.
                Data item = (Data) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", item.link);
                intent.putExtra("title", item.title);
                startActivity(intent);
            }
        });
        // Reset each time the view is rebuilt, so a recreated list starts again from the first
        // page.
        page = 1;
        onCrash();
        return listView;
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("cat_id", catId);
            // Both values go as strings inside one JSON object, the page number included.
            object.put("page", "" + page);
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
        // The spinner is stopped before the error code is checked, so it stops for error answers
        // too.
        listView.onRefreshComplete();
        if (apiResponse.error.equals("0")) {
            // Page 1 replaces the list; a later page appends, e.g. 10 rows plus a page of 10 gives
            // 20.
            if (page == 1) {
                items.clear();
            }
            // With no items list in the answer, items stays as it was but the adapter is still
            // refreshed.
            if (apiResponse.data.items != null) {
                items.addAll(apiResponse.data.items);
            }
            // The adapter gets the same list object every time and is then told to redraw.
            adapter.setToutiao(items);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int errorType) {
        // On failure only the spinner is stopped; no message is shown.
        if (getActivity() != null) {
            listView.onRefreshComplete();
        }
    }
}
