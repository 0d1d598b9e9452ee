/*
 * Reads the message straight from Global's link_title, message and link_url, which this screen
 * never writes. onResume refreshes the view each time the screen comes back, so a message that
 * arrived in the meantime is shown. When both title and text are empty, only the empty notice is
 * visible. A tap on the message routes its link either to a native screen through Utils or to
 * WebActivity.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.Utils;

/**
 * 消息: the latest push message the app received (kept in Global by BaseActivity); a tap opens its
 * link with the app's link routing.
 */
public class ChongqingjzbActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackIv;
    TextView mTitleTv;
    LinearLayout mMessageLl;
    TextView mMessageTitleTv;
    TextView mMessageContentTv;
    TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongqingjzb);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mMessageLl = (LinearLayout) findViewById(R.id.message_layout);
        mMessageTitleTv = (TextView) findViewById(R.id.message_title);
        mMessageContentTv = (TextView) findViewById(R.id.message_content);
        mEmptyTv = (TextView) findViewById(R.id.message_empty);
        mTitleTv.setText("消息");
        mBackIv.setOnClickListener(this);
        mMessageLl.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A message counts as present when either its title or its text is non-empty.
        boolean none = Utils.isEmpty(Global.link_title) && Utils.isEmpty(Global.message);
        mMessageLl.setVisibility(none ? View.GONE : View.VISIBLE);
        mEmptyTv.setVisibility(none ? View.VISIBLE : View.GONE);
        mMessageTitleTv.setText(Global.link_title);
        mMessageContentTv.setText(Global.message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.message_layout:
                // Utils.getInfo derives the routing string from link_url; a value that starts with
                // # or is empty makes the tap do nothing.
                String info = Utils.getInfo(Global.link_url);
                if (!info.startsWith("#") && !Utils.isEmpty(info)) {
                    // When Utils recognises the converted string as a native screen, GoIntent
                    // opens it. Otherwise WebActivity loads the full link_url, not the derived
                    // string, together with the title.
                    if (Utils.isNative(Utils.toNative(info))) {
                        Utils.GoIntent(this, info, Utils.getTips(info));
                    } else {
                        Intent i = new Intent(this, WebActivity.class);
                        i.putExtra("url", Global.link_url);
                        i.putExtra("title", Global.link_title);
                        startActivity(i);
                    }
                }
                break;
        }
    }
}
