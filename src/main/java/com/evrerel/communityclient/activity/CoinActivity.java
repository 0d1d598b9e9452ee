/*
 * The coin count and backurl arrive as string extras, and the count is shown as given. Confirm
 * opens backurl in a new WebActivity when it is non-empty and always closes this screen; the back
 * arrow only closes it.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;

/**
 * Shows the coins a web page hands over (extra coin); "确定" goes back to the page's backurl.
 */
public class CoinActivity extends BaseActivity implements View.OnClickListener {

    private String backurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);
        // Read once here; a null or empty backurl means confirm simply closes the screen.
        backurl = getIntent().getStringExtra("backurl");
        initView();
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("金币");
        ((TextView) findViewById(R.id.tv_coin)).setText(getIntent().getStringExtra("coin"));
        Button confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The null test comes first, so length() is never called on a missing extra.
                if (backurl != null && backurl.length() > 0) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", backurl);
                    startActivity(intent);
                }
                // finish runs after startActivity, so the web page replaces this screen, and going
                // back from it does not return here.
                finish();
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
