/*
 * Drives LoginActivity and ChangePasswordActivity through their widgets against the test server,
 * then checks both the screen and the server's state. Each test first sends a wrong input, checks
 * the toast and that Auth still reports no login, then corrects the input and waits for the login
 * or reset to land. The SMS tests read the code the server recorded in state.smsCodes, so the send
 * must have finished, with its toast seen, before the code is typed. The UMShareAPI signed-in
 * account is static state and is cleared after every test.
 */
package com.dorronor.waimai;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorronor.ServerTest;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Auth;
import com.dorronor.shequ.activity.ChangePasswordActivity;
import com.dorronor.shequ.activity.LoginActivity;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen (password, SMS code, WeChat stand-in) and the password reset it opens. */
public class LoginTest extends ServerTest {
    /**
     * The member used by the password and WeChat tests; the password test expects "123456" to be
     * its password, and the WeChat test binds an openid to the member the server holds under it.
     */
    private static final String MOBILE = "13800138000";

    /**
     * Clears any WeChat account signed in by a test so the next test starts with no account.
     */
    @After
    public void signOut() {
        UMShareAPI.signIn(null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Checks only the latest toast, so each call follows a click that produces a new message.
     */
    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordLoginKeepsTheTokenAndAnswersOk() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobile_et, MOBILE);
        type(login, R.id.password_et, "654321");
        click(login.findViewById(R.id.login_tv));
        waitToast("手机号或密码错误");
        // The wrong password must leave Auth without a login.
        assertFalse(Auth.hasLogin());

        type(login, R.id.password_et, "123456");
        click(login.findViewById(R.id.login_tv));
        waitFor(Auth::hasLogin);
        // The token now held in Api.TOKEN must map, on the server, to the member with this mobile.
        assertEquals(MOBILE, server.state.byToken(Api.TOKEN).mobile);
        assertEquals(Api.TOKEN, Hawk.get("token"));
        // Finishing with RESULT_OK is what tells the screen that opened the login that it
        // succeeded.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void quickLoginWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to SMS-code mode, where the password field takes the code instead.
        click(login.findViewById(R.id.quick_login_tv));
        type(login, R.id.mobile_et, "13900139000");
        click(login.findViewById(R.id.get_code_tv));
        waitToast("验证码已发送");
        // Picks a code that differs from the one sent: "111111" when the sent code is "000000",
        // otherwise "000000", so the first try is always wrong.
        type(login, R.id.password_et, "000000".equals(server.state.smsCodes.get("13900139000")) ? "111111" : "000000");
        click(login.findViewById(R.id.login_tv));
        waitToast("验证码不正确");
        assertFalse(Auth.hasLogin());

        // The code the server recorded for this mobile when it handled the send.
        type(login, R.id.password_et, server.state.smsCodes.get("13900139000"));
        click(login.findViewById(R.id.login_tv));
        waitFor(Auth::hasLogin);
        // a new mobile is registered by its first quick login
        assertEquals("13900139000", server.state.byToken(Api.TOKEN).mobile);
    }

    @Test
    public void wechatLoginNeedsASignedInAccountBoundToAMember() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.wechat_ll));
        // With no signed-in account the failure toast is already showing right after the click, so
        // no wait is needed.
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());

        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-openid-1");
        account.put("name", "微信用户");
        account.put("iconurl", "");
        // Signs in an account whose openid no member holds yet, so the server refuses the login.
        UMShareAPI.signIn(account);
        click(login.findViewById(R.id.wechat_ll));
        waitToast("该微信未绑定账号，请先用手机号登录");
        assertFalse(Auth.hasLogin());

        // Binds the openid to the existing member directly in the server state, so the next click
        // logs in as that member.
        server.state.byMobile(MOBILE).wxOpenid = "wx-openid-1";
        click(login.findViewById(R.id.wechat_ll));
        waitFor(Auth::hasLogin);
        assertEquals(MOBILE, server.state.byToken(Api.TOKEN).mobile);
    }

    @Test
    public void forgetResetsThePasswordWithAnSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.forget_tv));
        // The forget link starts ChangePasswordActivity, and the test builds it from that same
        // intent so any extras reach it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        ChangePasswordActivity reset = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();

        type(reset, R.id.mobile_et, MOBILE);
        click(reset.findViewById(R.id.verify_btn));
        waitToast("验证码已发送");
        type(reset, R.id.verify_et, server.state.smsCodes.get(MOBILE));
        type(reset, R.id.password_et, "abcdef");
        // The confirmation differs from the new password by one character; the mismatch toast
        // shows right after the click, so no wait is used.
        type(reset, R.id.confirm_password_et, "abcdeg");
        click(reset.findViewById(R.id.commit_btn));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.confirm_password_et, "abcdef");
        click(reset.findViewById(R.id.commit_btn));
        // The screen finishes only once the server has accepted the reset.
        waitFor(reset::isFinishing);
        State.Member m = server.state.byMobile(MOBILE);
        assertEquals("abcdef", m.passwd);
        // The server drops the used SMS code, so it cannot be used a second time.
        assertNull(server.state.smsCodes.get(MOBILE));
    }
}
