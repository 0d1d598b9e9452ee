// Stand-in for the apps' HTTP API: the member's delivery addresses.
package stubserver;

import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;

class AddressHandlers {

    static final String[] FIELDS = {"contact", "mobile", "addr", "house", "lat", "lng", "type", "is_default"};

    static void register(Map<String, Api> routes, final State s) {
        routes.put("client/member/addr/items", r -> State.row("items", r.member().addrs));
        routes.put("client/member/addr/create", r -> {
            State.Member m = r.member();
            Map<String, Object> a = State.row("addr_id", s.id());
            fill(r, a, m);
            m.addrs.add(0, a);
            r.message = "添加成功";
            return State.row("addr_id", a.get("addr_id"));
        });
        routes.put("client/member/addr/update", r -> {
            State.Member m = r.member();
            fill(r, find(r, m), m);
            r.message = "修改成功";
            return null;
        });
        routes.put("client/member/addr/delete", r -> {
            State.Member m = r.member();
            m.addrs.remove(find(r, m));
            r.message = "删除成功";
            return null;
        });
    }

    private static Map<String, Object> find(StubServer.Req r, State.Member m) throws ApiError {
        for (Map<String, Object> a : m.addrs) {
            if (a.get("addr_id").equals(r.str("addr_id"))) {
                return a;
            }
        }
        throw new ApiError("地址不存在");
    }

    private static void fill(StubServer.Req r, Map<String, Object> a, State.Member m) throws ApiError {
        if (r.str("contact").isEmpty() || r.str("addr").isEmpty() || r.str("house").isEmpty()) {
            throw new ApiError("请填写完整的地址信息");
        }
        if (!r.str("mobile").matches("1\\d{10}")) {
            throw new ApiError("手机号码不正确");
        }
        for (String f : FIELDS) {
            a.put(f, r.str(f));
        }
        if ("".equals(a.get("type"))) {
            a.put("type", "0");
        }
        if ("1".equals(a.get("is_default"))) {
            for (Map<String, Object> other : m.addrs) {
                other.put("is_default", "0");
            }
        }
        a.put("is_default", "1".equals(r.str("is_default")) ? "1" : "0");
    }
}
