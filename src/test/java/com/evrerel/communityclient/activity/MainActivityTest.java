/*
 * Drives MainActivity's bottom tabs, back button, new-intent routing, push dialogs and EventBus
 * refresh through Robolectric. Each result is read from the view pager's current page, the tab
 * labels' text colours and the next started activity. openMain resets the static Global token, tag
 * and flags before every test, because these fields outlive one activity and MainActivity reads
 * them on each new intent. The helpers page, color and nextStarted reduce views and the shadow's
 * started-activity queue to plain values. nextStarted takes one queued intent per call, so each
 * check sees only what the latest click started.
 */
package com.evrerel.communityclient.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.dialog.ConfirmDialog;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.widget.NoSlideViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMain() {
        // Static fields keep whatever the previous test left, so every test starts from the same
        // Global state.
        Global.token = "";
        Global.Tag = "";
        Global.isHongBao = false;
        Global.isShopList = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private int page() {
        return ((NoSlideViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private int color(int textId) {
        return ((TextView) main.findViewById(textId)).getCurrentTextColor();
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Null when nothing was started since the last call, so a click that starts no screen
        // reads as null instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagesAndHighlightAndGuardLogin() {
        // The selected tab's label turns orange; the other labels must lose that colour.
        int orange = main.getResources().getColor(R.color.orange);
        main.findViewById(R.id.self_page).performClick();
        assertEquals(4, page());
        assertEquals(orange, color(R.id.txt_self));
        assertFalse(orange == color(R.id.txt_home));
        main.findViewById(R.id.Founlayout).performClick();
        assertEquals(2, page());
        assertEquals(orange, color(R.id.txt_found));

        // Orders and area are guarded: without a login they only open LoginActivity, and the pager
        // stays on page 2.
        main.findViewById(R.id.order_page).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertEquals(2, page());
        main.findViewById(R.id.area_page).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());

        // With a token, area opens RunActivity as a separate screen and leaves the page alone,
        // while orders switches the pager to page 3.
        Global.token = "token";
        main.findViewById(R.id.area_page).performClick();
        assertEquals(RunActivity.class.getName(), nextStarted());
        assertEquals(2, page());
        main.findViewById(R.id.order_page).performClick();
        assertEquals(3, page());
        assertEquals(orange, color(R.id.txt_order));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // The first press only shows the press-again toast. A second press inside the window
        // finishes the activity, and these two back-to-back calls fall well inside it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newIntentRoutesByPageAndFlags() {
        // A page extra of 4 selects page 4, and a bare intent afterwards keeps that page and its
        // highlighted label.
        controller.newIntent(new Intent().putExtra("page", 4));
        assertEquals(4, page());
        controller.newIntent(new Intent());
        assertEquals(4, page());
        assertEquals(main.getResources().getColor(R.color.orange), color(R.id.txt_self));
        // Tag Group_Back routes to page 3 and is cleared to "" once it has been used.
        Global.Tag = "Group_Back";
        controller.newIntent(new Intent());
        assertEquals(3, page());
        assertEquals("", Global.Tag);
        // isHongBao with Tag xiaoqu routes to page 4. The flag is reset, but the tag is kept as it
        // was.
        Global.isHongBao = true;
        Global.Tag = "xiaoqu";
        controller.newIntent(new Intent());
        assertEquals(4, page());
        assertFalse(Global.isHongBao);
        assertEquals("xiaoqu", Global.Tag);
        // Tag notice returns to page 0 and shows a dialog built from link_title, link_url and
        // message. Its positive button opens WebActivity with link_url as the url extra.
        Global.link_title = "通知";
        Global.link_url = "http://example.invalid/notice";
        Global.message = "社区停水通知";
        Global.Tag = "notice";
        controller.newIntent(new Intent());
        assertEquals(0, page());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.invalid/notice", web.getStringExtra("url"));
    }

    @Test
    public void loginActionClearsTokenAndOpensLogin() {
        // The login action logs out: the token becomes null, wx_type is reset to "0",
        // LoginActivity opens and the main screen finishes.
        Global.token = "token";
        Global.wx_type = "1";
        controller.newIntent(new Intent().putExtra("action", "login"));
        assertNull(Global.token);
        assertEquals("0", Global.wx_type);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushShowsDialogWhoseViewOpensTheLinkButRedPacketsShowNone() {
        // Every push below is delivered while the shadowed ActivityManager reports MainActivity as
        // the running task's top activity.
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(top));

        // A payload whose type is hongbao must not show a ConfirmDialog. Idling the main looper
        // first lets any posted dialog appear before the check.
        JPushInterface.deliver(main, "红包来了", "{\"link_title\":\"红包\",\"link_url\":\"http://example.invalid/hb\",\"type\":\"hongbao\"}");
        shadowOf(main.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        // Without a type, the dialog shows the push's title text as its message with a 查看 button.
        // Clicking it opens WebActivity with link_title as the title extra.
        JPushInterface.deliver(main, "物业通知", "{\"link_title\":\"停水\",\"link_url\":\"http://example.invalid/water\"}");
        shadowOf(main.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("物业通知", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("查看", ((Button) dialog.findViewById(R.id.dialog_positive)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // This start is made through the application rather than the activity, so it is the
        // application's shadow that holds the intent.
        Intent web = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("停水", web.getStringExtra("title"));
    }

    @Test
    public void refreshEventSetsPushAliasAndTags() {
        // A RefreshEvent named jpsh hands Global.uid to the push service as its alias and
        // Global.tags as its tags. Idling the looper lets that handling run before the reads.
        Global.uid = "1021";
        Global.tags = new HashSet<>(Collections.singletonList("xiaoqu_7"));
        EventBus.getDefault().post(new RefreshEvent("jpsh"));
        shadowOf(main.getMainLooper()).idle();
        assertEquals("1021", JPushInterface.getAlias());
        assertEquals(Global.tags, JPushInterface.getTags());
    }
}
