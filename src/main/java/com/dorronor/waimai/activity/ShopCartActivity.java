/*
 * Shows the locally stored cart as one text row per line, with a total, and lets the user empty
 * it. The first display and the clear button both go through showItems, which rereads every line
 * from ShopCarOperator, so the screen matches the table after each change. Clearing also posts
 * REFRESH_SHOPITEM on the default EventBus.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.WaiMai_HomeFragment;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cart: the goods stored on this device, their total, and a button that empties the cart.
 */
public class ShopCartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The table is emptied before the event is posted and the list is rebuilt, so the
        // subscribers and showItems both read an empty cart.
        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            ShopCarOperator.getInstance().clear();
            EventBus.getDefault().post(new MessageEvent(WaiMai_HomeFragment.REFRESH_SHOPITEM));
            showItems();
        });
        showItems();
    }

    /**
     * Rebuilds the rows and the total from scratch on every call. The empty notice and the clear
     * button both follow the row count, so an empty cart offers nothing to clear.
     */
    private void showItems() {
        List<String> lines = new ArrayList<>();
        double total = 0;
        for (ShopCarOperator.Commodity item : ShopCarOperator.getInstance().getAllCommodity()) {
            // A line of price 12.5 and count 2 shows ¥25.00 and adds 25 to the total. Locale.ROOT
            // keeps the decimal mark a dot on every device locale.
            lines.add(String.format(Locale.ROOT, "%s  %s ×%d  ¥%.2f", item.shopTitle, item.title, item.count,
                    item.price * item.count));
            total += item.price * item.count;
        }
        ListView list = findViewById(R.id.lv_commodity);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        ((TextView) findViewById(R.id.tv_total)).setText(String.format(Locale.ROOT, "合计：¥%.2f", total));
        findViewById(R.id.tv_empty).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_clear).setEnabled(!lines.isEmpty());
    }
}
