/*
 * Checks that starting MainActivity against the test server fills the client phone, the city id
 * and the cached adverts, and that the adverts come with thumbnails; all three arrive
 * asynchronously, so the test waits for every one of them before asserting.
 */
package com.evrerel.communityclient.activity;

import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.AdInfo;
import com.evrerel.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityStartTest extends ServerTest {

    @Test
    public void startUpRequestsFillPhoneAdsAndCity() throws Exception {
        // Phone and city id are cleared first so the wait below can only end after the activity's
        // own startup work sets them again.
        Global.clientPhone = null;
        Global.city_id = null;
        Global.city_code = "023";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Global.clientPhone != null && Global.city_id != null && AdInfo.getInstance().isExist());
        assertEquals(server.state.clientPhone, Global.clientPhone);
        assertEquals(server.state.adverts.size(), AdInfo.getInstance().loadAccount().advert_items.size());
        assertNotNull(AdInfo.getInstance().loadAccount().advert_items.get(0).thumb);
    }
}
