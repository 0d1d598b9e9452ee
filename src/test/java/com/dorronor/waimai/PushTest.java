/*
 * Builds MainActivity with JPush stopped and consent pending, then cycles pause and resume while
 * changing the Hawk keys "showPrivacyProtocol" and "push_off". After each resume it checks that
 * push is stopped exactly when "push_off" is true, and that push is left untouched while consent
 * is pending.
 */
package com.dorronor.waimai;

import com.dorronor.ServerTest;
import com.dorronor.waimai.activity.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen sets the push state from Hawk "push_off" on each resume, once consent is given. */
public class PushTest extends ServerTest {

    @Test
    public void pushFollowsPushOffOnceConsented() throws Exception {
        // Push is stopped first so the next check can show that resuming without consent leaves it
        // stopped.
        JPushInterface.stopPush(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // consent pending: push is left alone
        assertTrue(JPushInterface.isPushStopped(main.get()));

        Hawk.put("showPrivacyProtocol", false);
        main.pause().resume();
        assertFalse(JPushInterface.isPushStopped(main.get()));

        Hawk.put("push_off", true);
        main.pause().resume();
        assertTrue(JPushInterface.isPushStopped(main.get()));

        Hawk.put("push_off", false);
        main.pause().resume();
        assertFalse(JPushInterface.isPushStopped(main.get()));
    }
}
