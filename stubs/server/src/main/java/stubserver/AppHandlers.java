// Stand-in for the apps' HTTP API: app-wide endpoints (app info, versions, city codes, SMS codes, articles).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;

class AppHandlers {

    static void register(Map<String, Api> routes, final State s) {
        routes.put("client/app/info", r -> State.row("phone", s.clientPhone));
        routes.put("client/v2/data/appver", r -> s.appVersion);
        // The settings screen's update check reads the same published version under waimai_* names.
        routes.put("client/app/checkupgrade", r -> State.row("waimai_version", s.appVersion.get("apk_client_version"),
                "waimai_download", s.appVersion.get("apk_client_download"),
                "waimai_intro", s.appVersion.get("apk_client_intro")));
        routes.put("magic/citycode", r -> {
            for (Map<String, Object> c : s.cities) {
                if (c.get("code").equals(r.str("code"))) {
                    return State.row("city_id", c.get("city_id"), "city_name", c.get("city_name"));
                }
            }
            throw new ApiError("该城市暂未开通");
        });
        routes.put("magic/sendsms", r -> {
            String mobile = r.str("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError("手机号码不正确");
            }
            System.out.println("SMS code for " + mobile + ": " + s.sendSms(mobile));
            r.message = "验证码已发送";
            // sms_code "1" would ask the app for an image code first; none is needed here.
            return State.row("sms_code", "0");
        });
        routes.put("client/v2/article/cate", r -> State.row("items", s.cates));
        routes.put("client/v2/article/items", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> a : s.articles) {
                if (r.str("cat_id").isEmpty() || r.str("cat_id").equals(a.get("cat_id"))) {
                    items.add(a);
                }
            }
            return State.row("items", ShopHandlers.page(items, ShopHandlers.page(r)));
        });
    }

    /** GET pages: article/detail?article_id=N shows a seeded article; about/about the service; mall/index the shops. */
    static String page(State s, String path, String query) {
        if (WaimaiHandlers.page(path) != null) {
            return WaimaiHandlers.page(path);
        }
        if (PageHandlers.page(s, path, query) != null) {
            return PageHandlers.page(s, path, query);
        }
        if ("about/about".equals(path)) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
                    + "<body><h3>关于我们</h3><p>客服电话：" + s.clientPhone + "</p></body></html>";
        }
        if ("mall/index".equals(path)) {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商城</title></head><body>");
            for (Map<String, Object> shop : s.shops) {
                html.append("<p>").append(shop.get("title")).append("</p>");
            }
            return html.append("</body></html>").toString();
        }
        if (!"article/detail".equals(path) || query == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String p : query.split("&")) {
            if (p.startsWith("article_id=")) {
                ids.add(p.substring(11));
            }
        }
        for (Map<String, Object> a : s.articles) {
            if (ids.contains(a.get("article_id"))) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head>"
                        + "<body><h3>" + a.get("title") + "</h3><p>" + a.get("desc") + "</p></body></html>";
            }
        }
        return null;
    }
}
