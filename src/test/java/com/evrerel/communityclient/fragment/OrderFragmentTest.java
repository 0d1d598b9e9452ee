/*
 * Tests the order tab of MainActivity for a logged-in member. The pager's first page lists orders
 * still to complete, one of each kind, and the test checks that each row opens the detail screen
 * for its kind with the row's order_id. The complete tab moves the pager to page 1, which holds
 * one mall order. Eight copies of the waimai order are then added on the server, and refresh and
 * load-more must page them in at 10 rows, then 12.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.activity.GroupOrderDetailsActivity;
import com.evrerel.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.MarketOrderDetails;
import com.evrerel.communityclient.activity.RepairOrderDetailsActivity;
import com.evrerel.communityclient.model.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderFragmentTest extends ServerTest {


    /**
     * Reads the fragment the pager adapter returns for a page and finds its pull list by id.
     */
    private static PullToRefreshListView page(ViewPager pager, int page) {
        Fragment list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return (PullToRefreshListView) list.getView().findViewById(R.id.list_view);
    }

    /**
     * Collects each row's from field, which names the order's kind.
     */
    private static List<String> kinds(ListView list) {
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            kinds.add(((Data) list.getItemAtPosition(i)).from);
        }
        return kinds;
    }

    @Test
    public void ordersListedByStateRowsOpenTheirKindsDetailAndPagesLoadOnPull() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_page).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.order_viewpager);
        PullToRefreshListView pull = page(pager, 0);
        final ListView toComplete = pull.getRefreshableView();
        waitFor(() -> toComplete.getCount() == 4);
        // Order here fixes which detail screen each position opens in the loop below.
        assertEquals(Arrays.asList("tuan", "house", "weixiu", "waimai"), kinds(toComplete));
        Class<?>[] screens = {GroupOrderDetailsActivity.class, HouseKeepOrderDetailsActivity.class,
                RepairOrderDetailsActivity.class, MarketOrderDetails.class};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(toComplete).performItemClick(i);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), detail.getComponent().getClassName());
            assertEquals(((Data) toComplete.getItemAtPosition(i)).order_id, detail.getStringExtra("order_id"));
        }

        main.findViewById(R.id.order_complete).performClick();
        assertEquals(1, pager.getCurrentItem());
        final ListView completed = page(pager, 1).getRefreshableView();
        waitFor(() -> completed.getCount() == 1);
        assertEquals(Arrays.asList("mall"), kinds(completed));

        // Copies the fourth row's order, the waimai one, from server state.
        Map<String, Object> waimai = server.state.order(((Data) toComplete.getItemAtPosition(3)).order_id);
        for (int i = 0; i < 8; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(waimai);
            // The ids 90 to 97 are new, so each copy is a separate order.
            copy.put("order_id", "9" + i);
            server.state.orders.add(copy);
        }
        pull.setRefreshing();
        // The 4 seeded and 8 new to-complete orders make 12, and a first page shows 10.
        waitFor(() -> toComplete.getCount() == 10);
        pull.setRefreshingFromEnd();
        // Load-more appends the last 2; row 11 is the last copy added, id 97.
        waitFor(() -> toComplete.getCount() == 12);
        assertEquals("97", ((Data) toComplete.getItemAtPosition(11)).order_id);
    }
}
