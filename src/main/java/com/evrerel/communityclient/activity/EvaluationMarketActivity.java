/*
 * Shows a screen for rating an order: star ratings for overall, taste and service (plus a
 * delivery-staff rating when a staff id is passed), review text, a delivery time picked from a
 * fixed list, and up to four photos. initView reads the intent extras and wires listeners that
 * only copy each rating into a field. initData builds the label-to-minutes map and configures the
 * picture picker. onClick validates the input and calls requestEvaluation, which posts a multipart
 * form; HttpUtil reports back through onSuccesOperation or onFailureOperation. The selectedPhotos
 * list is shared by the grid adapter, the camera and gallery callbacks, the preview screen and the
 * upload.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.SelectedPhotoAdapter;
import com.evrerel.communityclient.dialog.CommonPhotoDialog;
import com.evrerel.communityclient.dialog.PayDialog;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.FullyGridLayoutManager;
import com.evrerel.communityclient.widget.ProgressHUD;
import com.evrerel.communityclient.widget.RatingBar;
import com.evrerel.communityclient.widget.UILImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 评价商家界面
 */
public class EvaluationMarketActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {

    /**
     * Request code passed to GalleryFinal.openCamera and checked again in its callback, so only
     * results for this request are added.
     */
    private final int CAPTURE_IMAGE = 10001;
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    private ImageView mBack;
    private TextView mTitleName;
    RecyclerView mRecyclerView;
    private SelectedPhotoAdapter mPhotoAdapter;
    private RatingBar mCommentRB, mTastRB, mServiceRB;
    private EditText mEvaluationET;
    private LinearLayout mSendTime;
    /**
     * Star counts reported by the rating bars; they stay 0 until the user taps a bar, and 0 is
     * treated as "not rated" by the submit check.
     */
    private int mCommentPoint = 0, mTastePoint = 0, mServicePoint = 0,mPeiservice;

