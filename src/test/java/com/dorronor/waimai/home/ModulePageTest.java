/*
 * Checks how the home page renders the module list that the test server returns. It checks the
 * number of module views and that a banner item's click opens WebActivity with the banner's link.
 * It also checks that the page background and header colours come from the data. Then the server
 * header's default is changed, the page is pulled to refresh and the test waits for a new first
 * module view. Last, it scrolls the page and expects the search bar to narrow to 112 dp.
 */
package com.dorronor.waimai.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModulePageTest extends HomeTest {

    /** The modules, a tap on an item, background and header from the data, pull to refresh, the search bar. */
    @Test
    public void modulesFromTheServer() throws Exception {
        openHome();
        // 26 modules; background, header, fixbox and barrage build no view of their own.
        assertEquals(22, modules().getChildCount());
        // Index 1 is the banner because of the module order in the server data, so reordering the
        // modules moves it.
        View banner = modules().getChildAt(1);
        assertEquals("社区活动1", ((TextView) ((RecyclerView) banner.findViewById(R.id.rvItems)).getChildAt(0)
                .findViewById(R.id.tvItemTitle)).getText().toString());
        ((RecyclerView) banner.findViewById(R.id.rvItems)).getChildAt(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra must equal the first banner's link in the server state, which ties item 0
        // to banners.get(0).
        assertEquals(server.state.banners.get(0).get("link"), web.getStringExtra("url"));

        // The data gives the colour as a six-digit hex string and the drawable carries it with
        // full alpha: f5f5f5 becomes 0xfff5f5f5.
        assertEquals(0xfff5f5f5, ((ColorDrawable) view(R.id.lyRoot).getBackground()).getColor());
        assertEquals("f5f5f5", Api.backgroundColor);
        CollapsingToolbarLayout toolbar = view(R.id.toolBarLayout);
        // A single child means the header holds only the search bar.
        assertEquals(1, toolbar.getChildCount());
        assertEquals("搜索商家、商品", ((TextView) toolbar.findViewById(R.id.tv_search)).getText().toString());
        assertEquals(0xffff6600, ((ColorDrawable) view(R.id.appBarLayout).getBackground()).getColor());

        // A short search box this time; the pull reloads the page.
        server.state.header.put("default", "short_so");
        // The old first child is kept so the wait can tell a rebuilt list from the old one; the
        // request count alone can rise before the views are replaced.
        View first = modules().getChildAt(0);
        int loads = requests("client/index/index");
        pull(view(R.id.srlMain), 10, 100, 300, 400, 400);
        waitFor(() -> requests("client/index/index") == loads + 1 && modules().getChildAt(0) != first);
        View bar = toolbar.findViewById(R.id.rl_search_bar);
        int before = bar.getLayoutParams().width;
        ((NestedScrollView) view(R.id.nsvMain)).scrollTo(0, 40);
        // 112 dp is converted with the activity's display density, so the expected pixel width
        // follows whatever density Robolectric sets.
        int narrow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112,
                activity.getResources().getDisplayMetrics());
        assertTrue(before > narrow);
        // After a 40 px scroll the bar must have gone from its wider starting width to exactly
        // this width.
        assertEquals(narrow, bar.getLayoutParams().width);
    }
}
