/*
 * Resets a password by phone in two stages that share the phone field. The obtain-code button
 * checks the number, starts a 45-second countdown on that button and asks magic/sendsms for an SMS
 * code. The confirm button checks all four fields and posts them to client/member/passport/forgot.
 * Both replies return to onSuccesOperation, which tells them apart by url. If the SMS reply asks
 * for an image code, a popup collects it into ImageCodes and sends the SMS request again, and
 * later SMS requests carry it too.
 */
package com.evrerel.communityclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evrerel.communityclient.utils.ImageCodeUtils;
import com.evrerel.communityclient.utils.TimeCount;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBack;
    private TextView mTitleName;
    private Button mObtainCodeBtn;
    private Button mConfirmBtn;
    private EditText mUserPhoneEt;
    private EditText mVerifyCodeEt;
    private EditText mPassWdEt;
    private EditText mRepassWdEt;
    /**
     * Countdown bound to the obtain-code button; it is started just before each SMS request made
     * from that button.
     */
    private TimeCount time;
    /**
     * Null until the image-code popup submits; from then on every sendSMS call adds it as
     * img_code.
     */
    private String ImageCodes;
    private String mPhone, mUserPwd, mReUserPwd, mCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("找回密码");
        mUserPhoneEt = (EditText) findViewById(R.id.user_phone);
        mVerifyCodeEt = (EditText) findViewById(R.id.et_verifynumber);
        mPassWdEt = (EditText) findViewById(R.id.user_pwd);
        mRepassWdEt = (EditText) findViewById(R.id.user_re_pwd);
        mObtainCodeBtn = (Button) findViewById(R.id.code_btn);
        mObtainCodeBtn.setOnClickListener(this);
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(this);
        // 45000 ms in total with a 1000 ms step, so 45 one-second ticks.
        time = new TimeCount(45000L, 1000L, mObtainCodeBtn, this);
    }

    /**
     * Checks run in order and only the first failure is shown: empty phone, invalid number, empty
     * SMS code, password under 6 characters, mismatch. A 5-character password with a valid code
     * stops at the length check.
     */
    public void forgetPasswd() {
        mPhone = mUserPhoneEt.getText().toString().trim();
        mUserPwd = mPassWdEt.getText().toString().trim();
        mReUserPwd = mRepassWdEt.getText().toString().trim();
        mCode = mVerifyCodeEt.getText().toString().trim();
        if (mPhone.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNumber(mPhone)) {
            Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmpty(mCode)) {
            displayToast("验证码不能为空!");
        } else if (mUserPwd.length() < 6) {
            // Length is counted after trim, so " 12345 " counts as 5 and is rejected.
            displayToast("密码不少于6位!");
        } else if (!mReUserPwd.equals(mUserPwd)) {
            displayToast("两次输入的密码不一致!");
        } else {
            // Only the first password is sent; the repeated one serves only the equality check.
            request("client/member/passport/forgot", mPhone, mCode, mUserPwd);
        }
    }

    private void request(String url, String mobile, String sms_code, String new_passwd) {
        // The HUD is shown before the request is built and is hidden in either result callback.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("sms_code", sms_code);
            obj.put("new_passwd", new_passwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.addFormDataPart("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The forgot reply hides the HUD; the sendsms reply leaves it alone, since sendSMS shows
        // none.
        switch (url) {
            case "client/member/passport/forgot":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        displayToast("找回密码成功");
                        finish();
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "magic/sendsms":
                // On success with a data.sms_code other than "1" the user is told to wait; an
                // error code shows the server message.
                if (apiResponse.error.equals("0")) {
                    // 服务端要求图形验证码时弹出输入框
                    if (apiResponse.data.sms_code.equals("1")) {
                       // Passes the raw field text, not trimmed; the popup callback checks it is
                       // non-empty before resending.
                       showSmscodePopuwindow(this, mUserPhoneEt.getText().toString());
                    }else{
                        displayToast("请稍等！");
                    }
                } else {

                    displayToast(apiResponse.message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        ProgressHUD.dismiss();
        displayToast(msg);
    }

    private void sendVerifyCode() {
        String mPhone = mUserPhoneEt.getText().toString().trim();
        if (mPhone.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNumber(mPhone)) {
            Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request, so it runs even if the SMS call later
            // fails.
            time.start();
            sendSMS("magic/sendsms", mPhone);
        }
    }

    /**
     * Called both for the first request and for the retry after an image code, which differ only
     * in whether ImageCodes is set.
     */
    public void sendSMS(String url, String mPhoneNumber) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mPhoneNumber);
            if (ImageCodes != null) {
                obj.put("img_code", ImageCodes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.code_btn:
                sendVerifyCode();
                break;
            case R.id.confirm:
                forgetPasswd();
                break;
            default:
                break;
        }
    }

    /**
     * The popup is anchored to the view with id layout. Its callback stores the entered image code
     * and, if the phone text captured when the popup opened is non-empty, calls sendSMS directly,
     * so the countdown is not restarted.
     */
    private void showSmscodePopuwindow(final Context context, final String Mobile) {
        ImageCodeUtils imageCodeUtils = new ImageCodeUtils(context, new ImageCodeUtils.SandSmsCodeListener() {
            @Override
            public void SendSmsCode(String ImageCode) {
                ImageCodes = ImageCode;
                if (!TextUtils.isEmpty(Mobile)) {
                    sendSMS("magic/sendsms", Mobile);
                } else {
                    ToastUtil.show(context, "手机号不能为空");
                }
            }
        });
        imageCodeUtils.ShowImageCodePoouWindow(findViewById(R.id.layout));

    }

}
