/*
 * Shows the mall web page in a WebView and lets the page's JavaScript drive native screens. The
 * page calls methods on the object registered as "JH"; each method only packs its argument into a
 * Message with a code from 0 to 6 and posts it to mHandler, which then does the real work. That
 * work can be loading a link, opening the login, coin, payment or share screen, or clearing the
 * session. mUrl is the shared state: link clicks and the login callback change it, and every load
 * sends the token cookie and a Referer header. onResume reloads mUrl, so a token that changed
 * while the user was on another screen is picked up. initData must create the bridge object before
 * initWebSetting registers it.
 */
package com.evrerel.communityclient.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.evrerel.communityclient.BaseFragment;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.CoinActivity;
import com.evrerel.communityclient.activity.LoginActivity;
import com.evrerel.communityclient.activity.OrderPayActivity;
import com.evrerel.communityclient.activity.ShareActivity;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.ShareInfos;
import com.evrerel.communityclient.model.jsonModel;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城top
 */
public class ShoppingMallFragment extends BaseFragment {

    /**
     * Rebuilt as "KT-TOKEN=" plus the current token on every loadUrl call, so it always reflects
     * Global.token at load time.
     */
    private String cookieStr;


    //全局变量
    WebView mWebView;
    /**
     * The page that was loaded last. It is sent as the Referer when navigating away and is
     * reloaded on every onResume.
     */
    String mUrl = Api.Shoppingmallurl;
    JavaScriptInterface myJavaScriptInterface;

    /**
     * JavascriptInterface methods are called on a WebView background thread, so they post here
     * instead of touching views. msg.what picks the action: 0 loads a link, 1 login, 2 coin, 3
     * pay, 4 logout, 5 nothing, 6 share.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A bridge call can arrive after the fragment has left its activity.
            if (getActivity() == null) {
                return;
            }
            // msg.obj is a JSON string such as {"link":"..."}. Its link is loaded directly, with
            // no cookie sync, no Referer header and no change to mUrl.
            if (msg.what == 0) {
                Log.e("ShoppingMallFragment","mHandler0000");
                try {
                    String json = (String) msg.obj;
                    JSONObject object = new JSONObject(json);

                    String link = (String) object.get("link");
                    mWebView.loadUrl(link);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if (msg.what == 1) {
                Log.i("ShoppingMallFragment","app_login");
                try {
                    String json = (String) msg.obj;
                    JSONObject object = new JSONObject(json);

                    // Storing the link in mUrl means that when LoginActivity closes, onResume
                    // reloads this page with the new token cookie.
                    mUrl = (String) object.get("link");
                    Log.i("ShoppingMallFragment","app_login------->>"+mUrl);

                    // The link is loaded before LoginActivity starts, so the page behind the login
                    // screen is already the requested one.
                    loadUrl(mUrl, mUrl);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                try {
                    String json = (String) msg.obj;
                    JSONObject object = new JSONObject(json);

                    String coin = (String) object.get("coin");
                    String backurl = (String) object.get("backurl");

                    Intent intent = new Intent();
                    intent.setClass(getContext(), CoinActivity.class);
                    intent.putExtra("coin", coin);
                    intent.putExtra("backurl", backurl);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                //json解析
                try {
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    // Gson maps the payload onto jsonModel. need_pay, order_id and back_url are
                    // forwarded, and "type" is fixed to "other" for this source.
                    jsonModel payModel = gson.fromJson(json, jsonModel.class);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), OrderPayActivity.class);
                    intent.putExtra("amount", payModel.getNeed_pay());
                    intent.putExtra("order_id", payModel.getOrder_id());
                    intent.putExtra("type", "other");
                    intent.putExtra("back_url", payModel.getBack_url());
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 4) {
                // Logout clears WebView cookies, stored preferences, the application cookie store
                // and the token, then finishes the hosting activity.
                Utils.removeCookies(getContext());
                SharedPreferencesUtil.cleanData(getContext());
                MyApplication.cookieStore = "";
                Global.token = null;
                getActivity().finish();
            } else if (msg.what == 5) {

            }else if(msg.what == 6){
                //分享点击
                Intent i=new Intent(getContext(), ShareActivity.class);
                // The share content is not in the message. app_to_share put it in Global.share
                // before posting, so ShareActivity receives only the "other" marker.
                i.putExtra("share","other");
                getActivity().startActivity(i);

            }

        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       // Inflated without a parent. The returned view is attached by the fragment framework.
       View  view = inflater.inflate(R.layout.fragment_shopping_mall, null);
        //全局变量
         mWebView = (WebView) view.findViewById(R.id.mwebview);

        // Runs before the view is returned, so the WebView is configured and loading by the time
        // it is shown.
        initData();
      return  view;

    }

    @Override
    public void initData() {
        // Must precede inintEvEnt, because initWebSetting registers this object with the WebView.
        myJavaScriptInterface = new JavaScriptInterface(getActivity());
        initInttent();
        inintEvEnt();
    }

    private void inintEvEnt() {
        // webview——加载
        initWebSetting();
        setAcceptThirdPartyCookies();
        initWebClient();
        // The first load uses the same URL as both Referer and target.
        loadUrl(mUrl,mUrl);
    }
    /**
     * 加载url
     * @param olderurl
     */
    private void loadUrl(String olderurl,String url) {
        // Every load writes the token cookie for the target URL before requesting it. The Referer
        // carries the previous page: navigating from page A to page B sends Referer A.
        cookieStr = "KT-TOKEN=" + Global.token;
        Utils.synCookies(getContext(), "", url, cookieStr);
        Map<String, String> map = new HashMap<String, String>();
        map.put("Referer", olderurl);
        mWebView.loadUrl(url, map);
    }
    private void initWebClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The newer overload delegates to the string version, so both API paths share one
                // routing rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that Utils.openOutside handles are consumed here. All others go through
                // loadUrl so they get the cookie and Referer; returning true stops the WebView
                // from loading them itself.
                if (Utils.openOutside(getActivity(), url)) {
                    return true;
                }
                // The old value is kept before mUrl is overwritten, because it becomes the Referer
                // for the new page.
                String olderurl = mUrl;
                mUrl = url;
                loadUrl(olderurl,mUrl);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A non-cancelable loading HUD is shown for each page start and dismissed in
                // onPageFinished.
                ProgressHUD.showLoadingMessage(getContext(), getString(R.string.正在加载数据), false);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressHUD.dismiss();
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every requesting origin for this request only; the retain
                // argument is false.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }
    //Webview返回首页
    public boolean WebViewGoback() {
        // Returns true when there is no history, so the caller can handle back itself. Otherwise
        // it steps back one page and returns false.
        boolean isHome;
        if (!mWebView.canGoBack()) {
            isHome = true;
        } else {
            mWebView.goBack();
            isHome = false;
        }
        return isHome;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the token cookie and shows the page stored in mUrl,
        // for example after app_login set it.
        loadUrl(mUrl,mUrl);
    }

