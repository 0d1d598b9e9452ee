// Stand-in for the apps' HTTP API: the in-app browser's group-buy pages (tuan/index lists, tuan/detail shows one).
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import stubserver.StubServer.Api;

public class WebPages {
    private static final String[] KEYS = {"tuan_id", "shop_id", "title", "price", "max_buy", "stock_num", "stock_type"};

    /** Seeds the group buys: title, price, max_buy (0 = no limit), stock_num, stock_type ("1" = stock counted). */
    static void register(Map<String, Api> routes, State s) {
        String[][] t = {{"双人套餐团购", "68.00", "5", "20", "1"}, {"鲜果拼盘团购", "29.90", "0", "0", "0"}};
        for (int i = 0; i < t.length; i++) {
            s.tuans.add(State.row("tuan_id", s.id(), "shop_id", s.shops.get(7 - 6 * i).get("shop_id"), "title", t[i][0],
                    "price", t[i][1], "max_buy", t[i][2], "stock_num", t[i][3], "stock_type", t[i][4]));
        }
    }

    /** The native link of a group buy: tuan/detail with its fields as the query, a space as %20 (Uri.decode reads it). */
    public static String link(State s, Map<String, Object> tuan) {
        StringBuilder b = new StringBuilder(s.base + "tuan/detail");
        try {
            for (String k : KEYS) {
                b.append(k.equals(KEYS[0]) ? '?' : '&').append(k).append('=')
                        .append(URLEncoder.encode("" + tuan.get(k), "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }

    static String page(State s, String path, String query) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if ("tuan/index".equals(path)) {
            html.append("团购</title></head><body>");
            for (Map<String, Object> t : s.tuans) {
                html.append("<p><a href=\"").append(link(s, t)).append("\">").append(t.get("title")).append(" ¥")
                        .append(t.get("price")).append("</a></p>");
            }
            return html.append("</body></html>").toString();
        }
        if ("tuan/detail".equals(path) && query != null) {
            for (Map<String, Object> t : s.tuans) {
                if (("&" + query + "&").contains("&tuan_id=" + t.get("tuan_id") + "&")) {
                    return html.append(t.get("title")).append("</title></head><body><h3>").append(t.get("title"))
                            .append("</h3><p>团购价 ¥").append(t.get("price")).append("</p></body></html>").toString();
                }
            }
        }
        return null;
    }
}
