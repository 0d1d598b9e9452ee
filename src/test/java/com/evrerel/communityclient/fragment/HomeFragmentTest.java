/*
 * Robolectric tests for the home tab of MainActivity, run against the stub server that ServerTest
 * provides. openHome fixes the location globals, places server shops at chosen points and opens
 * the main screen before every test. The helpers read views by id. drag and settle feed touch
 * gestures and looper ticks so the pull-to-refresh layout can load more rows, refresh and time
 * out. Each test then checks what the list, banner, grids and taps show or start, and some of them
 * swap Api.URL or the stored point to reach other paths.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.activity.ChongqingjzbActivity;
import com.evrerel.communityclient.activity.LocationActivity;
import com.evrerel.communityclient.activity.LoginActivity;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.SearchActivity;
import com.evrerel.communityclient.activity.ShopDetailsActivity;
import com.evrerel.communityclient.activity.WebActivity;
import com.evrerel.communityclient.activity.WebFirstActivity;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends ServerTest {
    /**
     * Built fresh by openHome for every test;
     * addressTapOpensLocationAndHomeReloadsAtThePickedPlace pauses and resumes it around the
     * location screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Puts a server shop at the point (the shop list is sorted by distance from the point sent). */
    private void moveShop(int index, LatLng at) {
        // Coordinates go into the server row as strings, the form the shop rows already hold them
        // in.
        server.state.shops.get(index).put("lat", "" + at.latitude);
        server.state.shops.get(index).put("lng", "" + at.longitude);
    }

    /** The home tab of the main screen, with the location the splash stored (device fix 29.563, 106.551). */
    @Before
    public void openHome() throws Exception {
        Global.lat = 29.563;
        Global.lng = 106.551;
        // The stored point is the device fix after Utils.google_bd_encrypt, so a shop moved to
        // this converted point is at distance zero from what the home tab sends.
        LatLng stored = Utils.google_bd_encrypt(Global.lat, Global.lng);
        Global.point = new LatLonPoint(stored.latitude, stored.longitude);
        Global.isAddress = true;
        Global.isBack = false;
        // Globals outlive a single test, so the title, token and saved token are reset; an empty
        // token makes taps that need a member open LoginActivity.
        Global.home_titles = null;
        Global.token = "";
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "token", "");
        // Shop 11 sits exactly on the stored point so it sorts first;
        // showsShopsNearTheStoredLocationWithTheHomeSections expects its title at row 0, and
        // tapsOpenTheirScreens expects its shop_id when row 0 is tapped.
        moveShop(11, stored);
        // 洪崖洞 of the place list, converted as the location screen converts a picked place
        moveShop(9, Utils.google_bd_encrypt(29.5630, 106.5792));
        // The first tool's link is a server shop-detail URL for shop 3, which tapsOpenTheirScreens
        // expects to open ShopDetailsActivity natively rather than in a web screen.
        server.state.tools.get(0).put("link", server.url() + "shop/detail?shop_id=" + server.state.shops.get(3).get("shop_id"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Setup returns before the network answers, so the test waits for the first shop rows.
        waitFor(() -> shops().getAdapter().getCount() > 0);
        // lays the filled lists out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private AdapterView<?> shops() {
        return (AdapterView<?>) main.findViewById(R.id.store_lv);
    }

    private String shopTitle(int position) {
        return ((Data) shops().getItemAtPosition(position)).title;
    }

    private int count(int id) {
        return ((AdapterView<?>) main.findViewById(id)).getAdapter().getCount();
    }

    private ViewPager banner() {
        // The banner lives in a framework fragment whose root view holds the ViewPager as its
        // first child.
        return (ViewPager) ((ViewGroup) main.getFragmentManager().findFragmentById(R.id.home_fragment_cycle_viewpager).getView()).getChildAt(0);
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Sends one down, ten moves and one up, 10 ms apart, on a straight vertical path at x = 100;
     * for example, 400 to 100 moves 30 px per step, ending at 100 at t + 110.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void showsShopsNearTheStoredLocationWithTheHomeSections() throws Exception {
        // One page of the shop list holds 10 rows although the server has more.
        assertEquals(10, shops().getAdapter().getCount());
        assertEquals("花语鲜花", shopTitle(0));
        waitFor(() -> "重庆人民大礼堂".equals(text(R.id.address)));
        assertEquals("重庆人民大礼堂", Global.home_titles);
        assertEquals("小区停水通知", text(R.id.notice_tv));
        // The banner pager has two pages more than there are banners; tapsOpenTheirScreens maps
        // page n to banner n - 1.
        assertEquals(server.state.banners.size() + 2, banner().getAdapter().getCount());
        assertEquals(server.state.tools.size(), count(R.id.tool_gv));
        assertEquals(server.state.advs.size(), count(R.id.ad_gv));
        assertEquals(5, count(R.id.news_lv));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.function_vp)).getAdapter().getCount());
    }

    /**
     * Like waitFor, but one main-looper task at a time with the clock 10 ms on before each, until the
     * pull header is back at the top: ultra-ptr's header scroller re-posts itself until its time is
     * up, which idleFor's clock, standing still while it runs the tasks due, never reaches.
     */
    private void settle(final PtrFrameLayout refresh, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // All three must hold together: the condition, the header scrolled fully back above the
        // top, and no refresh running.
        while (!condition.call() || refresh.getHeaderView().getBottom() > 0 || refresh.isRefreshing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // One task per pass with the clock moved on first, so each re-post of the scroller
            // sees time pass; the 1 ms sleep lets network threads deliver their answers to the
            // looper.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
    }

    @Test
    public void withoutAStoredPointTheLocationFixLoadsTheShopsNearIt() throws Exception {
        // With no stored point and no address flag, the shop list can only load from the location
        // fix; row 0 is the same shop because the fix equals the point shop 11 was moved to.
        Global.point = null;
        Global.isAddress = false;
        MainActivity located = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AdapterView<?> list = (AdapterView<?>) located.findViewById(R.id.store_lv);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("花语鲜花", ((Data) list.getItemAtPosition(0)).title);
    }

    @Test
    public void noticeTapBeforeAnyAnswerOpensNothing() throws Exception {
        // Nothing answers at this address, so the notice never loads and its tap has no link to
        // open.
        Api.URL = "http://127.0.0.1:9/";
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline.findViewById(R.id.notice_tv).performClick();
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndPullRefreshStartsOver() throws Exception {
        PtrFrameLayout refresh = (PtrFrameLayout) main.findViewById(R.id.refresh_top);
        ViewGroup scroll = (ViewGroup) main.findViewById(R.id.scrollView);
        // Scrolling to the very bottom makes an upward drag a load-more instead of a header pull.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        drag(refresh, 400, 100);
        // After load-more the list holds every server shop, with the nearest still first.
        waitFor(() -> shops().getAdapter().getCount() == server.state.shops.size());
        assertEquals("花语鲜花", shopTitle(0));

        scroll.scrollTo(0, 0);
        // At the top, a downward drag pulls the header and refreshes from the first page, so the
        // count drops back to 10.
        drag(refresh, 100, 700);
        settle(refresh, () -> shops().getAdapter().getCount() == 10);

        // a refresh that cannot reach the server says so
        Api.URL = "http://127.0.0.1:9/";
        drag(refresh, 100, 700);
        settle(refresh, () -> "网络可能异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addressTapOpensLocationAndHomeReloadsAtThePickedPlace() throws Exception {
        main.findViewById(R.id.address).performClick();
        Intent intent = next();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the main screen lets resume below run the home tab's reload at the picked place.
        controller.pause();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        final AdapterView<?> places = (AdapterView<?>) location.findViewById(R.id.location_lv);
        waitFor(() -> places.getCount() > 0);
        ((EditText) location.findViewById(R.id.location_et)).setText("洪崖洞");
        location.findViewById(R.id.location_search).performClick();
        waitFor(() -> "洪崖洞".equals(((PoiItem) places.getItemAtPosition(0)).getTitle()));
        // Picking a place finishes the location screen at once.
        places.performItemClick(null, 0, 0);
        assertTrue(location.isFinishing());

        controller.resume();
        assertEquals("洪崖洞", text(R.id.address));
        // Shop 9 was moved to the converted 洪崖洞 point in openHome, so it becomes the nearest shop
        // after the reload.
        waitFor(() -> shops().getAdapter().getCount() > 0 && "洗衣坊".equals(shopTitle(0)));
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        main.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.message).performClick();
        assertEquals(ChongqingjzbActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.qiandao_tv).performClick();
        // With the empty token from openHome, the sign-in text opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        Object noticeLink = null;
        // The expected link is that of the server article whose title the notice shows.
        for (Map<String, Object> article : server.state.articles) {
            if (article.get("title").equals(text(R.id.notice_tv))) {
                noticeLink = article.get("link");
            }
        }
        main.findViewById(R.id.notice_tv).performClick();
        Intent web = next();
        assertEquals(WebFirstActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(noticeLink, web.getStringExtra("url"));

        shops().performItemClick(null, 0, 0);
        Intent shop = next();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(server.state.shops.get(11).get("shop_id"), shop.getStringExtra("shop_id"));

        // a native link opens its screen, others open in the web screen
        ((AdapterView<?>) main.findViewById(R.id.tool_gv)).performItemClick(null, 0, 0);
        shop = next();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(server.state.shops.get(3).get("shop_id"), shop.getStringExtra("shop_id"));
        ((AdapterView<?>) main.findViewById(R.id.ad_gv)).performItemClick(null, 1, 1);
        web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.state.advs.get(1).get("link"), web.getStringExtra("url"));
        assertEquals("亲子运动会", web.getStringExtra("title"));

        ViewPager pager = banner();
        int item = pager.getCurrentItem();
        // The pager child whose left edge is at currentItem * width is the page on screen, and
        // only that one is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == item * pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Page 0 is one of the two extra pages, so the page on screen at item shows banner item -
        // 1.
        assertEquals(server.state.banners.get(item - 1).get("link"), web.getStringExtra("url"));
    }

    @Test
    public void stickyTabsAndTitleFadeOnScroll() throws Exception {
        ViewGroup scroll = (ViewGroup) main.findViewById(R.id.scrollView);
        View title = main.findViewById(R.id.title_layout);
        scroll.scrollTo(0, 0);
        // The title background fades in with scroll: it is clear at the top.
        assertEquals(0, title.getBackground().getAlpha());
        int banner = main.findViewById(R.id.cyc_ly).getHeight();
        scroll.scrollTo(0, banner / 2);
        // Half the banner height gives half of 255, 127.5, so either 127 or 128 passes within the
        // delta of 1.
        assertEquals(127, title.getBackground().getAlpha(), 1);
        assertEquals(View.GONE, main.findViewById(R.id.hide_ll).getVisibility());

        // Once the scroll passes top_ll, the title is opaque and the sticky copy of the tabs
        // shows.
        scroll.scrollTo(0, main.findViewById(R.id.top_ll).getHeight());
        assertEquals(255, title.getBackground().getAlpha());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hide_ll).getVisibility());
        // The sticky news tab swaps the lists: news shows and shops hide.
        main.findViewById(R.id.hide_news_tv).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_lv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.store_lv).getVisibility());
    }
}
