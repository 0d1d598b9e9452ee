/*
 * Lets the user set a new login password after proving control of a phone number by SMS code. The
 * code button checks the phone number, starts a countdown on that button and posts it to the SMS
 * endpoint. If the server asks for an image code, a popup collects one and the SMS request is sent
 * again carrying it. The confirm button checks all four fields in order and posts the code and new
 * password. Both responses return through onSuccesOperation, which branches on the request URL
 * string, and a successful password change closes the screen.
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

public class ModifyPassWdActivity extends BaseActivity implements View.OnClickListener{

    private EditText mPhoneEt,mUserPwdEt,mUserRePwdEt,mCodeEt;
    private Button mConfirm,mCodeBtn;
    private ImageView mBack;
    private TextView mTitleName;
    /**
     * Countdown tied to mCodeBtn, created in initView with 45000 ms total and 1000 ms steps, so it
     * runs for 45 one-second ticks.
     */
    private TimeCount time;
    private String mPhone,mUserPwd,mUserRePwd,mCode;
    /**
     * Image code from the last popup submission; it stays null until the popup is first submitted,
     * and from then on every SMS request from this screen carries it.
     */
    private String ImageCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("登录密码修改");

        mPhoneEt = (EditText) findViewById(R.id.user_phone);
        mCodeEt = (EditText) findViewById(R.id.et_verifynumber);
        mUserPwdEt = (EditText) findViewById(R.id.user_pwd);
        mUserRePwdEt = (EditText) findViewById(R.id.user_re_pwd);
        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
        mCodeBtn = (Button) findViewById(R.id.code_btn);
        mCodeBtn.setOnClickListener(this);

        time = new TimeCount(45000, 1000,mCodeBtn,this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                modifyPasswd();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.code_btn:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the trimmed text of all four fields, then checks them in a fixed order and shows only
     * the first failure. For example, a five-character password typed the same in both fields
     * stops at the length check. The request is sent only when every check passes.
     */
    private void modifyPasswd() {
        mPhone = mPhoneEt.getText().toString().trim();
        mCode = mCodeEt.getText().toString().trim();
        mUserPwd = mUserPwdEt.getText().toString().trim();
        mUserRePwd = mUserRePwdEt.getText().toString().trim();

        if (mPhone.equals("")){
            Toast.makeText(getApplicationContext(),"手机号为空!",Toast.LENGTH_SHORT).show();
        }else if (!Utils.isMobileNumber(mPhone)){
            Toast.makeText(getApplicationContext(),"手机号长度为11位!",Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmpty(mCode)) {
            Toast.makeText(getApplicationContext(),"验证码不能为空",Toast.LENGTH_SHORT).show();
        }else if (Utils.isEmpty(mUserPwd)){
            displayToast("密码为空!");
        }else if (mUserPwd.length()<6){
            displayToast("密码不少于6位");
        }else if (!mUserPwd.equals(mUserRePwd)){
            displayToast("两次输入的密码不同！");
        } else {

            // The JSON payload carries the SMS code and the new password.
            request("client/member/passwd",mCode,mUserPwd);
        }
    }

    /**
     * Shows a non-cancelable loading HUD, packs both arguments into one JSON object and sends it
     * as the single form field "data". The response comes back to this activity, whose callbacks
     * dismiss the HUD.
     */
    private void request(String url,String sms_code,String new_passwd) {
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("sms_code",sms_code);
            obj.put("new_passwd", new_passwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Uses the same two phone checks as modifyPasswd. The countdown starts before the request is
     * posted, whatever the server later answers.
     */
    private void sendVerifyCode(){
        String mPhone = mPhoneEt.getText().toString().trim();
        if (mPhone.equals("")){
            Toast.makeText(getApplicationContext(),"手机号为空!",Toast.LENGTH_SHORT).show();
        }else if (!Utils.isMobileNumber(mPhone)){
            Toast.makeText(getApplicationContext(),"手机号长度为11位!",Toast.LENGTH_SHORT).show();
        }else {
            time.start();
            sendSMS("magic/sendsms",mPhone);
        }
    }

    /**
     * Both sendVerifyCode and the popup callback call this. img_code is added only once the popup
     * has supplied a value.
     */
    public void sendSMS(String url, String mPhoneNumber) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mPhoneNumber);
            if (ImageCodes != null){
                obj.put("img_code", ImageCodes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.addFormDataPart("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, final ApiResponse apiResponse) {
        // The cases must match exactly the URL strings passed to HttpUtil.post.
        switch (url) {
            case "magic/sendsms":
                try {
                    // An error value of "0" means success; any other value shows the server's
                    // message.
                    if (apiResponse.error.equals("0")) {
                        // A data.sms_code of "1" makes the screen ask for an image code, using the
                        // phone text as it is now; any other value shows a wait toast.
                        if (apiResponse.data.sms_code.equals("1")) {
                            showSmscodePopuwindow(this,mPhoneEt.getText().toString());
                        } else {
                            displayToast("请稍等！");
                        }
                    } else {
                        displayToast(apiResponse.message);
                    }

                } catch (Exception e) {
                    Toast.makeText(ModifyPassWdActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/passwd":
                // Hides the HUD shown by request before the result is read.
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        displayToast("密码修改成功");
                        finish();
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(ModifyPassWdActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int errCode) {
        // Runs for a failure of either endpoint: it hides the HUD and shows a dialog asking the
        // user to check the network.
        ProgressHUD.dismiss();
        Utils.tipDialog(this, "网络可能异常,请检查网络");
    }

    /**
     * Builds the image-code popup. When the user submits a code, the callback stores it in
     * ImageCodes and resends the SMS request for the number captured when the popup opened, so
     * that response can lead here again. An empty number shows a toast instead.
     */
    private void showSmscodePopuwindow(Context context, final String Mobile){
        ImageCodeUtils imageCodeUtils = new ImageCodeUtils(context, new ImageCodeUtils.SandSmsCodeListener() {
            @Override
            public void SendSmsCode(String ImageCode) {
                ImageCodes = ImageCode;
                if (!TextUtils.isEmpty(Mobile)){
                    sendSMS("magic/sendsms",Mobile);
                }else{
                    ToastUtil.show(context,"手机号不能为空");
                }

            }
        });
        // The popup is shown against the view with id layout.
        imageCodeUtils.ShowImageCodePoouWindow(findViewById(R.id.layout));
    }
}
