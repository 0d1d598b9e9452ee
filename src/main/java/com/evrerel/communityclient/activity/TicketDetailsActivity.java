/*
 * Shows one coupon passed in as a serialized Data extra named "data". It shows the title, the
 * price behind a yuan sign, the number labelled as the password, and the expiry time formatted as
 * year-month-day hour:minute. The same number is encoded into a 300 by 300 black QR image, saved
 * as a JPEG under the app's file folder and shown in a Fresco view by file Uri. The back arrow
 * closes the screen.
 */
package com.evrerel.communityclient.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.QRCodeUtil;
import com.evrerel.communityclient.utils.Utils;

import java.io.File;

/**
 * 优惠劵的详情界面
 */
public class TicketDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**布局组件*/
    private TextView mTitckTitleTv;
    private TextView mPriceTv;
    private TextView mPasswordTv;
    private TextView mEndTimeTv;
    private TextView mTitleName;
    private ImageView mBack;
    private SimpleDraweeView mCodeSv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        initView();
    }

    @Override
    protected void initView() {
        // The extra is required: without it data is null and the first field read below throws.
        Data data = (Data) this.getIntent().getSerializableExtra("data");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("券的详情");
        mTitckTitleTv = (TextView) findViewById(R.id.tv_ticket_title);
        mTitckTitleTv.setText(data.detail_title);
        mPriceTv = (TextView) findViewById(R.id.tv_price);
        mPriceTv.setText("￥" + data.detail_price);
        mPasswordTv = (TextView) findViewById(R.id.tv_password);
        mPasswordTv.setText("密码:" + data.number);
        mEndTimeTv = (TextView) findViewById(R.id.tv_ticket_time);
        String endTime = Utils.convertDate(data.ltime,"yyyy-MM-dd HH:mm");
        mEndTimeTv.setText("有效期至:"+endTime);
        mCodeSv = (SimpleDraweeView) findViewById(R.id.iv_second_code);
        // The file name carries the current time in milliseconds, so each opening of the screen
        // writes its own image.
        String path = getFileRoot(this) + File.separator+"qr_" + System.currentTimeMillis() + ".jpg";
        // isCreate starts true so an existing file is shown without being written again; otherwise
        // it takes the result of the QR writer, and the image view is only filled when that
        // succeeds.
        boolean isCreate = true;
        if(!new File(path).exists()){
            isCreate = QRCodeUtil.createQRImage(this,"black",data.number,300,300, null, path);
        }
        if(isCreate){
            Uri uri = Uri.fromFile(new File(path));
            mCodeSv.setImageURI(uri);
        }
    }
    /**
     * Prefers the app's own folder on external storage when that storage is mounted and the folder
     * can be obtained; in every other case it falls back to the internal files folder.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回*/
            case R.id.title_back:
                finish();
                break;
        }
    }
}
