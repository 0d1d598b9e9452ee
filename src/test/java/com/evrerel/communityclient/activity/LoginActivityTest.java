/*
 * Covers the login screen. A correct phone and password finish it and leave the token in Global,
 * the saved preferences, the cookie store and the server's token map. Local checks catch empty or
 * short fields, and the server refuses a wrong password. The last test shows an expired token
 * sending another screen back to the single-task main screen, which clears the token, opens login
 * and finishes.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {
    private LoginActivity login;

    @Before
    public void openLogin() {
        // Clearing token and uid before each test lets the assertions tell whether this test's
        // login set them.
        Global.token = null;
        Global.uid = null;
        ShadowToast.reset();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void post(String mobile, String passwd) {
        ((EditText) login.findViewById(R.id.user_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(passwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Returns the class name of the next started activity, or null if none was started. Each call
     * consumes that intent.
     */
    private String started() {
        Intent next = shadowOf(login).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void phoneAndPasswordLogInAndKeepTheToken() throws Exception {
        post("13800138000", "123456");
        waitFor(() -> login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String token = Global.token;
        assertEquals(token, SharedPreferencesUtil.getData(login, "token", ""));
        // The cookie store holds the token as a KT-TOKEN cookie.
        assertEquals("KT-TOKEN=" + token, MyApplication.cookieStore);
        assertEquals(server.state.byMobile("13800138000").uid, Global.uid);
        // The server maps the token to the same uid the client keeps.
        assertEquals(Global.uid, server.state.tokens.get(token));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        post("", "123456");
        assertEquals("手机号为空!", ShadowToast.getTextOfLatestToast());
        // Ten digits pass the empty check but fail the eleven-digit length rule.
        post("1380013800", "123456");
        assertEquals("手机号长度为11位!", ShadowToast.getTextOfLatestToast());
        post("13800138000", "");
        assertEquals("密码为空!", ShadowToast.getTextOfLatestToast());
        post("13800138000", "654321");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the token unset and the screen open.
        assertNull(Global.token);
        assertTrue(!login.isFinishing());
    }

    @Test
    public void forgetLinkOpensResetAndWechatIsNotSignedIn() {
        login.findViewById(R.id.forget_tv).performClick();
        assertEquals(ForgetPassWordActivity.class.getName(), started());
        login.findViewById(R.id.wechat_login).performClick();
        assertEquals("微信未登录，请使用手机号登录", ShadowToast.getTextOfLatestToast());
        // The WeChat button only shows a toast and starts nothing.
        assertNull(started());
    }

    @Test
    public void notLoggedInAnswerBringsLoginBackThroughMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityInfo info = main.get().getPackageManager().getActivityInfo(main.get().getComponentName(), 0);
        // The singleTask launch mode is why the return to main is delivered to the existing
        // instance through newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        Global.token = "expired";
        Global.wx_type = "1";
        // Emptying the server's token map makes the expired token unknown, so the user screen's
        // request is answered as not logged in.
        server.state.tokens.clear();
        final UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.rl_bind).performClick();
        // Waits until the user screen reacts to that answer by starting an activity.
        waitFor(() -> shadowOf(user).peekNextStartedActivity() != null);
        Intent back = shadowOf(user).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the intent to the existing main activity makes it clear the token, start
        // login and finish itself.
        main.newIntent(back);
        assertNull(Global.token);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }
}
