/*
 * Account screen. It shows the stored nickname, mobile number and avatar, opens the edit screens,
 * logs out, uploads a new avatar and binds or unbinds WeChat. The avatar path runs from a popup,
 * through the picker or the camera, into onActivityResult, which sets path; request then uploads
 * that file as "face". WeChat binding sends an auth request through the WeChat SDK, and the
 * profile later reaches onEventMainThread as an EventModel, which posts it to
 * "client/member/bindweixin" with its own callback. Global.wx_type is shared state: "1" means
 * bound, and it decides both the label and what tapping the bind row does.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.EventModel;
import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.WechatRepo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpOperation;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.ImageCaptureManager;
import com.evrerel.communityclient.utils.MapResponse;
import com.evrerel.communityclient.utils.PhotoPickerIntent;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;
import com.evrerel.communityclient.widget.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人账户信息的界面
 */
public class UserActivity extends BaseActivity implements View.OnClickListener{

    /**布局组件*/
    private RelativeLayout mModifyPasswordRl,mModifyNickRl,mModifyPhoneRl;
    private RelativeLayout mModifyHeadRl;
    private RelativeLayout  mBindRl;
    private ImageView mHead;
    /**
     * Shows the WeChat binding state, "已绑定" for bound and "未绑定" for unbound.
     */
    private TextView mWeixinbindTv;
    private ImageView mBack;
    private TextView mTitleName;
    private TextView mNickName;
    private TextView mPhone;

    private Button mConfrim;

    /**
     * Created again each time the avatar row is tapped; itemsOnClick dismisses it.
     */
    SelectPicPopupWindow menuWindow;
    /**拍照*/
    private ImageCaptureManager captureManager; // 相机拍照处理类
    public static final int PHOTOZOOM_REQUEST_CODE = 0; // 相册裁剪请求码
    public static final int PHOTOTAKE_REQUEST_CODE = 1; // 相机请求码

    /**
     * The file that request uploads; onActivityResult sets it before each upload.
     */
    private String path;

    /**多图选择*/
    public static final int REQUEST_PHOTO_PICKER_CODE = 3;
    /**
     * Filled from the picker's "SELECTED_PHOTOS" result; only the first entry is used.
     */
    private List<String> photos = new ArrayList<>();

    /**将图片相关的变量放在全局*/
    private String photoSaveName;  // 拍照名字
    private String photoSavePath;  // 拍照路径


