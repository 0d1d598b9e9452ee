/*
 * Gives the community client's tests one StubServer per test class. The first test starts it,
 * every test points Api.URL and Api.IMAGE_ADDRESS at it and grants the listed permissions, and the
 * class teardown stops it and drops the reference. The helpers log in through the real login
 * screen, wait until HTTP traffic and the main looper are quiet, and poll a condition while moving
 * the looper's clock forward.
 */
package com.evrerel.communityclient;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.evrerel.communityclient.activity.LoginActivity;
import com.evrerel.communityclient.utils.Global;

import com.evrerel.communityclient.model.Api;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the community client's tests: the app talks to stubs/server on a free port of this
 * machine, with the permissions the splash asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Static so one server lives across all methods of a class; subclasses read and edit its state
     * directly.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // Only the first test of a class starts the server; port 0 leaves the choice of a free
        // port to the system.
        if (server == null) {
            server = StubServer.start(0);
        }
        // Both URLs are set before every test, so each test starts with the app talking to this
        // server.
        Api.URL = server.url();
        Api.IMAGE_ADDRESS = server.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE",
                "android.permission.RECORD_AUDIO", "android.permission.GET_ACCOUNTS", "android.permission.CAMERA");
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the field makes the next class's first test start a fresh server with fresh
        // state.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Logs the seed member in through the login screen (token and KT-TOKEN cookie). */
    protected static void logIn() throws Exception {
        // Clearing the token first makes the wait below depend on this login's answer, not on a
        // token left by an earlier test.
        Global.token = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> Global.token != null);
    }

    /** Waits until no request is on its way and every answer has reached its screen. */
    protected static void settle() throws Exception {
        // Both must hold at once: no OkHttp call is running and the main looper is idle, so an
        // answer that has arrived but is still queued for the UI does not count as settled.
        waitFor(() -> OkHttpFinal.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until the condition holds (HTTP answers
     * arrive from other threads).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 30-second limit is real time, while each round moves the looper's clock 100 ms, so
        // delays posted in the app pass much faster than on a device.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets the HTTP threads post their answers between looper rounds.
            Thread.sleep(5);
        }
    }
}
