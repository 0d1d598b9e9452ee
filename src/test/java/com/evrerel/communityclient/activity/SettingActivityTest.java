/*
 * Tests the settings screen: the cache size shown and clearing it, the version check, the push
 * switch, the about and share rows, and feedback sent through the suggestion screen. A new
 * settings screen is built before each test, and the toasts are reset so that checks of the latest
 * toast see only this test's toasts.
 */
package com.evrerel.communityclient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.Api;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ServerTest {
    private SettingActivity setting;

    @Before
    public void openSetting() {
        ShadowToast.reset();
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private String cacheLabel(SettingActivity s) {
        return ((TextView) s.findViewById(R.id.tv_cach)).getText().toString();
    }

    private Intent opened(int row) {
        setting.findViewById(row).performClick();
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void cacheIsMeasuredAndClearedInTheSameFolder() throws Exception {
        // Exactly 1024 × 1024 bytes go into the image loader's disk cache. 1048576 / 1048576
        // displays as "1.00MB".
        ImageLoader.getInstance().getDiskCache().save("http://example.invalid/a.png",
                new ByteArrayInputStream(new byte[1024 * 1024]), null);
        // The screen is built again, because the label is measured when the screen is set up.
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.00MB", cacheLabel(setting));
        setting.findViewById(R.id.ll_clear_cach).performClick();
        assertEquals("0.00MB", cacheLabel(setting));
        // A new screen also shows 0.00MB, so clearing removed the files from the same folder the
        // screen measures.
        assertEquals("0.00MB", cacheLabel(Robolectric.buildActivity(SettingActivity.class).setup().get()));
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheNewOne() throws Exception {
        // The published version is not newer at first, so the check ends with a toast and no
        // dialog.
        setting.findViewById(R.id.ll_update).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // installed 1.2.0: the parts count as numbers, so 1.10.0 is newer
        String published = server.state.appVersion.put("apk_client_version", "1.10.0");
        try {
            setting.findViewById(R.id.ll_update).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        } finally {
            server.state.appVersion.put("apk_client_version", published);
        }
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        // Push is resumed first and the screen is rebuilt, so the switch starts from the running
        // state.
        JPushInterface.resumePush(setting);
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.jpush_tb).performClick();
        assertTrue(JPushInterface.isPushStopped(setting));
        setting.findViewById(R.id.jpush_tb).performClick();
        assertFalse(JPushInterface.isPushStopped(setting));
    }

    @Test
    public void aboutAndShareRowsOpenTheirPages() {
        Intent about = opened(R.id.ll_about_me);
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(Api.URL + "about/about", about.getStringExtra("url"));
        Intent share = opened(R.id.ll_share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("setting", share.getStringExtra("share"));
    }

    @Test
    public void feedbackOfFifteenCharactersReachesTheServer() throws Exception {
        logIn();

        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, opened(R.id.ll_suggest)).setup().get();
        EditText content = (EditText) suggest.findViewById(R.id.et_suggest_content);
        // The padded text trims to three characters, below the 15-character minimum.
        content.setText("  太短了  ");
        suggest.findViewById(R.id.confirm).performClick();
        assertEquals("意见内容不少于15个字", ShadowToast.getTextOfLatestToast());
        // This text is 18 characters long, which meets the minimum.
        content.setText("希望小区超市能增加夜间配送服务，谢谢");
        suggest.findViewById(R.id.confirm).performClick();
        waitFor(() -> suggest.isFinishing());
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望小区超市能增加夜间配送服务，谢谢", server.state.feedbacks.get(0).get("content"));
    }
}
