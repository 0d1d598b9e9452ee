/*
 * Checks that the exchange screen refuses a blank code on the spot, credits the logged-in member
 * once for a valid code, and then refuses the same code again. Each step is judged by its toast
 * and by the member's hongbao list in the server state.
 */
package com.evrerel.communityclient.activity;

import android.widget.EditText;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ExchangeActivityTest extends ServerTest {


    private static ExchangeActivity exchange(String code) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the code is typed and the button is clicked.
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.exchange_input_code)).setText(code);
        screen.findViewById(R.id.exchange_exchangebtn).performClick();
        return screen;
    }

    @Test
    public void codeIsRedeemedOnceThenRefused() throws Exception {
        logIn();
        State.Member member = server.state.byMobile("13800138000");

        // Clearing earlier toasts means the latest toast read below always comes from this test.
        ShadowToast.reset();
        // Whitespace counts as an empty code, and the toast appears without a server round trip,
        // so no wait is needed here.
        exchange("   ");
        assertEquals("兑换码为空!", ShadowToast.getTextOfLatestToast());

        final ExchangeActivity first = exchange("HB888888");
        waitFor(first::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, member.hongbaos.size());
        assertEquals("10.00", member.hongbaos.get(0).get("amount"));

        final ExchangeActivity again = exchange("HB888888");
        // The second redemption can only be seen through its toast, so the wait polls for that
        // text instead of for the screen finishing.
        waitFor(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, member.hongbaos.size());
    }
}
