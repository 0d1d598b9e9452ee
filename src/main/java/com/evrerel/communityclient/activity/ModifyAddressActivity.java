/*
 * Edits or deletes an existing address passed in as the serializable "item" extra. onCreate reads
 * item before initView, which checks the matching type button and seeds type; initData copies the
 * rest of item into the inputs and into the fields that request reads. The title-bar icon posts a
 * delete carrying only addr_id, and the save button posts an update with every field; both close
 * the screen with RESULTCODE when the server returns error "0". Map picks from AddressMapActivity
 * or the place picker overwrite the address text and lat/lng, and a gaode pick also sets mapPicked
 * so request knows to convert the point.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private ImageView mRight;
    private TextView mTitleName;
    private EditText mUserName;
    private EditText mUseMobile;
    private EditText mAddress;
    private EditText mHouse;
    private Button mModifyAddressBtn;
    private RadioGroup radioGroup;
    private RadioButton rbOne, rbTwo, rbThree, rbFour;
    private TextView mMap;
    private double lat = 0.0;
    private double lng = 0.0;
    private String contact;
    private String mobile;
    private String addr;
    /**
     * Identifies the address on the server; it is set only in initData from item and is sent by
     * both update and delete.
     */
    private String addr_id;
    private String house;
    /**
     * Taken from item so an update keeps the default flag: "1" maps to 1, and anything else,
     * including null, maps to 0.
     */
    private int is_default = 0;
    private int RESULTCODE = 131;
    /**
     * Read from the intent in onCreate before initView, which uses its type field.
     */
    private Data item;
    private static final int PLACE_PICKER_REQUEST = 801;
    /**
     * Seeded from the stored address in initView; changes when the user picks a button.
     */
    private int type = 0;
    /**
     * True once the gaode map screen has returned a point that still needs encrypting.
     */
    private boolean mapPicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        item = (Data) getIntent().getSerializableExtra("item");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("修改地址");
        // The title bar's right icon is reused as the delete button by swapping its image.
        mRight = (ImageView) findViewById(R.id.title_right_search);
        mRight.setVisibility(View.VISIBLE);
        mRight.setImageResource(R.mipmap.ic_delete);
        mRight.setOnClickListener(this);
        mMap = (TextView) findViewById(R.id.tv_map);
        mMap.setOnClickListener(this);
        mUserName = (EditText) findViewById(R.id.user_address_name);
        mUseMobile = (EditText) findViewById(R.id.user_address_phone);
        mAddress = (EditText) findViewById(R.id.user_address);
        mAddress.setEnabled(false);
        mHouse = (EditText) findViewById(R.id.tv_house);
        mModifyAddressBtn = (Button) findViewById(R.id.modify_address_btn);
        mModifyAddressBtn.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_address);
        rbOne = (RadioButton) findViewById(R.id.rb_one);
        rbTwo = (RadioButton) findViewById(R.id.rb_two);
        rbThree = (RadioButton) findViewById(R.id.rb_three);
        rbFour = (RadioButton) findViewById(R.id.rb_four);
        // The button is checked before the listener is attached, so type is seeded here from the
        // stored address; an unchanged save keeps it.
        type = Utils.isEmpty(item.type) ? 0 : Integer.parseInt(item.type);
        // Compares the stored string, so a type outside 1–4 leaves every button unchecked while
        // type still holds the parsed number; for example, "5" gives type 5 with no button
        // checked.
        if (item.type.equals("1")) {
            rbOne.setChecked(true);
        } else if (item.type.equals("2")) {
            rbTwo.setChecked(true);
        } else if (item.type.equals("3")) {
            rbThree.setChecked(true);
        } else if (item.type.equals("4")) {
            rbFour.setChecked(true);
        }
        // Uses the same 1–4 mapping as the add screen.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
    public void initData() {
        // A null item leaves all inputs blank and lat/lng at 0.0.
        if (item != null) {
            mUserName.setText(item.contact);
            mUseMobile.setText(item.mobile);
            mAddress.setText(item.addr);
            mHouse.setText(item.house);
            // Empty coordinates keep the 0.0 default instead of reaching parseDouble.
            if (!Utils.isEmpty(item.lat)) {
                lat = Double.parseDouble(item.lat);
            }
            if (!Utils.isEmpty(item.lng)) {
                lng = Double.parseDouble(item.lng);
            }
            addr_id = item.addr_id;
            // Only the exact string "1" marks the address as the default.
            is_default = "1".equals(item.is_default) ? 1 : 0;
            // These fields are seeded here, but onClick reloads them from the inputs before every
            // update.
            contact = item.contact;
            mobile = item.mobile;
            house = item.house;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                ModifyAddressActivity.this.finish();
                break;
            case R.id.title_right_search:
                // Posts the delete at once, with no confirmation step.
                deleteAddress("client/member/addr/delete", true);
                break;
            case R.id.tv_map:
                if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                    addr = mAddress.getText().toString().trim();
                    intent.setClass(ModifyAddressActivity.this, AddressMapActivity.class);
                    intent.putExtra("result", addr);
                    intent.putExtra("table", "123456");
                    // Starts the map with request code 0 and type "mod"; the reply goes to the
                    // non-place-picker branch of onActivityResult.
                    intent.putExtra("type", "mod");
                    startActivityForResult(intent, 0);
                } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(ModifyAddressActivity.this), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        Toast.makeText(ModifyAddressActivity.this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(ModifyAddressActivity.this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            // No field checks run before the update; the trimmed input text is sent as it is,
            // empty or not.
            case R.id.modify_address_btn:
                contact = mUserName.getText().toString().trim();
                mobile = mUseMobile.getText().toString().trim();
                addr = mAddress.getText().toString().trim();
                house = mHouse.getText().toString().trim();
                request("client/member/addr/update", true);
                break;
        }
    }

    /**
     * Builds the same JSON shape as the add screen plus addr_id and sends it as form part data;
     * org.json's put leaves out any key whose value is null, such as addr_id when it was never
     * set.
     */
    private void request(String url, boolean isFirst) {
        if (isFirst) {
            ProgressHUD.showLoadingMessage(ModifyAddressActivity.this, "请稍后...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("addr_id", addr_id);
            obj.put("contact", contact);
            obj.put("mobile", mobile);
            obj.put("addr", addr);
            obj.put("house", house);
            obj.put("is_default", is_default);
            // A point picked on the gaode map goes through Utils.google_bd_encrypt; the stored
            // point (already encrypted) and a google point are sent as they are.
            if ("gaodeMap".equals(MyApplication.CURRENT_MAP) && mapPicked) {
                // Each call converts the same point; one supplies the latitude and the other the
                // longitude.
                obj.put("lat", Utils.google_bd_encrypt(lat, lng).latitude);
                obj.put("lng", Utils.google_bd_encrypt(lat, lng).longitude);
            } else {
                obj.put("lat", lat);
                obj.put("lng", lng);
            }
            obj.put("type", type);
            Log.e("selectXXXXXXre", "" + type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, ModifyAddressActivity.this);
    }

    /**
     * The body holds only addr_id, posted to the delete url, and the reply is handled by the
     * delete case in onSuccesOperation.
     */
    private void deleteAddress(String url, boolean isFirst) {
        if (isFirst) {
            ProgressHUD.showLoadingMessage(ModifyAddressActivity.this, "请稍后...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("addr_id", addr_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, ModifyAddressActivity.this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Update and delete both return RESULTCODE with an empty intent, so only the toast text
        // differs between them.
        switch (url) {
            case "client/member/addr/update":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Intent intent = new Intent();
                        setResult(RESULTCODE, intent);
                        ModifyAddressActivity.this.finish();
                        displayToast("修改成功");
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(ModifyAddressActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/addr/delete":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Intent intent = new Intent();
                        setResult(RESULTCODE, intent);
                        ModifyAddressActivity.this.finish();
                        displayToast("删除成功");
                    } else {
                        displayToast(apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(ModifyAddressActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Closes the progress dialog for either request, then shows the failure text.
        ProgressHUD.dismiss();
        displayToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place picker path sets lat/lng and the address text but not mapPicked, so request
        // sends that point unconverted.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(ModifyAddressActivity.this, data);
                String address = place.getAddress().toString();
                String name = place.getName().toString();
                LatLng latLng = place.getLatLng();
                // Only the address is shown here; the place name is read but appears only in the
                // log.
                mAddress.setText(address);
                lat = latLng.latitude;
                lng = latLng.longitude;
                Log.e("--------", "onActivityResult: address=" + place.getAddress() + ";name=" + place.getName() + ";local=" + place.getLocale());
            }
        } else {
            switch (resultCode) {
                // Result 1 from AddressMapActivity splits the reply: Snippet fills the address,
                // Title fills the house field, and mapPicked makes request convert the new point.
                case 1:
                    Bundle bundle = data.getExtras();
                    mAddress.setText(bundle.getString("Snippet"));
                    mHouse.setText(bundle.getString("Title"));
                    lat = bundle.getDouble("lat");
                    lng = bundle.getDouble("lng");
                    mapPicked = true;
                    break;
                default:
                    break;
            }
        }
    }
}
