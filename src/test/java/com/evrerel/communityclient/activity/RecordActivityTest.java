/*
 * Tests the pay-record list, which loads pages of ten. A pull up adds the next page and a pull
 * down reloads only the first page. A record load that the server refuses must still close the
 * loading dialog.
 */
package com.evrerel.communityclient.activity;

import android.widget.ListView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RecordActivityTest extends ServerTest {


    @Test
    public void recordsComePagedPullUpAppendsAndPullDownReloads() throws Exception {
        logIn();
        Map<String, Object> mall = null;
        // The loop keeps the last order whose "from" is "mall" as the template for the copies.
        for (Map<String, Object> o : server.state.orders) {
            if ("mall".equals(o.get("from"))) {
                mall = o;
            }
        }
        for (int i = 0; i < 11; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(mall);
            // The copies get the ids "90" to "910", and "910" is the last one added.
            copy.put("order_id", "9" + i);
            server.state.orders.add(copy);
        }

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) record.findViewById(R.id.record_listview);
        final ListView list = pull.getRefreshableView();
        // The first page holds ten records, and the wait also needs the refresh to have ended, so
        // the later pulls start from a settled list.
        waitFor(() -> list.getAdapter().getCount() == 10 && !pull.isRefreshing());
        assertEquals(mall.get("order_id"), ((Data) list.getAdapter().getItem(0)).order_id);

        pull.setRefreshingFromEnd();
        // The count of twelve and "910" at position 11 show that pulling up added the page holding
        // the last two records.
        waitFor(() -> list.getAdapter().getCount() == 12 && !pull.isRefreshing());
        assertEquals("910", ((Data) list.getAdapter().getItem(11)).order_id);

        pull.setRefreshing();
        // Pulling down replaces the list with the first page again, so the count falls back to ten
        // instead of growing.
        waitFor(() -> list.getAdapter().getCount() == 10 && !pull.isRefreshing());
    }

    @Test
    public void aRefusedFirstLoadClosesItsLoadingOverlay() throws Exception {
        logIn();
        server.state.tokens.clear(); // the login has run out
        Robolectric.buildActivity(RecordActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
