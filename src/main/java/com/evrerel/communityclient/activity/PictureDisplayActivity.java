/*
 * Shows a self-pickup code both as a QR picture and as text. The picture is read from the file at
 * Global.filePath, which must already be in place when this screen opens. The code comes from the
 * spend_number extra.
 */
package com.evrerel.communityclient.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Global;

/**
 * The self-pickup code: the QR picture drawn into Global.filePath (when Global.isQRImage) and the
 * code itself (extra spend_number).
 */
public class PictureDisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("自提码");
        // When Global.isQRImage is false, the image view keeps whatever its layout sets.
        if (Global.isQRImage) {
            ((ImageView) findViewById(R.id.iv_picture)).setImageBitmap(BitmapFactory.decodeFile(Global.filePath));
        }
        // Without the extra, the text line is left blank instead of showing "null".
        String number = getIntent().getStringExtra("spend_number");
        ((TextView) findViewById(R.id.tv_number)).setText(number == null ? "" : "自提码：" + number);
    }
}
