/*
 * Tests shop search. The search needs a keyword and the current location held in Global.point. A
 * match lists the shops whose titles contain the keyword, and a tap opens that shop's detail
 * screen. When nothing matches, the empty view is shown.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerTest {
    private SearchActivity search;
    private AdapterView<?> list;

    @Before
    public void openSearch() {
        // The location is set before the screen is built, because the search refuses to run
        // without it.
        Global.point = new LatLonPoint(29.5630, 106.5510);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = (AdapterView<?>) search.findViewById(R.id.search_lv);
    }

    private void search(String keyword) {
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        search.findViewById(R.id.search_tv).performClick();
    }

    @Test
    public void findsShopsByKeywordAndOpensTheTappedOne() throws Exception {
        search("鲜");
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The keyword matches two shops, and both titles are checked to contain it.
        assertEquals(2, list.getAdapter().getCount());
        Data shop = (Data) list.getAdapter().getItem(1);
        assertTrue(((Data) list.getAdapter().getItem(0)).title.contains("鲜") && shop.title.contains("鲜"));

        // The click goes straight to the AdapterView at position 1, and no view is needed for it.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shop.shop_id, next.getStringExtra("shop_id"));
        assertEquals(shop.title, next.getStringExtra("title"));
    }

    @Test
    public void refusesAnEmptyKeywordOrNoLocationAndSaysWhenNothingMatches() throws Exception {
        // A keyword of one space is refused like an empty one.
        search(" ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        Global.point = null;
        search("鲜");
        assertEquals("正在定位,请稍后再试", ShadowToast.getTextOfLatestToast());

        Global.point = new LatLonPoint(29.5630, 106.5510);
        search("火锅");
        // The wait is on the empty view, since an adapter count of 0 is also the state before any
        // answer arrives.
        waitFor(() -> search.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }
}
