/*
 * Base for the home-page tests. Before each test it resets the static Api values; it hosts a new
 * NewHomeFragment in a given activity with consent stored, and it gives subclasses helpers to find
 * views in the page, read the server's request counts and send touch gestures. add sets activity
 * and home, and view and modules read home, so a subclass that builds its own host must set both
 * fields.
 */
package com.dorronor.waimai.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.dorronor.ServerTest;
import com.dorronor.common.utils.Api;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the home page's tests: NewHomeFragment in a plain activity, the privacy texts agreed to.
 */
public abstract class HomeTest extends ServerTest {
    protected FragmentActivity activity;
    protected NewHomeFragment home;

    /** The values the home page shares through Api start empty, as in a new process. */
    @Before
    public void resetApi() {
        Api.CITY_ID = null;
        Api.address = null;
        Api.LAT = 0;
        Api.LON = 0;
        Api.privacy_protocol = "";
        Api.privacy_policy = "";
        Api.SERVICE_PHONE = "";
    }

    protected void openHome() throws Exception {
        // A plain AppCompatActivity with no layout of its own; the page goes into
        // android.R.id.content.
        openHome(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    }

    /** Adds the home page to the host and waits for its modules. */
    protected void openHome(FragmentActivity host) throws Exception {
        // Consent is stored before the page is added so it starts as it would after consent.
        Hawk.put("showPrivacyProtocol", false);
        add(host);
        waitFor(() -> modules().getChildCount() > 0);
    }

    protected void add(FragmentActivity host) {
        activity = host;
        home = new NewHomeFragment();
        // commitNow adds the fragment at once, so its view exists before the wait for modules
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    protected LinearLayout modules() {
        return view(R.id.llModule);
    }

    protected <T extends View> T view(int id) {
        // requireView throws if the page's view is not created yet or has been destroyed.
        return home.requireView().findViewById(id);
    }

    protected int requests(String api) {
        // Reads the map under server.state's monitor; an API that was never requested counts as 0.
        synchronized (server.state) {
            return server.state.requests.getOrDefault(api, 0);
        }
    }

    /** Pulls the page down by the finger's path and lets go. */
    protected void pull(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is DOWN, the last is UP and those in between are MOVE; with ys of
            // {0, 200, 400} this sends DOWN at 0, MOVE at 200 16 ms later and UP at 400 after 32
            // ms, all at x 100.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each event goes back to the MotionEvent pool once it has been dispatched.
            e.recycle();
        }
    }
}
