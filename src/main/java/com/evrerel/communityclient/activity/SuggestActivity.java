/*
 * Shows a feedback form and sends its text to the server. Pressing confirm trims the input and
 * requires at least 15 characters. It then wraps the text in a JSON object and posts it to
 * "client/member/feedback", with this activity as the callback. HttpUtil reports back through
 * onSuccesOperation or onFailureOperation, keyed by the same url string. The loading overlay shown
 * before the post is dismissed in both callbacks, and a reply with error "0" closes the screen.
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

/**
 * 意见反馈的界面
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener{

    /**布局组件*/
    private ImageView mBack;
    private TextView mTitle;
    private EditText mContent;
    private Button   mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }
    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText("意见反馈");
        mContent = (EditText) findViewById(R.id.et_suggest_content);
        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
    }
    // 提交意见反馈
    private void request(String url,String content){
        ProgressHUD.showLoadingMessage(this,"请稍等...",false);
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            // If the put throws, the exception is only printed and an empty JSON object is still
            // sent.
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives the JSON as text in the single form part named "data".
        params.addFormDataPart("data",object.toString());
        // The url passed here comes back to onSuccesOperation and is matched there as a switch
        // label, so both strings must stay identical.
        HttpUtil.post(url,params,this);
    }
    private void confirmRequest() {
        String content = mContent.getText().toString().trim() ;
        // The check runs after trim, so surrounding spaces do not count: a 14-character note shows
        // the toast and sends nothing, while 15 characters goes on to the request.
        if (content.length() < 15){
            displayToast("意见内容不少于15个字");
        } else{
            request("client/member/feedback",content);
        }
    }
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url){
            case "client/member/feedback":
                ProgressHUD.dismiss();
                try {
                    // Error "0" means success and closes the screen; any other code shows the
                    // server's message and keeps the text for another try. An exception here, such
                    // as a null error field, is written to the crash file.
                    if(apiResponse.error.equals("0")){
                        displayToast("意见反馈成功");
                        finish();
                    }else{
                        displayToast(apiResponse.message);
                    }
                }catch (Exception e){
                    Toast.makeText(this,R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // A failed request also clears the overlay, so the user can press confirm again.
        ProgressHUD.dismiss();
        displayToast(msg);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            /**返回*/
            case R.id.title_back:
                finish();
                break;
            /**意见反馈*/
            case R.id.confirm:
                confirmRequest();
                break;
            default:
                break;
        }
    }
}
