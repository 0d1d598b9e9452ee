// Stand-in for the apps' HTTP API: the module pages of the waimai app (client/index/index, client/index/micropage).
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;

/**
 * A page is {"modules": [{"module": name, "element": {...}}], "list": {"product", "waimai", "mall", "barrage"}}.
 * Which modules a page has and their titles are seed data; their items come from the server's shops, goods,
 * articles, banners and orders. Item: {title, intro, photo, price, link}.
 */
class PageHandlers {

    /** Module names of each page, in order. */
    static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("index", new String[]{"background", "header", "keyword", "banner", "cate", "fixbox", "barrage",
                "gonggao", "qiang", "cut", "pintuan", "tuijian", "waimai_discount", "newstore", "sproduct",
                "store_product", "waimai_shop", "waimai_product", "activity", "news", "newstuijian", "lifetuijian",
                "lifelist", "product", "alllists", "shop"});
        PAGES.put("waimai", new String[]{"background", "header", "banner", "cate", "waimai_discount", "newstore",
                "waimai_shop", "waimai_product", "shop"});
        PAGES.put("mall", new String[]{"headerother", "background", "banner", "cate", "gonggao", "activity", "qiang",
                "cut", "pintuan", "tuijian", "product", "news", "newstuijian", "lifetuijian", "lifelist", "barrage",
                "waimai_shop", "waimai_product", "shop"});
    }

    static void register(Map<String, Api> routes, final State s) {
        // The rush-buy runs for three hours from the server's start.
        final long qiangEnd = System.currentTimeMillis() / 1000 + 3 * 3600;
        s.header.putAll(State.row("default", "long_so", "background_color", "ff6600", "color", "ffffff",
                "arrowd", s.base + "attachs/seed/arrowd.png", "location", s.base + "attachs/seed/location.png",
                "so_title", "搜索商家、商品", "so", "waimai",
                "weather", State.row("icon", s.base + "attachs/seed/weather.png", "temperature", "18°",
                        "title", "晴", "indicator", "空气优")));
        routes.put("client/index/index", r -> page(s, "index", qiangEnd));
        routes.put("client/index/micropage", r -> {
            // Without an id the mall page is meant.
            String id = r.str("micropage_id").isEmpty() ? "mall" : r.str("micropage_id");
            if (!PAGES.containsKey(id)) {
                throw new ApiError("页面不存在");
            }
            return page(s, id, qiangEnd);
        });
    }

    static Map<String, Object> page(State s, String id, long qiangEnd) {
        List<Object> modules = new ArrayList<>();
        for (String name : PAGES.get(id)) {
            modules.add(State.row("module", name, "element", element(s, id, name, qiangEnd)));
        }
        List<Object> shops = new ArrayList<>(), mallShops = new ArrayList<>(), goods = new ArrayList<>();
        for (Map<String, Object> shop : s.shops) {
            shops.add(shop(s, shop, "" + shop.get("addr")));
            mallShops.add(shop(s, shop, "电话：" + shop.get("phone")));
        }
        for (Map<String, Object> g : s.goods) {
            goods.add(goods(s, g, new BigDecimal("" + g.get("price"))));
        }
        List<Object> barrage = new ArrayList<>();
        for (Map<String, Object> o : s.orders) {
            State.Member m = s.members.get("" + o.get("uid"));
            String name = m == null ? "" : m.nickname;
            barrage.add(State.row("photo", m == null || m.face.isEmpty() ? s.base + "attachs/seed/face.png" : m.face,
                    "title", name.isEmpty() ? "" : name.charAt(0) + "**", "format_time", ago("" + o.get("dateline"))));
        }
        return State.row("modules", modules, "list", State.row("product", State.row("items", goods),
                "waimai", State.row("items", shops), "mall", State.row("items", mallShops),
                "barrage", State.row("items", barrage)));
    }

    /** "刚刚", "N分钟前", "N小时前" or "N天前" since a time in seconds. */
    static String ago(String dateline) {
        long minutes = (System.currentTimeMillis() / 1000 - Long.parseLong(dateline)) / 60;
        return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前"
                : minutes / 1440 + "天前";
    }

    private static Object element(State s, String page, String name, long qiangEnd) {
        switch (name) {
            case "background":
                return State.row("background_color", "f5f5f5", "background", "");
            case "header":
                return s.header;
            case "headerother":
                return State.row("background_color", "ffffff",
                        "search", State.row("box", "1", "title", "搜索商品", "type", "mall"),
                        "back", State.row("button", "1", "photo", s.base + "attachs/seed/back.png"),
                        "share", State.row("button", "1", "photo", s.base + "attachs/seed/share.png",
                                "banner", s.base + "attachs/seed/banner1.png", "info", "社区商城，好物到家",
                                "link", s.base + "mall/index"),
                        "title", State.row("color", "333333", "name", "商城"));
            case "fixbox":
                return State.row("open", "1", "content", list(State.row("banner", s.base + "attachs/seed/fixbox.png",
                        "link", s.banners.get(0).get("link"), "advlink", s.banners.get(0).get("link"))));
            case "barrage":
                return State.row("show_face", "1");
            case "shop":
                return State.row("title", "mall".equals(page) ? "推荐店铺" : "附近商家",
                        "from", "index".equals(page) ? "waimai" : page);
            case "qiang":
                return State.row("title", "限时抢购", "end_time", qiangEnd, "items", goods(s, 0, 4, "0.8"));
            case "alllists": {
                List<Object> tabs = new ArrayList<>();
                tabs.add(State.row("title", "附近商家", "items", shops(s, 0, 4)));
                tabs.add(State.row("title", "热销商品", "items", goods(s, 0, 4, "1")));
                tabs.add(State.row("title", "社区头条", "items", articles(s, "2")));
                return State.row("title", "猜你喜欢", "tabs", tabs);
            }
            default:
                return items(s, name);
        }
    }

    /** A list module: its title and items. */
    private static Map<String, Object> items(State s, String name) {
        switch (name) {
            case "keyword": {
                List<Object> keys = new ArrayList<>();
                for (Map<String, Object> g : s.goods.subList(0, 4)) {
                    keys.add(item("" + g.get("title"), "", "", "", s.base + "goods/detail?product_id=" + g.get("product_id")));
                }
                return State.row("title", "热门搜索", "items", keys);
            }
            case "banner":
                return State.row("title", "", "items", pictures(s, s.banners, "thumb"));
            case "cate":
                return State.row("title", "", "items", pictures(s, s.indexCate, "photo"));
            case "activity":
                return State.row("title", "精彩活动", "items", pictures(s, s.advs, "photo"));
            case "gonggao":
                return State.row("title", "社区公告", "items", articles(s, "1"));
            case "news":
                return State.row("title", "社区头条", "items", articles(s, "2"));
            case "newstuijian":
                return State.row("title", "头条推荐", "items", articles(s, "2").subList(0, 1));
            case "lifetuijian":
                return State.row("title", "生活推荐", "items", pictures(s, s.tools, "photo"));
            case "lifelist":
                return State.row("title", "便民信息", "items", articles(s, "3"));
            case "cut":
                return State.row("title", "砍价", "items", goods(s, 4, 6, "0.5"));
            case "pintuan":
                return State.row("title", "拼团", "items", goods(s, 6, 8, "0.7"));
            case "tuijian":
                return State.row("title", "为你推荐", "items", goods(s, 2, 6, "1"));
            case "waimai_discount":
                return State.row("title", "折扣商品", "items", goods(s, 8, 11, "0.6"));
            case "newstore":
                return State.row("title", "新店优惠", "items", shops(s, s.shops.size() - 3, s.shops.size()));
            case "sproduct":
                return State.row("title", "组合活动", "items", goods(s, 12, 15, "0.9"));
            case "store_product":
                return State.row("title", "门店商品", "items", goods(s, 14, s.goods.size(), "1"));
            case "waimai_shop":
                return State.row("title", "推荐商家", "items", shops(s, 0, 4));
            case "waimai_product":
                return State.row("title", "推荐外卖", "items", goods(s, 8, 12, "1"));
            default: // product: its goods come from the page's list "product"
                return State.row("title", "热销商品", "items", new ArrayList<Object>());
        }
    }

    private static Map<String, Object> item(String title, String intro, String photo, String price, String link) {
        return State.row("title", title, "intro", intro, "photo", photo, "price", price, "link", link);
    }

    private static List<Object> list(Object... o) {
        List<Object> l = new ArrayList<>();
        for (Object x : o) {
            l.add(x);
        }
        return l;
    }

    private static List<Object> pictures(State s, List<Map<String, Object>> rows, String photo) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> x : rows) {
            String link = "" + x.get("link");
            l.add(item("" + x.get("title"), "", s.base + x.get(photo), "", "#".equals(link) ? s.base + "mall/index" : link));
        }
        return l;
    }

    private static List<Object> articles(State s, String catId) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> a : s.articles) {
            if (catId.equals(a.get("cat_id"))) {
                l.add(item("" + a.get("title"), "" + a.get("desc"), s.base + a.get("thumb"), "", "" + a.get("link")));
            }
        }
        return l;
    }

    private static Object shop(State s, Map<String, Object> shop, String intro) {
        return item("" + shop.get("title"), intro, s.base + shop.get("logo"), "",
                s.base + "shop/detail?shop_id=" + shop.get("shop_id"));
    }

    private static List<Object> shops(State s, int from, int to) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> shop : s.shops.subList(from, to)) {
            l.add(shop(s, shop, "" + shop.get("addr")));
        }
        return l;
    }

    /** Goods from..to of the server's goods, at rate times their price. */
    private static List<Object> goods(State s, int from, int to, String rate) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : s.goods.subList(from, to)) {
            BigDecimal price = new BigDecimal("" + g.get("price"));
            l.add(goods(s, g, price.multiply(new BigDecimal(rate)).setScale(2, RoundingMode.HALF_UP)));
        }
        return l;
    }

    private static Object goods(State s, Map<String, Object> g, BigDecimal price) {
        String shopTitle = "";
        for (Map<String, Object> shop : s.shops) {
            if (shop.get("shop_id").equals(g.get("shop_id"))) {
                shopTitle = "" + shop.get("title");
            }
        }
        return item("" + g.get("title"), shopTitle, s.base + g.get("photo"), "¥" + State.money(price),
                s.base + "goods/detail?product_id=" + g.get("product_id"));
    }

    /** GET pages: shop/detail?shop_id=N and goods/detail?product_id=N. */
    static String page(State s, String path, String query) {
        String key = "shop/detail".equals(path) ? "shop_id" : "goods/detail".equals(path) ? "product_id" : null;
        if (key == null || query == null) {
            return null;
        }
        for (Map<String, Object> x : "shop_id".equals(key) ? s.shops : s.goods) {
            if (query.matches("(.*&)?" + key + "=" + x.get(key) + "(&.*)?")) {
                String body = "shop_id".equals(key) ? x.get("addr") + " " + x.get("phone") : "¥" + x.get("price");
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + x.get("title") + "</title></head>"
                        + "<body><h3>" + x.get("title") + "</h3><p>" + body + "</p></body></html>";
            }
        }
        return null;
    }
}
