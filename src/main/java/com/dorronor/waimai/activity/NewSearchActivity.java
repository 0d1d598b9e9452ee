/*
 * When the search button is tapped, search() posts the trimmed keyword with the current
 * coordinates from Api.LAT and Api.LON. Each shop in the answer becomes one text line in a plain
 * ListView. An empty keyword, or a body that cannot be built, sends nothing. An answer whose error
 * is not "0" shows its message and leaves the earlier results on screen.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.waimai.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The waimai search: shops whose name holds the keyword, nearest first.
 */
public class NewSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
    }

    private void search() {
        String keyword = ((EditText) findViewById(R.id.et_keyword)).getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String body;
        try {
            body = new JSONObject().put("keyword", keyword).put("lat", Api.LAT).put("lng", Api.LON).toString();
        } catch (JSONException e) {
            return;
        }
        HttpUtils.postUrl(this, "client/waimai/shop/search", body, true, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String url, String response) {
                // Created before parsing, so a JSON error partway through still shows the shops
                // read so far.
                List<String> shops = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    // optString reads "error" as text, so an answer without that key also counts
                    // as a failure.
                    if (!"0".equals(json.optString("error"))) {
                        Toast.makeText(NewSearchActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray items = json.getJSONObject("data").getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject shop = items.getJSONObject(i);
                        // e.g. title "A", juli "1.2km" and addr "B" give "A  1.2km" with "B" on
                        // the next line; a missing field prints as nothing.
                        shops.add(shop.optString("title") + "  " + shop.optString("juli") + "\n" + shop.optString("addr"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((ListView) findViewById(R.id.lv_shops)).setAdapter(
                        new ArrayAdapter<>(NewSearchActivity.this, android.R.layout.simple_list_item_1, shops));
                // The empty note shows whenever no line was read, whether because there were no
                // items or because of a parse error.
                findViewById(R.id.tv_empty).setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
                // Shown when the request fails, unlike an error answer, which shows the server's
                // message.
                Toast.makeText(NewSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
