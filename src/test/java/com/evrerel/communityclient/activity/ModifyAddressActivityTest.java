/*
 * Tests adding, editing and deleting a member's address against the test server, checking each
 * screen's validation toasts, the records stored for the logged-in member and the result code each
 * screen finishes with. addrs reads the member's list on the server, and every test clears it
 * first so it starts empty. openEdit reaches ModifyAddressActivity through a tap on
 * AddressActivity's row, so the edit screen gets the intent the list itself builds.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.widget.EditText;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.evrerel.communityclient.activity.AddressActivityTest.addAddress;
import static com.evrerel.communityclient.activity.AddressActivityTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyAddressActivityTest extends ServerTest {

    /**
     * This is the list the screens read and write on the server, so clearing it or reading index 0
     * acts on stored data.
     */
    private static List<Map<String, Object>> addrs() {
        return server.state.byMobile("13800138000").addrs;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the edit screen the way the address list does: a tap on the list's only row. */
    private static ModifyAddressActivity openEdit() throws Exception {
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // The tap always hits row 0, so callers leave exactly one address in the list before
        // opening.
        shadowOf(openList(list)).performItemClick(0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The intent captured from the list is handed to buildActivity, so the edit screen gets
        // whatever extras the list put in it.
        return Robolectric.buildActivity(ModifyAddressActivity.class, edit).setup().get();
    }

    @Test
    public void addRefusesEmptyFieldsThenCreatesWithTheMapPoint() throws Exception {
        logIn();
        addrs().clear();
        // Validation stops at the first failure, in the order name, phone, address. The 7-digit
        // 1390000 fails the phone check, while the 11-digit 13900000001 passes.
        ModifyActivity add = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        add.findViewById(R.id.add_address_btn).performClick();
        assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.user_add_name, "王五");
        type(add, R.id.user_add_phone, "1390000");
        add.findViewById(R.id.add_address_btn).performClick();
        assertEquals("手机号码错误!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.user_add_phone, "13900000001");
        add.findViewById(R.id.add_address_btn).performClick();
        assertEquals("地址不能为空!", ShadowToast.getTextOfLatestToast());

        // The address can only come from the map screen. Its result for request code 1 supplies
        // the Snippet, the Title and the coordinates.
        add.findViewById(R.id.address_map).performClick();
        Intent map = shadowOf(add).getNextStartedActivity();
        assertEquals(AddressMapActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(add).receiveResult(map, 1, new Intent().putExtra("Snippet", "渝中区人民路173号")
                .putExtra("Title", "重庆人民大礼堂").putExtra("lat", 29.5626).putExtra("lng", 106.5516));
        add.findViewById(R.id.add_address_btn).performClick();
        // Once the map point is set, the house detail is the next required field.
        assertEquals("具体地址不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.user_add_house, "3单元501");
        // The second type button is what makes the stored type "2".
        add.findViewById(R.id.rb_two).performClick();
        // a refused create (the session has lapsed) takes the loading dialog away
        String token = Global.token;
        // Taking the token out of the server's table is what lapses the session. The uid is kept
        // so the same token can be restored for the retry.
        String uid = server.state.tokens.remove(token);
        add.findViewById(R.id.add_address_btn).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        server.state.tokens.put(token, uid);
        add.findViewById(R.id.add_address_btn).performClick();
        waitFor(add::isFinishing);
        // A successful create finishes the screen with result code 141.
        assertEquals(141, shadowOf(add).getResultCode());
        Map<String, Object> a = addrs().get(0);
        assertEquals("王五", a.get("contact"));
        // The stored addr is Snippet and Title joined with nothing between them.
        assertEquals("渝中区人民路173号重庆人民大礼堂", a.get("addr"));
        assertEquals("3单元501", a.get("house"));
        assertEquals("2", a.get("type"));
        // The stored latitude is the map point after Utils.google_bd_encrypt, so it is compared
        // with that conversion within 1e-9 rather than with the raw 29.5626.
        assertEquals(Utils.google_bd_encrypt(29.5626, 106.5516).latitude, Double.parseDouble("" + a.get("lat")), 1e-9);
    }

    @Test
    public void unchangedEditKeepsTheStoredAddressAndEmptyFieldsAreRefused() throws Exception {
        logIn();
        addrs().clear();
        Map<String, Object> stored = addAddress("9011", "王五", "3", "1");
        // A copy taken before editing: if the save changed any stored field, the comparison at the
        // end would show it.
        Map<String, Object> before = new LinkedHashMap<>(stored);
        ModifyAddressActivity edit = openEdit();
        // An emptied name is refused with the incomplete-address toast, and the screen stays open.
        type(edit, R.id.user_address_name, "");
        edit.findViewById(R.id.modify_address_btn).performClick();
        waitFor(() -> "请填写完整的地址信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        type(edit, R.id.user_address_name, "王五");
        // Typing the same name back and saving finishes with 131 and leaves every stored field as
        // it was.
        edit.findViewById(R.id.modify_address_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals(131, shadowOf(edit).getResultCode());
        assertEquals(before, stored);
    }

    @Test
    public void deleteRemovesTheAddress() throws Exception {
        logIn();
        addrs().clear();
        addAddress("9021", "王五", "1", "0");
        ModifyAddressActivity edit = openEdit();
        // The title's right button deletes the address. The screen finishes with 131, the same
        // code a save uses, and the server list ends empty.
        edit.findViewById(R.id.title_right_search).performClick();
        waitFor(edit::isFinishing);
        assertEquals(131, shadowOf(edit).getResultCode());
        assertTrue(addrs().isEmpty());
    }
}
