/*
 * Robolectric tests of the account screen and the screens it opens, run against the stub server's
 * member state. They cover the profile shown after the main tab loads it, avatar upload from a
 * picked photo, and nickname, phone and password changes that use SMS codes. They also cover
 * refusals for a wrong password or an unequal repeat, WeChat bind and unbind through an EventBus
 * event, and the clearing done at log-out. Every test starts logged in with known credentials and
 * reads server.state directly to see what the server stored.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.EventModel;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import stubserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserActivityTest extends ServerTest {
    /**
     * Each test resets the member to this mobile, because the phone test changes it.
     */
    private static final String MOBILE = "13800138000";
    /**
     * This is the server's own member object. Tests edit and read its fields directly instead of
     * sending requests.
     */
    private State.Member member;
    private UserActivity user;

    /** Puts the seeded member back as seeded, logs in through the login screen, opens the account screen. */
    @Before
    public void logInAndOpenUser() throws Exception {
        // Mobile, password and binding are reset because earlier tests change them. Clearing
        // smsCodes means any code found later was sent during this test.
        member = server.state.members.values().iterator().next();
        member.mobile = MOBILE;
        member.passwd = "123456";
        member.wxOpenid = "";
        server.state.smsCodes.clear();
        logIn();
        // Toasts from logging in are reset so they cannot be mistaken for this test's toasts.
        ShadowToast.reset();
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a row of the account screen and starts the screen it opens. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        user.findViewById(row).performClick();
        // getNextStartedActivity removes the intent from the record, so each call sees only the
        // launch its own click caused.
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent the row sent, so any extras reach it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void mineTabLoadsTheProfileTheAccountScreenShows() throws Exception {
        // The profile is changed on the server before MainActivity loads, so the values shown can
        // only come from a fresh fetch.
        member.nickname = "小王";
        member.face = "attachs/seed/face.png";
        member.wxOpenid = "wx-openid-1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The nickname reaching the preferences marks the end of that fetch. The account screen
        // opened afterwards must show the same profile.
        waitFor(() -> "小王".equals(SharedPreferencesUtil.getData(main, "nickname", "")));
        main.findViewById(R.id.mine_user).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        UserActivity shown = Robolectric.buildActivity(UserActivity.class, next).setup().get();
        assertEquals("小王", text(shown, R.id.name));
        assertEquals(MOBILE, text(shown, R.id.phone));
        // A non-empty openid shows as bound.
        assertEquals("已绑定", text(shown, R.id.arrow_into_weixin));
        ImageView head = (ImageView) shown.findViewById(R.id.head);
        // The placeholder's constant state is the reference point. The face loads asynchronously,
        // so the head counts as loaded once its drawable no longer shares that state.
        Drawable.ConstantState placeholder = shown.getResources().getDrawable(R.mipmap.icon_head).getConstantState();
        waitFor(() -> head.getDrawable().getConstantState() != placeholder);
    }

    @Test
    public void photoFromTheGalleryBecomesTheAvatar() throws Exception {
        // The head row opens a popup menu, and its pick-photo button starts PhotoPickerActivity.
        user.findViewById(R.id.rl_head).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent picker = shadowOf(user).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(user.getCacheDir(), "photo.png");
        // A real 40x30 PNG is written into the cache dir. Its bytes are kept to compare after the
        // upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        byte[] picture = Files.readAllBytes(photo.toPath());
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(photo.getPath())));
        // The picked path goes back under SELECTED_PHOTOS as the picker's result. The screen
        // finishes after the upload, which is why the wait is on isFinishing.
        shadowOf(user).receiveResult(picker, Activity.RESULT_OK, picked);
        waitFor(() -> user.isFinishing());
        // The server stores the face under attachs/face/, and the client keeps that same path in
        // its preferences.
        assertTrue(member.face.startsWith("attachs/face/"));
        assertEquals(member.face, SharedPreferencesUtil.getData(user, "face", ""));
        // only a copy is compressed: the user's picture stays as it was
        assertArrayEquals(picture, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void nickPhoneAndPasswordScreensChangeTheMember() throws Exception {
        ModifyNickActivity nick = open(R.id.rl_modify_nick, ModifyNickActivity.class);
        // Input made only of spaces must be refused with a toast at once, before any request.
        type(nick, R.id.et_name, "  ");
        nick.findViewById(R.id.confirm).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_name, "新昵称");
        nick.findViewById(R.id.confirm).performClick();
        waitFor(() -> nick.isFinishing());
        assertEquals("新昵称", member.nickname);
        assertEquals("新昵称", SharedPreferencesUtil.getData(nick, "nickname", ""));

        ModifyPhoneActivity phone = open(R.id.rl_modify_phone, ModifyPhoneActivity.class);
        assertEquals(MOBILE, text(phone, R.id.phone));
        type(phone, R.id.user_new_phone, "13900139000");
        // Asking for a code makes the stub server record it in smsCodes, and the test reads it
        // back from there. The phone change also needs the login password.
        phone.findViewById(R.id.btn_code).performClick();
        waitFor(() -> server.state.smsCodes.containsKey("13900139000"));
        type(phone, R.id.user_pwd, "123456");
        type(phone, R.id.modify_verifynumber, server.state.smsCodes.get("13900139000"));
        phone.findViewById(R.id.confirm).performClick();
        waitFor(() -> phone.isFinishing());
        assertEquals("13900139000", member.mobile);
        assertEquals("13900139000", SharedPreferencesUtil.getData(phone, "mobile", ""));

        // member.mobile now holds the new number from the phone step, so the password code is sent
        // there.
        ModifyPassWdActivity passwd = open(R.id.rl_modify_passord, ModifyPassWdActivity.class);
        type(passwd, R.id.user_phone, member.mobile);
        passwd.findViewById(R.id.code_btn).performClick();
        waitFor(() -> server.state.smsCodes.containsKey(member.mobile));
        type(passwd, R.id.et_verifynumber, server.state.smsCodes.get(member.mobile));
        type(passwd, R.id.user_pwd, "654321");
        type(passwd, R.id.user_re_pwd, "654321");
        passwd.findViewById(R.id.confirm).performClick();
        waitFor(() -> passwd.isFinishing());
        assertEquals("654321", member.passwd);
    }

    @Test
    public void wrongPasswordOrMismatchedRepeatAreRefused() throws Exception {
        ModifyPhoneActivity phone = open(R.id.rl_modify_phone, ModifyPhoneActivity.class);
        type(phone, R.id.user_new_phone, "13900139000");
        phone.findViewById(R.id.btn_code).performClick();
        waitFor(() -> server.state.smsCodes.containsKey("13900139000"));
        // 000000 is not the member's password, so the server refuses and the mobile stays
        // unchanged.
        type(phone, R.id.user_pwd, "000000");
        type(phone, R.id.modify_verifynumber, server.state.smsCodes.get("13900139000"));
        phone.findViewById(R.id.confirm).performClick();
        waitFor(() -> "登录密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MOBILE, member.mobile);

        ModifyPassWdActivity passwd = open(R.id.rl_modify_passord, ModifyPassWdActivity.class);
        type(passwd, R.id.user_phone, MOBILE);
        // The repeat differs by one digit. The check is local: the toast is there without waiting,
        // and the screen stays open.
        type(passwd, R.id.et_verifynumber, "123456");
        type(passwd, R.id.user_pwd, "654321");
        type(passwd, R.id.user_re_pwd, "654322");
        passwd.findViewById(R.id.confirm).performClick();
        assertEquals("两次输入的密码不同！", ShadowToast.getTextOfLatestToast());
        assertFalse(passwd.isFinishing());
    }

    @Test
    public void wechatBindsThroughItsSignInAndUnbinds() throws Exception {
        // A tap on the unbound row starts the sign-in. The posted EventModel carries the sign-in
        // result, and the screen binds the member with it.
        user.findViewById(R.id.rl_bind).performClick();
        EventBus.getDefault().post(new EventModel("wx-openid-2", "wx-union-2", "http://example.invalid/wx.png", "微信昵称"));
        waitFor(() -> "已绑定".equals(text(user, R.id.arrow_into_weixin)));
        assertEquals("wx-openid-2", member.wxOpenid);
        // Global.wx_type is 1 while bound and 0 after unbinding.
        assertEquals("1", Global.wx_type);

        // A tap on the bound row unbinds without any event.
        user.findViewById(R.id.rl_bind).performClick();
        waitFor(() -> "未绑定".equals(text(user, R.id.arrow_into_weixin)));
        assertEquals("", member.wxOpenid);
        assertEquals("0", Global.wx_type);
    }

    @Test
    public void logOutClearsTokenCookiesAndGlobal() {
        // Log-out works synchronously. With no wait, the token, uid and cookie store are null, the
        // saved token is empty and the cookie jar holds nothing for the server.
        user.findViewById(R.id.exit_login).performClick();
        assertTrue(user.isFinishing());
        assertNull(Global.token);
        assertNull(Global.uid);
        assertNull(MyApplication.cookieStore);
        assertEquals("", SharedPreferencesUtil.getData(user, "token", ""));
        assertTrue(MyApplication.getClearableCookieJar().loadForRequest(HttpUrl.get(server.url())).isEmpty());
    }
}
