/*
 * Shows a share screen with a QR code and a grid of five share targets. The "share" extra picks
 * the data source. With "setting", the server's invite path is requested and onSuccesOperation
 * fills the shared ShareModel; any other value copies Global.share into the model at once. Either
 * way, a QR image of the share URL is written to app storage and shown when the write succeeds.
 * Tapping a grid cell hands the model to a ShareSDK platform or opens a mail chooser, and the
 * Moments, QQ and QZone results come back through the PlatformActionListener methods and end as a
 * toast in handleMessage.
 */
package com.evrerel.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mob.tools.utils.UIHandler;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.ShareAdapter;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.DataInfos;
import com.evrerel.communityclient.model.ShareModel;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.QRCodeUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.NoScrollGridView;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.io.File;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    private ImageView mBack;
    private TextView mTitleName;
    private SimpleDraweeView mCodeSv;
    private NoScrollGridView gridView;
    private ShareAdapter adapter;

    /**
     * Titles and icons are parallel arrays. A grid position indexes both, and share() maps the
     * same positions 0 to 4.
     */
    private String[] mTitles = new String[]{"微信好友", "QQ好友", "微信朋友圈", "QQ空间",
            "邮箱"};
    private int[] mIcons = new int[]{R.mipmap.share_weixn_friend,
            R.mipmap.share_qq_friend, R.mipmap.share_weixin_circle_friends,
            R.mipmap.share_qq_house, R.mipmap.share_mailbox};

    Platform.ShareParams shareParams;
    String share;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is kept for shareQQ, which looks up its platform with it.
        context = this;
        setContentView(R.layout.activity_share);
        // The extras are read without a check; SettingActivity passes "setting" here, and initView
        // chooses its data source by this value.
        share = getIntent().getExtras().getString("share");
        initView();
    }

    @Override
    protected void initView() {
        // The SDK is initialised here, before any tap can reach the platform lookups in the share
        // methods.
        ShareSDK.initSDK(this);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("分享给好友");
        mCodeSv = (SimpleDraweeView) findViewById(R.id.iv_second_code);
        gridView = (NoScrollGridView) findViewById(R.id.grid_view);
        adapter = new ShareAdapter(this, mTitles, mIcons);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(position);
            }
        });
        // Calling equals on the literal means a null share simply takes the Global.share branch.
        if ("setting".equals(share)) {
            requestData("client/member/invite");
        } else {
            // model is usable here even though it is declared further down, because field
            // initialisers run before onCreate.
            model.setImageUrl(Global.share.share_photo);
            model.setTitle(Global.share.share_title);
            model.setUrl(Global.share.share_url);
            model.setText(Global.share.share_content);
            // 存放二维码的路径
            if (!Utils.isEmpty(Global.share.share_url)) {
                boolean success;
                // The name is "qr_" plus the current time in milliseconds plus ".jpg", placed in
                // the directory from getFileRoot.
                String saveImgPath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis()
                        + ".jpg";
                //如果已经创建过了，就不再创建了
                File saveFile = new File(saveImgPath);
                if (saveFile.exists()) {
                    success = true;
                } else {
                    // Renders a 300 by 300 black QR code of the share URL into saveImgPath. The
                    // image is shown only when this reports success.
                    success = QRCodeUtil.createQRImage(this, "black", Global.share.share_url, 300, 300, null, saveImgPath);
                }
                if (success) {
                    Uri uri = Uri.fromFile(new File(saveImgPath));
                    mCodeSv.setImageURI(uri);
                }
            }
        }
    }

    /**
     * Holds the title, text, URL and image URL that the platform share methods read. It is filled
     * in initView or onSuccesOperation.
     */
    ShareModel model = new ShareModel();

    /**
     * Positions outside 0 to 4 do nothing.
     */
    private void share(int position) {
        if (position == 0) {
            //微信好友
            Global.WX_TAG = "share";
            shareToWechat();
        } else if (position == 1) {
            //QQ好友
            shareQQ();
        } else if (position == 2) {
            //微信朋友圈
            Global.WX_TAG = "share";
            shareToWechatMoments();
        } else if (position == 3) {
            //QQ空间
            shareQQZone();
        } else if (position == 4) {
            //邮箱
            shareBox();
        }
    }

    /**
     * 创建分享参数，并进行基本赋值
     */
    public void initShareParams(ShareModel shareModel) {
        // A null model leaves shareParams unchanged. The second setShareType call replaces the
        // first, so the params end up as webpage type.
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareModel.getTitle());
            sp.setText(shareModel.getText());
            sp.setUrl(shareModel.getUrl());
            sp.setImageUrl(shareModel.getImageUrl());
            shareParams = sp;
        }
    }

    /**
     * 分享微信好友
     */
    private void shareToWechat() {
        // The params are built from model on each tap, so values that arrive later from the invite
        // response are picked up.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(model.getTitle());
        sp.setText(model.getText());
        sp.setUrl(model.getUrl());
        sp.setImageUrl(model.getImageUrl());
        Log.e("+++++++++++++", "Title=" + model.getTitle());
        Log.e("+++++++++++++", "Text=" + model.getText());
        Log.e("+++++++++++++", "Url=" + model.getUrl());
        Log.e("+++++++++++++", "ImageUrl=" + model.getImageUrl());
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // These listener methods are empty, so a Wechat friends share shows no result toast,
        // unlike Moments, QQ and QZone.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        wechat.share(sp);
    }

    /**
     * 分享微信朋友圈
     */
    private void shareToWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(model.getTitle());
        sp.setText(model.getText());
        sp.setImageUrl(model.getImageUrl());
        sp.setUrl(model.getUrl());
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        // Results go to this activity's onComplete, onError and onCancel.
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(sp);
    }

    /**
     * QQ分享
     */
    public void shareQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(model.getTitle());
        // QQ gets the link through setTitleUrl and carries no text body.
        sp.setTitleUrl(model.getUrl());
        sp.setImageUrl(model.getImageUrl());
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * QQ空间分享
     *
     */
    public void shareQQZone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(model.getTitle());
        sp.setTitleUrl(model.getUrl());
        sp.setText(model.getText());
        sp.setImageUrl(model.getImageUrl());
        Platform qq = ShareSDK.getPlatform(QZone.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * 邮箱分享
     */
    public void shareBox() {
        // Opens a chooser for mail apps with a fixed subject and body. The model is not used.
        Uri uri = Uri.parse("mailto:");//mailto:后面可以跟收件人地址
        String[] email = {""};//收件人
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
        intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分"); // 主题
        intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分"); // 正文
        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        // Success is posted with arg1 set to 1 and the platform as obj. UIHandler passes the
        // message to this activity's handleMessage.
        msg.arg1 = 1;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        // arg1 is 1 for success, 2 for error and 3 for cancel; handleMessage toasts by it.
        msg.arg1 = 2;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Any arg1 other than 1 or 2 gives the cancel text.
        Toast.makeText(getContext(), message.arg1 == 1 ? "分享成功" : message.arg1 == 2 ? "分享失败" : "分享已取消",
                Toast.LENGTH_SHORT).show();
        // Returning false reports the message as not consumed.
        return false;
    }


    /**
     * 请求数据
     *
     * @param type
     */
    public void requestData(String type) {
        RequestParams params = new RequestParams(this);
        // The loading HUD stays up until onSuccesOperation or a failure ends the request.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(type, params, this);
    }

    @Override
    public void onSuccesOperation(String type, ApiResponse apiResponse) {
        super.onSuccesOperation(type, apiResponse);
        switch (type) {
            case "client/member/invite":
                // The HUD is dismissed before the error check, so it also closes on an error
                // reply.
                ProgressHUD.dismiss();
                if (apiResponse.error.equals("0")) {
                    DataInfos dataInfos = apiResponse.data;
                    // With an empty photo, the model's image URL is left unchanged.
                    if (!Utils.isEmpty(dataInfos.share_photo)) {
                        //存在图片
                        Log.e("+++++++++++++", "isEmpty=" + dataInfos.share_photo.startsWith("http"));
                        // Absolute URLs are kept as they are. Relative ones are prefixed, so
                        // "img/a.jpg" becomes Api.IMAGE_ADDRESS + "img/a.jpg".
                        if (dataInfos.share_photo.startsWith("http")) {
                            Log.e("+++++++++++++", "isEmpty=22222");
                            model.setImageUrl(dataInfos.share_photo);
                        } else {
                            Log.e("+++++++++++++", "isEmpty=333333");
                            model.setImageUrl(Api.IMAGE_ADDRESS + dataInfos.share_photo);
                        }
                    }
                    Log.e("+++++++++++++", "imodel===" + model.getImageUrl());
                    model.setTitle(dataInfos.share_title);
                    model.setUrl(dataInfos.share_url);
                    // The title is reused as the share text.
                    model.setText(dataInfos.share_title);
                    //此时生成二维码
                    boolean success;
                    // Uses the same naming scheme as initView, but with a "code_" prefix.
                    String saveImgPath = getFileRoot(this) + File.separator + "code_" + System.currentTimeMillis()
                            + ".jpg";
                    //如果已经创建过了，就不再创建了
                    File saveFile = new File(saveImgPath);
                    if (saveFile.exists()) {
                        success = true;
                    } else {
                        success = QRCodeUtil.createQRImage(this, "black", dataInfos.share_url, 300, 300, null, saveImgPath);
                    }
                    if (success) {
                        Uri uri = Uri.fromFile(new File(saveImgPath));
                        mCodeSv.setImageURI(uri);
                    }
                    Log.e("%%%%%%%%%%%%%%%%%%", "111111111111111");
                }
                break;
        }
    }

    /**
     * @return 返回指定的文件夹
     */
    private String getFileRoot(Context context) {
        // Uses the external app files directory when storage is mounted and that directory is
        // non-null. getExternalFilesDir can return null, so otherwise it falls back to the
        // internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onFailureOperation(String type, String msg, int errorCode) {
        super.onFailureOperation(type, msg, errorCode);
        // Any failed request closes the screen after the base handling.
        finish();
    }
}
