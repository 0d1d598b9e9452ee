/*
 * Searches shops by keyword around the current position. The search button needs a keyword and a
 * known Global.point, then posts lng, lat, page 1 and the keyword to client/v2/shop/index. A
 * successful reply goes into the StoreAdapter, and the empty label shows when no rows came back.
 * Tapping a row opens ShopDetailsActivity with that shop's id and title.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.StoreAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop search: the shops near the home location whose names hold the keyword; a tap opens the shop.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ImageView mBackIv;
    EditText mSearchEt;
    TextView mSearchTv;
    ListView mSearchLv;
    TextView mEmptyTv;
    StoreAdapter storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mSearchTv = (TextView) findViewById(R.id.search_tv);
        mSearchLv = (ListView) findViewById(R.id.search_lv);
        mEmptyTv = (TextView) findViewById(R.id.search_empty);
        mBackIv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mSearchLv.setOnItemClickListener(this);
    }

    /**
     * Creates the adapter that both the reply handler and the row tap use; both need it to exist
     * before a reply or tap arrives.
     */
    @Override
    public void initData() {
        storeAdapter = new StoreAdapter(this);
        mSearchLv.setAdapter(storeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.search_tv:
                String keyword = mSearchEt.getText().toString().trim();
                if (Utils.isEmpty(keyword)) {
                    ToastUtil.show(this, "请输入搜索内容");
                } else if (Global.point == null) {
                    ToastUtil.show(this, "正在定位,请稍后再试");
                } else {
                    requestSearch("client/v2/shop/index", keyword);
                }
                break;
        }
    }

    /**
     * Always asks for page 1; this screen never requests later pages, so only the first page of
     * results is shown.
     */
    private void requestSearch(String url, String keyword) {
        ProgressHUD.showLoadingMessage(this, "正在搜索", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            // Global.point is read again here, after onClick has checked that it is not null.
            obj.put("lng", Global.point.getLongitude());
            obj.put("lat", Global.point.getLatitude());
            obj.put("page", 1);
            obj.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        // Only the search URL is handled; any other URL does nothing after the superclass call.
        switch (url) {
            case "client/v2/shop/index":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        storeAdapter.setItems(apiResponse.data.shop_items);
                        storeAdapter.notifyDataSetChanged();
                        // The empty label is shown exactly when the adapter has no rows after the
                        // update, for example when the keyword matches no shop.
                        mEmptyTv.setVisibility(storeAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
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
        ProgressHUD.dismiss();
        Toast.makeText(this, "网络可能异常,请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title goes along so ShopDetailsActivity can show it in its bar before its own reply
        // arrives.
        Data shop = (Data) storeAdapter.getItem(position);
        Intent intent = new Intent(this, ShopDetailsActivity.class);
        intent.putExtra("shop_id", shop.shop_id);
        intent.putExtra("title", shop.title);
        startActivity(intent);
    }
}
