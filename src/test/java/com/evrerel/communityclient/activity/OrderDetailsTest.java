package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.OrderCommenTitleAdapter;
import com.evrerel.communityclient.fragment.OrderScheduleFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailsTest extends OrderScreensTest {

    private static Map<String, Object> onTheWay(Map<String, Object> o) {
        o.put("staff", new LinkedHashMap<>(server.state.staff.get(0)));
        return set(o, "pay_status", "1", "need_pay", "0.00", "order_status", "3", "order_status_label", "配送中",
                "staff_id", "1");
    }

    @Test
    public void marketOrderShowsItsProgressPaysFollowsTheCourierHurriesAndConfirms() throws Exception {
        Map<String, Object> o = order("waimai");
        Activity details = open(o);
        waitFor(() -> "待付款".equals(text(details, R.id.details_schedule_status)));
        ListView log = (ListView) details.findViewById(R.id.order_schedule_listview);
        assertEquals(((List<?>) o.get("log")).size(), log.getAdapter().getCount());
        details.findViewById(R.id.schedule_bottom_reminder).performClick();
        assertEquals("当前状态不可催单", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.tv_common_btn).performClick();
        Intent pay = opened(details, OrderPayActivity.class);
        assertEquals(Arrays.asList("waimai", o.get("order_id"), "35.00"),
                Arrays.asList(pay.getStringExtra("type"), pay.getStringExtra("order_id"), pay.getStringExtra("amount")));
        assertTrue(details.isFinishing());

        Activity moving = open(onTheWay(o));
        waitFor(() -> "确认完成".equals(text(moving, R.id.tv_common_btn)));
        assertEquals(View.VISIBLE, moving.findViewById(R.id.fm_map).getVisibility());
        Marker courier = ((MapView) moving.findViewById(R.id.staff_address_map)).getMap().getMapScreenMarkers().get(0);
        assertTrue(courier.getSnippet().startsWith("距终点"));
        OrderScheduleFragment schedule = (OrderScheduleFragment) ((FragmentActivity) moving)
                .getSupportFragmentManager().findFragmentById(R.id.order_container);
        schedule.onMapClick(courier.getPosition());
        Intent map = opened(moving, ShopMapActivity.class);
        assertEquals(server.state.staff.get(0).get("lat"), map.getStringExtra("lat"));
        moving.findViewById(R.id.schedule_bottom_reminder).performClick();
        waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        moving.findViewById(R.id.tv_common_btn).performClick();
        waitFor(() -> "去评价".equals(text(moving, R.id.tv_common_btn)));
        assertEquals("8", o.get("order_status"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void repairOrderPaysTheDifferenceHurriesConfirmsAndOffersTheEvaluation() throws Exception {
        Map<String, Object> o = order("weixiu");
        Activity details = open(o);
        waitFor(() -> "需补差价".equals(text(details, R.id.tv_detail_common_btn)));
        details.findViewById(R.id.tv_detail_common_btn).performClick();
        Intent pay = opened(details, OrderPayActivity.class);
        assertEquals(Arrays.asList("two", "weixiu", "30.0"),
                Arrays.asList(pay.getStringExtra("pay"), pay.getStringExtra("type"), pay.getStringExtra("amount")));

        ((Map<String, Object>) o.get("detail")).put("danbao_amount", "80.00");
        Activity paid = open(set(o, "need_pay", "0.00"));
        waitFor(() -> "确认完成".equals(text(paid, R.id.tv_detail_common_btn)));
        paid.findViewById(R.id.detail_bottom_reminder).performClick();
        waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        paid.findViewById(R.id.tv_detail_common_btn).performClick();
        waitFor(() -> "去评价".equals(text(paid, R.id.tv_detail_common_btn)));
        assertEquals("8", o.get("order_status"));
        paid.findViewById(R.id.tv_detail_common_btn).performClick();
        Intent evaluate = opened(paid, EvaluationPeopleActivity.class);
        assertEquals("weixiu", evaluate.getStringExtra("type"));
        assertEquals(o.get("order_id"), evaluate.getStringExtra("order_id"));
    }

    @Test
    public void cancelsCloseTheirOverlayAndHouseConfirmReloadsTheHouseDetail() throws Exception {
        Map<String, Object> o = order("house");
        Activity house = open(o);
        waitFor(() -> !text(house, R.id.details_exit_order).isEmpty());
        house.findViewById(R.id.details_exit_order).performClick();
        waitFor(() -> "已取消".equals(text(house, R.id.details_status)));
        assertEquals("-1", o.get("order_status"));

        Map<String, Object> r = server.state.newOrder("1001", "weixiu", "水管维修", "60.00");
        Activity repair = open(r);
        waitFor(() -> !text(repair, R.id.details_exit_order).isEmpty());
        set(r, "order_status", "1"); // the shop took it meanwhile: the server refuses to cancel
        repair.findViewById(R.id.details_exit_order).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", r.get("order_status"));

        Map<String, Object> done = server.state.newOrder("1001", "house", "深度保洁", "150.00");
        State.pay(done, "money", new BigDecimal("150.00"));
        Activity finished = open(set(done, "order_status", "5", "order_status_label", "待结算"));
        waitFor(() -> "确认完成".equals(text(finished, R.id.tv_detail_common_btn)));
        finished.findViewById(R.id.tv_detail_common_btn).performClick();
        waitFor(() -> "去评价".equals(text(finished, R.id.tv_detail_common_btn)));
    }

    @Test
    public void groupOrderOpensFromItsListPaysAndCancels() throws Exception {
        FragmentActivity host = start(FragmentActivity.class, null);
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new OrderCommenTitleAdapter(host.getSupportFragmentManager(), "tuan"));
        waitFor(() -> pager.getChildCount() > 0);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
        list.addHeaderView(new View(host)); // as the real library's loading header
        Map<String, Object> o = order("tuan");
        waitFor(() -> row(list, o) == 1);
        shadowOf(list).performItemClick(1);
        Activity details = start(opened(host, GroupOrderDetailsActivity.class));
        waitFor(() -> text(details, R.id.tv_status).startsWith("待付款"));
        assertTrue(text(details, R.id.tv_info).contains("双人套餐团购"));
        details.findViewById(R.id.btn_common).performClick();
        Intent pay = opened(details, OrderPayActivity.class);
        assertEquals(Arrays.asList("tuan", "68.00"), Arrays.asList(pay.getStringExtra("type"), pay.getStringExtra("amount")));

        Activity again = open(o);
        waitFor(() -> "取消订单".equals(text(again, R.id.btn_cancel)));
        again.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> text(again, R.id.tv_status).startsWith("已取消"));
        assertEquals("", text(again, R.id.btn_cancel));
    }

    @Test
    public void paidGroupOrderShowsItsCouponWithCodeAndQrImage() throws Exception {
        Map<String, Object> o = order("tuan");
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
        waitFor(() -> "取消订单".equals(text(details, R.id.btn_cancel)));
        assertEquals("去支付", text(details, R.id.btn_common));
        details.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> text(details, R.id.tv_status).startsWith("已取消"));
        assertEquals("-1", o.get("order_status"));

        Map<String, Object> moving = onTheWay(server.state.newOrder("1001", "paotui", "帮我送", "12.00"));
        Activity run = start(RunOrderDetailsActivity.class, new Intent().putExtra("order_id", "" + moving.get("order_id")));
        waitFor(() -> "催单".equals(text(run, R.id.btn_hurry)));
        run.findViewById(R.id.btn_hurry).performClick();
        waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        run.findViewById(R.id.btn_common).performClick();
        waitFor(() -> text(run, R.id.tv_status).startsWith("已完成"));
        assertEquals(Arrays.asList("", ""), Arrays.asList(text(run, R.id.btn_common), text(run, R.id.btn_hurry)));
    }

    /** Starts the screen on the order as it now is; the bottom buttons it shows once loaded. */
    private List<String> buttons(Class<? extends Activity> screen, int statusId, Map<String, Object> o, int... ids)
            throws Exception {
        String label = "状态" + o.get("order_status") + o.get("pay_status") + o.get("comment_status") + o.get("pei_type");
        o.put("order_status_label", label);
        Activity a = start(screen, new Intent().putExtra("order_id", "" + o.get("order_id")));
        waitFor(() -> text(a, statusId).startsWith(label));
        List<String> shown = new ArrayList<>();
        for (int id : ids) {
            shown.add(text(a, id));
        }
        return shown;
    }

    @Test
    public void eachOrderStatusShowsItsButtons() throws Exception {
        Map<String, Object> r = order("weixiu");
        int[] repair = {R.id.tv_detail_common_btn, R.id.details_exit_order};
        Class<? extends Activity> rs = RepairOrderDetailsActivity.class;
        assertEquals("需补差价", buttons(rs, R.id.details_status, r, repair).get(0));
        assertEquals(Arrays.asList("状态3100", ""), buttons(rs, R.id.details_status, set(r, "order_status", "3"), repair));
        assertEquals(Arrays.asList("", ""), buttons(rs, R.id.details_status, set(r, "order_status", "2"), repair));
        assertEquals("去评价", buttons(rs, R.id.details_status, set(r, "order_status", "8"), repair).get(0));
        assertEquals("查看评价", buttons(rs, R.id.details_status, set(r, "comment_status", "1"), repair).get(0));
        List<String> unpaid = buttons(rs, R.id.details_status, set(r, "order_status", "0", "pay_status", "0"), repair);
        assertEquals("去支付", unpaid.get(0));
        assertFalse(unpaid.get(1).isEmpty());

        Map<String, Object> w = order("waimai");
        int[] market = {R.id.tv_common_btn};
        Class<? extends Activity> ms = MarketOrderDetails.class;
        assertEquals("去支付", buttons(ms, R.id.details_schedule_status, w, market).get(0));
        assertEquals("", buttons(ms, R.id.details_schedule_status, set(w, "online_pay", "0"), market).get(0));
        assertEquals("自提码", buttons(ms, R.id.details_schedule_status,
                set(w, "order_status", "1", "pay_status", "1", "pei_type", "3"), market).get(0));
        assertEquals("状态1101", buttons(ms, R.id.details_schedule_status, set(w, "pei_type", "1"), market).get(0));
        assertEquals("确认完成", buttons(ms, R.id.details_schedule_status, set(onTheWay(w), "order_status", "4"), market).get(0));
        assertEquals("去评价", buttons(ms, R.id.details_schedule_status, set(w, "order_status", "8"), market).get(0));
        assertEquals("查看评价", buttons(ms, R.id.details_schedule_status, set(w, "comment_status", "1"), market).get(0));

        Map<String, Object> p = server.state.newOrder("1001", "paotui", "帮我买", "15.00");
        int[] run = {R.id.btn_common, R.id.btn_cancel, R.id.btn_hurry};
        Class<? extends Activity> ps = RunOrderDetailsActivity.class;
        assertEquals(Arrays.asList("去支付", "取消订单", ""), buttons(ps, R.id.tv_status, p, run));
        assertEquals(Arrays.asList("", "", "催单"), buttons(ps, R.id.tv_status, set(p, "order_status", "2", "pay_status", "1"), run));
        assertEquals(Arrays.asList("确认完成", "", "催单"), buttons(ps, R.id.tv_status, set(p, "order_status", "4"), run));
        assertEquals(Arrays.asList("", "", ""), buttons(ps, R.id.tv_status, set(p, "order_status", "8"), run));
    }
}