    private String point;
    //送达时间
    private TextView mPayTimetv;
    private TextView mPointTv;// 评价可获得积分
    private Button mComfirm;
    String order_id;
    String[] payTime = {"10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "1小时", "1小时10分钟", "1小时20分钟", "1小时30分钟", "1小时40分钟", "1小时50分钟", "2小时", "2小时10分钟", "2小时20分钟", "2小时30分钟", "2小时40分钟", "2小时50分钟", "3小时", "3小时以上"};
    /**
     * Holds the value looked up in hashMap for the chosen label, not the label itself.
     */
    String sendTime;//所选送达时间对应的分钟数


    /**
     * Maps each payTime label to its minute count as a string; filled in initData and read when a
     * time is picked.
     */
    private HashMap<String, String> hashMap = new HashMap<>();

    public static final int SELECT_IMAGE_RESULT_CODE = 200;


    public String mImagePath;

    /**
     * Backing list for the photo grid and the upload; the adapter holds this same instance, so
     * changes followed by notifyDataSetChanged redraw the grid.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Index remembered by onPhotoClick so the dialog buttons know which photo to preview or
     * delete.
     */
    private int mImagePostion = -1;

    ArrayList<String> photos = new ArrayList<>();


    /**
     * Sent as-is when the user never opens the time dialog, so the request then carries "0".
     */
    String pei_time = "0";//时间
    private RatingBar mPeirb_pei_service;
    String[] split;
    private LinearLayout pei_ll;
    /**
     * Parsed from the "staffid" extra; a positive value turns on the delivery rating block and the
     * pei_score field.
     */
    int staffid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_market);
        initView();
        // Runs after initView, so every view and listener exists before the crash handling set up
        // by the base class.
        onCrash();
    }

    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        order_id = getIntent().getStringExtra("order_id");
        point = getIntent().getStringExtra("points");
        String str_staffid = getIntent().getStringExtra("staffid");
        // A missing or empty extra leaves staffid at 0; a non-numeric value would throw
        // NumberFormatException from parseInt.
        if(!TextUtils.isEmpty(str_staffid)){
            staffid= Integer.parseInt(str_staffid);
        }else{
            staffid =0;
        }

        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("评价");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four photo cells per row.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));
        // The adapter gets the live selectedPhotos list rather than a copy.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);

        mCommentRB = (RatingBar) findViewById(R.id.rb_comment);
        mTastRB = (RatingBar) findViewById(R.id.rb_taste);
        mServiceRB = (RatingBar) findViewById(R.id.rb_service);
        mComfirm = (Button) findViewById(R.id.evaluation_btn);
        mComfirm.setOnClickListener(this);
        mEvaluationET = (EditText) findViewById(R.id.envaluate_edit);
        mPeirb_pei_service = (RatingBar) findViewById(R.id.rb_pei_service);
        mCommentRB.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mCommentPoint = RatingCount;
            }
        });
        mTastRB.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mTastePoint = RatingCount;
            }
        });
        mServiceRB.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mServicePoint = RatingCount;
            }
        });
        mPeirb_pei_service.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mPeiservice = RatingCount;
            }
        });

        mSendTime = (LinearLayout) findViewById(R.id.ll_send_time);
        mSendTime.setOnClickListener(this);
        mPayTimetv = (TextView) findViewById(R.id.tv_send_time);
        mPointTv = (TextView) findViewById(R.id.tv_obtain_point);
        // Shows the points string taken unchanged from the "points" extra; a missing extra prints
        // "null".
        mPointTv.setText("评价可得" + point + "个积分");
        mPeirb_pei_service = (RatingBar)findViewById(R.id.rb_pei_service);
        pei_ll = (LinearLayout)findViewById(R.id.pei_ll);
        // The delivery rating block is shown only for a positive staff id, matching the condition
        // under which pei_score is sent.
        if(staffid>0){
            pei_ll.setVisibility(View.VISIBLE);
        }else {
            pei_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Makes sure the cache folder under external storage exists before the picture picker is
        // used.
        File file = new File(Environment.getExternalStorageDirectory(), "takeout/cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Registers the GalleryFinal configuration that openCamera and openGallerySingle rely on.
        inintGallerFinal();
        // Every label but the last maps to (i+1)*10 minutes, e.g. index 5 "1小时" gives 60 and index
        // 17 "3小时" gives 180; the last label "3小时以上" gets (18-1)*10+10+1 = 181, one minute past
        // three hours.
        for (int i = 0; i < payTime.length; i++) {
            if (i < payTime.length - 1) {
                hashMap.put(payTime[i], ((i * 10) + 10) + "");
            } else {
                hashMap.put(payTime[i], ((i - 1) * 10 + 10 + 1) + "");
            }
        }
    }


    //初始化图片选择器
    private void inintGallerFinal() {
        ThemeConfig theme = new ThemeConfig.Builder().build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(), theme).build();
        GalleryFinal.init(coreConfig);
    }


    //评价接口
    public void requestEvaluation(String url, String content, String pei_time) {
        // Builds a multipart form: one "data" part holding the JSON fields, then one file part per
        // selected photo.
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("score", mCommentPoint);
            object.put("score_fuwu", mServicePoint);
            object.put("score_kouwei", mTastePoint);
            // The delivery rating is sent only when a staff member was passed in, even if the bar
            // was touched.
            if(staffid>0){
                object.put("pei_score", mPeiservice);
            }
            object.put("content", content);
            object.put("pei_time", pei_time);//配送时间
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", object.toString());
        // Photo parts are numbered from 1 in list order, so two pictures give parts photo1 and
        // photo2.
        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String picPath = selectedPhotos.get(i);
                // A compressed copy in the app's cache folder is uploaded; the picture stays as it is.
                File file = Utils.compressedCopy(this, picPath, "evaluation_photo" + (i + 1) + ".jpg");
                params.addFormDataPart("photo" + (i + 1), file);
            }
        }

        // The non-cancelable progress dialog is dismissed in onSuccesOperation or
        // onFailureOperation.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        // This activity is passed as the callback, so the reply arrives in onSuccesOperation or
        // onFailureOperation with the same url.
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);

        // Only the comment endpoint is handled; any other url just goes through the base class.
        switch (url) {
            case "client/member/order/comment_handle":
                ProgressHUD.dismiss();
                try {
                    // An error code of "0" means success: a refresh event is posted on the default
                    // EventBus and the screen closes; any other code shows the server's message
                    // and keeps the screen open.
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        EvaluationMarketActivity.this.finish();
                    } else {
                        Toast.makeText(EvaluationMarketActivity.this, apiResponse.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }


    /**
     * Returns the trimmed text, or "" when Utils.isEmpty judges it empty, so callers never get
     * null.
     */
    public String getEvluationContent() {
        String evaluation = mEvaluationET.getText().toString().trim();
        if (Utils.isEmpty(evaluation)) {
            evaluation = "";
        }
        return evaluation;
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluation_btn://确定
                // All three main ratings must be at least one star; the delivery rating and the
                // photos are optional.
                if (mCommentPoint > 0 && mTastePoint > 0 && mServicePoint > 0) {
                    if (Utils.isEmpty(getEvluationContent())) {
                        Toast.makeText(getContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String url = "client/member/order/comment_handle";
                    // The content is read a second time here rather than reusing the checked
                    // value; both reads trim the same text.
                    requestEvaluation(url, getEvluationContent(), pei_time);
                } else {
                    Toast.makeText(getContext(), "亲, 请给个整体评价", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_send_time://送达时间
                // The dialog reports the chosen label; the label is shown with "送达" appended, and
                // its minute value from hashMap becomes pei_time, e.g. "40分钟" sends "40".
                PayDialog timeDialog = new PayDialog(EvaluationMarketActivity.this, R.style.DialogTheme, new PayDialog.OnSelecteTimeDialogListener() {
                    @Override
                    public void selecteTimes(String time) {
                        mPayTimetv.setText(time + "送达");
                        sendTime = hashMap.get(time);
                        pei_time = sendTime;
                    }
                });
                timeDialog.show();
                break;
        }
    }


    @Override
    public void onPhotoClick(View v, int position) {
        // A position equal to the list size is treated as the add cell after the last photo, which
        // opens camera/album choices; any smaller position refers to an existing photo and opens
        // preview/delete choices.
        if (position == selectedPhotos.size()) {
            mImagePostion = position;
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            mImagePostion = position;
            CommonDialog("预览照片", "删除照片", 2);
        }

    }

    /**
     * The same dialog serves both cases: type 1 maps the two buttons to camera and album, type 2
     * to preview and delete of the photo at mImagePostion.
     */
    private void CommonDialog(String camera, String album, final int type) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(camera, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (type == 1) {
                    openCamera();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EvaluationMarketActivity.this, PreviewActivity.class);
                    // The preview screen reads the list through this static field rather than from
                    // the intent; only the start position goes in the extras.
                    Global.selectedPhotos = selectedPhotos;
                    intent.putExtra("selectPostion", mImagePostion);
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(album, new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (type == 1) {
                    openGallerySingle();
                } else {
                    // remove(int) deletes by index, so mImagePostion must still point inside the
                    // list.
                    selectedPhotos.remove(mImagePostion);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        photoDialog.setCancleButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
        // The width is changed on the shown dialog's window, stretching it to the full display
        // width.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        photoDialog.getWindow().setAttributes(lp);
    }


    private void openCamera() {
        // Crop size is set to 100 by 100 in the picker configuration.
        FunctionConfig functionConfig = new FunctionConfig.Builder().setCropHeight(100).setCropWidth(100).build();
        GalleryFinal.openCamera(CAPTURE_IMAGE, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                if (reqeustCode == CAPTURE_IMAGE) {

                    // Only the first returned picture is used, appended after the existing ones;
                    // photos is then rebuilt as a copy of selectedPhotos.
                    selectedPhotos.add(resultList.get(0).getPhotoPath());
                    photos.clear();
                    photos.addAll(selectedPhotos);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }


    private void openGallerySingle() {
        final int REQUEST_CODE_GALLERY = 10002;
        // At most four pictures can be chosen, and the current selection is passed in as already
        // selected.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(4)
                .setCropHeight(100)
                .setCropWidth(100)
                .setSelected(selectedPhotos)
                .build();
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (reqeustCode == REQUEST_CODE_GALLERY) {
                    // The picker's result replaces the whole selection, so photos unchecked in the
                    // picker drop out of the grid.
                    selectedPhotos.clear();
                    for (int i = 0; i < resultList.size(); i++) {
                        selectedPhotos.add(resultList.get(i).getPhotoPath());
                    }
                    // Unlike the camera path, photos is not cleared first, so the new selection is
                    // appended to what it already held.
                    photos.addAll(selectedPhotos);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });


    }


}
