/*
 * Lets the member change their nickname. The confirm button trims the input, rejects empty text
 * with a toast, and posts the name to client/member/updatename. When the server answers error "0",
 * the new name is saved in SharedPreferences under the key nickname and the screen closes;
 * mNickName carries the sent value from modifyName to that callback.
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
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName;
    private EditText mNameEt;
    private Button mConfirm;
    /**
     * Holds the name last sent; onSuccesOperation saves this value rather than the current input,
     * so edits made while the request is running are not stored.
     */
    private String mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("修改昵称");

        mNameEt = (EditText) findViewById(R.id.et_name);
        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);

    }

    private void modifyName() {
        mNickName = mNameEt.getText().toString().trim();
        // Input made only of spaces trims to empty and is rejected without a request.
        if (!Utils.isEmpty(mNickName)) {
            request("client/member/updatename",mNickName);
        } else {
            displayToast("输入不能为空");
        }

    }

    private void request(String url, String nickname) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        // The dialog appears after the body is built and just before the post, and both callbacks
        // dismiss it.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(url, params, ModifyNickActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                modifyName();
                break;
            case R.id.title_back:
                ModifyNickActivity.this.finish();
                break;
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url){
            case "client/member/updatename":
                ProgressHUD.dismiss();
                try{
                    // Only error "0" saves the name locally; any other value shows the server
                    // message and keeps the screen open.
                    if(apiResponse.error.equals("0")){
                        SharedPreferencesUtil.saveData(getContext(),"nickname",mNickName);
                        displayToast("修改昵称成功");
                        finish();
                    }else {
                        displayToast(apiResponse.message);
                    }

                }catch (Exception e){
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Only closes the dialog and shows no message, so the user stays on the screen with their
        // input still in place.
        ProgressHUD.dismiss();
    }
}
