/*
 * Collects a star rating, a review text and photos for an order, then posts them as one multipart
 * request and closes the page on success. initView feeds rating-bar changes into numStars and
 * binds selectedPhotos to a four-column grid adapter. It also initialises GalleryFinal, which the
 * camera and gallery pickers in the photo dialog rely on. Tapping a grid cell opens a dialog whose
 * buttons either capture or pick photos, or preview or delete the tapped one; each path that
 * changes selectedPhotos then refreshes the adapter. The submit button validates input and picks
 * an endpoint from the intent's type extra, and onSuccesOperation handles the reply by that same
 * endpoint string.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own buttons and for grid cell taps; HTTP results reach
 * onSuccesOperation and onFailureOperation because request passes this to HttpUtil.post.
 */
public class EvaluationPeopleActivity extends BaseActivity implements View.OnClickListener ,SelectedPhotoAdapter.OnPhotoItemClickListener{
    private ImageView mBack;
    private TextView mTitleName;
    private TextView mPointTv;
    private RatingBar ratingBar;
    /**
     * Last value reported by the rating bar; it stays 0 until the user touches the bar, and the
     * submit check relies on that to demand a rating.
     */
    private float numStars = 0;
    private EditText editText;
    /**
     * Overwritten in initView from the order_id intent extra, so this default only lasts until
     * then.
     */
    private String order_id = "0";
    private Button button;
    /**
     * Intent extra: the values maidan and tuan send the review to comment_handle, and any other
     * value sends it to staff_comment_handle.
     */
    private String type;
    /**
     * Local paths of the chosen pictures, in display and upload order; the list is given to the
     * adapter at creation and to Global.selectedPhotos for preview.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    List<String> photos = new ArrayList<>();
    RecyclerView mRecyclerView;
    private SelectedPhotoAdapter mPhotoAdapter;
    /**
     * Grid position of the last tapped cell, or -1 when none; preview and delete read it, and
     * delete resets it to -1.
     */
    private int mImagePostion = -1;
    /**
     * Request code given to GalleryFinal.openCamera and checked again in its callback.
     */
    private final int CAPTURE_IMAGE = 10001;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_house_keep);
        initView();
    }

    @Override
    protected void initView() {
        // 进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        order_id = getIntent().getStringExtra("order_id");
        type = getIntent().getStringExtra("type");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("评价");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns: with five photos, indices 0-3 fill the first row, and photo 4 plus the
        // cell at position 5 (the add cell, see onPhotoClick) sit on the second.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);

        ratingBar = (RatingBar) findViewById(R.id.rb_comment);
        // Stores the integer star count as a float, so 4 stars becomes 4.0f and is later sent as
        // the string "4.0".
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                numStars = RatingCount;
            }
        });
        editText = (EditText) findViewById(R.id.envaluate_edit);
        button = (Button) findViewById(R.id.login);
        button.setOnClickListener(this);
        // Runs on every activity creation so the camera and gallery calls from the photo dialog
        // have a configuration.
        inintGallerFinal();
    }

    /**
     * Builds a default theme and a core config using UILImageLoader as the image loader, then
     * registers it globally through GalleryFinal.init.
     */
    private void inintGallerFinal() {
        ThemeConfig theme = new ThemeConfig.Builder().build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(), theme).build();
        GalleryFinal.init(coreConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.login:
                String content = editText.getText().toString().trim();
                // The rating is checked before the text, so when both are missing only the rating
                // prompt appears; a value of 0 fails here.
                if (!(numStars > 0)) {
                    Toast.makeText(getContext(), "亲,给个整体评价", Toast.LENGTH_SHORT).show();
                } else {
                    // content was trimmed, so whitespace-only input arrives here as an empty
                    // string.
                    if (Utils.isEmpty(content)) {
                        Toast.makeText(getContext(), "评价内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The endpoint chosen here is also the url that onSuccesOperation switches
                        // on when the reply comes back.
                        if ((!type.equals("maidan")) && (!type.equals("tuan"))) {
                            request("client/member/order/staff_comment_handle", "" + numStars, content, "" + order_id);
                        } else {
                            request("client/member/order/comment_handle", "" + numStars, content, "" + order_id);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Packs score, content and order_id into one JSON string under the form field data, attaches
     * each selected photo as its own file part, shows a loading HUD and posts; the HUD is
     * dismissed in onSuccesOperation or onFailureOperation.
     */
    public void request(String url, String score, String content, String order_id) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("score", score);
            object.put("content", content);
            object.put("order_id", order_id);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever keys
            // were added.
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String picPath = selectedPhotos.get(i);
                // A compressed copy in the app's cache folder is uploaded; the picture stays as it is.
                File file = Utils.compressedCopy(this, picPath, "evaluation_photo" + (i + 1) + ".jpg");
                // Field names are 1-based: the picture at index 2 is sent as photo3, from
                // evaluation_photo3.jpg.
                params.addFormDataPart("photo" + (i + 1), file);
            }
        }
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        // The url string is passed back to the callbacks unchanged, which is how the matching case
        // is picked.
        HttpUtil.post(url, params, this);
    }

    /**
     * Both endpoints are handled the same way: hide the HUD; on error "0" close the page, show a
     * success toast and post an order_pay_refresh RefreshEvent for EventBus subscribers; on any
     * other code show the server message and keep the form.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/member/order/staff_comment_handle":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        finish();
                        Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    } else {
                        Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions while reading the reply, for example a null error field, show a
                    // generic error toast and are written to a file through
                    // Utils.saveCrashInfo2File.
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/order/comment_handle":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        finish();
                        Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    } else {
                        Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show();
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
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }

    /**
     * A position equal to the list size is the cell after the last photo and offers capture or
     * gallery (dialog type 1); any other position is an existing photo and offers preview or
     * delete (type 2). With two photos, tapping position 2 opens the add dialog.
     */
    @Override
    public void onPhotoClick(View v, int position) {
        if (position == selectedPhotos.size()) {
            mImagePostion = position;
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            mImagePostion = position;
            CommonDialog("预览照片", "删除照片", 2);
        }
    }

    /**
     * camera and album only supply the two button labels; type alone decides what both buttons do.
     */
    private void CommonDialog(String camera, String album, final int type) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // 拍照
                    openCamera();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EvaluationPeopleActivity.this, PreviewActivity.class);
                    // The preview screen gets the list through this static field and not through
                    // intent extras, so it receives the same list object.
                    Global.selectedPhotos = selectedPhotos;
                    intent.putExtra("selectPostion", mImagePostion);
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // 相册
                    openGallerySingle();
                } else {
                    // Skips the delete when no position is set, for example on a second delete
                    // after the first one reset it to -1.
                    if (mImagePostion > -1) {
                        // remove(int) removes by index, so later photos move one place left.
                        selectedPhotos.remove(mImagePostion);
                        mImagePostion = -1;
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        photoDialog.setCancleButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();

        // After show(), the dialog window's width is set to the full display width.
        android.view.WindowManager windowManager = getWindowManager();
        android.view.Display display = windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = photoDialog.getWindow()
                .getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        photoDialog.getWindow().setAttributes(lp);
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setCropHeight(100)
                .setCropWidth(100)
                .build();
        // The first returned photo's path is added after the existing ones, and photos is then
        // rebuilt as a copy of selectedPhotos.
        GalleryFinal.openCamera(CAPTURE_IMAGE, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (reqeustCode == CAPTURE_IMAGE) {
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
        // At most 4 photos can be picked, and the current paths are passed as the starting
        // selection.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(4)
                .setCropHeight(100)
                .setCropWidth(100)
                .setSelected(selectedPhotos)
                .build();
        // The callback below compares against this same code.
        int REQUEST_IMAGE = 10002;
        GalleryFinal.openGalleryMuti(REQUEST_IMAGE, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // The returned selection replaces the whole list instead of being added to it.
                if (reqeustCode == REQUEST_IMAGE) {
                    selectedPhotos.clear();
                    for (int i = 0; i < resultList.size(); i++) {
                        selectedPhotos.add(resultList.get(i).getPhotoPath());
                    }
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
