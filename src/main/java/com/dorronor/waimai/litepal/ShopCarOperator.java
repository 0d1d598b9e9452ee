/*
 * A SQLite helper singleton over one table of cart lines. getInstance binds it to
 * MyApplication.context, the count and list methods read the table, and clear deletes every row.
 * The table is created in onCreate when the database file is first opened.
 */
package com.dorronor.waimai.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorronor.waimai.MyApplication;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The local cart: the goods put in the cart on this device (table shopcar of shopcar.db), kept
 * until the cart is cleared.
 */
public class ShopCarOperator extends SQLiteOpenHelper {

    /** One cart line. */
    public static class Commodity {
        public String shopTitle;
        public String title;
        public double price;
        public int count;
    }

    private static ShopCarOperator instance;
    private final Context context;

    private ShopCarOperator(Context context) {
        super(context, "shopcar.db", null, 1);
        this.context = context;
    }

    /** The cart of the running application. */
    public static synchronized ShopCarOperator getInstance() {
        // The old helper is closed and replaced whenever its stored context is not the same object
        // as MyApplication.context. synchronized keeps two threads from building two helpers.
        if (instance == null || instance.context != MyApplication.context) {
            if (instance != null) {
                instance.close();
            }
            instance = new ShopCarOperator(MyApplication.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row gets an auto-increment id, and getAllCommodity sorts by it, so lines list in
        // insertion order.
        db.execSQL("CREATE TABLE shopcar (id INTEGER PRIMARY KEY AUTOINCREMENT, shop_id TEXT, shop_title TEXT,"
                + " product_id TEXT, title TEXT, price REAL, count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The number of goods in the cart (the sum of the lines' counts). */
    public Flowable<Integer> getShopcarCommodityCount() {
        // Flowable.fromCallable defers the query until subscription and runs it on the
        // subscriber's scheduler.
        return Flowable.fromCallable(() -> {
            // IFNULL turns the NULL sum of an empty table into 0; lines with counts 2 and 3 give
            // 5.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT IFNULL(SUM(count), 0) FROM shopcar", null)) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        });
    }

    public List<Commodity> getAllCommodity() {
        List<Commodity> list = new ArrayList<>();
        // Only four columns are read, and the cursor indexes below follow that order.
        try (Cursor c = getReadableDatabase().query("shopcar", new String[]{"shop_title", "title", "price", "count"},
                null, null, null, null, "id")) {
            while (c.moveToNext()) {
                Commodity item = new Commodity();
                item.shopTitle = c.getString(0);
                item.title = c.getString(1);
                item.price = c.getDouble(2);
                item.count = c.getInt(3);
                list.add(item);
            }
        }
        return list;
    }

    public void clear() {
        // A null where clause deletes every row.
        getWritableDatabase().delete("shopcar", null, null);
    }
}
