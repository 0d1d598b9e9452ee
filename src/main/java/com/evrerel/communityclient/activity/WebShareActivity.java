/*
 * Packs the title, url and content extras into a ShareInfos in Global.share and marks the intent
 * as a "web" share. Both happen before super.onCreate, so ShareActivity finds them when it starts.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;

import com.evrerel.communityclient.model.ShareInfos;
import com.evrerel.communityclient.utils.Global;

/**
 * Shares a web page (extras title, url, content) through ShareActivity's channels and QR code.
 */
public class WebShareActivity extends ShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShareInfos infos = new ShareInfos();
        infos.share_title = getIntent().getStringExtra("title");
        infos.share_url = getIntent().getStringExtra("url");
        infos.share_content = getIntent().getStringExtra("content");
        Global.share = infos;
        getIntent().putExtra("share", "web");
        super.onCreate(savedInstanceState);
    }
}
