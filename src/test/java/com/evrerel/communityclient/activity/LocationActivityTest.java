/*
 * Tests choosing the home location. With a location fix, the nearby list fills, and clicking a
 * place stores its title, coordinates and converted point in Global and finishes the screen. When
 * the fix fails, the screen asks for a search, and a typed place name gives a single result that
 * is stored the same way.
 */
package com.evrerel.communityclient.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationActivityTest extends ServerTest {

    private static String title(ListView lv, int row) {
        return ((PoiItem) lv.getAdapter().getItem(row)).getTitle();
    }

    @Test
    public void aPlaceNearTheFixBecomesTheHomeLocation() throws Exception {
        // isBack is reset first, so finding it true at the end shows the click set it.
        Global.isBack = false;
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        final ListView lv = (ListView) location.findViewById(R.id.location_lv);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals("重庆人民大礼堂", title(lv, 0));
        shadowOf(lv).performItemClick(0);
        assertTrue(location.isFinishing());
        assertTrue(Global.isBack);
        assertEquals("重庆人民大礼堂", Global.home_titles);
        assertEquals(29.5626, Global.lat, 1e-9);
        assertEquals(106.5516, Global.lng, 1e-9);
        // point holds the coordinates converted by Utils.google_bd_encrypt rather than the raw lat
        // and lng, and myLng equals its longitude exactly.
        assertEquals(Utils.google_bd_encrypt(29.5626, 106.5516).latitude, Global.point.getLatitude(), 1e-9);
        assertEquals(Global.point.getLongitude(), Global.myLng, 0);
    }

    @Test
    public void withoutAFixTheSearchFindsThePlace() throws Exception {
        Global.isBack = false;
        // With this property set, the fix fails, as the status text awaited below shows. The
        // finally block clears it so later tests get a fix.
        System.setProperty("stub.location.error", "no signal");
        try {
            LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
            final TextView state = (TextView) location.findViewById(R.id.location_current);
            waitFor(() -> "定位失败,请搜索地址".equals(state.getText().toString()));
            // Searching with an empty box only shows a toast.
            location.findViewById(R.id.location_search).performClick();
            assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
            ((EditText) location.findViewById(R.id.location_et)).setText("洪崖洞");
            location.findViewById(R.id.location_search).performClick();
            final ListView lv = (ListView) location.findViewById(R.id.location_lv);
            // The typed name yields exactly one result, which then becomes the home location.
            waitFor(() -> lv.getAdapter().getCount() == 1);
            shadowOf(lv).performItemClick(0);
            assertTrue(Global.isBack);
            assertEquals("洪崖洞", Global.home_titles);
        } finally {
            System.clearProperty("stub.location.error");
        }
    }
}