    //  允许webview跨域共享cookie
    public final void setAcceptThirdPartyCookies() {
        // setAcceptThirdPartyCookies exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,
                    true);
        }
    }

    /**
     * 初始化webView的零碎设置
     */


    private void initWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends a fixed suffix to the WebView's default user agent rather than replacing it.
        mWebView.getSettings().setUserAgentString(ua +"JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.dorronor.android.sq");
        webSettings.setJavaScriptEnabled(true);
        webSettings.getAllowFileAccess();
        webSettings.getDatabaseEnabled();
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //js交互
        mWebView.addJavascriptInterface(myJavaScriptInterface, "JH");
    }


    private void initInttent() {
        // Resets mUrl to the mall start page each time initData runs.
        mUrl = Api.Shoppingmallurl;
    }


    /**
     * Each annotated method runs off the main thread, so it only forwards its argument to mHandler
     * with its own message code.
     */
    private class JavaScriptInterface  {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context context) {
            mContext = context;
        }

        /** 1 商城h5回调native, 获取新的link */
        @JavascriptInterface
        public void app_return_link(String link) {
            Log.e("+++++++++++", "return_link222=" + link);
            // Code 0 tells the handler to load the link inside the JSON payload.
            Message message = new Message();
            message.what = 0;
            message.obj = link;
            mHandler.sendMessage(message);
        }

        /**  2 app登陆 */
        @JavascriptInterface
        public void app_login(String link) {
            Log.e("+++++++++++", "app_login=" + link);
            Message message = new Message();
            message.what = 1;
            message.obj = link;
            mHandler.sendMessage(message);
        }

        /**  3 获取当前金币*/
        @JavascriptInterface
        public void app_coin(String link) {
            Log.e("+++++++++++", "coin000=" + link);
            Message message = new Message();
            message.what = 2;
            message.obj = link;
            mHandler.sendMessage(message);
        }

        /**   4  立即购买结果上传 */
        @JavascriptInterface
        public void app_go_pay(String link) {
            Log.e("+++++++++++", "go_pay000=" + link);
            Message message = new Message();
            message.what = 3;
            message.obj = link;
            mHandler.sendMessage(message);
        }

        /**  退出登陆*/
        @JavascriptInterface
        public void app_loginout(String link) {
            Log.e("+++++++++++", "app_loginout=" + link);
            Message message = new Message();
            message.what = 4;
            message.obj = link;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void app_return_items_title(String link) {
            Log.e("+++++++++++", "return_items_title=" + link);
            Message message = new Message();
            message.what = 5;
            message.obj = link;
            mHandler.sendMessage(message);
        }

        //分享点击
        @JavascriptInterface
        public void app_to_share(String link, String title, String content, String imagePath) {
            // The four share arguments are stored in Global.share before the message is posted, so
            // they are in place when the handler starts ShareActivity.
            ShareInfos info=new ShareInfos();
            info.share_photo=imagePath;
            info.share_content=content;
            info.share_title=title;
            info.share_url=link;
            Global.share=info;
            Message msg = Message.obtain();
            msg.what = 6;
            mHandler.sendMessage(msg);
        }

    }

}
