/*
 * Loads one shop by the shop_id extra from client/v2/shop/detail and fills in its logo, name,
 * address and phone. The title extra goes into the bar at once, or a fixed heading when it is
 * empty. The shop's name from the reply then replaces it. The phone number is kept in a field once
 * loaded, and a tap on the phone line dials only if a number arrived.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop ("shop_id", optional "title"): its logo, name, address and phone; a tap on the phone
 * dials it.
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackIv;
    TextView mTitleTv;
    ImageView mLogoIv;
    TextView mShopTitleTv;
    TextView mAddrTv;
    TextView mPhoneTv;
    String shop_id;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        shop_id = getIntent().getStringExtra("shop_id");
        // Read before initView, which puts it in the title bar.
        title = getIntent().getStringExtra("title");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mLogoIv = (ImageView) findViewById(R.id.shop_logo);
        mShopTitleTv = (TextView) findViewById(R.id.shop_title);
        mAddrTv = (TextView) findViewById(R.id.shop_addr);
        mPhoneTv = (TextView) findViewById(R.id.shop_phone);
        // An empty or missing title falls back to the fixed heading until the detail reply sets
        // the shop's name.
        mTitleTv.setText(Utils.isEmpty(title) ? "商家详情" : title);
        mBackIv.setOnClickListener(this);
        mPhoneTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        ProgressHUD.showLoadingMessage(this, "正在加载", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            // If the extra was missing, shop_id is null and JSONObject.put drops the key, so the
            // request goes out without an id.
            obj.put("shop_id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/v2/shop/detail", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/v2/shop/detail":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Data shop = apiResponse.data.detail;
                        mTitleTv.setText(shop.title);
                        mShopTitleTv.setText(shop.title);
                        mAddrTv.setText(shop.addr);
                        mPhoneTv.setText(shop.phone);
                        // phone is set only from a successful reply, so taps before then do
                        // nothing.
                        phone = shop.phone;
                        // logo is a path that is appended to Api.IMAGE_ADDRESS.
                        Utils.displayImage(Api.IMAGE_ADDRESS + shop.logo, mLogoIv);
                    } else {
                        ToastUtil.show(this, apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int errorType) {
        // Any failure hides the spinner and shows the network toast; the screen stays with its
        // fields blank.
        ProgressHUD.dismiss();
        Toast.makeText(this, "网络可能异常,请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.shop_phone:
                // An empty phone means the detail has not loaded or had no number, so the tap is
                // ignored.
                if (!Utils.isEmpty(phone)) {
                    Utils.dialPhone(this, "拨打商家电话", phone);
                }
                break;
        }
    }
}
