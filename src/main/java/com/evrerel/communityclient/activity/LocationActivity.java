/*
 * Location and search both feed one PoiSearch path. initData asks AMap for a single fix,
 * onLocationChanged turns it into a keyword-less search around that point, and the search button
 * runs a keyword search in the city. Results land in pois, which the inner adapter reads on every
 * call, so replacing the list and notifying is enough to redraw it. The query field holds the
 * latest request, which lets onPoiSearched ignore older replies. The location client is released
 * in onDestroy.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the home page's location: the places around the current fix, or a keyword search in the
 * city. A tap sets Global's point/lat/lng/home_titles and Global.isBack, so the home tab reloads
 * there when it resumes.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    ImageView mBackIv;
    TextView mTitleTv;
    EditText mSearchEt;
    TextView mSearchTv;
    TextView mCurrentTv;
    ListView mPoiLv;
    AMapLocationClient mLocationClient;
    PoiSearch.Query query;
    /**
     * Starts empty, takes Global.cityName in initData, and is replaced by the fix's city when the
     * fix has one.
     */
    String city = "";
    /**
     * Never null: onPoiSearched swaps in an empty list when a reply has no items.
     */
    List<PoiItem> pois = new ArrayList<>();
    PoiAdapter adapter = new PoiAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mSearchEt = (EditText) findViewById(R.id.location_et);
        mSearchTv = (TextView) findViewById(R.id.location_search);
        mCurrentTv = (TextView) findViewById(R.id.location_current);
        mPoiLv = (ListView) findViewById(R.id.location_lv);
        mTitleTv.setText("选择位置");
        mBackIv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mPoiLv.setAdapter(adapter);
        mPoiLv.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        if (!Utils.isEmpty(Global.cityName)) {
            city = Global.cityName;
        }
        mCurrentTv.setText("正在定位...");
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A single fix is enough; stopLocation in onLocationChanged stops the client after the
        // first success.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        // A failed fix only changes the label to invite a keyword search; the list keeps its
        // previous contents.
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            mCurrentTv.setText("定位失败,请搜索地址");
            return;
        }
        // The client is stopped only after a successful fix. The city from the fix, when present,
        // overrides Global.cityName for this search and later ones.
        mLocationClient.stopLocation();
        if (!Utils.isEmpty(aMapLocation.getCity())) {
            city = aMapLocation.getCity();
        }
        mCurrentTv.setText("附近地点");
        // The places within 2 km of the fix, nearest first.
        search("", new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
    }

    private void search(String keyword, LatLonPoint around) {
        // Each call replaces query, so only the newest search's reply can match in onPoiSearched;
        // the first page of 20 is requested.
        query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // With a point, the search is bound to a circle around it; a keyword search passes null
        // and is limited only by the city given to the query.
        if (around != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(around, 2000, true));
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Replies to an older query are dropped.
        if (rcode != 0 || result == null || result.getQuery() == null || !result.getQuery().equals(query)) {
            return;
        }
        // A reply with no items clears the list, and the toast says nothing was found.
        pois = result.getPois() == null ? new ArrayList<PoiItem>() : result.getPois();
        adapter.notifyDataSetChanged();
        if (pois.isEmpty()) {
            ToastUtil.show(this, "没有找到相关地点");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.location_search:
                String keyword = mSearchEt.getText().toString().trim();
                // An empty keyword only shows a hint; the current list and label stay as they are.
                if (Utils.isEmpty(keyword)) {
                    ToastUtil.show(this, "请输入地址");
                } else {
                    mCurrentTv.setText("搜索结果");
                    search(keyword, null);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes pois directly; no header is added to the list view, so the two
        // always line up.
        PoiItem poi = pois.get(position);
        // Global.lat/lng keep the AMap point (reverse geocoding); Global.point is converted the
        // same way as a location fix, for the shop requests.
        Global.lat = poi.getLatLonPoint().getLatitude();
        Global.lng = poi.getLatLonPoint().getLongitude();
        LatLng point = Utils.google_bd_encrypt(Global.lat, Global.lng);
        Global.point = new LatLonPoint(point.latitude, point.longitude);
        Global.myLat = point.latitude;
        Global.myLng = point.longitude;
        Global.home_titles = poi.getTitle();
        Global.isBack = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationClient stays null until initData runs, so this check avoids a crash if the
        // screen closes first.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    class PoiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pois.size();
        }

        @Override
        public Object getItem(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse the recycled view and inflate the platform's two-line item only when none
            // is given; text1 shows the title and text2 the snippet.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(pois.get(position).getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(pois.get(position).getSnippet());
            return convertView;
        }
    }
}
