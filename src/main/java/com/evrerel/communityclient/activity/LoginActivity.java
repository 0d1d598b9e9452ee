/*
 * Signs a member in with phone number and password, or hands off to WeChat authorization. A click
 * on the login button checks the fields, shows a progress dialog and posts the credentials as JSON
 * in a "data" form part. The answer returns through onSuccesOperation or onFailureOperation, and
 * both dismiss the dialog. On error code "0", saveLogin stores the session before the screen
 * reports back to a web page, reopens MainActivity or simply closes. The field where, read once in
 * onCreate, decides which of these happens.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.DataInfos;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with phone and password. The token is kept in SP "token", Global.token and as the
 * KT-TOKEN cookie the web pages send; the profile goes to SP and Global. Opened from a web page
 * (extra Where "WebActivity") it answers 10002 so the page reloads.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName;
    private EditText mPhoneEt;
    private EditText mPassWdEt;
    private Button mLoginBtn;
    private TextView mForgetTv;
    private TextView mWechatTv;
    /**
     * Caller tag from the "Where" extra; it is null when the launcher sets none, which the
     * null-safe comparison at the result step allows.
     */
    private String where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        where = getIntent().getStringExtra("Where");
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("登录");
        mPhoneEt = (EditText) findViewById(R.id.user_phone);
        mPassWdEt = (EditText) findViewById(R.id.user_pwd);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mForgetTv = (TextView) findViewById(R.id.forget_tv);
        mForgetTv.setOnClickListener(this);
        mWechatTv = (TextView) findViewById(R.id.wechat_login);
        mWechatTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.forget_tv:
                openActivity(ForgetPassWordActivity.class);
                break;
            case R.id.wechat_login:
                wechatLogin();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty phone, a number
     * Utils.isMobileNumber rejects, then empty password. A request is sent only when all three
     * pass. Both fields are trimmed, so a field holding only spaces counts as empty.
     */
    private void login() {
        String mobile = mPhoneEt.getText().toString().trim();
        String passwd = mPassWdEt.getText().toString().trim();
        if (mobile.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNumber(mobile)) {
            Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();
        } else if (passwd.equals("")) {
            Toast.makeText(getApplicationContext(), "密码为空!", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog can't be cancelled, so the user can't start a second login while the
            // first is in flight; every answer path below dismisses it.
            ProgressHUD.showLoadingMessage(this, "正在登录...", false);
            RequestParams params = new RequestParams(this);
            JSONObject obj = new JSONObject();
            try {
                obj.put("mobile", mobile);
                obj.put("passwd", passwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The server reads the credentials as one JSON text in the form part "data", not as
            // separate fields.
            params.addFormDataPart("data", obj.toString());
            // Passing this as the callback routes the reply to onSuccesOperation or
            // onFailureOperation below, keyed by this same path.
            HttpUtil.post("client/member/passport/login", params, this);
        }
    }

    private void wechatLogin() {
        // Set before sendReq so the tag is already in place when the WeChat answer is handled.
        Global.WX_TAG = "Login";
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // sendReq returns false when the request could not be handed to WeChat; the user is then
        // pointed to phone login.
        if (!msgApi.sendReq(req)) {
            displayToast("微信未登录，请使用手机号登录");
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Only the login path is handled; any other URL falls to default and is ignored.
        switch (url) {
            case "client/member/passport/login":
                ProgressHUD.dismiss();
                try {
                    // "0" means success. Any other code shows the server's message and keeps the
                    // screen open for another try. A null error throws and lands in the catch
                    // below.
                    if (apiResponse.error.equals("0")) {
                        // The session is saved before finish, so whatever screen resumes next
                        // already sees the token.
                        saveLogin(apiResponse.data);
                        displayToast("登录成功");
                        // The constant comes first so a null where is allowed.
                        if ("WebActivity".equals(where)) {
                            setResult(10002);
                        } else if (isTaskRoot()) {
                            // Opened after a 101 answer: MainActivity has finished, so open it again.
                            openActivity(MainActivity.class);
                        }
                        // Runs in every success case; a result code, if one was set, goes to the
                        // caller that started this screen for a result.
                        finish();
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    // Any exception, such as a null data in a "0" answer, is shown as a generic
                    // message and written to the crash file instead of crashing the app.
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the session to three places that must agree: SharedPreferences for the next app
     * start, the Global fields for the running process, and the cookie string for web requests.
     * The event is posted last, so its listeners find all three already set.
     */
    private void saveLogin(DataInfos data) {
        SharedPreferencesUtil.saveData(this, "token", data.token);
        SharedPreferencesUtil.saveData(this, "nickname", data.nickname);
        SharedPreferencesUtil.saveData(this, "mobile", data.mobile);
        SharedPreferencesUtil.saveData(this, "face", data.face);
        SharedPreferencesUtil.saveData(this, "money", data.money);
        Global.token = data.token;
        Global.uid = data.uid;
        // Any wx_type other than exactly "1", including null, is stored as "0".
        Global.wx_type = "1".equals(data.wx_type) ? "1" : "0";
        // Replaces the whole cookie string with only the token cookie.
        MyApplication.cookieStore = "KT-TOKEN=" + data.token;
        // MainActivity sets the push alias to the member's uid.
        EventBus.getDefault().post(new RefreshEvent("login"));
    }

    /**
     * Network or HTTP failures dismiss the dialog and show the message; the screen stays open.
     */
    @Override
    public void onFailureOperation(String url, String msg, int code) {
        ProgressHUD.dismiss();
        displayToast(msg);
    }
}
