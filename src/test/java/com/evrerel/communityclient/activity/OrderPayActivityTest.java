/*
 * Pays a 10.00 errand order through OrderPayActivity with balance, WeChat and Alipay against the
 * test server, then checks the member's balance, the order's pay fields and the trade records that
 * were created. Before each test the member logs in with a single address. After each test
 * WaiMaiPay is set back to unpaid, so a paid setting never leaks into the next test. payScreen
 * sets the balance, places the order and clears earlier starts, then waits until the balance is
 * shown, which marks the screen as loaded.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.WaiMaiPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayActivityTest extends ServerTest {

    @Before
    public void logInWithAnAddress() throws Exception {
        logIn();
        server.state.byMobile("13800138000").addrs.clear();
        AddressActivityTest.addAddress("9301", "王五", "1", "0");
    }

    @After
    public void unpaid() {
        WaiMaiPay.setPaid(false);
    }

    private static State.Member member() {
        return server.state.byMobile("13800138000");
    }

    /** A 10.00 errand order placed through its form, and its pay screen (for the type) showing the balance. */
    private static OrderPayActivity payScreen(String balance, String type) throws Exception {
        // The balance is written straight to the server's member before the order is placed, so
        // the pay screen loads this value.
        member().money = new BigDecimal(balance);
        Intent intent = RunFormActivityTest.placeOrder(HelpDeliverActivity.class, "送一份文件").putExtra("type", type);
        // Placing the order started other screens. Clearing them keeps them out of the
        // started-activity checks that follow.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        // The balance text is R.string.rmgs followed by the balance exactly as passed, so "100.00"
        // must be shown as 100.00.
        final String shown = pay.getString(R.string.rmgs) + balance;
        waitFor(() -> shown.equals(((TextView) pay.findViewById(R.id.money_data)).getText().toString()));
        return pay;
    }

    static Map<String, Object> lastTrade() {
        // The values are copied into a list so the last one in the payments map's iteration order
        // can be picked by index.
        return new ArrayList<>(server.state.payments.values()).get(server.state.payments.size() - 1);
    }

    private static Intent assertDetailsOpened(OrderPayActivity pay, String orderId) {
        // Every path below ends the same way: the pay screen finishes and opens the errand's
        // details for this order id.
        assertTrue(pay.isFinishing());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(RunOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("order_id"));
        return next;
    }

    @Test
    public void balancePaysTheErrandOnTheServerAndOpensItsDetails() throws Exception {
        final OrderPayActivity pay = payScreen("100.00", "paotui");
        Map<String, Object> order = server.state.orders.get(0);
        assertEquals("￥10", HelpBuyActivityTest.text(pay, R.id.tv_actual_price));
        // A balance of 100.00 covers the 10.00 order, so balance is selected from the start.
        // Paying leaves 100.00 - 10.00 = 90.00.
        assertTrue(pay.findViewById(R.id.iv_balance_btn).isSelected());
        pay.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> pay.isFinishing());
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("90.00", State.money(member().money));
        assertEquals("1", order.get("pay_status"));
        assertEquals("money", order.get("pay_code"));
        assertEquals("0.00", order.get("need_pay"));
        Intent intent = assertDetailsOpened(pay, "" + order.get("order_id"));
        final RunOrderDetailsActivity details = Robolectric.buildActivity(RunOrderDetailsActivity.class, intent)
                .setup().get();
        final TextView info = (TextView) details.findViewById(R.id.tv_info);
        // The reopened details end with the paid status, so the payment is read back from the
        // server.
        waitFor(() -> info.getText().toString().endsWith("支付状态：已支付"));
    }

    @Test
    public void wechatStaysUnpaidAndAlipayWithBalanceIsPaidWhenTheServiceIsSetPaid() throws Exception {
        final OrderPayActivity wechat = payScreen("0.00", "paotui");
        Map<String, Object> first = server.state.orders.get(0);
        // Row 1 of the pay list is WeChat. Without the client installed, the trade stays at status
        // 0 and the order unpaid, yet the details still open.
        shadowOf((ListView) wechat.findViewById(R.id.order_pay_listview)).performItemClick(1);
        wechat.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> wechat.isFinishing());
        assertEquals("未安装微信客户端，支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("wxpay", lastTrade().get("code"));
        assertEquals("0", lastTrade().get("status"));
        assertEquals("0", first.get("pay_status"));
        assertDetailsOpened(wechat, "" + first.get("order_id"));

        // a smaller balance joins Alipay (the list's first row): taken when the service is paid
        WaiMaiPay.setPaid(true);
        final OrderPayActivity part = payScreen("4.00", "paotui");
        Map<String, Object> second = server.state.orders.get(0);
        // A balance of 4.00 is below 10.00, so balance starts unselected. Selecting it sends the
        // remaining 10.00 - 4.00 = 6.00 to Alipay.
        assertFalse(part.findViewById(R.id.iv_balance_btn).isSelected());
        part.findViewById(R.id.iv_balance_btn).performClick();
        part.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> part.isFinishing());
        assertEquals("alipay", lastTrade().get("code"));
        assertEquals("6.00", lastTrade().get("amount"));
        // The balance is only taken when the trade is marked paid: it stays 4.00 until then, and
        // drops to 0.00 together with the order becoming paid.
        assertEquals("4.00", State.money(member().money));
        server.state.tradePaid("" + lastTrade().get("trade_no"));
        assertEquals("0.00", State.money(member().money));
        assertEquals("1", second.get("pay_status"));
        assertDetailsOpened(part, "" + second.get("order_id"));
    }

    @Test
    public void payWayFollowsTheBalanceAndUnknownTypesJustClose() throws Exception {
        // a balance equal to the amount pays it all, also when toggled off and on again
        final OrderPayActivity equal = payScreen("10.00", "paotui");
        // A balance exactly equal to the 10.00 order counts as enough and pays it all through
        // balance.
        assertTrue(equal.findViewById(R.id.iv_balance_btn).isSelected());
        equal.findViewById(R.id.iv_balance_btn).performClick();
        equal.findViewById(R.id.iv_balance_btn).performClick();
        equal.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> equal.isFinishing());
        assertEquals("0.00", State.money(member().money));
        assertEquals("money", server.state.orders.get(0).get("pay_code"));

        // no balance: the balance can't be chosen
        final OrderPayActivity none = payScreen("0.00", "paotui");
        // With no balance, tapping the balance button only shows the no-balance toast.
        none.findViewById(R.id.iv_balance_btn).performClick();
        assertEquals("当前没有余额！", ShadowToast.getTextOfLatestToast());

        // an order type with no detail screen: paid, and the page closes
        final OrderPayActivity unknown = payScreen("50.00", "mall");
        // An order of type mall is still paid, taking 50.00 to 40.00, but the pay screen only
        // finishes and starts nothing.
        unknown.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> unknown.isFinishing());
        assertEquals("40.00", State.money(member().money));
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }
}
