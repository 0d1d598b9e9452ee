/*
 * Shows records from client/mall/order/items in a pull-to-refresh list, one page at a time.
 * pageNum is the state shared by every path: the first load and a pull down ask for page 1 and
 * replace the adapter's data, while a pull up asks for the next page and appends it. An error
 * answer or a failure steps pageNum back. Each pull also runs FinishRefresh, which stops the pull
 * indicator without waiting for the server.
 */
package com.evrerel.communityclient.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.RecordAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitleName;
    PullToRefreshListView mRecordListView;
    RecordAdapter mRecordAdapter;
    List<Data> items = new ArrayList<>();
    /**
     * The page most recently requested. The response handler reads it to choose between replacing
     * the list (page 1) and appending to it.
     */
    int pageNum = 1;
    /**
     * Holds only the last page received; each page is passed to the adapter through setDatas or
     * appendDatas.
     */
    List<Data> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("兑换记录");
        mRecordListView = (PullToRefreshListView) findViewById(R.id.record_listview);
        mRecordAdapter = new RecordAdapter(this);
        mRecordListView.setAdapter(mRecordAdapter);
    }

    @Override
    public void initData() {
        mRecordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reset to 1 so the response replaces the list instead of appending to it; a
                // next-page request still on its way is cancelled, so its answer is not taken
                // for page 1.
                HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
                pageNum = 1;
                request("client/mall/order/items", pageNum + "", false);
                // Its background step is empty, so onRefreshComplete runs on the main thread
                // straight after, without waiting for the answer.
                new FinishRefresh().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; a failure or an error answer takes it back.
                pageNum++;
                request("client/mall/order/items", pageNum + "", false);
                new FinishRefresh().execute();
            }
        });
        // Only this first load passes true and shows the loading HUD; pulls rely on the list's own
        // indicator.
        request("client/mall/order/items", pageNum + "", true);
    }

    /**
     * The page goes into the JSON as text, so page 2 is sent as data = {"page":"2"}. The answer
     * comes to this activity's onSuccesOperation or onFailureOperation.
     */
    private void request(String api, String pageNum, boolean isFirst) {
        if (isFirst)
            ProgressHUD.showLoadingMessage(RecordActivity.this, "正在加载数据...", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(api, params, this);
    }

    /**
     * Only the records api is handled. For example, after the first load pageNum is 1 and the page
     * replaces the list. A pull up makes it 2 and that page is appended, and a pull down sets it
     * back to 1 and replaces everything again.
     */
    @Override
    public void onSuccesOperation(String api, ApiResponse apiResponse) {
        switch (api) {
            case "client/mall/order/items":
                try {
                    if (apiResponse.error.equals("0")) {
                        // On success the HUD is dismissed here, on an error answer below.
                        // Failures dismiss it in onFailureOperation.
                        ProgressHUD.dismiss();
                        datas = apiResponse.data.items;
                        if (pageNum == 1) {
                            mRecordAdapter.setDatas(datas);
                            mRecordAdapter.notifyDataSetChanged();
                        } else {
                            mRecordAdapter.appendDatas(datas);
                            mRecordAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ProgressHUD.dismiss();
                        // Steps back so the next pull up asks for the same page again: an error
                        // for page 3 leaves pageNum at 2, and the next pull up requests 3. Page 1
                        // is never lowered.
                        if (pageNum > 1) pageNum--;
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    /**
     * Dismisses the HUD, rolls back the page in the same way as an error answer, and shows the
     * failure message.
     */
    @Override
    public void onFailureOperation(String api, String msg, int code) {
        ProgressHUD.dismiss();
        if (pageNum > 1) pageNum--;
        displayToast(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

        }
    }

    /**
     * Ends the pull-to-refresh animation from onPostExecute, which runs on the main thread where
     * the list view may be touched.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mRecordListView.onRefreshComplete();
        }

    }
}
