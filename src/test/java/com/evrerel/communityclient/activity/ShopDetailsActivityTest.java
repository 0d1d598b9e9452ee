/*
 * Robolectric tests of the shop detail screen, run against the stub server from ServerTest. Each
 * test opens the screen with a shop_id extra and waits for the answer to arrive. The first test
 * checks the shown fields and the dial flow. The second checks that an unknown shop is refused.
 */
package com.evrerel.communityclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopDetailsActivityTest extends ServerTest {

    /**
     * setup() takes the activity through onCreate, onStart and onResume, so its request is already
     * sent when this returns.
     */
    private ShopDetailsActivity open(String shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("shop_id", shopId);
        return Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
    }

    private static String text(ShopDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShopAndItsPhoneDials() throws Exception {
        final Map<String, Object> shop = server.state.shops.get(2);
        final ShopDetailsActivity details = open("" + shop.get("shop_id"));
        // The address arrives with the server answer, so the test waits for it. Once it shows, the
        // other fields from that same answer can be checked without waiting.
        waitFor(() -> shop.get("addr").equals(text(details, R.id.shop_addr)));
        assertEquals(shop.get("title"), text(details, R.id.shop_title));
        assertEquals(shop.get("title"), text(details, R.id.title_name));
        assertEquals(shop.get("phone"), text(details, R.id.shop_phone));

        // Tapping the phone opens a confirm dialog. Only its positive button leads to the dial
        // intent, and the main looper is idled so that queued work runs before the intent is read.
        details.findViewById(R.id.shop_phone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(details.getMainLooper()).idle();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shop.get("phone"), dial.getDataString());
    }

    @Test
    public void anUnknownShopIsRefused() throws Exception {
        // Id 0 is expected to be unknown to the stub server. The error shows as a toast, and the
        // title must stay blank because nothing was filled in.
        final ShopDetailsActivity details = open("0");
        waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(details, R.id.shop_title));
    }
}
