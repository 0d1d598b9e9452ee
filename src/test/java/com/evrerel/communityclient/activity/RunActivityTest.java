/*
 * Tests the errand tab's map. Only couriers inside the visible area are shown as untitled markers,
 * and the info window of the own-location marker gives their count. Moving the camera asks for the
 * couriers again and updates both. The service grid opens one form screen per item, in a fixed
 * order.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RunActivityTest extends ServerTest {

    /** A courier the server holds at this map (GCJ-02) point, stored as the server keeps points (BD-09). */
    private static void courier(String id, double lat, double lng) {
        LatLng bd = Utils.google_bd_encrypt(lat, lng);
        // Coordinates are stored as strings, because other server rows keep their values as text.
        server.state.staff.add(State.row("staff_id", id, "lat", "" + bd.latitude, "lng", "" + bd.longitude));
    }

    private static List<Marker> couriers(AMap map) {
        List<Marker> list = new ArrayList<>();
        // Only the own-location marker has a title, so untitled markers are the courier markers.
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getTitle() == null) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Returns the snippet shown in the info window of the own-location marker, or null if that
     * marker is not on the map.
     */
    private static String infoWindow(AMap map) {
        for (Marker m : map.getMapScreenMarkers()) {
            if ("我的位置".equals(m.getTitle())) {
                return ((TextView) map.getInfoWindowAdapter().getInfoWindow(m).findViewById(R.id.snippet))
                        .getText().toString();
            }
        }
        return null;
    }

    @Test
    public void errandTabShowsTheCouriersInViewAndOpensEachService() throws Exception {
        // The list is cleared so that only the three couriers added here exist. The first two lie
        // within about 0.002 degrees of each other, and the third is about 0.1 degrees away in
        // both latitude and longitude.
        server.state.staff.clear();
        courier("1", 29.5640, 106.5500);
        courier("2", 29.5620, 106.5520);
        courier("3", 29.6630, 106.6510);
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.area_page).performClick();
        RunActivity run = Robolectric.buildActivity(RunActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        final AMap map = ((MapView) run.findViewById(R.id.map)).getMap();
        // the location stand-in's fix (29.563, 106.551) at zoom 16: the two couriers near it
        waitFor(() -> couriers(map).size() == 2);
        // the fix's zoom asks again: its answers land before the map is moved
        settle();
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        // After the conversion to server coordinates and back, the first courier marker is still
        // within 1e-4 of the latitude it was added at.
        assertEquals(29.5640, couriers(map).get(0).getPosition().latitude, 1e-4);
        assertEquals("附近有2个配送员", infoWindow(map));

        // Centring the camera on the third courier leaves the other two out of view, so one marker
        // remains.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(29.6630, 106.6510)));
        waitFor(() -> couriers(map).size() == 1);
        assertEquals("附近有1个配送员", infoWindow(map));
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.5, 107.5)));
        waitFor(() -> couriers(map).isEmpty() && "附近没有配送员".equals(infoWindow(map)));

        GridView grid = (GridView) run.findViewById(R.id.ll_gv);
        Class<?>[] services = {HelpDeliverActivity.class, HelpBuyActivity.class, QueueActivity.class,
                LookPetActivity.class, SeatActivity.class, RunOtherActivity.class};
        assertEquals(services.length, grid.getAdapter().getCount());
        for (int i = 0; i < services.length; i++) {
            shadowOf(grid).performItemClick(i);
            // Each click's intent is taken before the next click, so every check sees only the
            // screen opened by its own item.
            Intent next = shadowOf(run).getNextStartedActivity();
            assertEquals(services[i].getName(), next.getComponent().getClassName());
        }
    }
}
