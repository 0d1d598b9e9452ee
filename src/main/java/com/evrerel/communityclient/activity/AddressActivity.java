/*
 * Loads the address list from client/member/addr/items and shows it through AddressAdapter;
 * replies arrive through the BaseActivity callbacks onSuccesOperation and onFailureOperation.
 * request(true) shows a loading dialog for the first load, while reloads after a child screen
 * returns run quietly. A tap either returns the address to the caller or opens
 * ModifyAddressActivity, and the add button opens ModifyActivity. Both children are started with
 * request code 0, so only their result codes decide whether the list reloads.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.AddressAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONObject;

/**
 * The member's addresses. With extra type "order" a tap hands the chosen address back as the
 * Serializable Data "address" with RESULT_OK; otherwise a tap opens it for editing. The list
 * reloads when the add screen (141) or the edit/delete screen (131) reports a change.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView mBack;
    private TextView mTitleName;
    private ListView mListView;
    private Button mAddBtn;
    private AddressAdapter mAdapter;
    /**
     * The launcher's extra type. Only the exact string "order" turns taps into a selection; null
     * or any other value means editing.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        type = getIntent().getStringExtra("type");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("收货地址");
        mListView = (ListView) findViewById(R.id.address_listview);
        mAdapter = new AddressAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAddBtn = (Button) findViewById(R.id.add_address_btn);
        mAddBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        request(true);
    }

    /**
     * isFirst only decides whether a loading dialog is shown. The posted data is always an empty
     * JSON object, so the list depends on no input from this screen.
     */
    private void request(boolean isFirst) {
        if (isFirst) {
            ProgressHUD.showLoadingMessage(AddressActivity.this, "正在加载数据...", false);
        }
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("data", new JSONObject().toString());
        HttpUtil.post("client/member/addr/items", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // A "101" answer goes back to the login screen through BaseActivity.
        super.onSuccesOperation(url, apiResponse);
        // Only the list URL is handled here; replies to any other URL get just the BaseActivity
        // handling.
        switch (url) {
            case "client/member/addr/items":
                ProgressHUD.dismiss();
                try {
                    // The error code "0" marks success: the adapter's items are replaced and the
                    // list is redrawn, while any other code shows the server's message. A missing
                    // data field would throw inside the try and end in the generic toast and a
                    // crash log.
                    if (apiResponse.error.equals("0")) {
                        mAdapter.setItems(apiResponse.data.items);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        ProgressHUD.dismiss();
        displayToast(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is cast to Data, and both branches put it into
        // the intent as an extra.
        Data item = (Data) mAdapter.getItem(position);
        Intent intent = new Intent();
        if ("order".equals(type)) {
            intent.putExtra("address", item);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            intent.setClass(this, ModifyAddressActivity.class);
            intent.putExtra("item", item);
            // Started for a result, so that a 131 from the edit screen reloads this list.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.add_address_btn:
                startActivityForResult(new Intent(this, ModifyActivity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 141: ModifyActivity added one; 131: ModifyAddressActivity saved or deleted one.
        if (resultCode == 141 || resultCode == 131) {
            // Reloads without the loading dialog. Any other result code, including RESULT_CANCELED
            // from the back key, leaves the list as it is.
            request(false);
        }
    }
}
