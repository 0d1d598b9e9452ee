// Stand-in for the apps' HTTP API: the server's in-memory "database" (seed data, members, tokens, SMS codes, orders).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class State {

    public static class Member {
        public String uid, mobile, passwd, nickname, face = "", wxOpenid = "";
        public BigDecimal money = BigDecimal.ZERO;
        public int jifen;
        public final List<Map<String, Object>> addrs = new ArrayList<>();
        public final List<Map<String, Object>> hongbaos = new ArrayList<>();

        /** The member fields the apps read (login and client/member/info). */
        public Map<String, Object> info() {
            return row("uid", uid, "nickname", nickname, "mobile", mobile, "face", face, "money", money(money),
                    "jifen", "" + jifen, "wx_type", wxOpenid.isEmpty() ? "0" : "1");
        }
    }

    public final String base;
    public final Map<String, Member> members = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    /** Last SMS code sent to each mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Published app version: apk_client_version, apk_client_intro, apk_client_download, apk_client_force_update. */
    public final Map<String, String> appVersion = new LinkedHashMap<>();
    public String clientPhone = "400-800-1234";
    /** The waimai privacy texts' pages (client/data/protocol); an empty path: no such text. */
    public String privacyProtocol = "page/protocol", privacyPolicy = "page/policy";
    public final List<Map<String, Object>> cities = new ArrayList<>();
    public final List<Map<String, Object>> shops = new ArrayList<>();
    /** Goods of the shops (waimai home and mall pages): product_id, shop_id, title, photo, price, sales. */
    public final List<Map<String, Object>> goods = new ArrayList<>();
    public final List<Map<String, Object>> adverts = new ArrayList<>();
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> indexCate = new ArrayList<>();
    public final List<Map<String, Object>> tools = new ArrayList<>();
    public final List<Map<String, Object>> advs = new ArrayList<>();
    public final List<Map<String, Object>> cates = new ArrayList<>();
    public final List<Map<String, Object>> articles = new ArrayList<>();
    public final List<Map<String, Object>> packages = new ArrayList<>();
    public final List<Map<String, Object>> staff = new ArrayList<>();
    public final List<Map<String, Object>> orders = new ArrayList<>();
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    /** Group buys (WebPages): tuan_id, shop_id, title, price, max_buy, stock_num, stock_type. */
    public final List<Map<String, Object>> tuans = new ArrayList<>();
    /** Third-party payments by trade_no (status "0" pending; only tradePaid completes one). */
    public final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    /** Errand fee rules: type → start_price, start_km, addkm_price, addkg_price. */
    public final Map<String, String[]> paotuiFees = new LinkedHashMap<>();
    /** Red-packet exchange codes → amount; used codes. */
    public final Map<String, String> hongbaoCodes = new LinkedHashMap<>();
    public final Set<String> usedCodes = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The home pages' header module: search box type ("default"), colours, icons, weather (PageHandlers seeds it). */
    public final Map<String, Object> header = new LinkedHashMap<>();
    /** How many times each API path has been posted (for tests). */
    public final Map<String, Integer> requests = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    State(String base) {
        this.base = base;
        Member m = new Member();
        m.uid = id();
        m.mobile = "13800138000";
        m.passwd = "123456";
        m.nickname = "测试用户";
        m.money = new BigDecimal("100.00");
        members.put(m.uid, m);
        appVersion.put("apk_client_version", "1.2.0");
        appVersion.put("apk_client_intro", "修复已知问题");
        appVersion.put("apk_client_download", base + "attachs/app/community.apk");
        appVersion.put("apk_client_force_update", "0");
        String[][] c = {{"北京", "010"}, {"上海", "021"}, {"重庆", "023"}, {"杭州", "0571"}, {"广州", "020"}};
        for (int i = 0; i < c.length; i++) {
            cities.add(row("city_id", "" + (i + 1), "city_name", c[i][0], "code", c[i][1]));
        }
        String[] s = {"社区便利店", "鲜果时光", "老北京炸酱面", "家政服务中心", "快修家电", "阳光超市", "好邻居药房",
                "川味小馆", "面包工坊", "洗衣坊", "五金杂货", "花语鲜花"};
        for (int i = 0; i < s.length; i++) {
            double lat = 29.5630 + 0.004 * ((i * 7) % 11 - 5), lng = 106.5510 + 0.005 * ((i * 5) % 9 - 4);
            shops.add(row("shop_id", id(), "title", s[i], "logo", "attachs/seed/shop" + i + ".png",
                    "addr", "幸福路" + (i + 1) + "号", "phone", "010-6500" + (1000 + i),
                    "lat", coord(lat), "lng", coord(lng)));
        }
        String[][] g = {{"有机大米5kg", "49.90"}, {"纯牛奶整箱", "59.00"}, {"红富士苹果", "12.80"}, {"洗衣液2kg", "29.90"},
                {"抽纸10包", "19.90"}, {"花生油5L", "79.00"}, {"矿泉水整箱", "24.00"}, {"进口香蕉", "9.90"}};
        for (int i = 0; i < g.length; i++) {
            goods.add(row("product_id", id(), "shop_id", shops.get(i % 2 == 0 ? 0 : 5).get("shop_id"), "title", g[i][0],
                    "photo", "attachs/seed/goods" + i + ".png", "price", g[i][1], "sales", "" + (i * 13 % 50)));
        }
        for (int i = 1; i <= 2; i++) {
            adverts.add(row("advert_id", "" + i, "title", "启动广告" + i, "thumb", "attachs/seed/advert" + i + ".png",
                    "link", base + "article/detail?article_id=1"));
        }
        String[][] cat = {{"1", "社区公告"}, {"2", "社区头条"}, {"3", "便民服务"}};
        for (String[] x : cat) {
            cates.add(row("cat_id", x[0], "title", x[1]));
        }
        String[][] a = {{"1", "小区停水通知", "本周六9点至12点小区停水检修，请提前储水。"},
                {"1", "物业费缴纳提醒", "请各位业主于月底前缴纳本季度物业费。"},
                {"2", "社区开展垃圾分类宣传活动", "本周日上午在中心广场开展垃圾分类宣传。"},
                {"2", "社区义诊活动", "社区医院将于下周三提供免费义诊。"},
                {"2", "亲子运动会报名开始", "欢迎小区家庭报名参加亲子运动会。"},
                {"3", "便民维修服务", "提供水电、家电上门维修。"},
                {"3", "家政保洁服务", "提供日常保洁、深度保洁服务。"}};
        for (String[] x : a) {
            String aid = "" + (articles.size() + 1);
            articles.add(row("article_id", aid, "cat_id", x[0], "title", x[1], "desc", x[2],
                    "thumb", "attachs/seed/article" + aid + ".png", "link", base + "article/detail?article_id=" + aid,
                    "dateline", now()));
        }
        for (int i = 1; i <= 3; i++) {
            banners.add(row("title", "社区活动" + i, "thumb", "attachs/seed/banner" + i + ".png",
                    "link", base + "article/detail?article_id=" + (i + 2)));
        }
        String[] f = {"外卖", "超市", "家政", "维修", "跑腿", "团购", "洗衣", "鲜花"};
        for (int i = 0; i < f.length; i++) {
            indexCate.add(row("title", f[i], "photo", "attachs/seed/cate" + i + ".png",
                    "link", "团购".equals(f[i]) ? base + "tuan/index" : "#"));
        }
        tools.add(row("title", "便民维修", "photo", "attachs/seed/tool1.png", "link", articles.get(5).get("link")));
        tools.add(row("title", "家政保洁", "photo", "attachs/seed/tool2.png", "link", articles.get(6).get("link")));
        advs.add(row("title", "社区义诊", "photo", "attachs/seed/adv1.png", "link", articles.get(3).get("link")));
        advs.add(row("title", "亲子运动会", "photo", "attachs/seed/adv2.png", "link", articles.get(4).get("link")));
        for (String p : new String[]{"50", "100", "200", "500"}) {
            packages.add(row("chong", p));
        }
        String[] names = {"张师傅", "李师傅", "王师傅", "赵师傅"};
        for (int i = 0; i < names.length; i++) {
            staff.add(row("staff_id", "" + (i + 1), "name", names[i], "mobile", "1390000000" + i,
                    "lat", coord(29.5630 + 0.003 * (i - 1.5)), "lng", coord(106.5510 + 0.004 * (1.5 - i))));
        }
        for (String t : new String[]{"buy", "song", "paidui", "chongwu", "zuowei", "other"}) {
            paotuiFees.put(t, new String[]{"10", "3", "2", "1"});
        }
        hongbaoCodes.put("HB888888", "10.00");
        hongbaoCodes.put("HB666666", "5.00");
        seedOrders(m);
        String[][] dishes = {{"2", "招牌炸酱面", "18.00"}, {"2", "麻酱凉面", "15.00"}, {"1", "丹东草莓", "25.00"},
                {"1", "海南芒果", "12.50"}, {"7", "水煮鱼", "58.00"}, {"7", "回锅肉", "32.00"}, {"8", "全麦面包", "9.90"},
                {"5", "鲜牛奶", "6.50"}, {"0", "洗衣液", "29.90"}, {"11", "玫瑰花束", "99.00"}};
        for (String[] x : dishes) {
            goods.add(row("product_id", id(), "shop_id", shops.get(Integer.parseInt(x[0])).get("shop_id"), "title", x[1],
                    "photo", "attachs/seed/goods" + goods.size() + ".png", "price", x[2],
                    "sales", "" + (goods.size() * 7 % 40)));
        }
    }

    private void seedOrders(Member m) {
        Map<String, Object> shop = shops.get(2);
        Map<String, Object> o = newOrder(m.uid, "waimai", "" + shop.get("title"), "35.00");
        o.put("shop_id", shop.get("shop_id"));
        o.put("shop_title", shop.get("title"));
        o.put("pei_type", "1");
        o.put("spend_number", "" + (100000 + random.nextInt(900000)));
        addr(o, m, "幸福小区3号楼2单元", "501室", "29.5630", "106.5510");
        o = newOrder(m.uid, "weixiu", "空调维修", "50.00");
        addr(o, m, "幸福小区3号楼2单元", "501室", "29.5630", "106.5510");
        o.put("from_name", "家电维修");
        o.put("intro", "空调不制冷");
        pay(o, "money", new BigDecimal("50.00"));
        staff(o, staff.get(0));
        detail(o).put("danbao_amount", "50.00");
        detail(o).put("jiesuan_price", "80.00");
        status(o, "5", "维修完成，结算价格80.00元", "staff");
        o.put("need_pay", "30.00");
        o = newOrder(m.uid, "house", "日常保洁", "120.00");
        addr(o, m, "幸福小区3号楼2单元", "501室", "29.5630", "106.5510");
        o.put("from_name", "家政保洁");
        detail(o).put("danbao_amount", "120.00");
        detail(o).put("jiesuan_price", "120.00");
        o = newOrder(m.uid, "tuan", "双人套餐团购", "68.00");
        o.put("shop_id", shops.get(7).get("shop_id"));
        o.put("shop_title", shops.get(7).get("title"));
        o = newOrder(m.uid, "mall", "积分兑换：洗衣液", "0.00");
        o.put("jifen", "200");
        pay(o, "jifen", BigDecimal.ZERO);
        status(o, "8", "兑换成功", "system");
    }

    // ---- helpers used by the handlers ----

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String coord(double d) {
        return String.format(java.util.Locale.ROOT, "%.6f", d);
    }

    public static String now() {
        return "" + System.currentTimeMillis() / 1000;
    }

    String id() {
        return "" + (++nextId);
    }

    public Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    public Member byToken(String token) {
        String uid = tokens.get(token);
        return uid == null ? null : members.get(uid);
    }

    String login(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.uid);
        return token;
    }

    /** Stores a new 6-digit code for the mobile ("sends" it). */
    String sendSms(String mobile) {
        String code = "" + (100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** True when the code is the last one sent to the mobile; a matching code is used up. */
    boolean useSms(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    public Map<String, Object> order(String orderId) {
        for (Map<String, Object> o : orders) {
            if (o.get("order_id").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    public Map<String, Object> newOrder(String uid, String from, String title, String amount) {
        Map<String, Object> o = row("order_id", id(), "uid", uid, "from", from, "title", title, "shop_id", "0",
                "shop_title", "", "amount", amount, "order_youhui", "0.00", "first_youhui", "0.00", "hongbao", "0.00",
                "need_pay", amount, "money_paid", "0.00", "pay_status", "0", "online_pay", "1", "pay_code", "",
                "pei_type", "0", "comment_status", "0", "dateline", now(), "contact", "", "mobile", "", "addr", "",
                "house", "", "lat", "", "lng", "", "intro", "", "from_name", "", "spend_number", "", "staff_id", "0");
        o.put("staff", row("staff_id", "0", "name", "", "mobile", "", "lat", "", "lng", ""));
        o.put("detail", row("fuwu_time", now(), "danbao_amount", amount, "jiesuan_price", amount));
        o.put("photos", new ArrayList<Object>());
        o.put("voice", new ArrayList<Object>());
        o.put("log", new ArrayList<Object>());
        orders.add(0, o);
        status(o, "0", "订单已提交", "member");
        return o;
    }

    private static void addr(Map<String, Object> o, Member m, String addr, String house, String lat, String lng) {
        o.putAll(row("contact", m.nickname, "mobile", m.mobile, "addr", addr, "house", house, "lat", lat, "lng", lng));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> detail(Map<String, Object> o) {
        return (Map<String, Object>) o.get("detail");
    }

    static void staff(Map<String, Object> o, Map<String, Object> s) {
        o.put("staff", new LinkedHashMap<>(s));
        o.put("staff_id", s.get("staff_id"));
    }

    /** Marks the order paid: code is the pay way, fromBalance the part taken from the member's money. */
    public static void pay(Map<String, Object> o, String code, BigDecimal fromBalance) {
        if ("tuan".equals(o.get("from")) && !o.containsKey("ticket")) {
            // a paid group buy gets its coupon: a 10-digit code, valid 30 days
            o.put("ticket", row("detail_title", o.get("title"), "detail_price", o.get("amount"), "number",
                    "" + (1000000000L + new Random().nextInt(900000000)), "ltime", "" + (System.currentTimeMillis() / 1000 + 30 * 86400)));
        }
        o.put("pay_status", "1");
        o.put("pay_code", code);
        o.put("need_pay", "0.00");
        o.put("money_paid", money(new BigDecimal("" + o.get("money_paid")).add(fromBalance)));
        status(o, "" + o.get("order_status"), "订单已支付", "member");
    }

    /**
     * The pay service's notice that a trade is paid (a test's own call): a recharge adds its amount to
     * the balance; an order's trade takes the part the member chose to pay from the balance and pays
     * the order.
     */
    public synchronized void tradePaid(String tradeNo) {
        Map<String, Object> t = payments.get(tradeNo);
        Member m = members.get("" + t.get("uid"));
        Map<String, Object> o = order("" + t.get("order_id"));
        t.put("status", "1");
        if (o == null) {
            m.money = m.money.add(new BigDecimal("" + t.get("amount")));
        } else {
            BigDecimal part = new BigDecimal("" + t.get("balance"));
            m.money = m.money.subtract(part);
            pay(o, "" + t.get("code"), part);
        }
    }

    /** Sets the status, its label and warning, and writes a log line. */
    @SuppressWarnings("unchecked")
    static void status(Map<String, Object> o, String status, String text, String from) {
        o.put("order_status", status);
        String[] l;
        switch (status) {
            case "-1": l = new String[]{"已取消", "订单已取消"}; break;
            case "1": l = new String[]{"已接单", "商家已接单，正在准备"}; break;
            case "2": l = new String[]{"已派单", "已指派服务人员"}; break;
            case "3": l = new String[]{"配送中", "服务人员正在路上"}; break;
            case "4": l = new String[]{"已送达", "请确认完成"}; break;
            case "5": l = new String[]{"待结算", "请确认结算价格"}; break;
            case "8": l = new String[]{"已完成", "订单已完成"}; break;
            default: l = "0".equals(o.get("pay_status")) && "1".equals(o.get("online_pay"))
                    ? new String[]{"待付款", "请尽快完成支付"} : new String[]{"待接单", "等待商家接单"};
        }
        o.put("order_status_label", l[0]);
        o.put("order_status_warning", l[1]);
        Map<String, Object> s = (Map<String, Object>) o.get("staff");
        ((List<Object>) o.get("log")).add(row("from", from, "log", text, "dateline", now(),
                "mobile", "staff".equals(from) && s != null ? s.get("mobile") : ""));
    }

    /** Keeps an uploaded file under attachs/dir/ and returns its path. */
    String saveFile(String dir, StubServer.Upload u) {
        String name = u.filename == null ? "" : u.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "attachs/" + dir + "/" + id() + ext;
        files.put(path, u.bytes);
        return path;
    }

    /** An uploaded file, or for attachs/seed/*.png a small solid PNG coloured from its name. */
    byte[] file(String path) {
        byte[] b = files.get(path);
        if (b == null && path.startsWith("attachs/seed/") && path.endsWith(".png")) {
            b = png(0x404040 | (path.hashCode() & 0xBFBFBF), 48);
        }
        return b;
    }

    static byte[] png(int rgb, int size) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[raw.size() + 64];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(), 0, 4);
        crc.update(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(type.getBytes(), 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
