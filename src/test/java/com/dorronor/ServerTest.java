/*
 * Base class for the Robolectric tests. Before each test it starts the stub server once for the
 * class, then points Api at it with no token. After the class it stops the server and clears the
 * static, so the next class starts a new one. The helpers act as a user would: click runs the main
 * looper after a tap, logIn goes through the real login screen, and waitFor keeps the looper
 * running until an asynchronous condition holds.
 */
package com.dorronor;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Auth;
import com.dorronor.shequ.activity.LoginActivity;
import com.dorronor.waimai.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the waimai app's tests: the app talks to stubs/server on a free port of this machine,
 * nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started lazily and kept in a static, so whatever one test puts into server
        // state, such as orders or renamed members, is still there for the next test in the same
        // class.
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set again before every test because some tests point Api.URL at an address where nothing
        // answers. Clearing the token keeps an earlier test's logIn from carrying over.
        Api.URL = server.url();
        Api.TOKEN = "";
    }

    /** A tap as the user makes it: ButterKnife's debounce lets the next tap through once the looper has run. */
    protected static void click(View view) {
        view.performClick();
        // idle runs every task that is due now, including those the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Logs the seed member (13800138000 / 123456) in through the login screen. */
    protected static void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password_et)).setText("123456");
        click(login.findViewById(R.id.login_tv));
        // The login answer comes back on another thread, so the test polls until Auth reports a
        // login.
        waitFor(Auth::hasLogin);
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until the condition holds (HTTP answers
     * arrive from other threads).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15-second deadline is in wall-clock time. The looper's clock only moves forward
        // through idleFor, so each pass advances the app's timers by 100 ms, and the 5 ms sleep
        // gives HTTP threads real time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop; the loop has no other way out while the
                // condition stays false.
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
