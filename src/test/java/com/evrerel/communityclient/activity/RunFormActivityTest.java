/*
 * Tests the errand forms: each kind posts an order of its own type with the chosen address, time
 * and request, and then hands over to the pay screen. Forms refuse to send without complete info,
 * without a loaded fee, or without a login. The helpers fill the form through the real address
 * picker screen and the time dialog.
 */
package com.evrerel.communityclient.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RunFormActivityTest extends ServerTest {

    /**
     * Completes the address-list round trip by hand: the list is built from the intent the form
     * started, its first row is chosen, and its result goes back to the form under that same
     * intent.
     */
    private static void pickAddress(RunFormActivity form) throws Exception {
        form.findViewById(R.id.out_addr_layout).performClick();
        Intent asked = shadowOf(form).getNextStartedActivity();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, asked).setup().get();
        shadowOf(AddressActivityTest.openList(list)).performItemClick(0);
        shadowOf(form).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static void pickTime(RunFormActivity form) {
        form.findViewById(R.id.out_time_layout).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(9, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the form handle the picked time before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the errand form of the kind (one address saved); answers the pay screen asked for. */
    static Intent placeOrder(Class<? extends RunFormActivity> kind, String intro) throws Exception {
        final RunFormActivity form = Robolectric.buildActivity(kind).setup().get();
        // The "￥10" fee label is awaited because a form without a loaded fee will not send.
        waitFor(() -> "￥10".equals(HelpBuyActivityTest.text(form, R.id.tv_fee)));
        ((EditText) form.findViewById(R.id.et_request_content)).setText(intro);
        pickAddress(form);
        pickTime(form);
        form.findViewById(R.id.button).performClick();
        // The form finishes once the order is placed, and the pay-screen intent is read only after
        // that.
        waitFor(() -> form.isFinishing());
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void eachErrandKindPlacesItsOrderAndGoesToPay() throws Exception {
        logIn();
        server.state.byMobile("13800138000").addrs.clear();
        // With one saved address, pickAddress always chooses it, so every order names that
        // contact.
        AddressActivityTest.addAddress("9201", "王五", "1", "0");
        List<Class<? extends RunFormActivity>> kinds = Arrays.asList(HelpDeliverActivity.class,
                QueueActivity.class, LookPetActivity.class, SeatActivity.class, RunOtherActivity.class);
        String[] types = {"song", "paidui", "chongwu", "zuowei", "other"};
        for (int i = 0; i < kinds.size(); i++) {
            Intent pay = placeOrder(kinds.get(i), "需求" + i);
            // The order just placed is expected at index 0 of the server's order list.
            Map<String, Object> order = server.state.orders.get(0);
            assertEquals(types[i], order.get("paotui_type"));
            assertEquals("需求" + i, order.get("intro"));
            assertEquals("王五", order.get("contact"));
            // The server keeps "10.00" while the pay screen receives "10" as its amount extra.
            assertEquals("10.00", order.get("amount"));
            // Only the time of day is compared, so the date the picker applies does not matter.
            assertEquals("09:30", Utils.convertDate(Long.parseLong("" + order.get("time")), "HH:mm"));
            assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("paotui", pay.getStringExtra("type"));
            assertEquals(order.get("order_id"), pay.getStringExtra("order_id"));
            assertEquals("10", pay.getStringExtra("amount"));
        }
    }

    @Test
    public void formWantsLoginTimeAndAFee() throws Exception {
        logIn();
        server.state.byMobile("13800138000").addrs.clear();
        AddressActivityTest.addAddress("9202", "李四", "1", "0");
        // Removing this kind's fee makes the first fee load fail. It is put back at once for other
        // tests, but this form has already loaded without a fee.
        String[] fees = server.state.paotuiFees.remove("zuowei");
        final SeatActivity form = Robolectric.buildActivity(SeatActivity.class).setup().get();
        waitFor(() -> "不支持的跑腿类型".equals(ShadowToast.getTextOfLatestToast()));
        server.state.paotuiFees.put("zuowei", fees);
        View send = form.findViewById(R.id.button);
        ((EditText) form.findViewById(R.id.et_request_content)).setText("占两个座");
        pickAddress(form);
        send.performClick();
        // With the address set but no time picked, the form complains about incomplete info before
        // anything else.
        assertEquals("请补全收货信息", ShadowToast.getTextOfLatestToast());
        pickTime(form);
        send.performClick();
        assertEquals("未获取到跑腿费用", ShadowToast.getTextOfLatestToast());
        // The fee is still missing, yet an empty token leads to the login screen, so the login is
        // checked before the fee.
        SharedPreferencesUtil.saveData(form, "token", "");
        send.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
