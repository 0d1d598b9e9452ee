// Stand-in for the apps' HTTP API: home page and shop endpoints (shops by distance, adverts).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;

class ShopHandlers {

    static final int PAGE_SIZE = 10;

    static void register(Map<String, Api> routes, final State s) {
        routes.put("client/v2/shop/advert", r -> State.row("advert_items", s.adverts));
        routes.put("client/v2/shop/index", r -> {
            final double lat, lng;
            try {
                lat = Double.parseDouble(r.str("lat"));
                lng = Double.parseDouble(r.str("lng"));
            } catch (NumberFormatException e) {
                throw new ApiError("定位信息不正确");
            }
            int page = page(r);
            List<Map<String, Object>> shops = nearest(s, lat, lng, r.str("keyword"));
            List<Map<String, Object>> toutiao = new ArrayList<>();
            List<Map<String, Object>> news = new ArrayList<>();
            for (Map<String, Object> a : s.articles) {
                if ("1".equals(a.get("cat_id"))) {
                    news.add(State.row("desc", a.get("title"), "link", a.get("link")));
                } else {
                    toutiao.add(a);
                }
            }
            return State.row("shop_items", page(shops, page), "toutiao", page(toutiao, page), "news", news,
                    "banners", s.banners, "index_cate", s.indexCate, "tools", s.tools, "advs", s.advs,
                    // No sign-in or red-packet event runs on this server, so their page links are empty.
                    "qiandao_url", "", "qianghb_url", "");
        });
        routes.put("client/v2/shop/detail", r -> {
            for (Map<String, Object> shop : s.shops) {
                if (String.valueOf(shop.get("shop_id")).equals(r.str("shop_id"))) {
                    return State.row("detail", shop);
                }
            }
            throw new ApiError("商家不存在");
        });
    }

    /** The shops whose title holds the keyword, nearest first, each with its distance ("juli"). */
    static List<Map<String, Object>> nearest(State s, double lat, double lng, String keyword) {
        List<Map<String, Object>> shops = new ArrayList<>();
        for (Map<String, Object> shop : s.shops) {
            if (!("" + shop.get("title")).contains(keyword)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>(shop);
            double d = distance(lat, lng, Double.parseDouble("" + shop.get("lat")),
                    Double.parseDouble("" + shop.get("lng")));
            m.put("juli", d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000));
            m.put("meters", d);
            shops.add(m);
        }
        shops.sort((a, b) -> Double.compare((Double) a.get("meters"), (Double) b.get("meters")));
        for (Map<String, Object> m : shops) {
            m.remove("meters");
        }
        return shops;
    }

    static int page(StubServer.Req r) {
        try {
            return Math.max(1, (int) Double.parseDouble(r.str("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Metres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
