/*
 * Drives MallSearchActivity's keyword search against the stub server. One activity runs three
 * searches in turn, so each result is checked against what the previous one left: first a keyword
 * with no goods, then one with a single match, then the same search with Api.URL pointing where
 * nothing answers. The last step shows that a failed request keeps the earlier results on screen
 * instead of clearing them.
 */
package com.dorronor.mall;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorronor.ServerTest;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.MallSearchActivity;
import com.dorronor.waimai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class MallSearchActivityTest extends ServerTest {

    /** No match shows the empty label; a later match fills the list and hides it; no server gives a toast. */
    @Test
    public void emptyResultAndNetworkError() throws Exception {
        // The activity gets its intent from buildIntent, so it sees exactly the extras that
        // factory sets.
        MallSearchActivity a = Robolectric.buildActivity(MallSearchActivity.class,
                MallSearchActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView list = a.findViewById(R.id.lvGoods);
        View empty = a.findViewById(R.id.tvEmpty);
        ((EditText) a.findViewById(R.id.etKeyword)).setText("火星");
        a.findViewById(R.id.tvSearch).performClick();
        // The empty label changes only when the answer arrives, so the test polls for it instead
        // of checking right after the click.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.etKeyword)).setText("苹果");
        a.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("红富士苹果", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        assertEquals(View.GONE, empty.getVisibility());

        // ServerTest resets Api.URL before the next test, so pointing it at a dead address here
        // does not affect other tests.
        Api.URL = "http://127.0.0.1:1/";
        a.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The one match from the previous search is still listed after the failure.
        assertEquals(1, list.getAdapter().getCount());
    }
}
