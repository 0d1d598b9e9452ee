/*
 * Writes two cart rows straight into the "shopcar" table, opens the home page and checks the cart
 * button's count. It then opens the cart screen from the button's intent, checks its lines and
 * total, and clears it, after which the home count must hide. It also opens the search screen from
 * the search box and checks that the server's answer for a keyword lists one shop.
 */
package com.dorronor.waimai.home;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.NewSearchActivity;
import com.dorronor.waimai.activity.ShopCartActivity;
import com.dorronor.waimai.litepal.ShopCarOperator;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartSearchTest extends HomeTest {

    /**
     * Inserts a row for one fixed shop through ShopCarOperator's writable database, skipping the
     * shop screens; count is the quantity of that dish.
     */
    private static void putInCart(String title, double price, int count) {
        ContentValues row = new ContentValues();
        row.put("shop_id", "1002");
        row.put("shop_title", "老北京炸酱面");
        row.put("title", title);
        row.put("price", price);
        row.put("count", count);
        ShopCarOperator.getInstance().getWritableDatabase().insert("shopcar", null, row);
    }

    /** The cart button's count, the cart screen and its clearing; the shop search. */
    @Test
    public void cartAndSearch() throws Exception {
        putInCart("招牌炸酱面", 18, 2);
        putInCart("麻酱凉面", 15, 1);
        openHome();
        TextView count = view(R.id.tv_commodity_count);
        assertEquals(View.VISIBLE, view(R.id.fb_shop_car).getVisibility());
        // The count is the sum of quantities, 2 + 1 = 3, not the number of rows.
        waitFor(() -> "3".contentEquals(count.getText()) && count.getVisibility() == View.VISIBLE);

        view(R.id.fb_shop_car).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopCartActivity.class.getName(), intent.getComponent().getClassName());
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, intent).setup().get();
        ListView lines = cart.findViewById(R.id.lv_commodity);
        assertEquals(2, lines.getAdapter().getCount());
        // The total is price times quantity over the rows: 18 × 2 + 15 × 1 = 51, shown with two
        // decimals.
        assertEquals("合计：¥51.00", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());
        cart.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, lines.getAdapter().getCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_empty).getVisibility());
        // Clearing the cart in its own screen also reaches the home button, which hides its count
        // rather than showing 0.
        waitFor(() -> count.getVisibility() == View.GONE);

        home.requireView().findViewById(R.id.rl_search_box).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), intent.getComponent().getClassName());
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("川味");
        search.findViewById(R.id.tv_search).performClick();
        ListView shops = search.findViewById(R.id.lv_shops);
        // The results arrive after the server answers, and the adapter is set only then.
        waitFor(() -> shops.getAdapter() != null);
        assertEquals(1, shops.getAdapter().getCount());
        assertTrue(shops.getAdapter().getItem(0).toString().startsWith("川味小馆"));
    }
}
