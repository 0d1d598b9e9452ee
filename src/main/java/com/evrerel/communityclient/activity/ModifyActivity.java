/*
 * Collects a new address (contact name, mobile, map-picked address, house detail and a type from
 * four radio buttons) and posts it to client/member/addr/create. The address field cannot be typed
 * in, so its text and the lat/lng fields are filled only by onActivityResult. That happens after
 * the user opens either AddressMapActivity or the Play Services place picker, chosen by
 * MyApplication.CURRENT_MAP. onClick validates the inputs and stores them in fields, request turns
 * those fields into the JSON body, and the HttpUtil callback onSuccesOperation closes the screen
 * with RESULTCODE when the server returns error "0".
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView mBack;
    private TextView mTitleName;
    private EditText mUseName;
    private EditText mUserMboile;
    private EditText mAddress;
    private EditText mHouse;
    private Button mAddressBtn;
    private RadioGroup radioGroup;
    private TextView mMap;
    /**
     * These stay 0.0 until onActivityResult stores a picked point, and request reads them when it
     * builds the body.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    /**
     * onClick copies these from the inputs just before calling request, which serialises the
     * fields rather than reading the views.
     */
    private String contact;
    private String mobile;
    private String addr;
    private String house;
    /**
     * Nothing in this class changes it, so every new address is sent with is_default 0.
     */
    private int is_default = 0;
    /**
     * This result code is passed to setResult only after the server accepts the create.
     */
    private int RESULTCODE = 141;
    /**
     * This request code is used when starting AddressMapActivity, but onActivityResult never
     * compares against it; any request other than the place picker is handled by its result code
     * instead.
     */
    private int QUESTMAPCODE = 150;
    private static final int PLACE_PICKER_REQUEST = 801;
    /**
     * It stays 0 if no radio button is ever checked; otherwise it holds 1 to 4 from the checked
     * button.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("添加地址");
        mMap = (TextView) findViewById(R.id.address_map);
        mMap.setOnClickListener(this);
        mUseName = (EditText) findViewById(R.id.user_add_name);
        mUserMboile = (EditText) findViewById(R.id.user_add_phone);
        mAddress = (EditText) findViewById(R.id.user_add_address);
        // The field is disabled so the address can only come from a map pick, which keeps the text
        // in step with lat/lng.
        mAddress.setEnabled(false);
        mHouse = (EditText) findViewById(R.id.user_add_house);
        mAddressBtn = (Button) findViewById(R.id.add_address_btn);
        mAddressBtn.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_address);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the four buttons to 1–4; any other id leaves type unchanged.
                switch (checkedId) {
                    case R.id.rb_one:
                        type = 1;
                        break;
                    case R.id.rb_two:
                        type = 2;
                        break;
                    case R.id.rb_three:
                        type = 3;
                        break;
                    case R.id.rb_four:
                        type = 4;
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click but only the gaode branch uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                ModifyActivity.this.finish();
                break;
            case R.id.address_map:
                // CURRENT_MAP chooses the picker; with any other value the tap does nothing.
                if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                    addr = mAddress.getText().toString().trim();
                    intent.setClass(ModifyActivity.this, AddressMapActivity.class);
                    // Passes the current address text, which is empty before the first pick, to
                    // the map screen.
                    intent.putExtra("result", addr);
                    intent.putExtra("table", "123456");
                    intent.putExtra("type", "add");
                    startActivityForResult(intent, QUESTMAPCODE);
                } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                    // build throws when Play Services is missing or needs repair; both cases show
                    // a toast and stay on this screen.
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(ModifyActivity.this), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        Toast.makeText(ModifyActivity.this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(ModifyActivity.this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.add_address_btn:
                contact = mUseName.getText().toString().trim();
                mobile = mUserMboile.getText().toString().trim();
                addr = mAddress.getText().toString().trim();
                house = mHouse.getText().toString().trim();
                // The checks run in order and stop at the first failure, so only one toast shows;
                // for example, an empty name together with a bad number reports only the name.
                if (Utils.isEmpty(contact)) {
                    displayToast("姓名不能为空!");
                } else if (Utils.isEmpty(mobile)) {
                    displayToast("电话不能为空!");
                } else if (!Utils.isMobileNumber(mobile)) {
                    displayToast("手机号码错误!");
                } else if (Utils.isEmpty(addr)) {
                    displayToast("地址不能为空!");
                } else if (Utils.isEmpty(house)) {
                    displayToast("具体地址不能为空");
                } else {
                    // Passing true shows the blocking progress dialog before the post.
                    request("client/member/addr/create", true);
                }
                break;
        }
    }

    /**
     * Serialises the stored fields into one JSON object and sends it as the form part named data;
     * the reply arrives in onSuccesOperation or onFailureOperation, keyed by url.
     */
    private void request(String url, boolean isFirst) {
        if (isFirst) {
            ProgressHUD.showLoadingMessage(ModifyActivity.this, "请稍后...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("contact", contact);
            obj.put("mobile", mobile);
            obj.put("addr", addr);
            obj.put("house", house);
            obj.put("is_default", is_default);

            // Under gaodeMap the picked point goes through Utils.google_bd_encrypt before it is
            // sent, and under googleMap it is sent as it is. With any other CURRENT_MAP value no
            // lat or lng key is added.
            if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                obj.put("lat", Utils.google_bd_encrypt(lat, lng).latitude);
                obj.put("lng", Utils.google_bd_encrypt(lat, lng).longitude);
            } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                obj.put("lat", lat);
                obj.put("lng", lng);
            }
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.addFormDataPart("data", data);
        HttpUtil.post(url, params, ModifyActivity.this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Only the create url is handled; replies for other urls are ignored.
        switch (url) {
            case "client/member/addr/create":
                ProgressHUD.dismiss();
                try {
                    // error "0" means the address was accepted; any other value shows the server
                    // message and keeps the screen open for another try.
                    if (apiResponse.error.equals("0")) {
                        Intent intent = new Intent();
                        setResult(RESULTCODE);
                        ModifyActivity.this.finish();
                        displayToast("添加成功");
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    // Any exception, for example a null error field, is shown as a generic message
                    // and written to the crash file.
                    Toast.makeText(ModifyActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Dismisses the dialog shown by request whatever the url, then shows the failure message.
        ProgressHUD.dismiss();
        displayToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Place picker results carry a Place; any other request is treated as the
        // AddressMapActivity reply.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(ModifyActivity.this, data);
                String address = place.getAddress().toString();
                String name = place.getName().toString();
                LatLng latLng = place.getLatLng();
                // Shows the address followed by the place name, with no separator between them.
                mAddress.setText(address + name);
                lat = latLng.latitude;
                lng = latLng.longitude;
                Log.e("--------", "onActivityResult: address=" + place.getAddress() + ";name=" + place.getName() + ";local=" + place.getLocale());
            }
        } else {
            switch (resultCode) {
                // AddressMapActivity reports a chosen point with result code 1. Its Snippet and
                // Title extras are joined into the address text, and its lat/lng are stored as
                // they are.
                case 1:
                    Bundle bundle = data.getExtras();
                    mAddress.setText(bundle.getString("Snippet") + bundle.getString("Title"));
                    lat = bundle.getDouble("lat");
                    lng = bundle.getDouble("lng");
                    break;
            }
        }
    }
}
