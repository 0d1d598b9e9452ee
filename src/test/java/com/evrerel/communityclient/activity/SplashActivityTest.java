/*
 * Robolectric tests of the launch screen, run against the stub server. They cover where the first
 * and later launches lead, and how the location fix and its fallback reach Global and the
 * preferences. They also check that a newer published version stops the launch for an update
 * dialog, and that a cached advert delays navigation and opens its link on tap. The screen works
 * asynchronously, so every check waits with waitFor.
 */
package com.evrerel.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.AdInfo;
import com.evrerel.communityclient.model.AdInfos;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTest {

    /**
     * Peeking leaves the intent on the record, so repeated polls inside waitFor keep seeing the
     * same launch until started() takes it off.
     */
    private Intent next(SplashActivity splash) {
        return shadowOf(splash).peekNextStartedActivity();
    }

    /** Takes the started activity's class name off the record, so the next launch starts afresh. */
    private String started(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private ViewPager banner(SplashActivity splash) {
        // The banner fragment's root view group holds the ViewPager as its first child. This cast
        // chain breaks if that layout changes.
        return (ViewPager) ((ViewGroup) splash.getFragmentManager().findFragmentById(R.id.cycle_viewpager).getView()).getChildAt(0);
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchOpensGuideAndLaterLaunchesOpenMain() throws Exception {
        final SplashActivity first = launch();
        waitFor(() -> next(first) != null);
        assertEquals(GuideActivity.class.getName(), started(first));

        // The second launch in the same test lands on MainActivity, so state left by the first
        // launch decides the route.
        final SplashActivity second = launch();
        waitFor(() -> next(second) != null);
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
    }

    @Test
    public void locationIsKeptInGlobalAndSettings() throws Exception {
        // The flag is cleared first so that the wait ends only once this launch has set it again.
        Global.isAddress = false;
        launch();
        waitFor(() -> Global.isAddress);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("" + Global.myLat, SharedPreferencesUtil.getData(context, "lat", ""));
        assertEquals("" + Global.myLng, SharedPreferencesUtil.getData(context, "lng", ""));
        assertEquals(Global.city_code, SharedPreferencesUtil.getData(context, "city_code", ""));
        // Global.point must hold exactly the same latitude as myLat, with zero tolerance.
        assertEquals(Global.myLat, Global.point.getLatitude(), 0);
        // the stored point is the device fix moved into the server's coordinate system
        assertTrue(Global.myLat != Global.lat);
    }

    @Test
    public void locationErrorFallsBackToTheStoredPointAndGoesOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A previous fix of 29.5, 106.5 is saved, and the property makes the stubbed location
        // report an error. myLat must then equal the saved 29.5, and the launch must still move
        // on.
        SharedPreferencesUtil.saveData(context, "lat", "29.5");
        SharedPreferencesUtil.saveData(context, "lng", "106.5");
        System.setProperty("stub.location.error", "no signal");
        try {
            Global.isAddress = false;
            final SplashActivity splash = launch();
            waitFor(() -> next(splash) != null);
            assertTrue(Global.isAddress);
            assertEquals(29.5, Global.myLat, 0);
        } finally {
            // The property is cleared in finally, so later tests get a working location even when
            // this one fails.
            System.clearProperty("stub.location.error");
        }
    }

    @Test
    public void newerServerVersionStartsTheUpdateInsteadOfGoingOn() throws Exception {
        // installed 1.2.0: the parts count as numbers, so 1.10.0 is newer
        String published = server.state.appVersion.put("apk_client_version", "1.10.0");
        // put returned the published version. The finally block restores it so later tests see the
        // seeded value.
        try {
            final SplashActivity splash = launch();
            // The update dialog takes the place of navigation: once it shows, no activity may have
            // been started.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertNull(next(splash));
        } finally {
            server.state.appVersion.put("apk_client_version", published);
        }
    }

    @Test
    public void versionAnswerWithoutItsVersionStillGoesOn() throws Exception {
        // remove leaves the version answer without its key. The launch must still move on rather
        // than stall.
        String published = server.state.appVersion.remove("apk_client_version");
        try {
            final SplashActivity splash = launch();
            waitFor(() -> next(splash) != null);
        } finally {
            server.state.appVersion.put("apk_client_version", published);
        }
    }

    @Test
    public void cachedAdCountsDownThenGoesOnAndItsTapOpensTheLink() throws Exception {
        // An advert saved in the local cache before launch makes the splash show the ad pane
        // instead of navigating at once.
        Data ads = new Data();
        ads.advert_items = new ArrayList<>();
        AdInfos ad = new AdInfos();
        ad.thumb = "attachs/seed/ad.png";
        ad.link = server.url() + "article/detail?article_id=1";
        ads.advert_items.add(ad);
        AdInfo.getInstance().saveAccount(ads);

        final SplashActivity counted = launch();
        // The adapter is set once the banner is filled. At that moment the ad pane is visible and
        // nothing has started yet, which shows the countdown holds navigation back.
        waitFor(() -> banner(counted).getAdapter() != null);
        assertEquals(View.VISIBLE, counted.findViewById(R.id.ff_ad).getVisibility());
        assertNull(next(counted));
        // Waiting longer lets the countdown run out. The route is the guide because this is the
        // test's first launch.
        waitFor(() -> next(counted) != null);
        assertEquals(GuideActivity.class.getName(), started(counted));

        final SplashActivity tapped = launch();
        waitFor(() -> banner(tapped).getAdapter() != null);
        ViewPager pager = banner(tapped);
        // The pager starts on item 1, not 0.
        assertEquals(1, pager.getCurrentItem());
        // Only the child whose left edge equals the scroll offset is the page on screen, and
        // clicking it is the user's tap.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        // The tap must open WebActivity with the advert's link as its url extra.
        Intent web = next(tapped);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ad.link, web.getStringExtra("url"));
    }
}
