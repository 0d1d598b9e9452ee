/*
 * One form serves two modes, kept in quick: the second field holds either a password or an SMS
 * code, and login() picks the matching body key and endpoint. The code button and the WeChat flow
 * use the same post() helper as the login. That helper shows the answer's message, and for a login
 * request with error "0" it stores the token, posts "loginSuccess" on EventBus and closes with
 * RESULT_OK. setQuick must run after getCodeTv is found, because it toggles that view.
 */
package com.dorronor.shequ.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.widget.ClearEditText;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.MessageEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import butterknife.ButterKnife;

/**
 * The member's login: password login or quick login with an SMS code (account_tv / quick_login_tv
 * switch), or WeChat. The token goes where Auth.hasLogin and Api.TOKEN read it; the caller gets
 * RESULT_OK. Views are bound by LoginActivity_ViewBinding.
 */
public class LoginActivity extends AppCompatActivity {
    TextView tvTitle;
    ImageView ivBack;
    ClearEditText mobileEt;
    ClearEditText passwordEt;
    TextView accountTv;
    TextView loginTv;
    TextView quickLoginTv;
    TextView forgetTv;
    LinearLayout wechatLl;
    /**
     * Looked up by hand rather than bound, and given its listener in onCreate.
     */
    private TextView getCodeTv;
    /**
     * True in SMS-code mode; it decides the hint, the request key and the endpoint that login()
     * uses.
     */
    private boolean quick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        tvTitle.setText("登录");
        getCodeTv = findViewById(R.id.get_code_tv);
        getCodeTv.setOnClickListener(v -> sendCode());
        // Starts in password mode; this needs getCodeTv, which is why it comes after findViewById.
        setQuick(false);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.account_tv:
                setQuick(false);
                break;
            case R.id.quick_login_tv:
                setQuick(true);
                break;
            case R.id.login_tv:
                login();
                break;
            case R.id.forget_tv:
                startActivity(new android.content.Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.wechat_ll:
                wechatLogin();
                break;
        }
    }

    private void setQuick(boolean quick) {
        this.quick = quick;
        accountTv.setSelected(!quick);
        quickLoginTv.setSelected(quick);
        // The same field holds a password or a code, so switching modes clears it rather than
        // sending one as the other.
        passwordEt.setText("");
        passwordEt.setHint(quick ? "请输入验证码" : "请输入密码");
        // Only SMS mode shows the code button, and only password mode shows the forgot-password
        // link.
        getCodeTv.setVisibility(quick ? View.VISIBLE : View.GONE);
        forgetTv.setVisibility(quick ? View.GONE : View.VISIBLE);
    }

    private void sendCode() {
        String mobile = mobileEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        // false: a code request never logs in, even when its answer's error is "0".
        post("magic/sendsms", body, false);
    }

    private void login() {
        String mobile = mobileEt.getText().toString().trim();
        String secret = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            Toast.makeText(this, quick ? "请输入验证码" : "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        // e.g. quick mode sends {"mobile":..., "sms_code":...} to smslogin, while password mode
        // sends "passwd" to login.
        body.addProperty(quick ? "sms_code" : "passwd", secret);
        post(quick ? "client/member/passport/smslogin" : "client/member/passport/login", body, true);
    }

    private void wechatLogin() {
        // Asks the WeChat platform, through UMShareAPI, for the user's profile; only onComplete
        // reaches the server.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> info) {
                JsonObject body = new JsonObject();
                // Maps the profile's openid, name and iconurl onto the wx_ fields of the login
                // body; a missing key adds a JSON null property.
                body.addProperty("wx_openid", info.get("openid"));
                body.addProperty("wx_nickname", info.get("name"));
                body.addProperty("wx_face", info.get("iconurl"));
                post("client/member/passport/wxlogin", body, true);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Toast.makeText(LoginActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Toast.makeText(LoginActivity.this, "微信授权已取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Posts; the answer's message is shown, and a login answer's token logs the member in. */
    private void post(String api, JsonObject body, final boolean isLogin) {
        HttpUtils.postUrl(this, api, body.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String tag, String response) {
                JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                Toast.makeText(LoginActivity.this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                // Non-login requests and failed logins stop once the message is shown.
                if (!isLogin || !"0".equals(json.get("error").getAsString())) {
                    return;
                }
                // The token is read from data.token of a successful answer.
                Auth.setToken(json.getAsJsonObject("data").get("token").getAsString());
                // Tells the other screens listening on EventBus that the member has logged in.
                EventBus.getDefault().post(new MessageEvent("loginSuccess"));
                // The result is set before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
                // Shown when the request itself fails, not when an answer carries an error.
                Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
