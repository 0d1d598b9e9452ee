// Stand-in for the apps' HTTP API: member endpoints (login, password, mobile, profile, WeChat binding, red packets).
package stubserver;

import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;

class MemberHandlers {

    static void register(Map<String, Api> routes, final State s) {
        routes.put("client/member/passport/login", r -> {
            State.Member m = s.byMobile(r.str("mobile"));
            if (m == null || !m.passwd.equals(r.str("passwd"))) {
                throw new ApiError("手机号或密码错误");
            }
            return loggedIn(s, r, m);
        });
        routes.put("client/member/passport/forgot", r -> {
            State.Member m = s.byMobile(r.str("mobile"));
            if (m == null) {
                throw new ApiError("该手机号未注册");
            }
            m.passwd = newPasswd(s, r, m.mobile);
            r.message = "密码已重置";
            return null;
        });
        routes.put("client/member/info", r -> r.member().info());
        routes.put("client/member/updatename", r -> {
            State.Member m = r.member();
            if (r.str("nickname").isEmpty()) {
                throw new ApiError("昵称不能为空");
            }
            m.nickname = r.str("nickname");
            return State.row("nickname", m.nickname);
        });
        routes.put("client/member/updateface", r -> {
            State.Member m = r.member();
            List<StubServer.Upload> face = r.files("face");
            if (face.isEmpty() || face.get(0).bytes.length == 0) {
                throw new ApiError("请选择头像");
            }
            m.face = s.saveFile("face", face.get(0));
            return State.row("face", m.face);
        });
        routes.put("client/member/passwd", r -> {
            State.Member m = r.member();
            m.passwd = newPasswd(s, r, m.mobile);
            r.message = "密码修改成功";
            return null;
        });
        routes.put("client/member/updatemobile", r -> {
            State.Member m = r.member();
            String mobile = r.str("new_mobile");
            if (!m.passwd.equals(r.str("passwd"))) {
                throw new ApiError("登录密码不正确");
            }
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError("手机号码不正确");
            }
            State.Member other = s.byMobile(mobile);
            if (other != null && other != m) {
                throw new ApiError("该手机号已被使用");
            }
            if (!s.useSms(mobile, r.str("sms_code"))) {
                throw new ApiError("验证码不正确");
            }
            m.mobile = mobile;
            return State.row("mobile", mobile);
        });
        routes.put("client/member/bindweixin", r -> {
            State.Member m = r.member();
            String openid = r.str("wx_openid");
            if (openid.isEmpty()) {
                throw new ApiError("微信授权失败");
            }
            for (State.Member other : s.members.values()) {
                if (other != m && openid.equals(other.wxOpenid)) {
                    throw new ApiError("该微信已绑定其他账号");
                }
            }
            m.wxOpenid = openid;
            if (!r.str("wx_nickname").isEmpty()) {
                m.nickname = r.str("wx_nickname");
            }
            if (!r.str("wx_face").isEmpty()) {
                m.face = r.str("wx_face");
            }
            r.message = "绑定成功";
            return m.info();
        });
        routes.put("client/member/nobindweixin", r -> {
            State.Member m = r.member();
            if (m.wxOpenid.isEmpty()) {
                throw new ApiError("尚未绑定微信");
            }
            m.wxOpenid = "";
            r.message = "解绑成功";
            return null;
        });
        routes.put("client/member/feedback", r -> {
            State.Member m = r.member();
            if (r.str("content").isEmpty()) {
                throw new ApiError("意见内容不能为空");
            }
            s.feedbacks.add(State.row("uid", m.uid, "content", r.str("content"), "dateline", State.now()));
            r.message = "感谢您的反馈";
            return null;
        });
        routes.put("client/member/invite", r -> {
            State.Member m = r.member();
            return State.row("share_title", m.nickname + "邀请您加入社区生活", "share_url", s.base + "invite?uid=" + m.uid,
                    "share_photo", "attachs/seed/share.png");
        });
        routes.put("client/member/hongbao/exchange", r -> {
            State.Member m = r.member();
            String sn = r.str("sn").toUpperCase();
            if (!s.hongbaoCodes.containsKey(sn)) {
                throw new ApiError("兑换码不存在");
            }
            if (!s.usedCodes.add(sn)) {
                throw new ApiError("兑换码已被使用");
            }
            Map<String, Object> hb = State.row("hongbao_id", s.id(), "title", "兑换红包", "amount", s.hongbaoCodes.get(sn),
                    "used", "0", "dateline", State.now());
            m.hongbaos.add(hb);
            r.message = "兑换成功";
            return hb;
        });
    }

    /** A member's login answer (both apps' logins): a new token as cookie and in the data. */
    static Map<String, Object> loggedIn(State s, StubServer.Req r, State.Member m) {
        String token = s.login(m);
        r.setCookie = token;
        r.message = "登录成功";
        Map<String, Object> data = m.info();
        data.put("token", token);
        return data;
    }

    /** Checks new_passwd and the SMS code sent to mobile; returns the new password. */
    private static String newPasswd(State s, StubServer.Req r, String mobile) throws ApiError {
        String passwd = r.str("new_passwd");
        if (passwd.length() < 6) {
            throw new ApiError("密码不能少于6位");
        }
        if (!s.useSms(mobile, r.str("sms_code"))) {
            throw new ApiError("验证码不正确");
        }
        return passwd;
    }
}
