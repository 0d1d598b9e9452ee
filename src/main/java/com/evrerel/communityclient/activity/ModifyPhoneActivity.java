/*
 * Moves the account to a new phone number. The current number is prefilled from stored
 * preferences. The code button checks the new number, starts a 30-second countdown and requests an
 * SMS to that new number. If the server asks for an image code, a popup collects it and resends
 * the request. Confirm checks the current number, password, new number and code, then posts the
 * code, new number and password. On success the new number is written back to preferences and the
 * screen closes.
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
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.TimeCount;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private Button mConfirm,mCodeBtn;
    private EditText mUserPwdEt,mCodeEt;
    private EditText mPhoneEt,mUserNewPhoneEt;
    private String mPhone,mUserPwd,mNewPhone,mCode;
    /**
     * Countdown on mCodeBtn: 30000 ms total with 1000 ms steps, so 30 ticks.
     */
    private TimeCount time;
    private TextView mTitleName;
    /**
     * Image code from the popup; null until first entered, and after that it is added to every
     * later SMS request.
     */
    private String ImageCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("换绑手机号");

        mPhoneEt = (EditText) findViewById(R.id.phone);
        // Prefilled from the "mobile" preference, with "" as the default so the field is empty
        // when nothing is stored. A successful change writes the new number to the same key.
        mPhoneEt.setText((String) SharedPreferencesUtil.getData(getContext(),"mobile",""));
        mUserPwdEt = (EditText) findViewById(R.id.user_pwd);
        mUserNewPhoneEt = (EditText) findViewById(R.id.user_new_phone);
        mCodeEt = (EditText) findViewById(R.id.modify_verifynumber);


        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
        mCodeBtn = (Button) findViewById(R.id.btn_code);
        mCodeBtn.setOnClickListener(this);

        time = new TimeCount(30000, 1000,mCodeBtn,this);
    }

    /**
     * 修改手机号
     */
    public void modifyPhone(){
        // Checks run in a fixed order and only the first failure is shown. For example, an empty
        // password stops before the new number is checked. Only when all pass is the request
        // posted.
        mPhone = mPhoneEt.getText().toString().trim();
        mUserPwd = mUserPwdEt.getText().toString().trim();
        mNewPhone = mUserNewPhoneEt.getText().toString().trim();
        mCode = mCodeEt.getText().toString().trim();
        if (mPhone.equals("")){
            Toast.makeText(getApplicationContext(),"手机号为空!",Toast.LENGTH_SHORT).show();
        }else if (!Utils.isMobileNumber(mPhone)){
            Toast.makeText(getApplicationContext(),"手机号长度为11位!",Toast.LENGTH_SHORT).show();
        }else if (mUserPwd.equals("")){
            Toast.makeText(getApplicationContext(),"密码为空",Toast.LENGTH_SHORT).show();
        }else if (Utils.isEmpty(mNewPhone)) {
            Toast.makeText(getApplicationContext(),"新手机号为空!",Toast.LENGTH_SHORT).show();
        }else if (!Utils.isMobileNumber(mNewPhone)) {
            Toast.makeText(getApplicationContext(),"新手机号长度为11位!",Toast.LENGTH_SHORT).show();
        }else  if (Utils.isEmpty(mCode)){
            Toast.makeText(getApplicationContext(),"验证码为空",Toast.LENGTH_SHORT).show();
        }else {
            // The password is not passed as an argument; request reads mUserPwd, which was set a
            // few lines above.
            request("client/member/updatemobile",mCode,mNewPhone);
        }
    }

    /**
     * Packs the code, new number and the field mUserPwd into one JSON object sent as form field
     * "data". It relies on modifyPhone having filled mUserPwd first.
     */
    private void request(String url, String sms_code, String new_mobile) {

        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("sms_code", sms_code);
            obj.put("new_mobile", new_mobile);
            obj.put("passwd", mUserPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, this);
    }

    private void sendVerifyCode(){
        // The SMS is requested for the new number typed in, not the current one in mPhoneEt.
        String mPhone = mUserNewPhoneEt.getText().toString().trim();
        if (mPhone.equals("")){
            Toast.makeText(getApplicationContext(),"手机号为空!",Toast.LENGTH_SHORT).show();
        }else if (!Utils.isMobileNumber(mPhone)){
            Toast.makeText(getApplicationContext(),"手机号长度为11位!",Toast.LENGTH_SHORT).show();
        }else {
            // The countdown starts before the request goes out, whatever the server later answers.
            time.start();
            sendSMS("magic/sendsms",mPhone);
        }
    }

    /**
     * Called both by sendVerifyCode and by the popup callback. img_code is included only once the
     * popup has supplied one.
     */
    public void sendSMS(String url,String mPhoneNumber) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mPhoneNumber);
            if (ImageCodes != null){
                obj.put("img_code",ImageCodes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.confirm:
                modifyPhone();
                break;
            case R.id.btn_code:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The cases must match exactly the URL strings passed to HttpUtil.post.
        switch (url) {
            case "client/member/updatemobile":
                try {
                    // An error value of "0" means success; any other value shows the server's
                    // message.
                    if (apiResponse.error.equals("0")) {
                        // mNewPhone still holds the number checked before the request, so
                        // preferences now hold the number the server accepted.
                        SharedPreferencesUtil.saveData(getContext(),"mobile",mNewPhone);
                        finish();

                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(ModifyPhoneActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "magic/sendsms":
                try {
                    if (apiResponse.error.equals("0")) {
                        // A data.sms_code of "1" opens the image-code popup for the new number as
                        // currently typed; any other value shows a wait toast.
                        if (apiResponse.data.sms_code.equals("1")) {
                            showSmscodePopuwindow(this,mUserNewPhoneEt.getText().toString());
                        } else {
                            displayToast("请稍等！");
                        }
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(ModifyPhoneActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int errCode) {

    }

    /**
     * When the popup is submitted, the callback stores the code in ImageCodes and resends the SMS
     * request to the number captured when the popup opened. An empty number shows a toast instead.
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
