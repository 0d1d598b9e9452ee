/*
 * Hosts an in-app web page whose url, title and optional splash marker come from the launching
 * intent. initData turns a relative url into an absolute one, and showWeb then sets up the
 * WebView, writes token and city-id cookies and loads the page. Every later navigation goes
 * through webViewJump, which handles tel: links, passes some URLs to Utils for outside or native
 * screens, and otherwise re-syncs cookies and loads the URL in place. Page script calls the object
 * registered as "JH". Because those calls arrive off the UI thread, most of them post a Message to
 * mHandler, whose what code picks the login, coin, payment, logout or new-page screen.
 * File-chooser callbacks wait in fields until onActivityResult answers them, and a login result
 * reloads the page with fresh cookies.
 */
package com.evrerel.communityclient.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.jsonModel;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTitleName;
    private ImageView mBackIv;
    private WebView webView;
    private String url;
    private ImageView mBack;
    private ImageView mShareIv;

    /**
     * Callback from onShowFileChooser on Lollipop and later; onActivityResult answers it with a
     * one-element array or an empty array, then clears it so a later result cannot reuse it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request code 2 keeps this result apart from REQUEST_FILE_PICKER (1) and reFrsh (10001) in
     * onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private static final int REQUEST_FILE_PICKER = 1;
    /**
     * Callback from the legacy openFileChooser overloads; it is answered with a single Uri, or
     * null when nothing was picked.
     */
    private ValueCallback<Uri> mFilePathCallback4;
    private TextView mRigthTv;
    private String title;
    /**
     * GO_HOME and GO_GUIDE are Message codes placed above the 0–5 codes used by the script bridge,
     * so the two kinds of message never collide in mHandler.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final long SPLASH_DELAY_MILLIS = 100;
    private boolean isFirst;
    private SharedPreferences sharedPreferences;
    /**
     * Equals "splash" when the page was opened from the splash flow; both back paths then call
     * init, which schedules the jump to home or guide.
     */
    private String splash;
    JavaScriptInterface myJavaScriptInterface;
    /**
     * Shared by showWeb, webViewJump and onPageFinished; each overwrites it, so it only holds the
     * cookie string of the most recent step.
     */
    String cookieStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initView must run before initData, because initData reads the url field that initView
        // sets from the intent.
        initView();
        onCrash();
    }


    @Override
    public void initView() {
        // The intent must carry a url extra, since initData calls startsWith on it without a null
        // check.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        splash = getIntent().getStringExtra("splash");
        Log.e("splash", "initView: "+splash );
        sharedPreferences = getSharedPreferences("SettingData", Context.MODE_PRIVATE);

        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBack = (ImageView) findViewById(R.id.title_back);

        mBack.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(title);
        webView = (WebView) findViewById(R.id.webView);
        // The title picks the header button: this one title shows a text button that runs the
        // page's get_rules() script, and any other title shows a share icon that opens
        // WebShareActivity.
        if (!TextUtils.isEmpty(title) && title.equals("签到")){
            mRigthTv = (TextView) findViewById(R.id.title_right_name);
            mRigthTv.setVisibility(View.VISIBLE);
            mRigthTv.setText("签到说明");
            mRigthTv.setOnClickListener(this);
        }else{
            mShareIv = (ImageView) findViewById(R.id.title_right_search);
            mShareIv.setVisibility(View.VISIBLE);
            mShareIv.setImageResource(R.mipmap.icon_share);
            mShareIv.setOnClickListener(this);
        }
    }
    @Override
    public void initData() {
        // For example "/shop/list" becomes Api.URL + "/shop/list", while anything starting with
        // "http", https included, is kept as is.
        if (!url.startsWith("http")) {
            this.url = Api.URL+ url;
        }
        showWeb();
    }

    private void showWeb() {
        //创建javascript的对象，作为javascript的支持媒介，用来赋值给javascript的对象数组
         myJavaScriptInterface = new JavaScriptInterface(this);
        String ua = webView.getSettings().getUserAgentString();
        // Appends a fixed client identifier to the default user agent; WebDetailsActivity appends
        // the same suffix.
        webView.getSettings().setUserAgentString(ua + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.dorronor.android.sq");
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webView.getSettings().setAppCacheMaxSize(Long.valueOf(1024 * 1024 * 8));//设置缓冲大小，我设的是8M
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getAllowFileAccess();
        webView.getSettings().getDatabaseEnabled();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // LOAD_DEFAULT is replaced by LOAD_NO_CACHE just before the first load, so pages in this
        // activity bypass the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {

            // 页面开始时
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loading HUD, and onPageFinished dismisses it.
                ProgressHUD.showLoadingMessage(WebActivity.this, "加载中...", true);
            }



            //老版本webview浏览返回
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
              // Both overloads pass into webViewJump, so old and new WebViews route navigation the
              // same way. webViewJump always returns true, so the WebView never loads a URL by
              // itself; webViewJump loads it.
              return  webViewJump(view,url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return webViewJump(view,request.getUrl().toString());
            }

            // 页面结束时
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page, the cookies the browser now holds for that URL are read back
                // into cookieStr.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieStr = cookieManager.getCookie(url);
                super.onPageFinished(view, url);
                ProgressHUD.dismiss();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's document title replaces the header text taken from the intent.
                mTitleName.setText(title);
            }

            // Legacy overloads that older WebViews find by signature. Each one stores the callback
            // and opens a chooser for any file type under REQUEST_FILE_PICKER.
            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                mFilePathCallback4 = filePathCallback;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);

            }

            public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
                mFilePathCallback4 = filePathCallback;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mFilePathCallback4 = uploadFile;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        });
        // Exposes JavaScriptInterface to page script as window.JH, so the page can call, for
        // example, JH.app_login(json).
        webView.addJavascriptInterface(myJavaScriptInterface, "JH");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With no stored cookie string, all cookies are cleared and the page loads anonymously;
        // otherwise the token and city-id cookies are written for this URL first.
        if (Utils.isEmpty(MyApplication.cookieStore)) {
            Log.i("-----------", "hahahahhahha");
            Utils.removeCookies(this);
        } else {
            // Assumes url starts with Api.URL, for example Api.URL + "/a/b" gives the path "/a/b".
            // The cookie string then reads KT-TOKEN=<token>;KT-UxCityId=<city id>.
            String path = url.substring(Api.URL.length(), url.length());
            cookieStr = "KT-TOKEN=" + SharedPreferencesUtil.getData(this, "token", "");
            cookieStr = cookieStr +";"+ "KT-UxCityId=" + Global.city_id;
            Utils.synCookies(this, path, url, cookieStr);
        }
        webView.loadUrl(url);
    }

    /**
     * 网页跳转
     * @param view
     * @param url
     * @return
     */
    private boolean webViewJump(WebView view, String url) {
        Log.i("---------", "WebActivity-------->>>>" + url);
        // "tel:" is 4 characters, so a number needs at least 7 more: "tel:1234567" (length 11)
        // passes, and "tel:123456" (length 10) shows the invalid-number toast.
        if (url.startsWith("tel:")) {
            if (url.length() > 10) {
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.CALL_PHONE)
                        .callback(listener)
                        .start();
                // The call starts only if isCallPhone is already true when this line runs; the
                // permission listener sets that flag for request code 100.
                if (isCallPhone) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    startActivity(intent);
                }else {
                    ToastUtil.show(WebActivity.this,"请到应用设置申请权限！");
                }

            } else {
                ToastUtil.show(WebActivity.this, "电话号码无效");
            }
        }
        // The check is for "tel" without the colon, so any URL with that prefix skips loading and
        // still returns true.
        if (!url.startsWith("tel")) {
            // A true result from Utils.openOutside means the URL was handled outside this WebView,
            // so nothing is loaded here.
            if (Utils.openOutside(this, url)) {
                return true;
            }
            // Shows the close button once the user has followed a link, giving a way out that
            // skips the page history.
            mBackIv.setVisibility(View.VISIBLE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // With no cookie store at all, the page loads with every cookie cleared, through the
            // activity's webView rather than the view argument.
            if (MyApplication.cookieStore == null) {
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                webView.loadUrl( url);
            } else {
                cookieStr = cookieManager.getCookie(url);

                // A cookie string that starts with KT-GUID gets the stored token put in front of
                // it when a session cookie store exists.
                if (!TextUtils.isEmpty(cookieStr) && cookieStr.startsWith("KT-GUID")) {
                    if (Utils.isEmpty(MyApplication.cookieStore)) {
                        cookieStr = cookieStr;
                    }else {
                        cookieStr = "KT-TOKEN=" + SharedPreferencesUtil.getData(this, "token", "")+";"+ cookieStr;
                    }
                }
                // The city id is always appended: "KT-GUID=g" becomes
                // "KT-TOKEN=t;KT-GUID=g;KT-UxCityId=5", and a null string becomes just
                // "KT-UxCityId=5".
                cookieStr = (cookieStr == null ? "" : cookieStr + ";") + "KT-UxCityId=" + Global.city_id;
                if (cookieStr != null)
                    Utils.synCookies(this, "", url, cookieStr);
                cookieStr = cookieManager.getCookie(url);
                // Utils extracts info from the URL and decides whether it maps to a native screen;
                // if so, GoIntent opens that screen with the derived tag instead of loading the
                // page.
                String infos = Utils.getInfo(url);
                String nativeInfos = Utils.toNative(infos);
                if (Utils.isNative(nativeInfos)) {
                    String tag = Utils.getTips(infos);
                    Utils.GoIntent(WebActivity.this, infos, tag);
                } else {
                    view.loadUrl(url);
                }
            }

        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon ends the activity at once, whatever the WebView history holds.
            case R.id.back_iv:
              finish();
                break;
            case R.id.title_back:
                // Same order as onBackPressed: when launched from splash, init first schedules the
                // home or guide jump, which finishes this activity 100 ms later.
                if (!TextUtils.isEmpty(splash) && splash.equals("splash")) {
                    init();
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

                break;
            case R.id.title_right_name:
                // Runs the page's own get_rules() function instead of navigating.
                webView.loadUrl("javascript:get_rules()");
                break;
            case R.id.title_right_search:
                Intent intent = new Intent();
                intent.setClass(this, WebShareActivity.class);
                intent.putExtra("title", mTitleName.getText().toString());
                // Shares the URL currently shown, which may differ from the url extra after
                // navigation.
                intent.putExtra("url", webView.getUrl());
                startActivity(intent);
                break;

        }
    }

    /**
     * isFirst defaults to true, so the first run goes to GuideActivity. The flag is set to false
     * right away, and commit writes it synchronously before the delayed jump.
     */
    private void init() {

        // 读取SharedPreferences中记录的是否首次运行
        isFirst = sharedPreferences.getBoolean("isFirst", true);

        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        if (!isFirst) {
            // 延迟后跳转到MainActivity
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            // 延迟后跳转到GuideActivity
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            // 将下次进入的isFirst设置为false
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", false);
            editor.commit();
        }
    }

    /**
     * Its methods run on the WebView's script thread, not the UI thread. Those that need UI work
     * post a Message with what 0–5 to mHandler, while the share methods and backToHomepage start
     * or finish activities directly.
     */
    private  class JavaScriptInterface {

        Context mContext;
        /**
         * 实例化一个对象
         *
         * @param c
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void app_return_link(String url) {
            Log.e("+++++++++++", "return_link222=" + url);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = url;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_login(String json) {
            Log.e("+++++++++++", "app_login=" + json);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_coin(String json) {
            Log.e("+++++++++++", "coin000=" + json);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_go_pay(String json) {
            Log.e("+++++++++++", "go_pay000=" + json);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_loginout(String json) {
            Log.e("+++++++++++", "app_loginout=" + json);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_return_items_title(String json) {
            Log.e("+++++++++++", "return_items_title=" + json);
            Message msg = new Message();
            msg.what = 5;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }


        @JavascriptInterface
        public void app_to_share(String link, String title, String content) {

            Log.e("+++++++++++", link + "\n" + title + "\n" + content);
            Intent intent = new Intent();
            intent.setClass(WebActivity.this, WebShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", link);
            startActivity(intent);
        }


        @JavascriptInterface
        public void app_to_share(String link, String title, String content,String imageurl) {
            Log.e("+++++++++++", link + "\n" + title + "\n" + content );
            Intent intent = new Intent();
            intent.setClass(WebActivity.this, WebShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", link);
            startActivity(intent);
        }


        @JavascriptInterface
        public void backToHomepage() {
            // Ends this page directly from script, skipping the WebView back history.
            finish();
        }


    }

    /**
     * Built with the no-argument Handler on the UI thread while the activity is constructed, so
     * handleMessage runs there and may touch views and start activities.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Log.e("1111111111", "mHandler0000");

                try {
                    String url = (String) msg.obj;
                    JSONObject json = new JSONObject(url);
                    String link = (String) json.get("link");
                    Log.e("1111111111", "link=" + link);
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, WebFirstActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 1) {
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, LoginActivity.class);
                intent.putExtra("back", "finsh");
                intent.putExtra("Where", "WebActivity");
                // reFrsh (10001) tags this request; onActivityResult reloads the page only if
                // LoginActivity returns 10002.
                startActivityForResult(intent, reFrsh);

            } else if (msg.what == 2) {
                try {
                    String url = (String) msg.obj;
                    JSONObject json = new JSONObject(url);

                    String coin = (String) json.get("coin");
                    String backurl = (String) json.get("backurl");
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, CoinActivity.class);
                    intent.putExtra("coin", coin);
                    intent.putExtra("backurl", backurl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                String json = (String) msg.obj;
                Gson gson = new Gson();
                // jsonModel supplies need_pay, order_id and back_url for the payment screen.
                jsonModel jsonmodel = gson.fromJson(json, jsonModel.class);
                Intent intent = new Intent();
                intent.setClass(getContext(), OrderPayActivity.class);
                intent.putExtra("amount", jsonmodel.getNeed_pay());
                intent.putExtra("order_id", jsonmodel.getOrder_id());
                intent.putExtra("type", "other");
                String backurl = jsonmodel.getBack_url();
                // With an empty back_url, the payment screen returns to this activity's url.
                if (TextUtils.isEmpty(backurl)) {
                    backurl = url;
                }
                intent.putExtra("back_url", backurl);
                startActivity(intent);
            } else if (msg.what == 4) {
                // Logout resets the session state that showWeb and webViewJump read: cookies,
                // saved preferences, cookieStore and Global.token.
                Utils.removeCookies(WebActivity.this);
                SharedPreferencesUtil.cleanData(WebActivity.this);
                MyApplication.cookieStore = "";
                Global.token = null;
                finish();
            } else if (msg.what == 5) {

            }else if (msg.what == GO_HOME) {
                goHome();
            } else if (msg.what == GO_GUIDE) {
                skipAnother();
            }
        }


    };

    /**
     * Only images can be picked, via ACTION_GET_CONTENT wrapped in a chooser; the reply arrives
     * under FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result builds a DCIM/browser-photos path named by the current millisecond; only
        // the legacy branch reads it, when an OK result carries no intent.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        if (requestCode == REQUEST_FILE_PICKER) {
            if (mFilePathCallback4 != null) {
                // A cancel or missing data still delivers null, so the page's file input is not
                // left waiting.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result == null && data == null && resultCode == RESULT_OK) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        // Broadcast to the media scanner that we have a new photo
                        // so it will be added into the gallery for the user.
                        WebActivity.this.sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                mFilePathCallback4.onReceiveValue(result);
                mFilePathCallback4 = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (mUploadMessageForAndroid5 != null) {
                Uri result = null;
                // Cancelling yields new Uri[0] rather than null, which the Lollipop callback
                // treats as no file chosen.
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (result != null) {
                    Log.i("-------------", "oooooooo");
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                }
                mUploadMessageForAndroid5 = null;
            }
        } else if (requestCode == reFrsh) {
            // 10002 is the success code LoginActivity returns here; the fresh Global.token and
            // city id are written as cookies before the reload.
            if (resultCode == 10002) {
                Log.e("++++++++++", "reFrsh------->>>" + url);
                Utils.synCookies(this, "", url, "KT-TOKEN=" + Global.token + ";KT-UxCityId=" + Global.city_id);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * goHome and skipAnother both finish this activity, so Back from the new screen does not
     * return to this page.
     */
    private void goHome() {
        Intent i = new Intent(WebActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void skipAnother() {
        Intent i = new Intent(this, GuideActivity.class);
        startActivity(i);
        finish();

    }

    private int reFrsh = 10001;

    /**
     * super is not called, so Back only steps through WebView history and finishes when that
     * history is empty.
     */
    public void onBackPressed() {
        if (!TextUtils.isEmpty(splash) && splash.equals("splash")) {
            init();
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    /**
     * Starts false; only the permission listener changes it.
     */
    private boolean isCallPhone = false;

    /**
     * Reacts only to request code 100, the code webViewJump uses for the phone permission.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100) {// 代表申请打电话权限成功。
                isCallPhone = true;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            if (requestCode == 100) {// 代表申请打电话权限失败。
                isCallPhone = false;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
