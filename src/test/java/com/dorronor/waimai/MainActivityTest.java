/*
 * Starts MainActivity against the test server with the privacy consent already stored. It waits
 * for the bottom bar's four tabs and for the placeholder to hide, then checks what the start read
 * from the server: the tab fragments, the city and link values kept in Api and Hawk, the adverts
 * and the WeChat keys. The other tests tap tabs, send intents through the controller and deliver
 * the login result, then check which tab shows and which activity was started. start fills the
 * controller, main and bar fields that these tests share.
 */
package com.dorronor.waimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dorronor.ServerTest;
import com.dorronor.common.fragment.CommonOrderListFragment;
import com.dorronor.common.model.AdvBean;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.fragment.MallFragment;
import com.dorronor.shequ.activity.LoginActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.fragment.NewWebFragment;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.PlatformConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The waimai start (client/app/info, adverts, WeChat keys, privacy texts), its tabs, intents and back. */
public class MainActivityTest extends ServerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private AppBottomBar bar;

    /**
     * Consent is stored as false first so no privacy dialog shows; the bar is ready once it holds
     * four tab views, and the page has loaded once fl_placeholder is GONE.
     */
    private void start() throws Exception {
        Hawk.put("showPrivacyProtocol", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        bar = main.findViewById(R.id.appbar_bottom);
        waitFor(() -> bar.getChildCount() == 4);
        waitFor(() -> main.findViewById(R.id.fl_placeholder).getVisibility() == View.GONE);
    }

    /**
     * Returns null when nothing was started, so the assertion fails as a plain mismatch rather
     * than a NullPointerException.
     */
    private static String started(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startReadsTheServerConfigAndShowsTheHomeTab() throws Exception {
        start();
        List<androidx.fragment.app.Fragment> tabs = bar.getFragments();
        assertTrue(tabs.get(0) instanceof NewHomeFragment);
        assertTrue(tabs.get(1) instanceof MallFragment);
        // The mall tab gets the page it shows through its "pageId" argument.
        assertEquals("mall", tabs.get(1).getArguments().getString("pageId"));
        assertTrue(tabs.get(2) instanceof NewWebFragment);
        assertTrue(tabs.get(3) instanceof CommonOrderListFragment);
        assertTrue(tabs.get(0).isVisible());
        assertTrue(bar.getChildAt(0).isSelected());

        assertFalse(Api.specify_city);
        // With no fixed city, the default city is the name of the first city the server lists.
        assertEquals(server.state.cities.get(0).get("city_name"), Api.defaultCity);
        // The links from client/app/info are built on the server's base URL.
        assertEquals(server.url() + "paotui/order", Hawk.get("runOrderLink"));
        assertEquals(server.url() + "page/protocol", Api.privacy_protocol);
        assertEquals(server.url() + "page/policy", Api.privacy_policy);
        // The adverts are stored after their own request answers, so the test waits for the key
        // before reading it.
        waitFor(() -> Hawk.get("advkey") != null);
        List<AdvBean.ItemsBean> advs = Hawk.get("advkey");
        assertEquals(server.state.advs.get(0).get("title"), advs.get(0).title);
        assertNotNull(MyApplication.WX_APP_ID);
        // The WeChat app id read at start is also handed to Umeng's PlatformConfig.
        assertEquals(MyApplication.WX_APP_ID, PlatformConfig.weixinId);
        assertEquals("1", Hawk.get("wxFriend"));
    }

    @Test
    public void tabsWebLinksOrdersAndBack() throws Exception {
        start();
        List<androidx.fragment.app.Fragment> tabs = bar.getFragments();
        click(bar.getChildAt(1));
        assertTrue(tabs.get(1).isVisible());
        assertTrue(tabs.get(0).isHidden());
        assertTrue(bar.getChildAt(1).isSelected());

        // a web tab with a link opens the mall WebActivity and stays on the mall tab
        click(bar.getChildAt(2));
        // The web tab does not switch tabs; it opens WebActivity with its link in the "url" extra.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "mall/index", web.getStringExtra("url"));
        assertTrue(bar.getChildAt(1).isSelected());

        // the orders need a login: the login screen opens and the bar stays on the shown tab
        click(bar.getChildAt(3));
        assertEquals(LoginActivity.class.getName(), started(shadowOf(main)));
        assertTrue(tabs.get(1).isVisible());
        assertTrue(bar.getChildAt(1).isSelected());

        logIn();
        click(bar.getChildAt(3));
        assertTrue(tabs.get(3).isVisible());
        // Counts the server's orders whose "uid" matches the logged-in member; the orders list
        // must end with exactly that many rows.
        long mine = server.state.orders.stream().filter(o -> server.state.byToken(Api.TOKEN).uid.equals(o.get("uid"))).count();
        ListView list = tabs.get(3).requireView().findViewById(R.id.lv_orders);
        waitFor(() -> list.getAdapter().getCount() == mine);

        // the home action shows the home tab again
        controller.newIntent(new Intent("com.android.app.home"));
        assertTrue(tabs.get(0).isVisible());
        assertTrue(bar.getChildAt(0).isSelected());

        // back goes to the home screen; the main screen stays
        main.onBackPressed();
        // Back starts the launcher's home intent instead of finishing, so the main screen stays
        // alive.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void mineActionNeedsALoginWhoseResultRefreshesHome() throws Exception {
        start();
        // Without a login the mine action starts LoginActivity for a result under REQUEST_LOGIN
        // and leaves the home tab shown.
        controller.newIntent(new Intent(MainActivity.ACTION_MINE));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_LOGIN, login.requestCode);
        assertTrue(bar.getFragments().get(0).isVisible());

        logIn();
        // Counts home loads before the result arrives, so the wait below shows an OK login result
        // causes exactly one more client/index/index request.
        int loads = server.state.requests.getOrDefault("client/index/index", 0);
        shadowOf(main).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
        waitFor(() -> server.state.requests.getOrDefault("client/index/index", 0) == loads + 1);

        // Now logged in, the same action shows the orders tab directly.
        controller.newIntent(new Intent(MainActivity.ACTION_MINE));
        assertTrue(bar.getFragments().get(3).isVisible());
        assertTrue(bar.getChildAt(3).isSelected());
    }

    /** No answer from client/app/info (no server): a tab tap and a login result find no tabs and do not crash. */
    @Test
    public void noTabsYet() throws Exception {
        Hawk.put("showPrivacyProtocol", false);
        // Api.URL is pointed at a port where no request is answered, so the bar never receives its
        // tabs.
        Api.URL = "http://127.0.0.1:1/";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs the queued main-thread work so the failed start request is handled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // A tab tap with no tabs loaded reports it was not handled.
        assertFalse(main.onClick(null, 0, null));
        controller.newIntent(new Intent(MainActivity.ACTION_MINE));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // An OK login result with no tabs must neither throw nor finish the screen.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());
    }
}
