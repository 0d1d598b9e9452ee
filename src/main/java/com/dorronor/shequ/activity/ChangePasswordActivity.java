/*
 * Handles every button through one onClick. The code button asks the server for an SMS, and the
 * commit button checks the form locally and then posts the reset; both requests go through post(),
 * which shows the server's message. Only the reset request can close the screen, and only when the
 * answer's error is "0".
 */
package com.dorronor.shequ.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.waimai.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import butterknife.ButterKnife;

/**
 * Resets the password with an SMS code sent to the mobile (opened from the login screen's
 * forget_tv). Views are bound by ChangePasswordActivity_ViewBinding.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    TextView tvTitle;
    ImageView ivBack;
    EditText mMobileEt;
    TextView mVerifyBtn;
    EditText mVerifyEt;
    EditText mPasswordEt;
    EditText mConfirmPasswordEt;
    Button mCommitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        tvTitle.setText("找回密码");
    }

    public void onClick(View view) {
        // Read once for all buttons, so both requests send the same trimmed number.
        String mobile = mMobileEt.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.verify_btn:
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject sms = new JsonObject();
                sms.addProperty("mobile", mobile);
                // false keeps the screen open so the code can be typed in once it arrives.
                post("magic/sendsms", sms, false);
                break;
            case R.id.commit_btn:
                String code = mVerifyEt.getText().toString().trim();
                String passwd = mPasswordEt.getText().toString().trim();
                // All three fields must be filled before the confirmation is compared; the
                // confirmation is trimmed the same way as the password.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(passwd)) {
                    Toast.makeText(this, "请填写手机号、验证码和新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!passwd.equals(mConfirmPasswordEt.getText().toString().trim())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body carries mobile, sms_code and new_passwd; the confirmation is not sent.
                JsonObject body = new JsonObject();
                body.addProperty("mobile", mobile);
                body.addProperty("sms_code", code);
                body.addProperty("new_passwd", passwd);
                post("client/member/passport/forgot", body, true);
                break;
        }
    }

    /** Posts and shows the answer's message; a successful reset closes the screen. */
    private void post(String api, JsonObject body, final boolean closeOnSuccess) {
        HttpUtils.postUrl(this, api, body.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String tag, String response) {
                // The answer is read as an object with string "message" and "error" fields; the
                // message is shown whether or not the request succeeded.
                JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                Toast.makeText(ChangePasswordActivity.this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                // An error of "0" counts as success; any other value leaves the screen open so the
                // form can be corrected.
                if (closeOnSuccess && "0".equals(json.get("error").getAsString())) {
                    finish();
                }
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
                // Shown when the request itself fails, as opposed to an answer that carries an
                // error.
                Toast.makeText(ChangePasswordActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
