/*
 * All order values arrive as string extras and are kept in fields; title is not declared here, so
 * it is a field inherited from a superclass. The click handler reads the count and checks it
 * against the limits in a fixed order, showing one toast for the first rule broken. A valid order
 * posts the values as JSON. A successful reply opens OrderPayActivity with type tuan, the new
 * order_id and the amount, then closes this screen.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders a group buy (团购) opened from WebDetailsActivity: a count within max_buy and, when the
 * stock is counted (stock_type "1"), within stock_num; the order (client/tuan/order/create) then
 * goes to OrderPayActivity.
 */
public class GroupCommitOrderActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNumberEt;
    /**
     * Kept as the strings received; max_buy and stock_num are parsed only when the count is
     * checked.
     */
    private String tuan_id, shop_id, price, max_buy, stock_num, stock_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_commit_order);
        Intent intent = getIntent();
        tuan_id = intent.getStringExtra("tuan_id");
        shop_id = intent.getStringExtra("shop_id");
        price = intent.getStringExtra("price");
        title = intent.getStringExtra("title");
        max_buy = intent.getStringExtra("max_buy");
        stock_num = intent.getStringExtra("stock_num");
        stock_type = intent.getStringExtra("stock_type");
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("提交订单");
        ((TextView) findViewById(R.id.group_title)).setText(title);
        ((TextView) findViewById(R.id.group_price)).setText("¥" + price);
        mNumberEt = (EditText) findViewById(R.id.group_number);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.group_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
            return;
        }
        int number;
        try {
            // Empty or non-numeric input, including a number too large for int, becomes 0 and is
            // reported as a missing count.
            number = Integer.parseInt(mNumberEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number < 1) {
            displayToast("请输入购买数量");
        } else if (!Utils.isEmpty(max_buy) && Integer.parseInt(max_buy) > 0 && number > Integer.parseInt(max_buy)) {
            displayToast("每人限购" + max_buy + "份");
        } else if ("1".equals(stock_type) && !Utils.isEmpty(stock_num) && number > Integer.parseInt(stock_num)) {
            displayToast("库存不足");
        } else {
            RequestParams params = new RequestParams(this);
            JSONObject object = new JSONObject();
            try {
                object.put("tuan_id", tuan_id);
                object.put("shop_id", shop_id);
                object.put("title", title);
                object.put("price", price);
                // The count is sent as a string, like the other values taken from the extras.
                object.put("number", number + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.addFormDataPart("data", object.toString());
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
            HttpUtil.post("client/tuan/order/create", params, this);
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        ProgressHUD.dismiss();
        // Only error "0" leaves the screen; a rejected order keeps it open and shows the server's
        // message.
        if (apiResponse.error.equals("0")) {
            Intent intent = new Intent(this, OrderPayActivity.class);
            intent.putExtra("type", "tuan");
            intent.putExtra("order_id", apiResponse.data.order_id);
            intent.putExtra("amount", apiResponse.data.amount);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
        displayToast(msg);
    }
}
