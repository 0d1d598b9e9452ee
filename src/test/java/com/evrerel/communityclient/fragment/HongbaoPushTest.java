/*
 * Drives a red-packet push through the push library's test hooks into the main screen. It checks
 * that the push shows HongbaoDialog, and that tapping it closes the dialog and starts MainActivity
 * again. Delivering that intent as a new intent moves the main pager to tab 4 and leaves
 * Global.isHongBao false.
 */
package com.evrerel.communityclient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.dialog.HongbaoDialog;
import com.evrerel.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HongbaoPushTest extends ServerTest {

    @Test
    public void redPacketPushShowsTheDialogAndOpensTheMineTab() {
        // The flag is global and may be left set by another test.
        Global.isHongBao = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        JPushInterface.resumePush(main);
        JPushInterface.deliver(main, "恭喜获得红包",
                "{\"type\":\"hongbao\",\"link_title\":\"抢红包\",\"link_url\":\"hongbao\"}");
        // Pushes are handled through the main looper, so it is idled before the dialog is read.
        shadowOf(main.getMainLooper()).idle();
        // Home tabs of earlier tests are still subscribed; this screen's tab answers last.
        Dialog hongbao = ShadowDialog.getLatestDialog();
        assertTrue(hongbao instanceof HongbaoDialog && hongbao.isShowing());
        hongbao.findViewById(R.id.hongbao_open).performClick();
        assertFalse(hongbao.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Delivering the started intent back to the same screen stands in for the relaunch that
        // switches tabs.
        controller.newIntent(next);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(Global.isHongBao);
    }
}
