/*
 * Tests two MainActivity tabs against the stub server. The xiaoqu tab lists three news categories,
 * and tapping row 1 opens NewsActivty with cat_id 2. That screen shows three tabs, starts on page
 * 1 and lists that category's articles in the server's order, and a row tap opens WebActivity with
 * the article link. The found tab loads the mall page. Its bridge's app_login call loads the
 * passed link in the WebView and opens LoginActivity.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.activity.LoginActivity;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.NewsActivty;
import com.evrerel.communityclient.activity.WebActivity;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XiaoQuHomeFragmentTest extends ServerTest {

    @Test
    public void categoriesOpenTheNewsScreenOnThatCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView categories = (ListView) main.findViewById(R.id.xiaoqu_listview);
        // The category list fills from the server, so the test waits for all three rows.
        waitFor(() -> categories.getCount() == 3);
        assertEquals("社区头条", categories.getItemAtPosition(1));
        shadowOf(categories).performItemClick(1);
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivty.class.getName(), news.getComponent().getClassName());
        // Row 1 opens the category with cat_id 2, whose tab is page 1 in NewsActivty.
        assertEquals("2", news.getStringExtra("cat_id"));

        NewsActivty screen = Robolectric.buildActivity(NewsActivty.class, news).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.news_vp);
        waitFor(() -> pager.getAdapter() != null);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_title);
        assertEquals(3, tabs.getTabCount());
        assertEquals("便民服务", tabs.getTabAt(2).getText().toString());
        assertEquals(1, pager.getCurrentItem());

        // The articles of page 1 are in the pull list that forms the root view of that page's
        // fragment.
        final ListView articles = ((PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()).getRefreshableView();
        waitFor(() -> articles.getCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < articles.getCount(); i++) {
            titles.add(((Data) articles.getItemAtPosition(i)).title);
        }
        // Titles in this order are what the server sends for cat_id 2.
        assertEquals(Arrays.asList("社区开展垃圾分类宣传活动", "社区义诊活动", "亲子运动会报名开始"), titles);
        shadowOf(articles).performItemClick(0);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The first row is the server article at index 2, and its link is passed as url.
        assertEquals(((Map<?, ?>) server.state.articles.get(2)).get("link"), web.getStringExtra("url"));
    }

    @Test
    public void foundTabShowsTheMallPageAndItsLoginCallOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Founlayout).performClick();
        WebView mall = (WebView) main.findViewById(R.id.mwebview);
        assertEquals(Api.Shoppingmallurl, shadowOf(mall).getLastLoadedUrl());

        Object page = shadowOf(mall).getJavascriptInterface("JH");
        // app_login takes one JSON string whose link the WebView loads while LoginActivity starts.
        Method login = page.getClass().getMethod("app_login", String.class);
        login.setAccessible(true);
        login.invoke(page, "{\"link\":\"" + server.url() + "mall/cart\"}");
        shadowOf(main.getMainLooper()).idle();
        assertEquals(server.url() + "mall/cart", shadowOf(mall).getLastLoadedUrl());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
