/*
 * Shows the rating a member left on one order. onCreate builds the views, then posts the order_id
 * extra as JSON in the "data" form part. The reply comes back to onSuccesOperation, which takes
 * the comment map from the order and fills in the score, text and time. A missing comment leaves
 * only the placeholder text, and server errors are shown as toasts.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's rating of an order (extra order_id), read from client/member/order/detail.
 */
public class LookEvaluationShopActivity extends BaseActivity {
    /**
     * These stay empty until the detail answer arrives.
     */
    private TextView mScoreTv, mContentTv, mTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_evaluation);
        initView();
        // initView runs first so the views exist before any answer can arrive.
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            // A missing extra gives null, and JSONObject.put with a null value removes the key, so
            // the request then carries no order_id.
            object.put("order_id", getIntent().getStringExtra("order_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "正在加载数据", false);
        HttpUtil.post("client/member/order/detail", params, this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("查看评价");
        mScoreTv = (TextView) findViewById(R.id.tv_score);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        ProgressHUD.dismiss();
        try {
            if (!apiResponse.error.equals("0")) {
                Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
                return;
            }
            // comment is a loose map, so each value is printed through string concatenation. A
            // null order here throws and reaches the catch.
            Map<String, Object> comment = apiResponse.data.order.comment;
            if (comment == null) {
                mContentTv.setText("暂无评价");
                return;
            }
            mScoreTv.setText("评分：" + comment.get("score"));
            mContentTv.setText("" + comment.get("content"));
            // dateline can arrive as any type, so it is turned into text before being parsed to
            // long. For example, a stored 1500000000 becomes that long for Utils.convertDate. A
            // non-numeric value throws NumberFormatException into the catch.
            mTimeTv.setText(Utils.convertDate(Long.parseLong("" + comment.get("dateline")), "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Dismissing the dialog keeps a failed load from leaving the screen blocked.
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }
}
