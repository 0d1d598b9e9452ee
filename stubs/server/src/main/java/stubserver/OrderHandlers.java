// Stand-in for the apps' HTTP API: the member's orders (lists, detail, progress, cancel/confirm/remind, comments), errands.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

class OrderHandlers {

    static void register(Map<String, Api> routes, final State s) {
        routes.put("client/member/order/items", r -> items(s, r, r.str("from")));
        routes.put("client/mall/order/items", r -> items(s, r, "mall"));
        routes.put("client/member/order/detail", r -> {
            Map<String, Object> o = new LinkedHashMap<>(find(s, r));
            // an order without a voice note answers an empty voice list
            return State.row("order", o);
        });
        routes.put("client/member/order/complain", r -> {
            Map<String, Object> o = find(s, r);
            if (r.str("content").isEmpty()) {
                throw new ApiError("投诉内容不能为空");
            }
            o.put("complain", State.row("content", r.str("content"), "dateline", State.now()));
            r.message = "投诉成功";
            return null;
        });
        routes.put("client/member/order/log", r -> {
            Map<String, Object> o = new LinkedHashMap<>(find(s, r));
            Map<String, Object> shop = State.row("shop_id", "0", "title", "", "mobile", "");
            for (Map<String, Object> x : s.shops) {
                if (x.get("shop_id").equals(o.get("shop_id"))) {
                    shop = State.row("shop_id", x.get("shop_id"), "title", x.get("title"), "mobile", x.get("phone"));
                }
            }
            o.put("shop", shop);
            return State.row("jifen_total", jifen(o), "log", o);
        });
        routes.put("client/order/cancel", r -> {
            Map<String, Object> o = find(s, r);
            if (!"0".equals(o.get("order_status"))) {
                throw new ApiError("当前状态不可取消");
            }
            BigDecimal back = new BigDecimal("" + o.get("money_paid"));
            r.member.money = r.member.money.add(back);
            State.status(o, "-1", back.signum() > 0 ? "订单已取消，" + State.money(back) + "元已退回余额" : "用户取消订单", "member");
            r.message = "取消成功";
            return null;
        });
        routes.put("client/order/confirm", r -> {
            Map<String, Object> o = find(s, r);
            String st = "" + o.get("order_status");
            if (!"3".equals(st) && !"4".equals(st) && !"5".equals(st)) {
                throw new ApiError("当前状态不可确认");
            }
            if (new BigDecimal("" + o.get("need_pay")).signum() > 0) {
                throw new ApiError("请先完成支付");
            }
            State.status(o, "8", "用户确认完成", "member");
            r.message = "确认成功";
            return null;
        });
        routes.put("client/order/cuidan", r -> {
            Map<String, Object> o = find(s, r);
            String st = "" + o.get("order_status");
            if ("0".equals(st) || "-1".equals(st) || "8".equals(st)) {
                throw new ApiError("当前状态不可催单");
            }
            State.status(o, st, "用户催单", "member");
            r.message = "催单成功";
            return null;
        });
        routes.put("client/tuan/order/create", r -> {
            State.Member m = r.member();
            BigDecimal price;
            int number;
            try {
                price = new BigDecimal(r.str("price"));
                number = Integer.parseInt(r.str("number"));
            } catch (NumberFormatException e) {
                throw new ApiError("请输入购买数量");
            }
            if (price.signum() <= 0 || number < 1) {
                throw new ApiError("请输入购买数量");
            }
            String amount = State.money(price.multiply(new BigDecimal(number)));
            Map<String, Object> o = s.newOrder(m.uid, "tuan", r.str("title"), amount);
            o.put("tuan_id", r.str("tuan_id"));
            o.put("number", "" + number);
            for (Map<String, Object> x : s.shops) {
                if (x.get("shop_id").equals(r.str("shop_id"))) {
                    o.put("shop_id", x.get("shop_id"));
                    o.put("shop_title", x.get("title"));
                }
            }
            r.message = "下单成功";
            return State.row("order_id", o.get("order_id"), "amount", amount);
        });
        routes.put("client/member/order/comment_handle", r -> comment(s, r));
        routes.put("client/member/order/staff_comment_handle", r -> comment(s, r));
        routes.put("client/paotui/gongshi", r -> {
            String[] f = fees(s, r.str("type"));
            String t = r.str("type");
            return State.row("config", State.row(t + "_start_price", f[0], t + "_start_km", f[1],
                    t + "_addkm_price", f[2], t + "_addkg_price", f[3], "start_price", f[0]));
        });
        routes.put("client/paotui/map", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            try {
                double n = Double.parseDouble(r.str("NorthElat")), e = Double.parseDouble(r.str("NorthElng"));
                double so = Double.parseDouble(r.str("SouthWlat")), w = Double.parseDouble(r.str("SouthWlng"));
                for (Map<String, Object> x : s.staff) {
                    double lat = Double.parseDouble("" + x.get("lat")), lng = Double.parseDouble("" + x.get("lng"));
                    if (lat <= n && lat >= so && lng <= e && lng >= w) {
                        items.add(State.row("staff_id", x.get("staff_id"), "lat", x.get("lat"), "lng", x.get("lng")));
                    }
                }
            } catch (NumberFormatException ex) {
                throw new ApiError("地图范围不正确");
            }
            return State.row("items", items);
        });
        for (final String type : s.paotuiFees.keySet()) {
            routes.put("client/paotui/" + type, r -> errand(s, r, type));
        }
    }

    private static Object items(State s, Req r, String from) throws ApiError {
        State.Member m = r.member();
        String type = r.str("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : s.orders) {
            boolean done = "8".equals(o.get("order_status")) || "-1".equals(o.get("order_status"));
            if (o.get("uid").equals(m.uid) && (from.isEmpty() || from.equals(o.get("from")))
                    && (type.isEmpty() || "0".equals(type) != done)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : o.entrySet()) {
                    if (e.getValue() instanceof String) {
                        row.put(e.getKey(), e.getValue());
                    }
                }
                list.add(row);
            }
        }
        return State.row("items", ShopHandlers.page(list, ShopHandlers.page(r)));
    }

    /** The member's order named by order_id. */
    static Map<String, Object> find(State s, Req r) throws ApiError {
        State.Member m = r.member();
        Map<String, Object> o = s.order(r.str("order_id"));
        if (o == null || !o.get("uid").equals(m.uid)) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    private static String jifen(Map<String, Object> o) {
        return "" + new BigDecimal("" + o.get("amount")).intValue();
    }

    private static Object comment(State s, Req r) throws ApiError {
        Map<String, Object> o = find(s, r);
        if (!"8".equals(o.get("order_status"))) {
            throw new ApiError("订单完成后才能评价");
        }
        if (!"0".equals(o.get("comment_status"))) {
            throw new ApiError("该订单已评价");
        }
        double score;
        try {
            score = Double.parseDouble(r.str("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            throw new ApiError("请给个整体评价");
        }
        if (r.str("content").isEmpty()) {
            throw new ApiError("评价内容不能为空");
        }
        List<String> photos = new ArrayList<>();
        for (Map.Entry<String, List<StubServer.Upload>> e : r.files.entrySet()) {
            if (e.getKey().startsWith("photo")) {
                for (StubServer.Upload u : e.getValue()) {
                    photos.add(s.saveFile("comment", u));
                }
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : r.data.keySet()) {
            c.put(k, r.str(k));
        }
        c.put("photos", photos);
        c.put("dateline", State.now());
        o.put("comment", c);
        o.put("comment_status", "1");
        r.member.jifen += Integer.parseInt(jifen(o));
        r.message = "评价成功";
        return null;
    }

    private static String[] fees(State s, String type) throws ApiError {
        String[] f = s.paotuiFees.get(type);
        if (f == null) {
            throw new ApiError("不支持的跑腿类型");
        }
        return f;
    }

    /** Creates an errand order of the given type for the member. */
    private static Object errand(State s, Req r, String type) throws ApiError {
        State.Member m = r.member();
        String[] f = fees(s, type);
        for (String k : new String[]{"addr", "contact", "mobile", "intro", "time"}) {
            if (r.str(k).isEmpty()) {
                throw new ApiError("请补全订单信息");
            }
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.str("paotui_amount"));
        } catch (NumberFormatException e) {
            throw new ApiError("跑腿费不正确");
        }
        if (amount.compareTo(new BigDecimal(f[0])) < 0) {
            throw new ApiError("跑腿费不能低于起步价" + f[0] + "元");
        }
        String title = "buy".equals(type) ? "帮我买" : "song".equals(type) ? "帮我送" : "跑腿服务";
        Map<String, Object> o = s.newOrder(m.uid, "paotui", title, State.money(amount));
        for (String k : new String[]{"addr", "house", "contact", "mobile", "lat", "lng", "intro", "time", "o_addr",
                "o_lat", "o_lng", "expected_price", "pei_amount"}) {
            o.put(k, r.str(k));
        }
        o.put("paotui_type", type);
        @SuppressWarnings("unchecked")
        List<Object> photos = (List<Object>) o.get("photos");
        for (StubServer.Upload u : r.files("photo")) {
            photos.add(State.row("photo", s.saveFile("paotui", u)));
        }
        for (StubServer.Upload u : r.files("voice")) {
            @SuppressWarnings("unchecked")
            List<Object> voice = (List<Object>) o.get("voice");
            voice.add(State.row("voice", s.saveFile("voice", u), "voice_time", r.str("voice_time")));
        }
        r.message = "下单成功";
        return State.row("order_id", o.get("order_id"));
    }
}
