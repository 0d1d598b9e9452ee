/*
 * initData prepares the WebView, with JavaScript and DOM storage on, and loads the page after
 * initView has found the views. The chrome client keeps the title bar in step with each loaded
 * page's title. The back arrow and the system back key share one handler that walks the page
 * history first.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;

/**
 * A plain in-app page: loads the "url" extra (a path is taken under Api.URL) and shows the page's
 * title; back goes back in the page history, then closes.
 */
public class WebFirstActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackIv;
    TextView mTitleTv;
    WebView mWebView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_first);
        url = getIntent().getStringExtra("url");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mWebView = (WebView) findViewById(R.id.webView);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A notice without a link (the ticker's placeholders) has nothing to show.
        if (Utils.isEmpty(url)) {
            ToastUtil.show(this, "暂无详情");
            finish();
            return;
        }
        // Anything not starting with "http", for example "notice/1", becomes Api.URL + "notice/1";
        // https links pass unchanged because they also start with "http".
        if (!url.startsWith("http")) {
            url = Api.URL + url;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleTv.setText(title);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            // Sends the arrow through onBackPressed so it gets the same history handling as the
            // system key.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
