/*
 * Collects and submits a "帮我买" errand order: item text with an optional voice clip and photo, a
 * purchase address, a delivery address, a delivery time and a tip. initData requests the pricing
 * rules from client/paotui/gongshi; the reply sets runInfo and baseFee, and number() reprices from
 * the whole distance between the two picked points. The seek bar adds a tip over baseFee, and
 * submit reads the fee and total back from their text views. request() posts to client/paotui/buy,
 * and success opens the payment screen. Picker and camera results return through onActivityResult,
 * where table_flag and the result code pick the branch.
 */
package com.evrerel.communityclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.SelectedPhotoAdapter;
import com.evrerel.communityclient.dialog.CommonPhotoDialog;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.model.RunInfo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.ImageCaptureManager;
import com.evrerel.communityclient.utils.PhotoPickerIntent;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.CycleWheelView;
import com.evrerel.communityclient.widget.FullyGridLayoutManager;
import com.evrerel.communityclient.widget.MediaManager;
import com.evrerel.communityclient.widget.ProgressHUD;
import com.evrerel.communityclient.widget.RecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮我买
 */
public class HelpBuyActivity extends BaseActivity implements View.OnClickListener,
        SelectedPhotoAdapter.OnPhotoItemClickListener {
    private TextView mTitleName;
    private ImageView mBack;
    private EditText mRequestEt;
    private RecordButton mRecordbutton;
    private LinearLayout sound_file;
    private TextView txttime;
    private RadioGroup radioGroup;
    /**
     * Checking directAddr shows the purchase address row; checking noDirectAddr hides it, clears
     * the purchase coordinates and reprices with distance 0.
     */
    private RadioButton directAddr, noDirectAddr;
    private View animView;//语音动画
    private LinearLayout mBuyAddrLl;
    private TextView mBuyAddrEt;
    private EditText mDanbaoAmountEt;
    private TextView mFeeTv, mTotalPriceTv;
    private LinearLayout mReceiveAddrLl;
    private TextView mReceiveAddrTv;
    private EditText mReceiveDoorNumEt;
    private EditText mReceiveContactEt;
    private EditText mReceivePhoneEt;
    private LinearLayout mReceiveTimeLl;
    private TextView mReceiveTimeTv;
    private SeekBar seekBar;
    private Button mComFirmBtn;
    private TextView mPriceIntoduceTv;//起步价格介绍
    private TextView mExDistancePriceTv;//里程费
    private TextView mExWeightTv;//重量费
    private EditText mEdYuguPrice;//预估价格

    /**
     * Request code for the album picker; the camera uses the literal code 1 and both address
     * pickers use REQUEST_ADDRESS_CODE, so the three must stay distinct.
     */
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    /**
     * Builds the camera intent and keeps the path of the photo being taken, which onActivityResult
     * reads back for request code 1.
     */
    private ImageCaptureManager captureManager;
    private RecyclerView mRecyclerView;
    private SelectedPhotoAdapter mPhotoAdapter;
    /**
     * The same list object is handed to the adapter and, for preview, to Global.selectedPhotos, so
     * it is cleared and refilled in place rather than replaced; replacing it would leave the
     * adapter showing the old list.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Last result from the album picker or camera, copied into selectedPhotos; an album result
     * without data leaves the previous list here.
     */
    List<String> photos = new ArrayList();
    /**
     * Pricing rules from the client/paotui/gongshi reply; null until that reply succeeds, and
     * number() leaves the fee alone while it is null.
     */
    private RunInfo runInfo;
    /**
     * Both address pickers share this request code, so table_flag records which one was opened.
     */
    private int REQUEST_ADDRESS_CODE = 0xb4;
    /**
     * outlat/outlng hold the delivery point and getlat/getlng the purchase point; a latitude of 0
     * counts as not picked, and distance is computed only once both latitudes are non-zero.
     */
    private double outlat, outlng, getlat, getlng;
    /**
     * fDensity is the pixel offset per seek bar step, used to move the tip label with the thumb;
     * distance keeps the last value handed to number() before truncation.
     */
    private double width, distance, fDensity;
    /**
     * A float like baseFee, so the total of a decimal fee reads as the fee does (12.3, not
     * 12.300000190734863).
     */
    private float danMount;
    private DisplayMetrics displaysMetrics;
    /**
     * Whole seconds of the last recording, truncated: 2500 ms gives 2.
     */
    private int voice_time;
    private String voicePath;
    /**
     * Delivery time sent as "time"; setTime adds 24 * 60 * 60 per day ahead, so the value is
     * counted in seconds. It stays 0 until the time dialog is confirmed.
     */
    private long time;
    /**
     * Set to TABLE_GET or TABLE_OUT when an address picker opens, so onActivityResult knows which
     * address came back.
     */
    private int table_flag = 0;
    private TextView num_tv;
    /**
     * Fee before the tip. number() keeps it a whole number, while the gongshi reply sets it to the
     * start price as given, so a start price of 10.5 shows 10.5 until the first repricing.
     */
    private float baseFee = 0;
    /**
     * Animation of the voice bubble while it plays; onClick checks it to pause playback when
     * another control is tapped.
     */
    AnimationDrawable animation = null;
    /**
     * Total captured at submit and passed as the payment amount once the order succeeds.
     */
    String totalPrice;
    String o_addr;
    /**
     * The recorder writes here, soundUse checks this file, and request() uploads this same file as
     * "voice".
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";

    private static final int PLACE_PICKER_REQUEST = 801;
    /**
     * Values of table_flag for the purchase (GET) and delivery (OUT) address pickers.
     */
    private static final int TABLE_GET = 0x12;
    private static final int TABLE_OUT = 0x13;

    /**
     * Tip in whole units from the seek bar; request() subtracts it from the fee to get pei_amount.
     */
    private int Pei_xiaofei = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_buy);
        StrictMode.VmPolicy.Builder builde = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builde.build());
        builde.detectFileUriExposure();
        initView();
        onCrash();
    }


    @Override
    protected void initView() {
        // The keyboard stays hidden when the screen opens, even though mRequestEt is an input
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("帮我买");
        mRequestEt = (EditText) findViewById(R.id.et_request_content);
        mRecordbutton = (RecordButton) findViewById(R.id.microphone);
        sound_file = (LinearLayout) findViewById(R.id.yuying);
        txttime = (TextView) findViewById(R.id.time_text);
        animView = findViewById(R.id.id_recoder_anim);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        // The adapter shares selectedPhotos with this activity and reports taps through
        // onPhotoClick.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        captureManager = new ImageCaptureManager(this);

        // The recorder is given the same path that soundUse checks and request() uploads.
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, long millis) {
                // Integer division drops the fraction, so 2999 ms reads as 2s.
                voice_time = (int) (millis / 1000);
                soundUse(voice_time + "s");
            }
        });
        // A long press hides the voice bubble; since request() sends voice_time and the voice file
        // only while the bubble is visible, this drops the recording from the order.
        sound_file.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                sound_file.setVisibility(View.GONE);
                return false;
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.addre);
        directAddr = (RadioButton) findViewById(R.id.radioButton1);
        noDirectAddr = (RadioButton) findViewById(R.id.radioButton2);
        // The callback reads mBuyAddrLl, which is looked up further down; this works because it
        // only runs after initView has finished.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == directAddr.getId()) {
                    directAddr.setBackgroundResource(R.mipmap.icon_radio_checked);
                    noDirectAddr.setBackgroundResource(R.mipmap.icon_radio_unchecked);
                    mBuyAddrLl.setVisibility(View.VISIBLE);
                } else if (checkedId == noDirectAddr.getId()) {
                    directAddr.setBackgroundResource(R.mipmap.icon_radio_unchecked);
                    noDirectAddr.setBackgroundResource(R.mipmap.icon_radio_checked);
                    mBuyAddrLl.setVisibility(View.GONE);
                    // Clearing the purchase point makes later distance checks skip, and number(0,
                    // 0) sets the fee to the start price alone: a start price of 10 gives 10, and
                    // the tip goes back to 0.
                    getlng = 0;
                    getlat = 0;
                    number(0, 0);
                }
            }
        });
        mBuyAddrLl = (LinearLayout) findViewById(R.id.get_addr_layout);
        mBuyAddrLl.setOnClickListener(this);
        mBuyAddrEt = (TextView) findViewById(R.id.get_addr);
        mFeeTv = (TextView) findViewById(R.id.tv_fee);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_price);
        mReceiveAddrLl = (LinearLayout) findViewById(R.id.out_addr_layout);
        mReceiveAddrLl.setOnClickListener(this);
        mReceiveAddrTv = (TextView) findViewById(R.id.out_addr);
        mReceiveDoorNumEt = (EditText) findViewById(R.id.out_plate);
        mReceiveContactEt = (EditText) findViewById(R.id.out_name);
        mReceivePhoneEt = (EditText) findViewById(R.id.out_phone);
        mReceiveTimeLl = (LinearLayout) findViewById(R.id.out_time_layout);
        mReceiveTimeLl.setOnClickListener(this);
        mReceiveTimeTv = (TextView) findViewById(R.id.out_time);
        seekBar = (SeekBar) findViewById(R.id.seekBarId);
        num_tv = (TextView) findViewById(R.id.num_tv);
        mComFirmBtn = (Button) findViewById(R.id.button);
        mComFirmBtn.setOnClickListener(this);
        mPriceIntoduceTv = (TextView) findViewById(R.id.tv_price_introduce);
        mExDistancePriceTv = (TextView) findViewById(R.id.tv_express_distance_price);
        mEdYuguPrice = (EditText) findViewById(R.id.YuguPrice);
    }


    /**
     * Must run after initView, since it uses seekBar here and the gongshi reply writes into num_tv
     * and the fee views.
     */
    @Override
    public void initData() {
        displaysMetrics = getResources().getDisplayMetrics();
        width = displaysMetrics.widthPixels;
        // Divides the width left after a 51 dp margin by 108. For example, width 1080 px and 51 dp
        // = 153 px give (1080 - 153) / 108 ≈ 8.58 px per step, so progress 10 moves the label
        // about 85 px.
        fDensity = (width - Utils.dip2px(this, 51)) / 108.0;
        initSeekBarProgress();
        // The reply arrives in onSuccesOperation under the same url string, which fills runInfo
        // and the start price.
        requestPaoTuiData("client/paotui/gongshi");
    }

    private void initSeekBarProgress() {
        // Progress is reset before the listener is attached, so this call updates no labels.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The label tracks the thumb. The fee is the base fee in baseFee plus the tip from
                // the seek bar, and the total also adds danMount. For example, baseFee 12 and
                // progress 5 show 17.0.
                paramsStrength.leftMargin = (int) (progress * fDensity);
                num_tv.setLayoutParams(paramsStrength);
                num_tv.setText((baseFee + progress) + "");
                mFeeTv.setText("￥" + (baseFee + progress));
                mTotalPriceTv.setText("￥" + (baseFee + progress + danMount));
                // Kept so request() can take the tip back out of the fee when it computes
                // pei_amount.
                Pei_xiaofei = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Shows the voice bubble with its duration only if the recording file exists, and wires a tap
     * on the bubble to play it with an animation; each recording replaces the earlier click
     * listener.
     */
    private void soundUse(String time) {
        File file = new File(path);
        if (file.exists()) {
            voicePath = path;
            sound_file.setVisibility(View.VISIBLE);
            txttime.setText(time);
            animView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Restores the idle image on the current animation view before the tapped one
                    // starts animating.
                    if (animView != null) {
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }
                    // 播放动画
                    animView = v.findViewById(R.id.id_recoder_anim);
                    // v is the view this listener sits on, and View.findViewById matches a view's
                    // own id first, so animView becomes that same view again after being set to
                    // null above.
                    animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                    // The background set just before is read back as an AnimationDrawable; the
                    // cast relies on customer_audio_bg_l being an animation list.
                    animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    // 播放录音
                    MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback ends, the animation stops and the idle image comes
                            // back; a pause from onClick or onPause stops the sound without
                            // reaching this callback.
                            animation.stop();
                            animView.setBackgroundResource(R.mipmap.audio1_l);
                        }
                    });
                }
            });

        }
    }


    /**
     * Before any button is handled, a playing voice clip is paused and its animation stopped, so
     * opening a picker or submitting does not leave the sound running; this needs the bubble
     * visible, a player present and playing, and the animation running.
     */
    @Override
    public void onClick(View v) {
        // Used only by the delivery address branch.
        Intent i = new Intent();
        if (sound_file != null) {
            if (sound_file.getVisibility() == View.VISIBLE) {
                if (MediaManager.getmMediaPlayer() != null) {
                    if (MediaManager.getmMediaPlayer().isPlaying()) {
                        if (animation != null) {
                            if (animation.isRunning()) {
                                MediaManager.pause();
                                animation.stop();
                            }
                        }
                    }
                }
            }
        }
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.get_addr_layout:
                table_flag = TABLE_GET;
                // MyApplication.CURRENT_MAP chooses the picker; any value other than "gaodeMap" or
                // "googleMap" opens nothing. The "gaodeMap" screen gets "type" "mai" and the table
                // flag.
                if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                    Intent intent = new Intent();
                    intent.setClass(this, AddressMapActivity.class);
                    intent.putExtra("type","mai");
                    intent.putExtra("table", table_flag);
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                    // PlacePicker needs Google Play services; if they are missing or need repair,
                    // a toast is shown and no picker opens.
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(this), REQUEST_ADDRESS_CODE);
                    } catch (GooglePlayServicesRepairableException e) {
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            // Without a saved token the login screen opens instead, and table_flag is left
            // unchanged.
            case R.id.out_addr_layout:
                //判断是否登录
                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    i.setClass(HelpBuyActivity.this, AddressActivity.class);
                    i.putExtra("type", "order");
                    startActivityForResult(i, REQUEST_ADDRESS_CODE);
                    // Setting the flag after starting the activity is fine, since the result can
                    // only arrive later on the main thread.
                    table_flag = TABLE_OUT;
                }
                break;
            case R.id.out_time_layout:
                setTime(mReceiveTimeTv);
                break;
            case R.id.button:
                // Submit needs a token too; Utils.getLogin handles the logged-out case.
                if (Utils.isEmpty(((String) SharedPreferencesUtil.getData(getContext(), "token", "")))) {
                    Utils.getLogin(getContext());
                } else {
                    String time = mReceiveTimeTv.getText().toString().trim();
                    o_addr = mBuyAddrEt.getText().toString().trim();
                    String addr = mReceiveAddrTv.getText().toString().trim();
                    String house = mReceiveDoorNumEt.getText().toString().trim();
                    String contact = mReceiveContactEt.getText().toString().trim();
                    String mobile = mReceivePhoneEt.getText().toString().trim();
                    String intro = mRequestEt.getText().toString().trim();
                    // substring(1) drops the leading "￥" that number(), the seek bar and the
                    // gongshi reply all put in front, so these texts must already hold a price;
                    // totalPrice keeps the sum that includes danMount.
                    String paotui_amount = mFeeTv.getText().toString().trim().substring(1);
                    totalPrice = mTotalPriceTv.getText().toString().trim().substring(1);
                    // Checks stop at the first failure: item text, then every delivery field and
                    // the time, then the expected price, which may be empty but otherwise must
                    // match the pattern (digits with an optional point and more digits, or a point
                    // and digits, so "12", "12." and ".5" pass while ".", "1.2.3" and "12a" fail)
                    // and be at most 500. The purchase address is checked later, in request().
                    if (Utils.isEmpty(intro)) {
                        Toast.makeText(getContext(), "购买物件及要求不能为空!", Toast.LENGTH_SHORT).show();
                    } else if (Utils.isEmpty(addr) || Utils.isEmpty(house)
                            || Utils.isEmpty(contact) || Utils.isEmpty(mobile) || Utils.isEmpty(time)) {
                        Toast.makeText(getContext(), "请补全收货信息", Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(mEdYuguPrice.getText()) && !mEdYuguPrice.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                        // A decimal field still takes a lone "."
                        ToastUtil.show(this, "预估价格不正确");
                    } else if (!TextUtils.isEmpty(mEdYuguPrice.getText()) && Double.parseDouble(mEdYuguPrice.getText().toString())> 500) {
                        //预估价不能超过500元
                        ToastUtil.show(this,"预估价格不能超过500元");
                    } else {
                        // o_addr was read into the field above so that request() can check it.
                        request("client/paotui/buy", addr, house, contact, mobile, intro, paotui_amount);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens a dialog with three looping wheels for day (today, tomorrow, the day after), hour 00
     * to 23 and minute 00 to 59; confirming writes the label into textView and the matching
     * timestamp into time, while cancelling changes neither.
     */
    private void setTime(final TextView textView) {
        final List<String> dayContent = new ArrayList<>();
        dayContent.add("今天");
        dayContent.add("明天");
        dayContent.add("后天");
        final List<String> hourContent = new ArrayList<>();
        // Values under 10 get a leading zero, so 7 becomes "07" and every label has two digits.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourContent.add("0" + i);
            } else {
                hourContent.add(i + "");
            }
        }
        final List<String> minuteContent = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteContent.add("0" + i);
            } else {
                minuteContent.add(i + "");
            }
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_picker, null);
        final CycleWheelView cycleWheelViewDay = (CycleWheelView) view.findViewById(R.id.cycleWheelView);
        final CycleWheelView cycleWheelViewHour = (CycleWheelView) view.findViewById(R.id.cycleWheelView1);
        final CycleWheelView cycleWheelViewMinute = (CycleWheelView) view.findViewById(R.id.cycleWheelView2);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        cycleWheelViewDay.setLabels(dayContent);
        // setWheelSize throws a checked exception; it is only logged, and the dialog still opens.
        try {
            cycleWheelViewDay.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }


        cycleWheelViewHour.setLabels(hourContent);
        try {
            cycleWheelViewHour.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }


        cycleWheelViewMinute.setLabels(minuteContent);
        try {
            cycleWheelViewMinute.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelViewDay.setCycleEnable(true);
        // Selection 0 on each wheel makes the default today 00:00.
        cycleWheelViewDay.setSelection(0);
        cycleWheelViewDay.setAlphaGradual(0.6f);
        cycleWheelViewDay.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelViewDay.setSolid(Color.WHITE, Color.WHITE);
        cycleWheelViewDay.setLabelColor(Color.BLUE);
        cycleWheelViewDay.setLabelSelectColor(Color.RED);
        cycleWheelViewDay.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // The selection listeners only log; the chosen labels are read when the OK button
                // is pressed.
                Log.d("test", label);
            }
        });

        cycleWheelViewHour.setCycleEnable(true);
        cycleWheelViewHour.setSelection(0);
        cycleWheelViewHour.setAlphaGradual(0.6f);
        cycleWheelViewHour.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelViewHour.setSolid(Color.WHITE, Color.WHITE);
        cycleWheelViewHour.setLabelColor(Color.BLUE);
        cycleWheelViewHour.setLabelSelectColor(Color.RED);
        cycleWheelViewHour.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("test", label);
            }
        });

        cycleWheelViewMinute.setCycleEnable(true);
        cycleWheelViewMinute.setSelection(0);
        cycleWheelViewMinute.setAlphaGradual(0.6f);
        cycleWheelViewMinute.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelViewMinute.setSolid(Color.WHITE, Color.WHITE);
        cycleWheelViewMinute.setLabelColor(Color.BLUE);
        cycleWheelViewMinute.setLabelSelectColor(Color.RED);
        cycleWheelViewMinute.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("test", label);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String day = cycleWheelViewDay.getSelectLabel();
                String hour = cycleWheelViewHour.getSelectLabel();
                String minut = cycleWheelViewMinute.getSelectLabel();
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int curDay = calendar.get(Calendar.DATE);
                // The timestamp starts from today's date with the chosen hour and minute, and the
                // day wheel only adds whole days afterwards. Month and day are not zero-padded, so
                // March gives "3" against the "MM" pattern.
                String now = year + "-" + month + "-" + curDay + " " + hour + ":"
                        + minut;
                String show = day + " " + hour + ":" + minut;
                System.out.println("now-->" + now);
                long nowl;
                String nowd;
                // The string from Utils.convertTime is parsed as a long below, so a non-numeric
                // result throws NumberFormatException in this click handler.
                String s = Utils.convertTime(now, "yyyy-MM-dd HH:mm");
                System.out.println("now-->" + s);
                if (day.equals("今天")) {
                    time = Long.parseLong(s);
                    System.out.println("today-->" + time);
                } else if (day.equals("明天")) {
                    nowl = Long.parseLong(s);
                    // Tomorrow adds 24 * 60 * 60 = 86400 to the same clock time; the day after
                    // adds 172800. nowd is only printed.
                    time = nowl + 24 * 60 * 60;
                    System.out.println("nowl-->" + time);
                    nowd = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + nowd);
                } else if (day.equals("后天")) {
                    nowl = Long.parseLong(s);
                    time = nowl + 24 * 60 * 60 * 2;
                    System.out.println("nowl-->" + time);
                    nowd = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + nowd);
                }
                // The visible text keeps the day label, such as "明天 09:30", while time holds the
                // number that request() sends.
                textView.setText(show);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Posts {"type":"buy"} as the "data" form part; this activity is the callback, so the reply
     * comes back to onSuccesOperation under url.
     */
    public void requestPaoTuiData(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("type","buy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Needs runInfo from the client/paotui/gongshi reply (until it has come, the fee stays as it
     * is), and y is the distance in whole units. Only the part beyond buy_start_km is charged, at
     * buy_addkm_price each. For example, start 3, add 2, start price 10 and y 5 give 10 + 2 × 2 = 14.
     */
    public float number(float x, float y) {
        Log.i("number------", "x-------" + x + "-----y------" + y);
        if (runInfo == null) {
            return baseFee;
        }
        // The config values are parsed on every call, so a value that is not a number throws
        // NumberFormatException to the caller, such as onActivityResult.
        float startKm = Float.parseFloat(runInfo.buy_start_km);
        float addKm = Float.parseFloat(runInfo.buy_addkm_price);
        // 超出起步里程的部分按每公里加价计算
        float extra;
        // A distance at or under the start distance adds nothing: start 3 and y 2 give extra 0.
        if (y - startKm > 0) {
            extra = (y - startKm) * addKm;
        } else {
            extra = 0;
        }

        float feeTmp = extra + Float.parseFloat(runInfo.buy_start_price);
        // The fee is truncated to a whole number, not rounded. For example, 11.5 becomes 11.0, and
        // baseFee keeps that value as the base for the seek bar.
        float wholeFee = (int) (feeTmp);
        num_tv.setText(wholeFee + "");
        mFeeTv.setText("￥" + wholeFee);
        // The total is the whole fee plus danMount with no tip, since the seek bar goes back to 0
        // below.
        mTotalPriceTv.setText("￥" + (wholeFee + danMount));
        baseFee = wholeFee;
        // baseFee is set first, so if the bar was not at 0 its listener redraws the labels from
        // the new base; if it was already 0 no callback runs and the labels set above stand.
        seekBar.setProgress(0);

        return wholeFee;
    }

    /**
     * Builds the "data" JSON from the form and the picked points, attaches photos and the voice
     * file, shows the loading HUD and posts. The early return below happens before the HUD
     * appears, so nothing is left to dismiss.
     */
    public void request(String url, String addr, String house,
                        String contact, String mobile, String intro, String paotui_amount) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("time", time);
            // The purchase address is required only while its row is visible, meaning directAddr
            // is checked; an empty one shows a toast and nothing is sent.
            if (mBuyAddrLl.getVisibility() == View.VISIBLE) {
                if (Utils.isEmpty(o_addr)) {
                    Toast.makeText(getContext(), "购买地址不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    object.put("o_addr", o_addr);
                    // With "gaodeMap" the coordinates go through Utils.google_bd_encrypt before
                    // sending; with "googleMap" they are sent as picked, and with any other
                    // setting no purchase coordinates are sent.
                    if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                        object.put("o_lng", Utils.google_bd_encrypt(getlat, getlng).longitude);
                        object.put("o_lat", Utils.google_bd_encrypt(getlat, getlng).latitude);
                    } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                        object.put("o_lng", getlng);
                        object.put("o_lat", getlat);
                    }
                }
            }
            object.put("addr", addr);
            object.put("house", house);
            object.put("contact", contact);
            object.put("mobile", mobile);
            // Delivery coordinates follow the same rule as the purchase ones above.
            if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                object.put("lng", Utils.google_bd_encrypt(outlat, outlng).longitude);
                object.put("lat", Utils.google_bd_encrypt(outlat, outlng).latitude);
            } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                object.put("lng", outlng);
                object.put("lat", outlat);
            }
            object.put("intro", intro);
            // Sent as the typed string; onClick has already checked its format and the 500 limit.
            if (!TextUtils.isEmpty(mEdYuguPrice.getText())){
                object.put("expected_price", mEdYuguPrice.getText().toString());
            }
            // voice_time and the voice file below share this visibility check, so they are sent
            // together or not at all.
            if (sound_file.getVisibility() == View.VISIBLE) {
                object.put("voice_time", voice_time);
            }
            object.put("paotui_amount", paotui_amount);
            // The fee text includes the tip, so the tip is taken back out: fee "17.0" with tip 5
            // gives pei_amount 12.0, sent as the string "12.0".
            double pei_amount = Double.parseDouble(paotui_amount) - Pei_xiaofei;
            object.put("pei_amount", pei_amount+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data", data);
        // Each photo gets its own numbered name, buy_photo1.jpg, buy_photo2.jpg and so on, in list
        // order.
        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String picPath = selectedPhotos.get(i);
                // A compressed copy in the app's cache folder is attached under the repeated "photo"
                // field; the picture stays as it is.
                params.addFormDataPart("photo", Utils.compressedCopy(this, picPath, "buy_photo" + (i + 1) + ".jpg"));
            }
        }
        if (sound_file.getVisibility() == View.VISIBLE) {
            params.addFormDataPart("voice", new File(path));
        }
        // Dismissed by onSuccesOperation for client/paotui/buy or by onFailureOperation.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/paotui/buy":
                ProgressHUD.dismiss();
                try {
                    // Only error "0" counts as success; any other value shows the server's message
                    // and keeps the form open.
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(HelpBuyActivity.this, OrderPayActivity.class);
                        i.putExtra("type", "paotui");
                        // amount is the total captured at submit, with tip and danMount included,
                        // and no discount is passed.
                        i.putExtra("order_id", apiResponse.data.order_id);
                        i.putExtra("amount", totalPrice);
                        i.putExtra("you_hui", "0.00");
                        Global.infos = "buy";
                        startActivity(i);
                        // Finishing here means going back from the payment screen does not return
                        // to the filled form.
                        finish();
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/gongshi":
                try {
                    if (apiResponse.error.equals("0")) {
                        // runInfo is set before parsing. If buy_start_price is not a number,
                        // parseFloat throws and the catch shows the generic error, but runInfo
                        // stays set.
                        runInfo = apiResponse.data.config;

                        mPriceIntoduceTv.setText("起步价格 : " + runInfo.buy_start_price + "元,起步里程 : " + runInfo.buy_start_km);

                        mExDistancePriceTv.setText(runInfo.buy_addkm_price + "元");

                        if (mExWeightTv != null) {
                            mExWeightTv.setText(runInfo.buy_addkg_price + "元");
                        }

                        // Unlike number(), the start price is kept as given here, not truncated.
                        baseFee = Float.parseFloat(runInfo.buy_start_price);
                        num_tv.setText(baseFee + "");
                        mFeeTv.setText("￥" + baseFee);
                        mTotalPriceTv.setText("￥" + (baseFee + danMount));
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen is destroyed.
        MediaManager.release();
    }

    /**
     * Three cases: a delivery address returned with RESULT_OK, a purchase point returned with
     * result code 1 from the address request, and otherwise photo results plus a second
     * result-code-1 path that reads a "table" extra. After either point changes, the fee is
     * repriced once both latitudes are set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_ADDRESS_CODE) && (resultCode == RESULT_OK)) {
            if (table_flag == TABLE_OUT) {
                // The saved address arrives as a Data whose lat and lng are strings, so a
                // non-numeric value throws NumberFormatException here.
                Data item = (Data) data.getSerializableExtra("address");
                // The shown address joins addr and house with no separator, and house also fills
                // the door number field.
                String addr = item.addr + item.house;
                Double latTemp = Double.parseDouble(item.lat);
                Double lngTemp = Double.parseDouble(item.lng);
                String contact = item.contact;
                String mobile = item.mobile;
                String house = item.house;
                mReceiveAddrTv.setText(addr);
                // Empty saved fields keep whatever the user already typed.
                if (!TextUtils.isEmpty(house)) {
                    mReceiveDoorNumEt.setText(house);
                }
                if (!TextUtils.isEmpty(contact)) {
                    mReceiveContactEt.setText(contact);
                }
                if (!TextUtils.isEmpty(mobile)) {
                    mReceivePhoneEt.setText(mobile);
                }
                outlat = latTemp;
                outlng = lngTemp;
                if ((outlat != 0) && (getlat != 0)) {
                    // The distance value is divided by 1000 and truncated for number(): 4700 gives
                    // 4.7, priced as 4.
                    distance = Utils.Distance(getlat, getlng, outlat, outlng) / 1000;
                    number(0, (int) distance);
                }
            }
        } else if ((resultCode == 1) && (requestCode == REQUEST_ADDRESS_CODE)) {
            if (table_flag == TABLE_GET) {
                Bundle bundle = data.getExtras();
                getlat = bundle.getDouble("lat");
                getlng = bundle.getDouble("lng");
                // The title is read and dropped; only the snippet is shown.
                bundle.getString("Title");
                String Snippet = bundle.getString("Snippet");
                if ((outlat != 0) && (getlat != 0)) {
                    distance = Utils.Distance(getlat, getlng, outlat, outlng) / 1000;
                    number(0, (int) distance);
                }
                mBuyAddrEt.setText(Snippet);
            }
        } else {
            // Reached for camera and album results, and for result code 1 from any request code
            // other than the address one.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                    // An album result without data keeps the previous photos list.
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    mPhotoAdapter.notifyDataSetChanged();
                } else if (requestCode == 1) {
                    // Camera result: the single new photo replaces the whole selection.
                    photos = new ArrayList();
                    String path = captureManager.getCurrentPhotoPath();
                    photos.add(path);
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }

            // Expects a "table" extra of "out" or "get"; other values change nothing. The shown
            // text is the snippet followed by the title.
            if (resultCode == 1) {
                Bundle bundle = data.getExtras();
                String table = bundle.getString("table");
                if (table.equals("out")) {
                    mReceiveAddrTv.setText(bundle.getString("Snippet")
                            + bundle.getString("Title"));
                    outlat = bundle.getDouble("lat");
                    outlng = bundle.getDouble("lng");
                    if ((outlat != 0) && (getlat != 0)) {
                        distance = Utils.Distance(getlat, getlng, outlat,
                                outlng) / 1000;
                        number(0, (int) (distance));
                    }
                } else if (table.equals("get")) {
                    mBuyAddrEt.setText(bundle.getString("Snippet")
                            + bundle.getString("Title"));
                    getlat = bundle.getDouble("lat");
                    getlng = bundle.getDouble("lng");
                    if ((outlat != 0) && (getlat != 0)) {
                        distance = Utils.Distance(getlat, getlng, outlat,
                                outlng) / 1000;
                        number(0, (int) distance);
                    }
                }
            }
        }
    }

    /**
     * A position equal to the list size is the cell after the last photo, which offers camera or
     * album; a photo cell offers preview or delete.
     */
    @Override
    public void onPhotoClick(View v, int position) {
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            CommonDialog("预览照片", "删除照片", 2);
        }
    }

    /**
     * Fills the shared photo dialog: type 1 wires its two buttons to camera and album, type 2 to
     * preview and delete.
     */
    private void CommonDialog(String camera, String album, final int type) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(HelpBuyActivity.this);
        photoDialog.setCameraButton(camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    try {
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        // Code 1 is the camera case in onActivityResult.
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HelpBuyActivity.this, PreviewActivity.class);
                    // Preview reads the list through Global.selectedPhotos, the same object this
                    // screen edits.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });

        photoDialog.setAlbumButton(album, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(HelpBuyActivity.this);
                    // Only one photo can be picked, and the result replaces the whole selection.
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                } else {
                    // Delete clears every selected photo, not just the tapped one; with one photo
                    // allowed, that is the same thing.
                    selectedPhotos.clear();
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        photoDialog.setCancleButton(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();

        // After show(), the dialog window is widened to the display width in pixels.
        lp.width = display.getWidth();
        photoDialog.getWindow().setAttributes(lp);
    }
}
