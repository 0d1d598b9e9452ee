/*
 * Fills one list from two sources: the member's saved addresses, fetched once on create, and a
 * keyword place search run on demand. Both paths build Place objects and hand them to show, which
 * replaces the shared places list and rebinds the adapter. The last answer to arrive wins, and
 * list positions always index into places. Tapping a row returns its fields as the activity result
 * and finishes.
 */
package com.dorronor.waimai.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.waimai.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the address the home page shows and loads its modules for: one of the member's delivery
 * addresses (when logged in) or a place found by keyword. The pick is returned as extras address,
 * cityCode, lng and lat.
 */
public class ReceivingAddressActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * One row; ArrayAdapter displays it through toString, which returns only the address.
     */
    private static class Place {
        String address;
        String cityCode;
        double lat, lng;

        @Override
        public String toString() {
            return address;
        }
    }

    /**
     * Backs the adapter, and only show changes it, so a tapped position maps to the row on screen.
     */
    private final List<Place> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> {
            String keyword = ((EditText) findViewById(R.id.et_keyword)).getText().toString().trim();
            // A blank or whitespace-only keyword starts no search and leaves the list as it is.
            if (!TextUtils.isEmpty(keyword)) {
                PoiSearch search = new PoiSearch(this, new PoiSearch.Query(keyword, "", ""));
                search.setOnPoiSearchListener(this);
                // The search runs asynchronously, and its results arrive in onPoiSearched.
                search.searchPOIAsyn();
            }
        });
        ((ListView) findViewById(R.id.lv_address)).setOnItemClickListener((parent, view, position, id) -> {
            Place place = places.get(position);
            Intent data = new Intent();
            data.putExtra("address", place.address);
            data.putExtra("cityCode", place.cityCode);
            data.putExtra("lng", place.lng);
            data.putExtra("lat", place.lat);
            // lat and lng are put as doubles, so the caller must read them with getDoubleExtra.
            setResult(RESULT_OK, data);
            finish();
        });
        // Requested once, independently of any search. Only onSuccess acts; the animation hooks do
        // nothing.
        HttpUtils.postUrl(this, "client/member/addr/items", "", false, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String url, String response) {
                List<Place> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    // Any error value other than "0" returns before show, so the list keeps what
                    // it had.
                    if (!"0".equals(json.optString("error"))) {
                        return;
                    }
                    JSONArray items = json.getJSONObject("data").getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject addr = items.getJSONObject(i);
                        Place place = new Place();
                        // The shown address joins addr and house with no separator. Saved
                        // addresses carry no city code, so cityCode is empty, and a missing
                        // coordinate becomes 0.
                        place.address = addr.optString("addr") + addr.optString("house");
                        place.cityCode = "";
                        place.lat = addr.optDouble("lat", 0);
                        place.lng = addr.optDouble("lng", 0);
                        list.add(place);
                    }
                } catch (JSONException e) {
                    // On malformed JSON, show still runs with the places parsed before the
                    // failure.
                    e.printStackTrace();
                }
                show(list);
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        List<Place> list = new ArrayList<>();
        for (PoiItem item : result.getPois()) {
            Place place = new Place();
            // Search rows, unlike saved ones, carry the place's own city code.
            place.address = item.getTitle();
            place.cityCode = item.getCityCode();
            place.lat = item.getLatLonPoint().getLatitude();
            place.lng = item.getLatLonPoint().getLongitude();
            list.add(place);
        }
        show(list);
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int code) {
    }

    private void show(List<Place> list) {
        // The list is cleared and refilled in place, then a new adapter is set, so no rows from
        // the other source remain.
        places.clear();
        places.addAll(list);
        ((ListView) findViewById(R.id.lv_address)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places));
    }
}
