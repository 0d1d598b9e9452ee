/*
 * Tests the recharge screen: a paid recharge raises the balance shown on the mine tab, an unpaid
 * payment channel leaves the trade open and the money unchanged, and a failed load of the package
 * list stops the button from creating a payment. The starting balance is set before each test, and
 * the static paid flag of WaiMaiPay is reset after each one.
 */
package com.evrerel.communityclient.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.utils.WaiMaiPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends ServerTest {

    /**
     * A balance of 100.00 is the base for the 100 and 300 figures the tests expect.
     */
    @Before
    public void balance() {
        server.state.byMobile("13800138000").money = new BigDecimal("100.00");
    }

    /**
     * The paid flag is static, so it is cleared here or the next test would find its payments
     * already paid.
     */
    @After
    public void unpaid() {
        WaiMaiPay.setPaid(false);
    }

    @Test
    public void paidRechargeFromTheMineTabShowsTheNewBalance() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.self_page).performClick();
        final TextView money = (TextView) main.findViewById(R.id.mine_money);
        waitFor(() -> "余额：￥100.00".equals(money.getText().toString()));
        main.findViewById(R.id.mine_recharge).performClick();
        // The main screen is paused and stopped as if the recharge screen covered it, so
        // restarting it later can reload the balance.
        controller.pause().stop();

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView amounts = (ListView) recharge.findViewById(R.id.recharge_listview);
        waitFor(() -> amounts.getAdapter().getCount() == server.state.packages.size());
        // Position 2 is the third package; the assertion below expects its amount to be 200.00.
        shadowOf(amounts).performItemClick(2);
        WaiMaiPay.setPaid(true);
        // The payment count is read before the click, so the wait can tell when exactly one new
        // trade has been created.
        final int trades = server.state.payments.size();
        recharge.findViewById(R.id.button).performClick();
        waitFor(() -> server.state.payments.size() == trades + 1);
        assertEquals("200.00", OrderPayActivityTest.lastTrade().get("amount"));
        // Marking the trade paid on the server is what credits the member: 100.00 plus 200.00
        // gives the 300.00 awaited after the main screen is brought back.
        server.state.tradePaid("" + OrderPayActivityTest.lastTrade().get("trade_no"));
        recharge.findViewById(R.id.title_back).performClick();

        controller.restart().start().resume();
        waitFor(() -> "余额：￥300.00".equals(money.getText().toString()));
    }

    @Test
    public void chosenPackageAndChannelStartAPaymentThatEndsUnpaid() throws Exception {
        logIn();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final ListView amounts = (ListView) recharge.findViewById(R.id.recharge_listview);
        waitFor(() -> amounts.getAdapter().getCount() == server.state.packages.size());
        TextView second = (TextView) amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.tv_pay_title);
        assertEquals("充值100元", second.getText().toString());

        shadowOf(amounts).performItemClick(1);
        // The second payment channel is chosen; the trade records it with the code "wxpay".
        shadowOf((ListView) recharge.findViewById(R.id.recway_listview)).performItemClick(1);
        recharge.findViewById(R.id.button).performClick();
        waitFor(() -> "未安装微信客户端，支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> trade = null;
        // The loop leaves trade set to the last value the payments map yields.
        for (Map<String, Object> t : server.state.payments.values()) {
            trade = t;
        }
        assertEquals("100.00", trade.get("amount"));
        assertEquals("wxpay", trade.get("code"));
        assertEquals("0", trade.get("status"));
        // Status "0" means the trade was never paid, so the balance stays at 100.00.
        assertEquals("100.00", State.money(server.state.byMobile("13800138000").money));
    }

    @Test
    public void noPackagesAfterAFailedLoadStartsNoPayment() throws Exception {
        logIn();
        // Nothing answers on port 1 of the local host, so loading the package list fails.
        Api.URL = "http://127.0.0.1:1/";
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The failed load is allowed to finish before the tap, so the button sees an empty package
        // list.
        settle();
        final int trades = server.state.payments.size();
        recharge.findViewById(R.id.button).performClick();
        assertEquals("暂无充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(trades, server.state.payments.size());
    }
}
