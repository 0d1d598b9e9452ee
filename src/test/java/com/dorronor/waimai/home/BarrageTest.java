/*
 * Opens the home page, waits for the order barrage, and checks that it shows the next line within
 * 10 s of main-looper time. It then checks that client/index/getBarrage is polled once after about
 * 60 s, and that removing the fragment stops any further polls.
 */
package com.dorronor.waimai.home;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorronor.waimai.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BarrageTest extends HomeTest {

    /** The page's orders one by one, the 60 s poll, and no poll once the page is gone. */
    @Test
    public void ordersOneByOneAndPolled() throws Exception {
        openHome();
        TextView barrage = view(R.id.tvBarrage);
        waitFor(() -> view(R.id.lyBarrage).getVisibility() == View.VISIBLE);
        // The seed member's orders: "测** 刚刚下了单›".
        assertTrue(barrage.getText().toString().matches("测\\*\\* \\S+下了单›"));
        assertEquals(View.VISIBLE, view(R.id.ivLogo).getVisibility());
        // Clearing the text makes the next match prove that a new line was shown within the 10 s.
        barrage.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(barrage.getText().toString().matches("测\\*\\* \\S+下了单›"));

        // No poll after 10 s; another 51 s takes the looper past 60 s, and exactly one poll must
        // then arrive.
        assertEquals(0, requests("client/index/getBarrage"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        waitFor(() -> requests("client/index/getBarrage") == 1);

        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        // A real pause and then an idle give any request the removed page might still send time to
        // reach the server before the count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests("client/index/getBarrage"));
    }
}
