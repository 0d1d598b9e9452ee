/*
 * Tests the map place picker. Started from HelpBuyActivity, it lists nearby places. A tap finishes
 * it with result code 1 and an intent holding the place's title, snippet, coordinates and the
 * table extra. Fed back to the buyer, the snippet becomes the pickup address. Started directly in
 * mod mode, a keyword search fills a second list while the nearby list reloads around the hit.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressMapActivityTest extends ServerTest {

    private static String title(ListView lv, int row) {
        // Takes the title from the adapter's item, which must be a PoiItem, or the cast throws.
        return ((PoiItem) lv.getAdapter().getItem(row)).getTitle();
    }

    @Test
    public void helpBuyPicksANearbyPlaceAndGetsTableBackAsText() throws Exception {
        HelpBuyActivity buy = Robolectric.buildActivity(HelpBuyActivity.class).setup().get();
        buy.findViewById(R.id.get_addr_layout).performClick();
        Intent asked = shadowOf(buy).getNextStartedActivity();
        AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class, asked).setup().get();
        final ListView nearby = (ListView) map.findViewById(R.id.listView1);
        waitFor(() -> nearby.getAdapter().getCount() > 0);
        // nearest first around the location stand-in's fix (29.563, 106.551)
        assertEquals("重庆人民大礼堂", title(nearby, 0));
        shadowOf(nearby).performItemClick(0);
        assertTrue(map.isFinishing());
        // The code is 1, not RESULT_OK, and the buyer must be given the same code to accept the
        // pick.
        assertEquals(1, shadowOf(map).getResultCode());
        Intent picked = shadowOf(map).getResultIntent();
        // The table extra comes back as given on the request, as the second test also shows with
        // 123456.
        assertEquals("18", picked.getExtras().getString("table"));
        assertEquals("渝中区人民路173号", picked.getStringExtra("Snippet"));
        // The coordinates are those of the picked place, not the device fix, and must match to
        // 1e-9.
        assertEquals(29.5626, picked.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(106.5516, picked.getDoubleExtra("lng", 0), 1e-9);
        shadowOf(buy).receiveResult(asked, 1, picked);
        assertEquals("渝中区人民路173号", ((TextView) buy.findViewById(R.id.get_addr)).getText().toString());
    }

    @Test
    public void keywordListKeepsItsOwnRowsWhileTheNearbyListFollowsTheMap() throws Exception {
        // The extras are set here because no caller screen is built in this test.
        Intent intent = new Intent().putExtra("type", "mod").putExtra("table", "123456").putExtra("result", "");
        AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class, intent).setup().get();
        final ListView nearby = (ListView) map.findViewById(R.id.listView1);
        final ListView found = (ListView) map.findViewById(R.id.listView2);
        waitFor(() -> nearby.getAdapter().getCount() > 0);
        ((EditText) map.findViewById(R.id.search_view)).setText("洪崖洞");
        // the map moves to the hit, and the nearby list reloads around it
        waitFor(() -> "洪崖洞".equals(title(nearby, 0)));
        // The search list keeps its single hit after the nearby list has reloaded, so the two
        // adapters do not share rows.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("洪崖洞", title(found, 0));
        assertTrue(nearby.getAdapter().getCount() > 1);
        String second = title(nearby, 1);
        // Row 1 of the reloaded list is tapped, so the returned Title belongs to a place near the
        // hit rather than the hit itself.
        shadowOf(nearby).performItemClick(1);
        assertEquals(1, shadowOf(map).getResultCode());
        assertEquals(second, shadowOf(map).getResultIntent().getStringExtra("Title"));
        assertEquals("123456", shadowOf(map).getResultIntent().getStringExtra("table"));
    }
}
