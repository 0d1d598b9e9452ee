/*
 * Drives one group-buy purchase end to end against the server from ServerTest. A logged-in user
 * opens the list page in WebActivity, a deal link starts WebDetailsActivity, its buy button starts
 * GroupCommitOrderActivity, and committing two units starts OrderPayActivity. Robolectric only
 * records started Intents, so the test checks each hop by reading the next started Intent and
 * building that activity from it by hand. It then compares the order the server recorded with the
 * deal.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import stubserver.WebPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebDetailsActivityTest extends ServerTest {

    @Test
    public void groupBuyFromTheListPageThroughOrderToPayment() throws Exception {
        logIn();
        // The home page's 团购 entry opens the group-buy list page in the browser.
        Map<String, Object> entry = server.state.indexCate.get(5);
        assertEquals("团购", entry.get("title"));
        Intent open = new Intent().putExtra("url", (String) entry.get("link")).putExtra("title", "团购");
        WebActivity list = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView listPage = (WebView) list.findViewById(R.id.webView);
        Map<String, Object> tuan = server.state.tuans.get(0);
        // Renaming the first deal in the server's state before its link is built means the title
        // checks on the detail screen and in the placed order match a value this test set.
        tuan.put("title", "汽车精洗 双人券");
        String link = WebPages.link(server.state, tuan);
        try (InputStream in = new URL(server.url() + "tuan/index").openStream()) {
            // The \A delimiter makes Scanner return the whole page as one token. The check
            // confirms that the link about to be tapped really appears on the list page.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains(link));
        }
        // Robolectric's WebView renders nothing, so the tap on the deal is simulated by handing
        // its link straight to the page's WebViewClient.
        shadowOf(listPage).getWebViewClient().shouldOverrideUrlLoading(listPage, link);

        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(WebDetailsActivity.class.getName(), details.getComponent().getClassName());
        WebDetailsActivity detail = Robolectric.buildActivity(WebDetailsActivity.class, details).setup().get();
        assertEquals(link, shadowOf((WebView) detail.findViewById(R.id.webView_detail)).getLastLoadedUrl());
        assertEquals("汽车精洗 双人券", ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
        assertEquals("¥68.00", ((TextView) detail.findViewById(R.id.detail_price)).getText().toString());

        detail.findViewById(R.id.detail_buy).performClick();
        Intent commit = shadowOf(detail).getNextStartedActivity();
        assertEquals(GroupCommitOrderActivity.class.getName(), commit.getComponent().getClassName());
        GroupCommitOrderActivity order = Robolectric.buildActivity(GroupCommitOrderActivity.class, commit).setup().get();
        ((EditText) order.findViewById(R.id.group_number)).setText("2");
        order.findViewById(R.id.group_commit).performClick();
        // The order is placed over HTTP off the main thread, so the test waits for the screen to
        // finish itself before reading the Intent it started.
        waitFor(order::isFinishing);

        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tuan", pay.getStringExtra("type"));
        // Two units at the ¥68.00 shown on the detail screen: 2 × 68.00 = 136.00.
        assertEquals("136.00", pay.getStringExtra("amount"));
        Map<String, Object> placed = server.state.order(pay.getStringExtra("order_id"));
        assertEquals(tuan.get("tuan_id"), placed.get("tuan_id"));
        assertEquals(tuan.get("shop_id"), placed.get("shop_id"));
        assertEquals("汽车精洗 双人券", placed.get("title"));

        Global.token = null;
        detail.findViewById(R.id.detail_buy).performClick();
        // Clearing the token logs the user out on the client side. getNextStartedActivity removes
        // each Intent it returns, so the one read here was started by this second click and must
        // lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
