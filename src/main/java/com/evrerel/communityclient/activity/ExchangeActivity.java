/*
 * Redeems an exchange code. The back button closes the page; the exchange button trims the typed
 * code, rejects it if empty, and otherwise posts it as the sn key of a JSON object in the data
 * form field to client/member/hongbao/exchange. The reply comes back through onSuccesOperation,
 * which closes the page on error "0" and otherwise shows the server message.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv;
    private EditText mInputCodeEt;
    private Button mExChangeBtn;
    /**
     * Last trimmed code from the input field, read again on every tap of the exchange button.
     */
    private String mInputCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initView();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mInputCodeEt = (EditText) findViewById(R.id.exchange_input_code);
        mExChangeBtn = (Button) findViewById(R.id.exchange_exchangebtn);
        mTitleTv.setText("兑换红包");
        mBackIv.setOnClickListener(this);
        mExChangeBtn.setOnClickListener(this);
    }

    /**
     * Passing this makes the activity receive the result, keyed by the same url string.
     */
    public void request(String url, String sn) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("sn", sn);
        } catch (JSONException e) {
            // A JSONException is only printed, and the post still goes out with the JSON built so
            // far.
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/member/hongbao/exchange":
                ProgressHUD.dismiss();
                // Exceptions while reading the reply, such as a null error field, show a generic
                // toast and are saved through Utils.saveCrashInfo2File.
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_exchangebtn:
                mInputCode = mInputCodeEt.getText().toString().trim();
                // Input is trimmed before this check, so a code of only spaces is rejected without
                // any request.
                if (Utils.isEmpty(mInputCode)) {
                    displayToast("兑换码为空!");
                } else {
                    request("client/member/hongbao/exchange", mInputCode);
                }
                break;
            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }
}
