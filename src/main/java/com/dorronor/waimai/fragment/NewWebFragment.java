/*
 * Shows one web page in a WebView built in code, with JavaScript on. newInstance stores the
 * address under "url" in the arguments, which the fragment keeps across re-creation.
 */
package com.dorronor.waimai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A web tab of the bottom bar: the page of its "url" argument.
 */
public class NewWebFragment extends Fragment {

    public static NewWebFragment newInstance(String url) {
        NewWebFragment fragment = new NewWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // A fragment made with the bare constructor has no arguments, and its view stays blank.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return webView;
    }
}
