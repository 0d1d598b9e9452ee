/*
 * A full-screen WebView built in code with no layout, loading the url extra that buildIntent puts
 * in; JHRoute opens every routed link this way.
 */
package com.dorronor.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The mall's web page screen: shows the url it is started with.
 */
public class WebActivity extends AppCompatActivity {
    public static final String URL = "url";

    public static Intent buildIntent(Context context, String url) {
        return new Intent(context, WebActivity.class).putExtra(URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
