/*
 * Drives the password-reset screen. Requesting an SMS code disables the button for a countdown,
 * and a form carrying the code the server recorded changes the member's password. The second test
 * runs the local checks in order (empty phone, empty code, short password, mismatched copies),
 * then sends a wrong code, which the server refuses without touching the password.
 */
package com.evrerel.communityclient.activity;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPassWordActivityTest extends ServerTest {
    private static final String MOBILE = "13800138000";
    /**
     * A fresh screen is built before each test, after the toasts are cleared, so every assertion
     * reads only this test's toasts.
     */
    private ForgetPassWordActivity forget;

    @Before
    public void openForget() {
        ShadowToast.reset();
        forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    /**
     * All four fields are filled before confirm is clicked, so each call fully replaces the
     * previous form.
     */
    private void submit(String mobile, String code, String passwd, String again) {
        type(R.id.user_phone, mobile);
        type(R.id.et_verifynumber, code);
        type(R.id.user_pwd, passwd);
        type(R.id.user_re_pwd, again);
        forget.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void smsCodeWithCountdownThenResetPassword() throws Exception {
        type(R.id.user_phone, MOBILE);
        Button code = (Button) forget.findViewById(R.id.code_btn);
        code.performClick();
        waitFor(() -> "请稍等！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString().endsWith("秒后重发"));
        // Moving the main looper clock on by 46 seconds runs out the countdown, after which the
        // button is enabled again and shows its retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(code.isEnabled());
        assertEquals("重新获取", code.getText().toString());

        // The code is read back from what the server recorded for this number, so the submission
        // always carries the right one.
        submit(MOBILE, server.state.smsCodes.get(MOBILE), "abcdef", "abcdef");
        waitFor(() -> forget.isFinishing());
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", server.state.byMobile(MOBILE).passwd);
    }

    @Test
    public void incompleteFormsAndWrongCodeAreRefused() throws Exception {
        submit("", "1", "abcdef", "abcdef");
        assertEquals("手机号为空!", ShadowToast.getTextOfLatestToast());
        submit(MOBILE, "", "abcdef", "abcdef");
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        submit(MOBILE, "1", "abc", "abc");
        assertEquals("密码不少于6位!", ShadowToast.getTextOfLatestToast());
        submit(MOBILE, "1", "abcdef", "abcdeg");
        assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());

        String passwd = server.state.byMobile(MOBILE).passwd;
        // Dropping the stored code first lets the wait below see the new request arrive, rather
        // than an entry left over from before.
        server.state.smsCodes.remove(MOBILE);
        forget.findViewById(R.id.code_btn).performClick();
        waitFor(() -> server.state.smsCodes.containsKey(MOBILE));
        // Picks whichever of two six-digit codes differs from the stored one, so the submitted
        // code is always wrong.
        String wrong = server.state.smsCodes.get(MOBILE).equals("000000") ? "000001" : "000000";
        submit(MOBILE, wrong, "abcdef", "abcdef");
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        assertEquals(passwd, server.state.byMobile(MOBILE).passwd);
    }
}
