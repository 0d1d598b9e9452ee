/*
 * Runs one errand order form for whichever subclass supplies the type, title and hint. On creation
 * it asks client/paotui/gongshi for the fee. The user then picks an address from AddressActivity,
 * which also fills house, contact, mobile and coordinates, and picks a time of day. The order
 * button checks the fields and posts them to client/paotui/ plus the type. Both requests go
 * through request(), which adds the type to the JSON. Both replies arrive in onSuccesOperation,
 * told apart by URL, and the order is only sent once a fee has arrived.
 */
package com.evrerel.communityclient.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The errand order form shared by the errand services other than 帮我买: what to do, where, who,
 * when; the fee is the service's start price (client/paotui/gongshi). Placing the order
 * (client/paotui/TYPE) leads to the pay screen, as 帮我买 does.
 */
public abstract class RunFormActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the address picker request so that onActivityResult takes only that result.
     */
    private static final int REQUEST_ADDRESS_CODE = 0xb4;
    private EditText mRequestEt, mHouseEt, mContactEt, mMobileEt;
    private TextView mAddrTv, mTimeTv, mFeeTv;
    /**
     * lat and lng are set only from a picked address. fee is the start price from the gongshi
     * reply; it is null until that reply succeeds, and placeOrder refuses to order without it.
     */
    private String lat, lng, fee;
    /** The chosen time in seconds, 0 until chosen. */
    private long time;

    /** The errand type the server knows (gongshi type, order api client/paotui/TYPE). */
    protected abstract String getType();

    protected abstract String getTitleName();

    protected abstract String getHint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_form);
        initView();
        // Fetches the fee at once; the empty object still gets the type added by request().
        request("client/paotui/gongshi", new JSONObject());
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(getTitleName());
        mRequestEt = (EditText) findViewById(R.id.et_request_content);
        mRequestEt.setHint(getHint());
        findViewById(R.id.out_addr_layout).setOnClickListener(this);
        mAddrTv = (TextView) findViewById(R.id.out_addr);
        mHouseEt = (EditText) findViewById(R.id.out_plate);
        mContactEt = (EditText) findViewById(R.id.out_name);
        mMobileEt = (EditText) findViewById(R.id.out_phone);
        findViewById(R.id.out_time_layout).setOnClickListener(this);
        mTimeTv = (TextView) findViewById(R.id.out_time);
        mFeeTv = (TextView) findViewById(R.id.tv_fee);
        findViewById(R.id.button).setOnClickListener(this);
    }

    /**
     * Looks for a stored token. With none, it starts the login flow through Utils.getLogin and
     * returns false so the caller does nothing.
     */
    private boolean isLogin() {
        if (Utils.isEmpty((String) SharedPreferencesUtil.getData(this, "token", ""))) {
            Utils.getLogin(this);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.out_addr_layout:
                // Picking an address needs a login; the picker is opened with type "order" and its
                // result comes back under REQUEST_ADDRESS_CODE.
                if (isLogin()) {
                    Intent intent = new Intent(this, AddressActivity.class);
                    intent.putExtra("type", "order");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                }
                break;
            case R.id.out_time_layout:
                setTime();
                break;
            case R.id.button:
                if (isLogin()) {
                    placeOrder();
                }
                break;
        }
    }

    /**
     * Lets the user pick only a time of day; whether it falls today or tomorrow is decided for
     * them.
     */
    private void setTime() {
        // now is taken once, when the dialog opens, and is both the dialog's starting time and the
        // cutoff for rolling over to tomorrow.
        final Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                // A time earlier than the moment the dialog opened means tomorrow. Opened at
                // 18:30:25, picking 09:00 gives tomorrow 09:00. Picking 18:30 gives 18:30:00,
                // which is also before now, so it rolls over too.
                boolean tomorrow = c.before(now);
                if (tomorrow) {
                    c.add(Calendar.DATE, 1);
                }
                // Kept in whole seconds; a nonzero value is how placeOrder knows a time was
                // chosen.
                time = c.getTimeInMillis() / 1000;
                mTimeTv.setText((tomorrow ? "明天 " : "今天 ") + Utils.convertDate(time, "HH:mm"));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /**
     * Checks in a fixed order and shows only the first failure: the description, then address,
     * house, contact, mobile and time together, then the fee. Only when all pass does it build the
     * order and post it.
     */
    private void placeOrder() {
        String intro = mRequestEt.getText().toString().trim();
        String addr = mAddrTv.getText().toString().trim();
        String house = mHouseEt.getText().toString().trim();
        String contact = mContactEt.getText().toString().trim();
        String mobile = mMobileEt.getText().toString().trim();
        if (Utils.isEmpty(intro)) {
            Toast.makeText(this, "需求描述不能为空!", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmpty(addr) || Utils.isEmpty(house) || Utils.isEmpty(contact)
                || Utils.isEmpty(mobile) || time == 0) {
            Toast.makeText(this, "请补全收货信息", Toast.LENGTH_SHORT).show();
        } else if (fee == null) {
            // Reached when the gongshi reply has not arrived or was not a success, since fee is
            // set only on a successful reply.
            Toast.makeText(this, "未获取到跑腿费用", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("time", time);
                object.put("addr", addr);
                object.put("house", house);
                object.put("contact", contact);
                object.put("mobile", mobile);
                // With no picked address these are null, and JSONObject.put with a null value
                // removes the key, so lat and lng are then left out.
                object.put("lat", lat);
                object.put("lng", lng);
                object.put("intro", intro);
                // The same start price is sent as both paotui_amount and pei_amount.
                object.put("paotui_amount", fee);
                object.put("pei_amount", fee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The spinner is shown only for the order request, not for the fee fetch; both reply
            // callbacks dismiss it.
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
            request("client/paotui/" + getType(), object);
        }
    }

    /**
     * Shared by the fee fetch and the order. It adds "type" to the given object, sends the object
     * as JSON text in the "data" form field, and passes this activity to HttpUtil.post for the
     * reply.
     */
    private void request(String url, JSONObject object) {
        try {
            object.put("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        ProgressHUD.dismiss();
        try {
            if (!apiResponse.error.equals("0")) {
                Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
            } else if (url.equals("client/paotui/gongshi")) {
                // A reply without data or config throws here and is caught below. The user sees
                // the generic error, it is written to the crash file, and fee stays null.
                fee = apiResponse.data.config.start_price;
                mFeeTv.setText("￥" + fee);
            } else {
                Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();
                // The pay screen gets the fee as the amount, with a fixed zero discount. The form
                // then finishes, so back does not return to an order already placed.
                Intent i = new Intent(this, OrderPayActivity.class);
                i.putExtra("type", "paotui");
                i.putExtra("order_id", apiResponse.data.order_id);
                i.putExtra("amount", fee);
                i.putExtra("you_hui", "0.00");
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Only hides the spinner. After a failed fee fetch, fee stays null, so a later order is
        // refused with the missing-fee toast.
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the form as it was. A pick overwrites whatever
        // was typed into house, contact and mobile.
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK && data != null) {
            Data item = (Data) data.getSerializableExtra("address");
            mAddrTv.setText(item.addr);
            mHouseEt.setText(item.house);
            mContactEt.setText(item.contact);
            mMobileEt.setText(item.mobile);
            lat = item.lat;
            lng = item.lng;
        }
    }
}
