/*
 * Walks the order detail screens for market, repair, house, group-buy, errand and ticket orders
 * through their states against the test server, by changing the server's order map and reopening
 * the screen. Each test gets an order from order or newOrder, changes fields with set and opens
 * the matching screen. It then waits for the text that marks a loaded state, because every screen
 * loads its data asynchronously. Clicks are checked through the intent they start, using opened,
 * or through the order fields they change on the server. shown renders a screen for one status and
 * returns its button texts. groupList mounts the group-buy order list inside a bare
 * FragmentActivity.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.OrderCommenTitleAdapter;
import com.evrerel.communityclient.fragment.OrderScheduleFragment;
import com.evrerel.communityclient.model.RefreshEvent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailsTest extends OrderScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void marketOrderShowsItsProgressPaysFollowsTheCourierHurriesAndConfirms() throws Exception {
        Map<String, Object> o = order("waimai");
        Activity details = open(o);
        // The status text only appears once the details have loaded, so all later reads wait on
        // it.
        waitFor(() -> "待付款".equals(text(details, R.id.details_schedule_status)));
        ListView log = (ListView) details.findViewById(R.id.order_schedule_listview);
        // The progress list has one row per entry in the order's log.
        assertEquals(((List<?>) o.get("log")).size(), log.getAdapter().getCount());
        // The pay button hands the order type and amount to OrderPayActivity and closes the
        // details screen.
        details.findViewById(R.id.tv_common_btn).performClick();
        Intent pay = opened(details, OrderPayActivity.class);
        assertEquals(Arrays.asList("waimai", "35.00"), Arrays.asList(pay.getStringExtra("type"), pay.getStringExtra("amount")));
        assertTrue(details.isFinishing());

        // A second screen on the same order, now staffed and labelled as delivering, shows the
        // courier map and the confirm button.
        Activity moving = open(set(staffed(o, "3"), "order_status_label", "配送中"));
        waitFor(() -> "确认完成".equals(text(moving, R.id.tv_common_btn)));
        assertEquals(View.VISIBLE, moving.findViewById(R.id.fm_map).getVisibility());
        MapView map = (MapView) moving.findViewById(R.id.staff_address_map);
        // The first marker is the courier. Its snippet opens with the distance-to-end text.
        Marker courier = map.getMap().getMapScreenMarkers().get(0);
        assertTrue(courier.getSnippet().startsWith("距终点"));
        ((Map<String, Object>) o.get("staff")).put("lat", "29.5700"); // he rides on: a poll shows him there, once
        // The wait ends once the last marker's latitude differs from the first courier position,
        // which means a poll picked up the move.
        waitFor(() -> {
            List<Marker> shown = map.getMap().getMapScreenMarkers();
            return shown.get(shown.size() - 1).getPosition().latitude != courier.getPosition().latitude;
        });
        // Still one marker after the move: the courier's marker is replaced rather than a new one
        // being added on every poll.
        assertEquals(1, map.getMap().getMapScreenMarkers().size());
        OrderScheduleFragment schedule = (OrderScheduleFragment) ((FragmentActivity) moving)
                .getSupportFragmentManager().findFragmentById(R.id.order_container);
        // Calling onMapClick on the schedule fragment directly opens ShopMapActivity titled 送餐,
        // with a single marker.
        schedule.onMapClick(courier.getPosition());
        Activity point = start(opened(moving, ShopMapActivity.class));
        assertEquals("送餐", text(point, R.id.title_name));
        assertEquals(1, ((MapView) point.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        moving.findViewById(R.id.schedule_bottom_reminder).performClick();
        waitFor(() -> ShadowToast.showedToast("催单成功"));
        // Confirming completes the order: the button becomes 去评价, and the server's order_status
        // becomes "8".
        moving.findViewById(R.id.tv_common_btn).performClick();
        waitFor(() -> "去评价".equals(text(moving, R.id.tv_common_btn)));
        assertEquals("8", o.get("order_status"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void repairOrderPaysTheDifferenceThenConfirms() throws Exception {
        Map<String, Object> o = order("weixiu");
        Activity details = open(o);
        // A repair order that still owes money shows the pay-difference button.
        waitFor(() -> "需补差价".equals(text(details, R.id.tv_detail_common_btn)));
        assertEquals("(无)", text(details, R.id.tv_voice_time)); // no voice note: an empty list
        details.findViewById(R.id.tv_detail_common_btn).performClick();
        Intent pay = opened(details, OrderPayActivity.class);
        // The difference payment carries the pay extra "two" along with the type and the amount
        // 30.00.
        assertEquals(Arrays.asList("two", "weixiu", "30.00"),
                Arrays.asList(pay.getStringExtra("pay"), pay.getStringExtra("type"), pay.getStringExtra("amount")));
        ((Map<String, Object>) o.get("detail")).put("danbao_amount", "80.00"); // paid
        // With need_pay at 0.00 and the deposit paid, the button turns into confirm, and
        // confirming leads to 去评价.
        Activity paid = open(set(o, "need_pay", "0.00"));
        waitFor(() -> "确认完成".equals(text(paid, R.id.tv_detail_common_btn)));
        paid.findViewById(R.id.tv_detail_common_btn).performClick();
        waitFor(() -> "去评价".equals(text(paid, R.id.tv_detail_common_btn)));
    }

    @Test
    public void cancelsCloseTheirOverlayAndHouseConfirmReloadsTheHouseDetail() throws Exception {
        Map<String, Object> o = order("house");
        Activity house = open(o);
        waitFor(() -> !text(house, R.id.details_exit_order).isEmpty());
        // Cancelling a fresh house order shows 已取消 and sets the server status to "-1".
        house.findViewById(R.id.details_exit_order).performClick();
        waitFor(() -> "已取消".equals(text(house, R.id.details_status)));
        assertEquals("-1", o.get("order_status"));

        Map<String, Object> r = server.state.newOrder("1001", "weixiu", "水管维修", "60.00");
        Activity repair = open(r);
        waitFor(() -> !text(repair, R.id.details_exit_order).isEmpty());
        set(r, "order_status", "1"); // the shop took it meanwhile: the server refuses to cancel
        repair.findViewById(R.id.details_exit_order).performClick();
        // The loading dialog is up right after the click and must close once the refusal arrives.
        // The refusal comes with its toast, and the status stays at "1".
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.showedToast("当前状态不可取消"));
        assertEquals("1", r.get("order_status"));

        Map<String, Object> done = server.state.newOrder("1001", "house", "深度保洁", "150.00");
        // A house order fully paid with balance and labelled 待结算 at status 5 offers confirm.
        // Confirming leads to 去评价.
        State.pay(done, "money", new BigDecimal("150.00"));
        Activity finished = open(set(done, "order_status", "5", "order_status_label", "待结算"));
        waitFor(() -> "确认完成".equals(text(finished, R.id.tv_detail_common_btn)));
        finished.findViewById(R.id.tv_detail_common_btn).performClick();
        waitFor(() -> "去评价".equals(text(finished, R.id.tv_detail_common_btn)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void houseTopUpIsTheExactDifferenceInCents() throws Exception {
        Map<String, Object> h = order("house");
        // 120.00 is paid and the settlement price is raised to 150.10, so the due amount is 150.10
        // - 120.00 = 30.10. The screen must show it exactly and pass it as the amount.
        State.pay(h, "money", new BigDecimal("120.00"));
        ((Map<String, Object>) h.get("detail")).put("jiesuan_price", "150.10");
        Activity house = open(set(h, "order_status", "5"));
        waitFor(() -> "需补差价".equals(text(house, R.id.tv_detail_common_btn)));
        ViewGroup rows = (ViewGroup) house.findViewById(R.id.order_LinearLayout);
        // The amount due is the last row added to the order's row layout.
        View due = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("需补价格：￥30.10", text(due, R.id.item_text) + text(due, R.id.item_price));
        house.findViewById(R.id.tv_detail_common_btn).performClick();
        assertEquals("30.10", opened(house, OrderPayActivity.class).getStringExtra("amount"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The group buys' own list (OrderCommenTitleAdapter "tuan") on a page of the host. */
    private static PullToRefreshListView groupList(FragmentActivity host) throws Exception {
        // The pager gets a generated id because FragmentPagerAdapter attaches its fragments to the
        // container's id.
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new OrderCommenTitleAdapter(host.getSupportFragmentManager(), "tuan"));
        // Page fragments attach only when the pager lays out, so the wait for a child comes before
        // reaching the page's view.
        waitFor(() -> pager.getChildCount() > 0);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.list_view);
        pull.getRefreshableView().addHeaderView(new View(host)); // as the real library's loading header
        return pull;
    }

    @Test
    public void groupListPagesOnAfterARefusedPullAndARefreshShowsPageOneAgain() throws Exception {
        Map<String, Object> o = order("tuan");
        // With o and ten copies, the server holds 11 group orders. Page one shows ten of them plus
        // the header, 11 rows, and page two adds the last one for 12.
        for (int i = 0; i < 10; i++) {
            server.state.orders.add(set(new LinkedHashMap<>(o), "order_id", "9" + i));
        }
        PullToRefreshListView pull = groupList(start(FragmentActivity.class, null));
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getCount() == 11 && !pull.isRefreshing()); // the header and page 1
        // The tokens are saved so the same login can be restored after the refused page.
        Map<String, String> tokens = new HashMap<>(server.state.tokens);
        server.state.tokens.clear(); // the login has run out: page 2 is refused
        pull.setRefreshingFromEnd();
        waitFor(() -> ShadowToast.showedToast("请先登录") && !pull.isRefreshing());
        // A second pull from the end still loads page two, so the refused pull did not move the
        // page on.
        server.state.tokens.putAll(tokens);
        pull.setRefreshingFromEnd();
        waitFor(() -> list.getCount() == 12);
        // The order_pay_refresh event reloads from page one, dropping back to 11 rows.
        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
        waitFor(() -> list.getCount() == 11);
    }

    @Test
    public void groupOrderOpensFromItsOwnListAndPays() throws Exception {
        FragmentActivity host = start(FragmentActivity.class, null);
        ListView list = groupList(host).getRefreshableView();
        Map<String, Object> o = order("tuan");
        // Waits for the order to sit at position 1, just after the header, which is the position
        // the click below targets.
        waitFor(() -> row(list, o) == 1);
        shadowOf(list).performItemClick(1);
        Activity details = start(opened(host, GroupOrderDetailsActivity.class));
        // An unpaid group order shows 待付款, and its pay button passes the tuan type and the amount
        // 68.00.
        waitFor(() -> text(details, R.id.tv_status).startsWith("待付款"));
        assertTrue(text(details, R.id.tv_info).contains("双人套餐团购"));
        details.findViewById(R.id.btn_common).performClick();
        Intent pay = opened(details, OrderPayActivity.class);
        assertEquals(Arrays.asList("tuan", "68.00"), Arrays.asList(pay.getStringExtra("type"), pay.getStringExtra("amount")));
    }

    @Test
    public void paidGroupOrderShowsItsCouponWithCodeAndQrImage() throws Exception {
        Map<String, Object> o = order("tuan");
        // Once the order is paid with balance, the ticket button appears. The ticket screen shows
        // the title, the price and the password built from the ticket's number, along with a QR
        // image.
        State.pay(o, "money", new BigDecimal("68.00"));
        Activity details = open(o);
        waitFor(() -> "查看券".equals(text(details, R.id.btn_ticket)));
        details.findViewById(R.id.btn_ticket).performClick();
        Activity ticket = start(opened(details, TicketDetailsActivity.class));
        String number = "" + ((Map<?, ?>) o.get("ticket")).get("number");
        assertEquals(Arrays.asList("双人套餐团购", "￥68.00", "密码:" + number), Arrays.asList(text(ticket, R.id.tv_ticket_title),
                text(ticket, R.id.tv_price), text(ticket, R.id.tv_password)));
        assertNotNull(((ImageView) ticket.findViewById(R.id.iv_second_code)).getDrawable());
    }

    @Test
    public void runOrderDetailsCancelsHurriesAndConfirms() throws Exception {
        Map<String, Object> o = server.state.newOrder("1001", "paotui", "帮我买", "15.00");
        Intent intent = new Intent().putExtra("order_id", "" + o.get("order_id"));
        Activity details = start(RunOrderDetailsActivity.class, intent);
        // An unpaid errand order offers both cancel and pay. Cancelling shows 已取消 and sets the
        // server status to "-1".
        waitFor(() -> "取消订单".equals(text(details, R.id.btn_cancel)));
        assertEquals("去支付", text(details, R.id.btn_common));
        details.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> text(details, R.id.tv_status).startsWith("已取消"));
        assertEquals("-1", o.get("order_status"));

        Map<String, Object> moving = staffed(server.state.newOrder("1001", "paotui", "帮我送", "12.00"), "3");
        Activity run = start(RunOrderDetailsActivity.class, new Intent().putExtra("order_id", "" + moving.get("order_id")));
        // A staffed errand shows the hurry button. Confirming completes it and leaves both
        // buttons' texts empty.
        waitFor(() -> "催单".equals(text(run, R.id.btn_hurry)));
        run.findViewById(R.id.btn_hurry).performClick();
        waitFor(() -> ShadowToast.showedToast("催单成功")); // a screen left polling by another class may toast after it
        run.findViewById(R.id.btn_common).performClick();
        waitFor(() -> text(run, R.id.tv_status).startsWith("已完成"));
        assertEquals(Arrays.asList("", ""), Arrays.asList(text(run, R.id.btn_common), text(run, R.id.btn_hurry)));
    }

    /** The screen's bottom buttons on the order as changed, "|" between. */
    private String shown(Class<? extends Activity> screen, Map<String, Object> o, String... kv) throws Exception {
        // The label is 状态 plus the new status, for example 状态3, so the wait can tell this load
        // apart from any earlier one.
        String label = "状态" + set(o, kv).get("order_status");
        o.put("order_status_label", label);
        Activity a = start(screen, new Intent().putExtra("order_id", "" + o.get("order_id")));
        // Each screen has its own view ids. The first is the status text used for the wait, and
        // the rest are the buttons, joined with |.
        int[] ids = screen == MarketOrderDetails.class ? new int[]{R.id.details_schedule_status, R.id.tv_common_btn}
                : screen == RunOrderDetailsActivity.class ? new int[]{R.id.tv_status, R.id.btn_common, R.id.btn_cancel, R.id.btn_hurry}
                : new int[]{R.id.details_status, R.id.tv_detail_common_btn, R.id.details_exit_order};
        // The status view only has to start with the label, since some screens add more text after
        // it.
        waitFor(() -> text(a, ids[0]).startsWith(label));
        StringBuilder b = new StringBuilder(text(a, ids[1]));
        for (int i = 2; i < ids.length; i++) {
            b.append("|").append(text(a, ids[i]));
        }
        return b.toString();
    }

    @Test
    public void eachOrderStatusShowsItsButtons() throws Exception {
        Map<String, Object> r = order("weixiu");
        Class<? extends Activity> repair = RepairOrderDetailsActivity.class;
        // set changes r in place, so states pile up. The comment_status call still has
        // order_status 8, and the last call keeps comment_status 1.
        assertEquals("需补差价|", shown(repair, r));
        // At status 3 the button shows the status label itself, and status 2 shows no buttons.
        assertEquals("状态3|", shown(repair, r, "order_status", "3"));
        assertEquals("|", shown(repair, r, "order_status", "2"));
        assertEquals("去评价|", shown(repair, r, "order_status", "8"));
        assertEquals("查看评价|", shown(repair, r, "comment_status", "1"));
        assertEquals("去支付|取消订单", shown(repair, r, "order_status", "0", "pay_status", "0"));

        Map<String, Object> w = order("waimai");
        Class<? extends Activity> market = MarketOrderDetails.class;
        // For the market screen, online_pay 0 removes the pay button. Self pickup, pei_type 3,
        // shows the pickup code, and pei_type 1 shows the label instead.
        assertEquals("去支付", shown(market, w));
        assertEquals("", shown(market, w, "online_pay", "0"));
        assertEquals("自提码", shown(market, w, "order_status", "1", "pay_status", "1", "pei_type", "3"));
        assertEquals("状态1", shown(market, w, "pei_type", "1"));
        // A staffed market order offers confirm, status 8 offers a review, and a written comment
        // offers to view it.
        assertEquals("确认完成", shown(market, staffed(w, "4")));
        assertEquals("去评价", shown(market, w, "order_status", "8"));
        assertEquals("查看评价", shown(market, w, "comment_status", "1"));

        Map<String, Object> p = server.state.newOrder("1001", "paotui", "帮我买", "15.00");
        Class<? extends Activity> run = RunOrderDetailsActivity.class;
        // The errand screen's buttons are common, cancel and hurry. Unpaid shows pay and cancel,
        // paid status 2 shows only hurry, and status 4 adds confirm.
        assertEquals("去支付|取消订单|", shown(run, p));
        assertEquals("||催单", shown(run, p, "order_status", "2", "pay_status", "1"));
        assertEquals("确认完成||催单", shown(run, p, "order_status", "4"));
    }
}
