/*
 * Base for order-screen tests: each test gets a restarted server and a fresh login, then edits
 * that server's orders in place and drives real screens against them. Orders are found by their
 * "from" value, changed with set or staffed, and then opened through the order tab with open,
 * which clicks the matching row and starts the detail screen from the intent that click produced.
 * Every screen started through start is recorded so that closeScreens can tear it down after the
 * test.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Order-screen tests: a fresh server and member each; screens are destroyed after (progress polls). */
public abstract class OrderScreensTest extends ServerTest {
    /**
     * Controllers of every screen opened through start, kept so that closeScreens can pause, stop
     * and destroy each of them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Runs before each test, so orders changed by one test never reach the next one.
     */
    @Before
    public void freshServer() throws Exception {
        server.stop();
        server = null;
        startServer();
        logIn();
    }

    @After
    public void closeScreens() throws Exception {
        // answers still on their way are delivered to their screens, not to the next test's
        settle();
        // Each screen is taken down in lifecycle order, so no screen from a finished test stays
        // resumed and keeps polling.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Returns the first order whose "from" matches. When none matches, the AssertionError carries
     * the key and fails the test.
     */
    protected static Map<String, Object> order(String from) {
        for (Map<String, Object> o : server.state.orders) {
            if (from.equals(o.get("from"))) {
                return o;
            }
        }
        throw new AssertionError(from);
    }

    /**
     * Takes alternating keys and values: set(o, "a", "1", "b", "2") puts a=1 and b=2. An odd count
     * reaches kv[i + 1] past the end and throws. Returns the same map, so calls can be chained.
     */
    protected static Map<String, Object> set(Map<String, Object> o, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The order paid and given to the first courier, at the status. */
    protected static Map<String, Object> staffed(Map<String, Object> o, String status) {
        // The first courier row is copied, so later edits to the order's staff leave the server's
        // staff list unchanged. staff_id is always "1" and is not read from that row.
        o.put("staff", new java.util.LinkedHashMap<>(server.state.staff.get(0)));
        return set(o, "pay_status", "1", "need_pay", "0.00", "order_status", status, "staff_id", "1");
    }

    /**
     * setup() takes the screen through create, start and resume, and the controller is recorded
     * for teardown.
     */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        started.add(c);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        // The intent needs an explicit component, because the screen class is loaded by the
        // component's class name.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a later call sees only intents
     * started after this one.
     */
    protected static Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the order's detail screen from its row on the order tab. */
    protected Activity open(Map<String, Object> o) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.order_page).performClick();
        // Status "8" or "-1" puts the order under the completed filter, which is pager page 1.
        // Every other status is on page 0.
        boolean done = "8".equals(o.get("order_status")) || "-1".equals(o.get("order_status"));
        if (done) {
            main.findViewById(R.id.order_complete).performClick();
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.order_viewpager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(done ? 1 : 0).getView();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
        // The rows come in asynchronously, so the click waits until the order is listed. row is
        // computed again for the click because it is a position, not a fixed index.
        waitFor(() -> row(list, o) >= 0);
        shadowOf(list).performItemClick(row(list, o));
        return start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Matches rows by order_id and returns -1 when the order is not listed. o must hold an
     * order_id, because equals is called on that value.
     */
    protected static int row(ListView list, Map<String, Object> o) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Data && o.get("order_id").equals(((Data) item).order_id)) {
                return i;
            }
        }
        return -1;
    }

    protected static String text(Activity a, int id) {
        TextView view = (TextView) a.findViewById(id);
        // A hidden view, or one inside a hidden parent, reads as "", so tests can compare fields
        // the screen hides with the empty string.
        return view.isShown() ? view.getText().toString() : "";
    }
}
