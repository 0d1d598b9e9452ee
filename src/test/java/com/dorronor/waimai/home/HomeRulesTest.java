package com.dorronor.waimai.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.MallSearchActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.NewSearchActivity;
import com.dorronor.waimai.activity.WaiMaiActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeRulesTest extends HomeTest {

    private View header() {
        CollapsingToolbarLayout toolbar = view(R.id.toolBarLayout);
        assertEquals(1, toolbar.getChildCount());
        return toolbar.getChildAt(0);
    }

    private void reload(String type) throws Exception {
        server.state.header.put("default", type);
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
        assertEquals(0xffffffff, ((TextView) header().findViewById(R.id.tv_degree)).getCurrentTextColor());
        assertEquals(0xffff6600, ((ColorDrawable) header().getBackground()).getColor());

        reload("long_so_two");
        assertNotNull(header().findViewById(R.id.fl_background));
        assertEquals(0xffff6600, ((ColorDrawable) view(R.id.appBarLayout).getBackground()).getColor());

        reload("short_so");
        assertNotNull(header().findViewById(R.id.rl_search_bar));

        // An unknown type: the default box.
        reload("middle_so");
        assertEquals("搜索关键字", ((TextView) header().findViewById(R.id.tv_search)).getText().toString());

        server.state.header.put("so", "mall");
        reload("long_so");
        header().findViewById(R.id.rl_search_box).performClick();
        assertEquals(MallSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A WaiMaiActivity host: the waimai micropage, the close button, no red packets even when the city changes. */
    @Test
    public void waimaiHost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.orhanobut.hawk.Hawk.put("showPrivacyProtocol", false);
        WaiMaiActivity host = Robolectric.buildActivity(WaiMaiActivity.class).setup().get();
        activity = host;
        home = (com.dorronor.waimai.home.fragment.NewHomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "023".equals(Api.CITY_ID) && requests("client/index/micropage") == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests("client/index/index"));
        assertEquals(0, requests("client/waimai/index/getTjHongbao"));
        assertEquals(View.GONE, host.findViewById(R.id.fl_loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.clBtnContainer).getVisibility());
        // The waimai page's shop list is takeaway shops only.
        assertEquals(View.VISIBLE, view(R.id.fb_shop_car).getVisibility());
        view(R.id.ivJnClose).performClick();
        assertTrue(host.isFinishing());
    }

    /** Job 6, phone: the service phone's button asks before dialling; no phone, no button. */
    @Test
    public void servicePhone() throws Exception {
        openHome();
        assertEquals(View.GONE, view(R.id.iv_phone).getVisibility());
        Api.SERVICE_PHONE = "400-800-1234";
        home.refreshData();
        waitFor(() -> view(R.id.iv_phone).getVisibility() == View.VISIBLE);
        view(R.id.iv_phone).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());
    }

    /** The shop search: an empty keyword is not sent; no match shows the empty notice. The cart starts empty. */
    @Test
    public void searchAndCartEdges() throws Exception {
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_keyword)).setText("火锅");
        search.findViewById(R.id.tv_search).performClick();
        ListView shops = search.findViewById(R.id.lv_shops);
        waitFor(() -> shops.getAdapter() != null);
        assertEquals(0, shops.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, requests("client/waimai/shop/search"));

        com.dorronor.waimai.activity.ShopCartActivity cart =
                Robolectric.buildActivity(com.dorronor.waimai.activity.ShopCartActivity.class).setup().get();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(!cart.findViewById(R.id.tv_clear).isEnabled());
    }
}
