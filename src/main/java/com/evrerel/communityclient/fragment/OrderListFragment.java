/*
 * Shows the member's orders of one kind and status and opens the right detail screen for a tapped
 * row. request(page) posts kind, status and page as a JSON "data" field and records the page in
 * requested. onSuccesOperation replaces the rows for page 1 and appends for later pages, moving
 * pageNum only when the answer was page 1 or had rows. Loading starts from onResume while the page
 * is visible, or from lazyLoad once the view exists. Both need a token, and without one no request
 * is sent. detailOf is static so other screens can map an order kind to its detail activity.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrerel.communityclient.CustomerBaseFragment;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.DiscountOrderDetailsActivity;
import com.evrerel.communityclient.activity.GroupOrderDetailsActivity;
import com.evrerel.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.evrerel.communityclient.activity.MarketOrderDetails;
import com.evrerel.communityclient.activity.RepairOrderDetailsActivity;
import com.evrerel.communityclient.activity.RunOrderDetailsActivity;
import com.evrerel.communityclient.adapter.GroupOderAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the member's orders (client/member/order/items): kind `from` ("" = all kinds),
 * type "0" to complete or "1" completed. Pull down reloads, pull up loads the next page; a row
 * opens that kind's detail screen.
 */
public class OrderListFragment extends CustomerBaseFragment {
    private String from;
    private String type;
    /**
     * Set in onCreateView; lazyLoad checks it for null because it can be called before the view
     * exists.
     */
    PullToRefreshListView listview;
    private GroupOderAdapter adapter;
    /**
     * The last page actually shown; a pull up asks for pageNum + 1. It moves only when that page
     * had rows, e.g. pages 1 and 2 shown and page 3 empty: pageNum stays 2 and the next pull up
     * asks for page 3 again.
     */
    int pageNum = 1;
    /**
     * The page of the latest request, read by onSuccesOperation. A newer request overwrites it, so
     * every answer is handled as the latest request's answer.
     */
    private int requested = 1;

    public OrderListFragment(String from, String type) {
        this.from = from;
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // The iv_empty view shows in place of the list while the adapter has no rows.
        listview.setEmptyView(view.findViewById(R.id.iv_empty));
        adapter = new GroupOderAdapter(getContext());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Data bean = (Data) parent.getItemAtPosition(position);
                // Kinds detailOf does not know give null, and the tap then does nothing.
                Class<?> screen = detailOf(bean.from);
                if (screen != null) {
                    Intent intent = new Intent(getContext(), screen);
                    // Every detail screen gets the order id under the same key, "order_id".
                    intent.putExtra("order_id", bean.order_id);
                    startActivity(intent);
                }
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                request(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                request(pageNum + 1);
            }
        });
        return view;
    }

    /**
     * The detail screen of an order kind, as OrderPayActivity's GoOrder opens them.
     */
    public static Class<?> detailOf(String from) {
        // The match is exact and case-sensitive; null or an unknown kind such as "mall" returns
        // null, so callers must check the result.
        if ("waimai".equals(from)) {
            return MarketOrderDetails.class;
        } else if ("weixiu".equals(from)) {
            return RepairOrderDetailsActivity.class;
        } else if ("house".equals(from)) {
            return HouseKeepOrderDetailsActivity.class;
        } else if ("tuan".equals(from)) {
            return GroupOrderDetailsActivity.class;
        } else if ("paotui".equals(from)) {
            return RunOrderDetailsActivity.class;
        } else if ("maidan".equals(from)) {
            return DiscountOrderDetailsActivity.class;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page that is visible reloads page 1 on resume; otherwise loading waits for
        // lazyLoad.
        if (isVisible) {
            request(1);
        }
    }

    @Override
    protected void lazyLoad() {
        // Skipped until onCreateView has run, because request uses listview.
        if (listview != null) {
            request(1);
        }
    }

    private void request(int page) {
        // Without a token no request is sent, but the spinner is still stopped so a pull gesture
        // does not stay pending.
        if (Utils.isEmpty(Global.token)) {
            listview.onRefreshComplete();
            return;
        }
        // Recorded before the post so the answer can tell a reload from a next page.
        requested = page;
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("from", from);
            object.put("type", type);
            // The page goes as a string, like the other two values.
            object.put("page", page + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/member/order/items", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Stopped for every answer, whatever its error code.
        listview.onRefreshComplete();
        try {
            if (apiResponse.error.equals("0")) {
                if (requested == 1) {
                    adapter.setDatas(apiResponse.data.items);
                } else {
                    adapter.appendDatas(apiResponse.data.items);
                }
                // A reload always sets pageNum to 1; a later page counts only if it had rows. For
                // pages after 1 a null items list throws, and the catch below reports it.
                if (requested == 1 || !apiResponse.data.items.isEmpty()) {
                    pageNum = requested;
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception in handling the answer ends as a toast and an entry in the crash file.
            Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        listview.onRefreshComplete();
        // A failed request shows the message it came with.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
