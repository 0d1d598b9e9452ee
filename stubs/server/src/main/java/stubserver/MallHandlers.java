// Stand-in for the apps' HTTP API: the waimai app's mall endpoints (goods search, order barrage).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;

class MallHandlers {

    static void register(Map<String, Api> routes, final State s) {
        routes.put("mall/goods/search", r -> {
            String keyword = r.str("keyword");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> g : s.goods) {
                if (("" + g.get("title")).contains(keyword)) {
                    Map<String, Object> m = new LinkedHashMap<>(g);
                    m.put("photo", s.base + g.get("photo"));
                    items.add(m);
                }
            }
            return State.row("items", ShopHandlers.page(items, ShopHandlers.page(r)));
        });
        // The latest orders, each as "who ordered how long ago" (as the module pages' barrage list).
        routes.put("mall/index/getBarrage", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> o : s.orders.subList(0, Math.min(10, s.orders.size()))) {
                State.Member m = s.members.get("" + o.get("uid"));
                if (m != null) {
                    items.add(State.row("photo", m.face.isEmpty() ? s.base + "attachs/seed/face.png" : m.face,
                            "title", m.nickname.isEmpty() ? "" : m.nickname.charAt(0) + "**",
                            "format_time", PageHandlers.ago("" + o.get("dateline"))));
                }
            }
            return State.row("items", items);
        });
    }
}
