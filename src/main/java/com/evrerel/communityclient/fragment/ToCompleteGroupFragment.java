/*
 * Shows a paged, pull-to-refresh list of orders fetched from "client/member/order/items" with from
 * "tuan" and type "0". The first page is loaded lazily, once the view is prepared, visible and not
 * yet loaded. Pull down restarts at page 1; pull up asks for the next page. HttpUtil sends
 * responses back to onSuccesOperation or onFailureOperation, where pageNum decides whether rows
 * replace or extend the list, and a failure steps the page back. EventBus refresh events reload
 * from page 1, with registration tied to onCreate and onDestroy.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrerel.communityclient.CustomerBaseFragment;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.GroupOrderDetailsActivity;
import com.evrerel.communityclient.adapter.GroupOderAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ToCompleteGroupFragment extends CustomerBaseFragment {

    PullToRefreshListView listview;
    private GroupOderAdapter adapter;
    private List<Data> datas = new ArrayList<>();
    /**
     * 1-based page counter. It is raised before a next-page request and lowered again if that
     * request fails.
     */
    int pageNum = 1;
    /**
     * Set at the end of initData, once listeners exist. lazyLoad refuses to fetch before then.
     */
    private boolean isPrepared = false;
    /**
     * Becomes true after the first successful response, so later lazyLoad calls do nothing.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach this fragment for its whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, null);
        initView(view);
        onCrash();
        return view;

    }

    private void initView(View view) {
        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);
        ImageView emptyview = (ImageView) view.findViewById(R.id.iv_empty);
        // The image is shown whenever the adapter holds no rows.
        listview.setEmptyView(emptyview);
        adapter = new GroupOderAdapter(getContext());
        listview.setAdapter(adapter);

    }


    @Override
    public void initData() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item's order_id is passed to GroupOrderDetailsActivity.
                Data bean = (Data) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), GroupOrderDetailsActivity.class);
                intent.putExtra("order_id", bean.order_id);
                startActivity(intent);
            }
        });

        // 上拉刷新和下拉加载
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to page 1 makes the success handler replace the list instead of
                // appending.
                pageNum = 1;
                request("client/member/order/items", "tuan", "0", pageNum + "", false);
                // The empty background task ends the refresh animation on the UI thread right
                // after the request is sent, not when the response arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Page 2 is requested after page 1. If it fails, pageNum returns to 1, so the next
                // pull retries page 2.
                pageNum++;
                request("client/member/order/items", "tuan", "0", pageNum + "", false);
                new FinishRefresh().execute();

            }
        });
        isPrepared = true;
        // Triggers the first fetch here if the fragment is already visible.
        lazyLoad();
    }
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listview.onRefreshComplete();
        }
    }



    public void request(String url, String from, String type, String page, boolean isFirst) {
        RequestParams params = new RequestParams(this);
        // The body is one form field, "data", holding JSON such as
        // {"from":"tuan","type":"0","page":"2"}, with the page sent as a string.
        JSONObject object = new JSONObject();
        try {
            object.put("from", from);
            object.put("type", type);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // isFirst only controls the blocking HUD. Pull gestures pass false because the list shows
        // its own indicator.
        if (isFirst) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }
        HttpUtil.post(url, params, this);

    }


    @Override
    protected void lazyLoad() {
        // Fetches only when the base class's isVisible flag is set, initData has finished and no
        // page has loaded yet.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }

        request("client/member/order/items", "tuan", "0", pageNum + "", true);
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // Only these two messages reload the list, restarting from page 1 with the HUD shown.
        if (msg.equals("order_pay_refresh")|| msg.equals("market_detail_order_refresh")) {
            pageNum = 1;
            request("client/member/order/items", "tuan", "0", pageNum + "", true);
        }
    }
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/member/order/items":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        // Page 1 replaces the adapter's rows; any later page is appended. For
                        // example, a page 3 response goes after the rows of pages 1 and 2.
                        datas = apiResponse.data.items;
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();

                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;
                    } else {
                        // On a non-"0" error the counter steps back, so the same page is requested
                        // next time, and the server message is shown.
                        if (pageNum > 1) pageNum--;
                        Toast.makeText(getContext(),apiResponse.message,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the response shows a generic toast and writes
                    // the crash details to a file.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String err_msg, int code) {
        super.onFailureOperation(url, err_msg, code);
        ProgressHUD.dismiss();
        // The page rollback applies to every failure code, including those that show no toast.
        if (pageNum > 1) pageNum--;
        // Code 1003 shows the network message, 1001 or 1004 show the server-busy message, and
        // other codes show nothing.
        if (code == 1003) {
            Toast.makeText(getContext(), "网络可能异常,请检查网络", Toast.LENGTH_SHORT).show();
        }else if (code == 1001 || code == 1004) {
            Toast.makeText(getContext()," 服务器繁忙",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
