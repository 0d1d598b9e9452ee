// Stand-in for the apps' HTTP API: the waimai app's start-up (bottom bar config, start adverts, WeChat keys,
// privacy texts) and its quick (SMS code) and WeChat logins.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;

class WaimaiHandlers {
    /** The waimai app's WeChat keys (Umeng PlatformConfig) and its friend-pay switch. */
    static final String WX_APPID = "wx5d3c1f0a2b4e6789", WX_SECRET = "3f1c9a7e5b2d4c6e8a0b1c2d3e4f5a6b";

    @SuppressWarnings("unchecked")
    static void register(Map<String, Api> routes, final State s) {
        // client/app/info is shared: the community app reads its phone, waimai its footer config and city settings.
        final Api appInfo = routes.get("client/app/info");
        routes.put("client/app/info", r -> {
            Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) appInfo.handle(r));
            List<Map<String, Object>> tabs = new ArrayList<>();
            tabs.add(tab("首页", "home", "", ""));
            tabs.add(tab("商城", "mall", "", "mall"));
            tabs.add(tab("发现", "web", s.base + "mall/index", ""));
            tabs.add(tab("订单", "order", "", ""));
            data.put("footer", Collections.singletonList(State.row("color", "#666666", "select_color", "#ff6600",
                    "bg_color", "#ffffff", "content", tabs)));
            data.put("addr_so", "0");
            data.put("city", s.cities.get(0).get("city_name"));
            data.put("paotui_order_link", s.base + "paotui/order");
            return data;
        });
        routes.put("client/adv/start", r -> State.row("items", s.advs));
        routes.put("client/data/get_wechat", r -> State.row("data",
                State.row("app_appid", WX_APPID, "app_appsecret", WX_SECRET, "wx_friendpay", "1")));
        routes.put("client/data/protocol", r -> State.row(
                "privacy_protocol", s.privacyProtocol.isEmpty() ? "" : s.base + s.privacyProtocol,
                "privacy_policy", s.privacyPolicy.isEmpty() ? "" : s.base + s.privacyPolicy));
        routes.put("client/member/passport/smslogin", r -> {
            String mobile = r.str("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError("手机号码不正确");
            }
            if (!s.useSms(mobile, r.str("sms_code"))) {
                throw new ApiError("验证码不正确");
            }
            State.Member m = s.byMobile(mobile);
            if (m == null) {
                // a quick login registers a new mobile
                m = new State.Member();
                m.uid = s.id();
                m.mobile = mobile;
                m.passwd = "";
                m.nickname = "用户" + mobile.substring(7);
                s.members.put(m.uid, m);
            }
            return MemberHandlers.loggedIn(s, r, m);
        });
        routes.put("client/member/passport/wxlogin", r -> {
            String openid = r.str("wx_openid");
            if (openid.isEmpty()) {
                throw new ApiError("微信授权失败");
            }
            for (State.Member m : s.members.values()) {
                if (openid.equals(m.wxOpenid)) {
                    return MemberHandlers.loggedIn(s, r, m);
                }
            }
            throw new ApiError("该微信未绑定账号，请先用手机号登录");
        });
    }

    private static Map<String, Object> tab(String title, String type, String link, String pageId) {
        return State.row("title", title, "type", type, "photo", "attachs/seed/tab_" + type + ".png",
                "select_photo", "attachs/seed/tab_" + type + "_on.png", "link", link, "page_id", pageId);
    }

    /** GET pages: the privacy texts (page/protocol, page/policy); null for other paths. */
    static String page(String path) {
        String title = "page/protocol".equals(path) ? "用户协议" : "page/policy".equals(path) ? "隐私政策" : null;
        return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>请您仔细阅读本" + title + "。</p></body></html>";
    }
}
