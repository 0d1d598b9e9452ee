/*
 * Checks paging in a news category. The test adds twelve articles with cat_id 1 to the shared
 * server state and opens NewsActivty on that category. It then drives the first tab's pull list
 * through load-more, refresh and load-more again, expecting 10 rows on a first page and 14 after
 * the next. Tapping the last row must open WebActivity with that article's title and link. The
 * finally block removes the added rows so later tests see the seeded list.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.activity.NewsActivty;
import com.evrerel.communityclient.activity.WebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsFragmentTest extends ServerTest {

    @Test
    public void categoryListPagesUpAndReloadsFromTheFirstPage() throws Exception {
        List<Map<String, Object>> articles = server.state.articles;
        int seeded = articles.size();
        // Ids continue after the seeded rows, so seeded = 8 gives article ids 9 to 20 with titles
        // 公告1 to 公告12.
        for (int i = 1; i <= 12; i++) {
            String aid = "" + (seeded + i);
            articles.add(State.row("article_id", aid, "cat_id", "1", "title", "公告" + i, "desc", "第" + i + "条公告",
                    "thumb", "attachs/seed/article" + aid + ".png",
                    "link", server.url() + "article/detail?article_id=" + aid, "dateline", State.now()));
        }
        try {
            // cat_id 1 selects the first category, so the pager starts on page 0.
            NewsActivty news = Robolectric.buildActivity(NewsActivty.class, new Intent().putExtra("cat_id", "1"))
                    .setup().get();
            final ViewPager pager = (ViewPager) news.findViewById(R.id.news_vp);
            waitFor(() -> pager.getAdapter() != null);
            assertEquals(0, pager.getCurrentItem());
            final PullToRefreshListView pull = (PullToRefreshListView)
                    ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
            final ListView list = pull.getRefreshableView();
            waitFor(() -> list.getCount() == 10 && !pull.isRefreshing());
            // Refreshing from the end loads the next page and appends it; 14 rows in all means the
            // second page adds 4.
            pull.setRefreshingFromEnd();
            waitFor(() -> list.getCount() == 14 && !pull.isRefreshing());
            // Refreshing from the start drops the appended rows and reloads page 1.
            pull.setRefreshing();
            waitFor(() -> list.getCount() == 10 && !pull.isRefreshing());
            pull.setRefreshingFromEnd();
            waitFor(() -> list.getCount() == 14 && !pull.isRefreshing());

            // Row 13 is the last of 14; the test expects it to be the last added article, seeded +
            // 11, titled 公告12.
            shadowOf(list).performItemClick(13);
            Intent web = shadowOf(news).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("公告12", web.getStringExtra("title"));
            assertEquals(articles.get(seeded + 11).get("link"), web.getStringExtra("url"));
        } finally {
            // Runs even when an assertion fails, removing every added row.
            articles.subList(seeded, articles.size()).clear();
        }
    }
}
