/*
 * Shows a group-buy item's detail page in a WebView, under a header with its title and price.
 * onCreate copies every value from the intent extras into fields, initData fills the views and
 * loads the detail URL, and the buy button passes the same values on to GroupCommitOrderActivity.
 * The buy button opens login instead when no token is held.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.Utils;

public class WebDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mBuyTv;
    WebView mWebView;
    private TextView mPriceTv;
    String detail;
    String title;
    String price;
    String tuan_id;
    String shop_id;
    String max_buy;
    //库存
    String sale_sku;
    //库存是否启用
    String sale_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_details);
        Intent intent = getIntent();
        // getExtras() must be non-null, so launching without extras throws here. The stock_num and
        // stock_type values are kept in sale_sku and sale_type and forwarded under their original
        // keys.
        detail = intent.getExtras().getString("detail");
        title = intent.getExtras().getString("title");
        price = intent.getExtras().getString("price");
        tuan_id = intent.getExtras().getString("tuan_id");
        shop_id = intent.getExtras().getString("shop_id");
        max_buy = intent.getExtras().getString("max_buy");
        sale_sku = intent.getExtras().getString("stock_num");
        sale_type = intent.getExtras().getString("stock_type");
        initView();
        onCrash();
    }
    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mWebView = (WebView) findViewById(R.id.webView_detail);
        mPriceTv = (TextView) findViewById(R.id.detail_price);
        mBuyTv  = (TextView) findViewById(R.id.detail_buy);
        mBackIv.setOnClickListener(this);
        mBuyTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTv.setText(title);
        // For example, price "9.90" shows as "¥9.90"; a missing extra shows as "¥null".
        mPriceTv.setText("¥" + price);

        String ua = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(ua + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.dorronor.android.sq");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Caching is off, so each visit fetches the detail page fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_buy:
                // With no token held, only LoginActivity opens; the user must press buy again
                // after logging in to reach the order screen.
                if (Utils.isEmpty(Global.token)) {
                    openActivity(LoginActivity.class);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(this,GroupCommitOrderActivity.class);
                    intent.putExtra("tuan_id",tuan_id);
                    intent.putExtra("shop_id",shop_id);
                    intent.putExtra("price",price);
                    intent.putExtra("title",title);
                    intent.putExtra("max_buy",max_buy);
                    intent.putExtra("stock_num",sale_sku);
                    intent.putExtra("stock_type",sale_type);
                    startActivity(intent);
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }
}