    /** 微信相关的 */
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        StrictMode.VmPolicy.Builder builde = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builde.build());
        builde.detectFileUriExposure();
        captureManager = new ImageCaptureManager(this); // 初始化相机拍照处理类
        initView();
        onCrash();
    }
    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("账户信息");
        mModifyPasswordRl = (RelativeLayout) findViewById(R.id.rl_modify_passord);
        mModifyPasswordRl.setOnClickListener(this);
        mModifyNickRl = (RelativeLayout) findViewById(R.id.rl_modify_nick);
        mModifyNickRl.setOnClickListener(this);
        mModifyPhoneRl = (RelativeLayout) findViewById(R.id.rl_modify_phone);
        mModifyPhoneRl.setOnClickListener(this);
        mConfrim = (Button) findViewById(R.id.exit_login);
        mConfrim.setOnClickListener(this);
        mModifyHeadRl = (RelativeLayout) findViewById(R.id.rl_head);
        mModifyHeadRl.setOnClickListener(this);
        mBindRl = (RelativeLayout) findViewById(R.id.rl_bind);
        mBindRl.setOnClickListener(this);
        mWeixinbindTv = (TextView) findViewById(R.id.arrow_into_weixin);
        // Only "1" changes the label here; for any other value the layout's default text stays.
        if(Global.wx_type.equals("1")){
            mWeixinbindTv.setText("已绑定");
        }
    }

    @Override
    public void initData() {
        // mkdirs creates the missing parent folders as well, and nothing is done if the folder is
        // already there.
        File file = new File(Environment.getExternalStorageDirectory(), "takeout/cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        photoSaveName = System.currentTimeMillis() + ".png";
        photoSavePath = Environment.getExternalStorageDirectory() + "/takeout/cache/";

        msgApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so values changed on the edit screens or by an avatar upload
        // show up on return.
        mHead = (ImageView) findViewById(R.id.head);
        mNickName = (TextView) findViewById(R.id.name);
        mNickName.setText((String) SharedPreferencesUtil.getData(getContext(), "nickname", ""));
        mPhone = (TextView) findViewById(R.id.phone);
        mPhone.setText((String) SharedPreferencesUtil.getData(getContext(), "mobile", ""));
        String head = (String) SharedPreferencesUtil.getData(this,"face","");
        // A stored face that starts with "http:" or "https:" is a full URL, such as the WeChat
        // avatar saved when binding. Anything else is a relative path appended to Api.IMAGE_ADDRESS.
        if(head.startsWith("http")){
            Utils.displayImage(head,mHead);
        }else {
            Utils.displayImage(Api.IMAGE_ADDRESS + SharedPreferencesUtil.getData(getContext(), "face", ""), mHead);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()){
            case R.id.exit_login:
                // Logging out clears every stored preference, both cookie holders, the token and
                // the uid, and sets wx_type back to "0" before the screen closes.
                SharedPreferencesUtil.cleanData(this);
                MyApplication.cookieStore = null;
                MyApplication.getClearableCookieJar().clear();
                Utils.removeCookies(this);
                Global.token = null;
                Global.uid = null;
                Global.wx_type= "0";
                finish();
                break;
            case R.id.rl_bind:
                // A bound account is unbound straight away; an unbound one starts WeChat
                // authorization with the snsapi_userinfo scope, which asks for the user's profile.
                if (Global.wx_type.equals("1")){
                    requestUnBind();
                }else {
                    ProgressHUD.showLoadingMessage(this, "正在跳转...", true);
                    // Global.WX_TAG is set to "Bind" before the request is sent.
                    Global.WX_TAG = "Bind";
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    msgApi.sendReq(req);
                }
                break;
            case R.id.rl_head:
                /**上传头像*/
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.title),
                        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_modify_nick:
                i.setClass(this,ModifyNickActivity.class);
                startActivity(i);
                break;
            case R.id.rl_modify_passord:
                i.setClass(this,ModifyPassWdActivity.class);
                startActivity(i);
                break;
            case R.id.rl_modify_phone:
                i.setClass(this,ModifyPhoneActivity.class);
                startActivity(i);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }
    private void requestUnBind() {
        RequestParams params = new RequestParams();
        ProgressHUD.showLoadingMessage(this, "正在解绑...", false);
        // No form fields are sent; the reply is handled in onSuccesOperation under
        // "client/member/nobindweixin".
        HttpUtil.post("client/member/nobindweixin",params,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera's photo (the app's own file) is compressed in place; a picked one is compressed
        // into a copy in the cache folder, so the user's picture stays as it is. The upload reads path.
        if ((requestCode == PHOTOTAKE_REQUEST_CODE)&& resultCode == RESULT_OK) {
            path = captureManager.getCurrentPhotoPath();
            Utils.compressPicture(path, path);
            /**上传图片*/
            request("client/member/updateface");
        } else if(requestCode==REQUEST_PHOTO_PICKER_CODE){
            // When data is null, the list keeps its earlier contents, and the size check below
            // uses those.
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // The picker is limited to one photo, so the first entry is the whole selection; an
            // empty list skips the upload.
            if(photos.size() > 0){
                path = Utils.compressedCopy(this, photos.get(0), "face.jpg").getPath();
                /**上传图片*/
                request("client/member/updateface");
            }
        }
    }

    /**
     * path must already point to a file, because it is read here and sent as the multipart part
     * "face".
     */
    public void request(String url) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("face",new File(path));
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url,params,this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The base class sees the reply first; only the two urls below are handled here.
        super.onSuccesOperation(url, apiResponse);
        switch (url){
            case "client/member/updateface":
                ProgressHUD.dismiss();
                try {
                    if(apiResponse.error.equals("0")){
                        // The server returns a new relative face path; because it does not start
                        // with "http", onResume later prefixes it with Api.IMAGE_ADDRESS.
                        SharedPreferencesUtil.saveData(getContext(), "face", apiResponse.data.face);
                        displayToast("上传成功");
                        finish();
                    }else {
                        Utils.tipDialog(this,apiResponse.message);
                    }
                }catch (Exception e){
                    Toast.makeText(this,R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/nobindweixin":
                ProgressHUD.dismiss();
                try{
                    // A non-zero error leaves the label and wx_type unchanged and shows nothing.
                    if(apiResponse.error.equals("0")){
                        Utils.delay(3000);
                        Global.wx_type = "0";
                        displayToast("解绑成功");
                        mWeixinbindTv.setText("未绑定");
                        SharedPreferencesUtil.saveData(getContext(),"wxbind","wxbind");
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

    /**为弹出窗口实现监听类*/
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    menuWindow.dismiss();
                    PhotoPickerIntent intent = new PhotoPickerIntent(UserActivity.this);
                    // Limits the picker to a single image, which matches the upload of one face
                    // file.
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                    break;
                case R.id.btn_take_photo:
                    menuWindow.dismiss();
                    try {
                        // If preparing the camera file throws IOException, the trace is printed
                        // and the camera is not started.
                        Intent photoInten = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(photoInten, PHOTOTAKE_REQUEST_CODE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // 微信绑定
    @Subscribe
    public void onEventMainThread(EventModel event) {
        Log.e("++++++++++++", event.getMsg());
        // Only type 0 starts a bind; events of any other type are just logged.
        if (event.getType() == 0) {
            ProgressHUD.showLoadingMessage(this, "请稍等", false);
            requestWechatBind(event.getOpenid(), event.getUnionid(), event.getHeadimgurl(), event.getNickname());
        }
    }
    /**
     * Sends the WeChat openid, unionid, nickname and avatar URL as JSON in the "data" form part.
     * The reply comes through the anonymous HttpOperation below instead of this activity's
     * onSuccesOperation. On error "0", the WeChat nickname and the full avatar URL replace the
     * stored ones, and onResume shows that URL directly.
     */
    private void requestWechatBind(final String openid, final String unionid, final String face,final String nickname) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("wx_openid",openid);
            object.put("wx_unionid", unionid);
            object.put("wx_nickname", nickname);
            object.put("wx_face",face);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/member/bindweixin", params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse apiResponse) {
                ProgressHUD.dismiss();
                if (apiResponse.error.equals("0")) {
                    SharedPreferencesUtil.saveData(getContext(), "nickname", nickname);
                    SharedPreferencesUtil.saveData(getContext(), "face", face);
                    Global.wx_type = "1";
                    mWeixinbindTv.setText("已绑定");
                }
            }

            @Override
            public void onFailureOperation(String url, String msg, int code) {
                // A failed bind only clears the overlay; the label and wx_type stay as they were.
                ProgressHUD.dismiss();
            }

            // The overloads for MapResponse, WechatRepo and PointResponse are left empty, so
            // replies of those kinds are ignored here.
            @Override
            public void onSuccesOperation(String url, MapResponse apiResponse) {

            }

            @Override
            public void onSuccesOperation(String url, WechatRepo apiResponse) {

            }

            @Override
            public void onSuccesOperation(String url, PointResponse apiResponse) {

            }

        });
    }
}
