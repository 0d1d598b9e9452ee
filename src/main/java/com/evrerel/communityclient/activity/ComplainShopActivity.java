/*
 * Subclasses change only the title, through getTitleName, which initView calls. Submitting trims
 * the text, refuses an empty one, and posts order_id and content as JSON in the data form field.
 * The reply's message is always shown, and only the error code "0" closes the screen.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A complaint about an order's shop (extra order_id): client/member/order/complain.
 */
public class ComplainShopActivity extends BaseActivity implements View.OnClickListener {
    private EditText mContentEt;

    /**
     * Overridden by ComplainPeopleActivity. initView calls it during onCreate, so an override must
     * not depend on state that is set later.
     */
    protected String getTitleName() {
        return "投诉商家";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(getTitleName());
        mContentEt = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click that is not the back arrow counts as the submit button, since those are the
        // only two views given this listener.
        if (v.getId() == R.id.title_back) {
            finish();
            return;
        }
        String content = mContentEt.getText().toString().trim();
        if (Utils.isEmpty(content)) {
            Toast.makeText(this, "投诉内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            // A missing order_id extra is put as null, which JSONObject treats as removing the
            // key, so the request then carries only content.
            object.put("order_id", getIntent().getStringExtra("order_id"));
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post("client/member/order/complain", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        ProgressHUD.dismiss();
        Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
        if (apiResponse.error.equals("0")) {
            finish();
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // After the BaseActivity handling, only the dialog is closed; the screen stays open so the
        // user can try again.
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }
}
