// Stand-in for the apps' HTTP API: the waimai home page's own endpoints (recommended red packets, order barrage, shop search).
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;

class HomeHandlers {

    static void register(Map<String, Api> routes, final State s) {
        // The published APK that client/v2/data/appver names (an empty zip archive stands for it).
        String apk = ("" + s.appVersion.get("apk_client_download")).substring(s.base.length());
        s.files.put(apk, new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // The packets every member is given once: title, amount, least order amount.
        final String[][] offers = {{"新人红包", "5.00", "20.00"}, {"外卖红包", "3.00", "15.00"}};
        final Set<String> given = new HashSet<>();
        routes.put("client/waimai/index/getTjHongbao", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            // Valid for 7 days from today.
            String ltime = LocalDate.now().plusDays(7).toString();
            // A guest is shown what logging in brings; a member gets the packets into the account, once.
            if (r.member == null || given.add(r.member.uid)) {
                for (String[] o : offers) {
                    Map<String, Object> hb = State.row("hongbao_id", r.member == null ? "0" : s.id(), "title", o[0],
                            "amount", o[1], "min_amount", o[2], "ltime", ltime, "used", "0", "dateline", State.now());
                    if (r.member != null) {
                        r.member.hongbaos.add(hb);
                    }
                    items.add(hb);
                }
            }
            return State.row("hongBao", State.row("title", "新人专享红包", "items", items));
        });
        // The latest orders, newest first: who (masked) and how long ago.
        routes.put("client/index/getBarrage", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> o : s.orders) {
                State.Member m = s.members.get("" + o.get("uid"));
                if (m != null && items.size() < 10) {
                    items.add(State.row("photo", m.face.isEmpty() ? s.base + "attachs/seed/face.png" : m.face,
                            "title", m.nickname.isEmpty() ? "" : m.nickname.charAt(0) + "**",
                            "format_time", PageHandlers.ago("" + o.get("dateline"))));
                }
            }
            return State.row("items", items);
        });
        routes.put("client/waimai/shop/search", r -> {
            String keyword = r.str("keyword");
            if (keyword.isEmpty()) {
                throw new ApiError("请输入搜索内容");
            }
            double lat, lng;
            try {
                lat = Double.parseDouble(r.str("lat"));
                lng = Double.parseDouble(r.str("lng"));
            } catch (NumberFormatException e) {
                lat = 0;
                lng = 0;
            }
            return State.row("items", ShopHandlers.nearest(s, lat, lng, keyword));
        });
    }
}
