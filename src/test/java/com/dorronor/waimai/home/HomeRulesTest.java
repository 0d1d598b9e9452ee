/*
 * Tests the home page's header, a WaiMaiActivity host and the service-phone button against the
 * server. reload changes the header type in the server state, refreshes the page and waits until
 * the first module view is replaced, so later look-ups hit the new header. The header checks read
 * widgets inside the toolbar's single child. The host and phone tests build their own activities
 * and reassign the inherited activity and home fields so that view and requests work on them.
 */
package com.dorronor.waimai.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.MallSearchActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.WaiMaiActivity;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeRulesTest extends HomeTest {

    private View header() {
        CollapsingToolbarLayout toolbar = view(R.id.toolBarLayout);
        // The toolbar must hold exactly one header; a second child would mean an old header was
        // left behind.
        assertEquals(1, toolbar.getChildCount());
        return toolbar.getChildAt(0);
    }

    private void reload(String type) throws Exception {
        server.state.header.put("default", type);
        // The current first module is kept so the wait ends only when a new view replaces it, not
        // while the old one is still there.
        View first = modules().getChildAt(0);
        home.refreshData();
        waitFor(() -> modules().getChildCount() > 0 && modules().getChildAt(0) != first);
    }

    /** The header's type picks its search box; its colours and weather come from the data; so picks the search screen. */
    @Test
    public void headerTypes() throws Exception {
        openHome();
        reload("have_weather");
        assertEquals("18°", ((TextView) header().findViewById(R.id.tv_degree)).getText().toString());
        assertEquals("晴", ((TextView) header().findViewById(R.id.tv_weather)).getText().toString());
        assertEquals("空气优", ((TextView) header().findViewById(R.id.tv_air_quality)).getText().toString());
        // The colours come from the server data: opaque white text on an opaque orange background.
        assertEquals(0xffffffff, ((TextView) header().findViewById(R.id.tv_degree)).getCurrentTextColor());
        assertEquals(0xffff6600, ((ColorDrawable) header().getBackground()).getColor());

        reload("long_so_two");
        assertNotNull(header().findViewById(R.id.fl_background));
        assertEquals(0xffff6600, ((ColorDrawable) view(R.id.appBarLayout).getBackground()).getColor());

        reload("short_so");
        // Its bar narrows as the page scrolls, by the scroll alone, and is full width at the top.
        View bar = header().findViewById(R.id.rl_search_bar);
        // The width before any scroll is the full width.
        int full = bar.getLayoutParams().width;
        // A scroll from 0 to 5 narrows the bar.
        home.onScrollChange(view(R.id.nsvMain), 0, 5, 0, 0);
        int narrower = bar.getLayoutParams().width;
        assertTrue(narrower < full);
        shadowOf(Looper.getMainLooper()).idle();
        // Called again at scroll position 5, the width stays the same, because it depends on the
        // position and not on the number of calls.
        home.onScrollChange(view(R.id.nsvMain), 0, 5, 0, 5);
        assertEquals(narrower, bar.getLayoutParams().width);
        // Back at position 0 the bar returns to full width.
        home.onScrollChange(view(R.id.nsvMain), 0, 0, 0, 5);
        assertEquals(full, bar.getLayoutParams().width);

        // An unknown type: the default box.
        reload("middle_so");
        assertEquals("搜索关键字", ((TextView) header().findViewById(R.id.tv_search)).getText().toString());

        // With "so" set to "mall", the search box opens MallSearchActivity instead of the waimai
        // search.
        server.state.header.put("so", "mall");
        reload("long_so");
        header().findViewById(R.id.rl_search_box).performClick();
        assertEquals(MallSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A WaiMaiActivity host: the waimai micropage, the close button, no red packets even when the city changes. */
    @Test
    public void waimaiHost() throws Exception {
        // Location is granted so the host can find its position; the wait below expects the city
        // to become "023" and the micropage to be loaded twice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Hawk.put("showPrivacyProtocol", false);
        WaiMaiActivity host = Robolectric.buildActivity(WaiMaiActivity.class).setup().get();
        activity = host;
        home = (NewHomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "023".equals(Api.CITY_ID) && requests("client/index/micropage") == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // This host never sends the main page's index request or the red-packet request.
        assertEquals(0, requests("client/index/index"));
        assertEquals(0, requests("client/waimai/index/getTjHongbao"));
        assertEquals(View.GONE, host.findViewById(R.id.fl_loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.clBtnContainer).getVisibility());
        // The waimai page's shop list is takeaway shops only.
        assertEquals(View.VISIBLE, view(R.id.fb_shop_car).getVisibility());
        view(R.id.ivJnClose).performClick();
        // The close button finishes the host activity.
        assertTrue(host.isFinishing());
    }

    /** Phone: no phone, no button; the start's phone (client/app/info) shows it, and it asks before dialling. */
    @Test
    public void servicePhone() throws Exception {
        openHome();
        assertEquals(View.GONE, view(R.id.iv_phone).getVisibility());
        // The plain host from openHome shows no phone, since client/app/info supplies it;
        // MainActivity's start fetches it, and the test then takes the home fragment out of
        // MainActivity's container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof NewHomeFragment);
        home = (NewHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        waitFor(() -> home.getView() != null && view(R.id.iv_phone).getVisibility() == View.VISIBLE);
        view(R.id.iv_phone).performClick();
        // The tap first opens a confirmation AlertDialog; dialling starts only from its positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries the server's client phone unchanged.
        assertEquals("tel:" + server.state.clientPhone, dial.getData().toString());
    }
}
