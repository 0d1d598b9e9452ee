/*
 * Tests the address list against the seed member's addresses held in the server state. One test
 * opens the list from HelpBuyActivity in order mode, taps a row and feeds the returned Data back
 * to the buyer screen. The other checks that a tap opens the editor and that the add button opens
 * the create screen. It also checks that results on those intents make the list reload. The tests
 * change server.state directly and then wait until the adapter's count matches it.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.Data;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressActivityTest extends ServerTest {


    /** Empties the seed member's addresses on the server and adds one. */
    static Map<String, Object> addAddress(String id, String contact, String type, String isDefault) {
        // Every address has the same place, house and coordinates; only the id, contact, type and
        // default flag differ.
        Map<String, Object> a = State.row("addr_id", id, "contact", contact, "mobile", "13900000001",
                "addr", "渝中区人民路173号", "house", "3单元501", "lat", "29.5686", "lng", "106.5581",
                "type", type, "is_default", isDefault);
        // Inserting at index 0 puts the newest address first: adding 9001 and then 9002 gives the
        // order 9002, 9001.
        server.state.byMobile("13800138000").addrs.add(0, a);
        return a;
    }

    static ListView openList(Activity list) throws Exception {
        final ListView lv = (ListView) list.findViewById(R.id.address_listview);
        // The adapter is compared with the server's current list size, so after any state change
        // the screen must have fetched the list again.
        waitFor(() -> lv.getAdapter().getCount() == server.state.byMobile("13800138000").addrs.size());
        return lv;
    }

    @Test
    public void helpBuyGetsTheTappedAddressInOrderMode() throws Exception {
        logIn();
        server.state.byMobile("13800138000").addrs.clear();
        addAddress("9001", "王五", "1", "0");
        addAddress("9002", "李四", "2", "1");
        HelpBuyActivity buy = Robolectric.buildActivity(HelpBuyActivity.class).setup().get();
        buy.findViewById(R.id.out_addr_layout).performClick();
        Intent asked = shadowOf(buy).getNextStartedActivity();
        assertEquals("order", asked.getStringExtra("type"));
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, asked).setup().get();
        // Row 1 is 9001, because 9002 was inserted ahead of it.
        shadowOf(openList(list)).performItemClick(1);
        assertTrue(list.isFinishing());
        // In order mode a tap returns the address with RESULT_OK and finishes instead of opening
        // the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals("9001", ((Data) chosen.getSerializableExtra("address")).addr_id);
        shadowOf(buy).receiveResult(asked, Activity.RESULT_OK, chosen);
        // The buyer joins addr and house with no separator between them.
        assertEquals("渝中区人民路173号3单元501", ((TextView) buy.findViewById(R.id.out_addr)).getText().toString());
        assertEquals("王五", ((TextView) buy.findViewById(R.id.out_name)).getText().toString());
    }

    @Test
    public void tapEditsAddOpensCreateAndChangesReloadTheList() throws Exception {
        logIn();
        server.state.byMobile("13800138000").addrs.clear();
        addAddress("9003", "王五", "1", "0");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        final ListView lv = openList(list);
        shadowOf(lv).performItemClick(0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(ModifyAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("9003", ((Data) edit.getSerializableExtra("item")).addr_id);
        list.findViewById(R.id.add_address_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ModifyActivity.class.getName(), add.getComponent().getClassName());

        addAddress("9004", "赵六", "2", "0");
        // A second address is added before result 141 arrives on the create intent, so the reload
        // shows 2 rows; removing the head before result 131 on the edit intent brings the count
        // back to 1.
        shadowOf(list).receiveResult(add, 141, null);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        server.state.byMobile("13800138000").addrs.remove(0);
        shadowOf(list).receiveResult(edit, 131, null);
        waitFor(() -> lv.getAdapter().getCount() == 1);
    }
}
