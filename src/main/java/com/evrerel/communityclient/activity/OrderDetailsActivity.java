/*
 * Shows one order and runs the actions allowed in its current state. onCreate reads order_id and
 * loads client/member/order/detail. Every action posts the same order_id JSON to another path
 * through request. onSuccesOperation renders a detail answer with show, and any other successful
 * answer posts an "order_pay_refresh" event. This class subscribes to that event and loads the
 * detail again, so each action ends with a fresh view. show stores the order in a field that the
 * click handlers read, so the pay and coupon buttons depend on a loaded order.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Order;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order (extra order_id) from client/member/order/detail: its status and details; an unpaid
 * new order can be paid or cancelled, one under way hurried, a delivered one confirmed; a paid
 * group buy shows its coupon.
 */
public abstract class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent once; every request sends it.
     */
    private String order_id;
    /**
     * Null until the first detail answer arrives; onClick reads it for paying and for the coupon.
     */
    private Order order;
    private TextView mStatusTv, mInfoTv;
    private Button mCancelBtn, mCommonBtn, mHurryBtn, mTicketBtn;

    /**
     * Title text for the bar; this is the only part subclasses vary.
     */
    protected abstract String getTitleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        order_id = getIntent().getStringExtra("order_id");
        initView();
        request("client/member/order/detail");
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(getTitleName());
        mStatusTv = (TextView) findViewById(R.id.tv_status);
        mInfoTv = (TextView) findViewById(R.id.tv_info);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(this);
        mCommonBtn = (Button) findViewById(R.id.btn_common);
        mCommonBtn.setOnClickListener(this);
        mHurryBtn = (Button) findViewById(R.id.btn_hurry);
        mHurryBtn.setOnClickListener(this);
        mTicketBtn = (Button) findViewById(R.id.btn_ticket);
        mTicketBtn.setOnClickListener(this);
    }

    /**
     * Shared by the detail load and all actions. Each sends {"order_id": ...} in the "data" part
     * and shows a blocking progress dialog that both answer paths dismiss.
     */
    private void request(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        ProgressHUD.dismiss();
        try {
            // A code other than "0" from any path is shown, and nothing on screen changes.
            if (!apiResponse.error.equals("0")) {
                Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
            } else if (url.equals("client/member/order/detail")) {
                show(apiResponse.data.order);
            } else {
                // Cancel, hurry and confirm answers land here. The server message is shown, and
                // the event makes this screen, and every other subscriber, reload.
                Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    /**
     * Buttons follow order_status: cancel only at 0, hurry for any status except 0, -1 and 8, and
     * confirm for 3 to 5. For example, status 4 with pay_status 1 shows hurry and confirm and
     * hides cancel.
     */
    private void show(Order order) {
        this.order = order;
        mStatusTv.setText(order.order_status_label + "  " + order.order_status_warning);
        StringBuilder info = new StringBuilder();
        info.append("订单编号：").append(order.order_id)
                .append("\n订单内容：").append(order.title)
                .append("\n下单时间：").append(Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm"))
                .append("\n订单金额：￥").append(order.amount);
        // The contact and address lines appear only when a contact is set. house is appended
        // straight after addr with no separator.
        if (!Utils.isEmpty(order.contact)) {
            info.append("\n联系人：").append(order.contact).append("  ").append(order.mobile)
                    .append("\n地址：").append(order.addr).append(Utils.isEmpty(order.house) ? "" : order.house);
        }
        if (!Utils.isEmpty(order.intro)) {
            info.append("\n要求：").append(order.intro);
        }
        // Any pay_status other than 1 reads as unpaid.
        info.append("\n支付状态：").append(order.pay_status == 1 ? "已支付" : "未支付");
        mInfoTv.setText(info);
        mCancelBtn.setVisibility(order.order_status == 0 ? View.VISIBLE : View.GONE);
        boolean hurry = order.order_status != 0 && order.order_status != -1 && order.order_status != 8;
        mHurryBtn.setVisibility(hurry ? View.VISIBLE : View.GONE);
        mTicketBtn.setVisibility(order.ticket != null ? View.VISIBLE : View.GONE);
        // At status 0 the common button is for paying only while the order is unpaid. A paid
        // status-0 order shows no common button but still shows cancel.
        if (order.order_status == 0 && order.pay_status == 0) {
            mCommonBtn.setVisibility(View.VISIBLE);
            mCommonBtn.setText("去支付");
        } else if (order.order_status >= 3 && order.order_status <= 5) {
            mCommonBtn.setVisibility(View.VISIBLE);
            mCommonBtn.setText("确认完成");
        } else {
            mCommonBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Only the dialog is dismissed here; the previous view stays.
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // Reloads on the shared event, including the one this screen posts after its own actions.
        if (event.getmMsg().equals("order_pay_refresh")) {
            request("client/member/order/detail");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_cancel:
                request("client/order/cancel");
                break;
            case R.id.btn_hurry:
                request("client/order/cuidan");
                break;
            case R.id.btn_ticket:
                // This button is visible only when order.ticket is non-null, so the extra always
                // carries a loaded coupon.
                startActivity(new Intent(this, TicketDetailsActivity.class).putExtra("data", order.ticket));
                break;
            case R.id.btn_common:
                // The branch is chosen by status alone. show makes this button visible only at 0
                // (unpaid) or 3 to 5, so 0 means pay and anything else means confirm.
                if (order.order_status == 0) {
                    Intent i = new Intent(this, OrderPayActivity.class);
                    i.putExtra("type", order.from);
                    i.putExtra("order_id", order.order_id);
                    i.putExtra("amount", order.need_pay);
                    i.putExtra("you_hui", order.order_youhui);
                    startActivity(i);
                    // This screen closes once paying starts, and the pay screen takes over.
                    finish();
                } else {
                    request("client/order/confirm");
                }
                break;
        }
    }
}
