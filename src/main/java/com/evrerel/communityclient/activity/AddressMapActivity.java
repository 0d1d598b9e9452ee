/*
 * Lets the user pick a place from a map and returns it to the screen that opened it. A one-shot
 * location fix, or the map centre after any camera move, drives a nearby POI search whose hits
 * fill listView1. Typing in the search box runs a city-wide keyword search whose hits fill
 * listView2, mark the first hit and move the map there. Tapping a row in either list returns its
 * coordinates, title, snippet and the incoming table value with result code 1, then closes. Focus,
 * text and key events switch the screen between the map view and the search list, while onPause
 * releases the location client and a later activate builds a new one.
 */
package com.evrerel.communityclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.PointAdapter;
import com.evrerel.communityclient.utils.ToastUtil;

import java.util.List;

public class AddressMapActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMapLocationListener, LocationSource, TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    public static final int RUN_REQUEST_CODE = 200;
    private AMap aMap;
    private PointAdapter adapter1;
    private PointAdapter adapter2;
    private ImageView cancleView;
    private String currentCityName;
    private Intent intent;
    private ListView listView1;
    private ListView listView2;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    private UiSettings mUiSettings;
    private MapView mapView;
    private LinearLayout maplinear;
    private AMapLocationClient mlocationClient;
    /**
     * Hits of the latest nearby search; listView1 row positions index into this list because
     * adapter1 is filled from it.
     */
    private List<PoiItem> poiItems1;
    /**
     * Hits of the latest keyword search, indexed by listView2 row positions.
     */
    private List<PoiItem> poiItems2;
    /**
     * Shared by both searches, so it holds whichever result arrived last.
     */
    private PoiResult poiResult;
    private PoiSearch poiSearch;
    /**
     * Centre of the nearby search, taken from the location fix or the camera target; the nearby
     * search does nothing while it is null.
     */
    private LatLonPoint point;
    /**
     * Each search replaces its query, and callbacks drop results whose query no longer matches, so
     * a slow reply to an older search cannot overwrite newer rows.
     */
    private PoiSearch.Query query1;
    private PoiSearch.Query query2;
    private TextView quxiao;
    private String result;
    private EditText search_view;
    private String table;
    private ImageView title_back;
    private String type;
    /**
     * Reset to 0 by each search, so only the first page of up to ten hits is ever requested.
     */
    private int currentPage = 0;
    /**
     * POI category filter for the nearby search; empty until onCreate reads it from resources.
     */
    private String deepType = "";
    private ProgressDialog progDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        this.mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity's lifecycle calls forwarded, starting with this one before
        // initView asks for its map.
        this.mapView.onCreate(savedInstanceState);
        this.listView1 = (ListView) findViewById(R.id.listView1);
        this.listView2 = (ListView) findViewById(R.id.listView2);
        this.adapter1 = new PointAdapter(this);
        this.listView1.setAdapter(this.adapter1);
        // listView2 has its own adapter, so each list shows the items its clicks index.
        this.adapter2 = new PointAdapter(this);
        this.title_back = (ImageView) findViewById(R.id.title_back);
        // Keys typed while no view takes them start a local search.
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        initView();
        // Set after initView, which is early enough because searches start only from later
        // location and camera callbacks.
        this.deepType = getString(R.string.高德POI类型);
    }

    @Override
    protected void initView() {
        // Reuses the map if initView runs again.
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
            this.mUiSettings = this.aMap.getUiSettings();
        }
        this.intent = getIntent();
        this.result = this.intent.getStringExtra("result");
        // HelpBuyActivity sends "table" as an int, the others as a String; either comes back as text.
        this.table = String.valueOf(this.intent.getExtras().get("table"));
        this.type = this.intent.getStringExtra("type");
        // With this activity as location source and my-location enabled, the map calls activate to
        // start locating.
        this.aMap.setLocationSource(this);
        this.aMap.setOnCameraChangeListener(this);
        this.aMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.aMap.setMyLocationEnabled(true);
        this.aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        this.progDialog = new ProgressDialog(this);
        this.search_view = (EditText) findViewById(R.id.search_view);
        this.maplinear = (LinearLayout) findViewById(R.id.maplinear);
        this.quxiao = (TextView) findViewById(R.id.quxiao);
        this.cancleView = (ImageView) findViewById(R.id.title_right_cancle);
        this.cancleView.setOnClickListener(this);
        this.quxiao.setOnClickListener(this);
        this.search_view.setOnFocusChangeListener(this);
        this.search_view.addTextChangedListener(this);
        this.title_back.setOnClickListener(this);
        // A row tapped in the nearby list becomes the activity result: "mod" and "add" target
        // ModifyActivity, "mai" HelpBuyActivity, "song" HelpDeliverActivity and "line"
        // QueueActivity; any other type returns an intent with no class set.
        this.listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PoiItem poiItem = AddressMapActivity.this.poiItems1.get(position);
                Intent resultIntent = new Intent();
                if (AddressMapActivity.this.type.equals("mod")) {
                    resultIntent.setClass(AddressMapActivity.this, ModifyActivity.class);
                }
                if (AddressMapActivity.this.type.equals("add")) {
                    resultIntent.setClass(AddressMapActivity.this, ModifyActivity.class);
                } else if (AddressMapActivity.this.type.equals("mai")) {
                    resultIntent.setClass(AddressMapActivity.this, HelpBuyActivity.class);
                } else if (AddressMapActivity.this.type.equals("song")) {
                    resultIntent.setClass(AddressMapActivity.this, HelpDeliverActivity.class);
                } else if (AddressMapActivity.this.type.equals("line")) {
                    resultIntent.setClass(AddressMapActivity.this, QueueActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("table", AddressMapActivity.this.table);
                bundle.putDouble("lat", poiItem.getLatLonPoint().getLatitude());
                bundle.putDouble("lng", poiItem.getLatLonPoint().getLongitude());
                bundle.putString("Title", poiItem.getTitle());
                bundle.putString("Snippet", poiItem.getSnippet());
                resultIntent.putExtras(bundle);
                // Result code 1 and the extras table, lat, lng, Title and Snippet are what the
                // caller receives in onActivityResult.
                AddressMapActivity.this.setResult(1, resultIntent);
                AddressMapActivity.this.finish();
            }
        });
        // Keyword rows map types differently: "mod", "mai" and "pet" get their own classes and
        // every other type, including "add" and "line", falls through to HelpDeliverActivity.
        this.listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PoiItem poiItem = AddressMapActivity.this.poiItems2.get(position);
                Intent resultIntent = new Intent();
                if (AddressMapActivity.this.type.equals("mod")) {
                    resultIntent.setClass(AddressMapActivity.this, ModifyActivity.class);
                } else if (AddressMapActivity.this.type.equals("mai")) {
                    resultIntent.setClass(AddressMapActivity.this, HelpBuyActivity.class);
                } else if (AddressMapActivity.this.type.equals("pet")) {
                    resultIntent.setClass(AddressMapActivity.this, LookPetActivity.class);
                } else {
                    resultIntent.setClass(AddressMapActivity.this, HelpDeliverActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("table", AddressMapActivity.this.table);
                bundle.putString("table", AddressMapActivity.this.table);
                bundle.putDouble("lat", poiItem.getLatLonPoint().getLatitude());
                bundle.putDouble("lng", poiItem.getLatLonPoint().getLongitude());
                bundle.putString("Title", poiItem.getTitle());
                bundle.putString("Snippet", poiItem.getSnippet());
                resultIntent.putExtras(bundle);
                AddressMapActivity.this.setResult(1, resultIntent);
                AddressMapActivity.this.finish();
            }
        });
        // A non-empty result extra hides the cancel text from the start; otherwise it stays as
        // laid out.
        if (this.result == null || "".equals(this.result)) {
            System.out.println(this.result + "result");
        } else {
            this.quxiao.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.maplinear.setVisibility(View.GONE);
            this.quxiao.setVisibility(View.VISIBLE);
            this.listView2.setVisibility(View.VISIBLE);
            return;
        }
        this.listView2.setVisibility(View.GONE);
        // getCurrentFocus can return null once focus has left, and the catch swallows the
        // resulting exception so the map is still restored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        this.maplinear.setVisibility(View.VISIBLE);
        this.quxiao.setVisibility(View.GONE);
        this.cancleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                return;
            // setText("") runs beforeTextChanged, which shows cancleView, so it is hidden again
            // afterwards; the empty text starts no search, and the null adapter empties the
            // keyword list.
            case R.id.title_right_cancle:
                this.search_view.setText("");
                this.cancleView.setVisibility(View.GONE);
                this.quxiao.setVisibility(View.VISIBLE);
                this.listView2.setAdapter(null);
                return;
            // setText("") has just shown cancleView through beforeTextChanged; the focus change
            // below hides it again.
            case R.id.quxiao:
                this.search_view.setText("");
                this.quxiao.setVisibility(View.GONE);
                // Clearing focus runs onFocusChange(false), which restores the map and hides
                // cancleView. In touch mode no view has focus afterwards, so the keyboard is
                // hidden through the search box's own window token.
                this.search_view.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(this.search_view.getWindowToken(), 0);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit that leaves non-blank text starts a new keyword search; text of only spaces
        // trims to "" and is ignored.
        String newText = editable.toString().trim();
        if (!"".equals(newText)) {
            doSearchQuery2(newText);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.quxiao.setVisibility(View.GONE);
        this.cancleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.onPause();
        // Stops and destroys the location client while paused, and clearing mListener makes any
        // late fix be ignored.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
        // After onPause has run deactivate the client is null, so this only covers a client still
        // alive.
        if (this.mlocationClient != null) {
            this.mlocationClient.onDestroy();
        }
    }

    /**
     * Pins the marker to a screen pixel rather than a map coordinate, so it stays put while the
     * map pans under it; on a 1080x1920 display it sits at x 540, y (1920-48)/4 = 468.
     */
    private void addMarkersToMap() {
        Marker marker = this.aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.mayposition)).draggable(true));
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        marker.setPositionByPixels(width / 2, (height - 48) / 4);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.point = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        doSearchQuery();
    }

    protected void doSearchQuery() {
        this.aMap.setOnMapClickListener(null);
        this.currentPage = 0;
        // Empty keyword plus deepType category: the search is driven by the area, not by text.
        // Before the first fix currentCityName is still null.
        this.query1 = new PoiSearch.Query("", this.deepType, this.currentCityName);
        this.query1.setPageSize(10);
        this.query1.setPageNum(this.currentPage);
        if (this.point != null) {
            this.poiSearch = new PoiSearch(this, this.query1);
            this.poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }

                @Override
                public void onPoiSearched(PoiResult result, int rcode) {
                    if (rcode == 0) {
                        // rcode 0 is success; results for a query other than the current query1
                        // are dropped. When there are no POIs the list keeps its old rows.
                        if (result != null && result.getQuery() != null && result.getQuery().equals(AddressMapActivity.this.query1)) {
                            AddressMapActivity.this.poiResult = result;
                            AddressMapActivity.this.poiItems1 = AddressMapActivity.this.poiResult.getPois();
                            List<SuggestionCity> suggestionCities = AddressMapActivity.this.poiResult.getSearchSuggestionCitys();
                            if (AddressMapActivity.this.poiItems1 != null && AddressMapActivity.this.poiItems1.size() > 0) {
                                AddressMapActivity.this.adapter1.setItem(AddressMapActivity.this.poiItems1);
                                AddressMapActivity.this.adapter1.notifyDataSetChanged();
                            } else if (suggestionCities != null && suggestionCities.size() > 0) {
                            }
                        }
                    } else if (rcode == 27) {
                        ToastUtil.show(AddressMapActivity.this, R.string.error_network);
                    } else if (rcode == 32) {
                        ToastUtil.show(AddressMapActivity.this, R.string.error_key);
                    }
                }
            });
            // Limits the search to 2000 metres around point, sorted by distance.
            this.poiSearch.setBound(new PoiSearch.SearchBound(this.point, 2000, true));
            this.poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored once deactivate has cleared mListener.
        if (this.mListener != null && aMapLocation != null) {
            if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                return;
            }
            // Forwarding the fix lets the map draw the user's position; clearing the map then
            // drops earlier markers before the centre marker is re-added.
            this.mListener.onLocationChanged(aMapLocation);
            this.aMap.clear();
            addMarkersToMap();
            this.point = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            this.currentCityName = aMapLocation.getCity();
            // A fix without a city falls back to "" so later queries get a non-null city.
            if (this.currentCityName == null) {
                this.currentCityName = "";
            }
            doSearchQuery();
            // Locating stops after the first good fix, so later searches follow only camera moves
            // and typing.
            this.mlocationClient.stopLocation();
            this.aMap.moveCamera(CameraUpdateFactory.zoomTo(16.0f));
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.mListener = onLocationChangedListener;
        if (this.mlocationClient == null) {
            this.mlocationClient = new AMapLocationClient(this);
            this.mLocationOption = new AMapLocationClientOption();
            this.mlocationClient.setLocationListener(this);
            this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            this.mlocationClient.setLocationOption(this.mLocationOption);
            this.mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Destroys the client and forgets it, so activate must build a new one before locating
        // again.
        this.mListener = null;
        if (this.mlocationClient != null) {
            this.mlocationClient.stopLocation();
            this.mlocationClient.onDestroy();
        }
        this.mlocationClient = null;
    }

    protected void doSearchQuery2(String keyword) {
        this.currentPage = 0;
        // Keyword with no category filter and no distance bound, limited only by the current city
        // name.
        this.query2 = new PoiSearch.Query(keyword, "", this.currentCityName);
        this.query2.setPageSize(10);
        this.query2.setPageNum(this.currentPage);
        PoiSearch poiSearch2 = new PoiSearch(this, this.query2);
        poiSearch2.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }

            @Override
            public void onPoiSearched(PoiResult result, int rcode) {
                if (rcode == 0) {
                    // A null result or query shows the no-result message; a stale result for an
                    // older query2 is dropped silently.
                    if (result != null && result.getQuery() != null) {
                        if (result.getQuery().equals(AddressMapActivity.this.query2)) {
                            AddressMapActivity.this.poiResult = result;
                            AddressMapActivity.this.poiItems2 = AddressMapActivity.this.poiResult.getPois();
                            List<SuggestionCity> suggestionCities = AddressMapActivity.this.poiResult.getSearchSuggestionCitys();
                            // Hits are shown in listView2, the map is cleared and a marker placed
                            // on the first hit, and the camera moves there; that move ends in
                            // onCameraChangeFinish, which reruns the nearby search around the hit.
                            if (AddressMapActivity.this.poiItems2 != null && AddressMapActivity.this.poiItems2.size() > 0) {
                                AddressMapActivity.this.listView2.setVisibility(View.VISIBLE);
                                AddressMapActivity.this.listView2.setAdapter(AddressMapActivity.this.adapter2);
                                AddressMapActivity.this.adapter2.setItem(AddressMapActivity.this.poiItems2);
                                AddressMapActivity.this.adapter2.notifyDataSetChanged();
                                LatLng latLng = null;
                                if (AddressMapActivity.this.poiItems2.get(0) != null) {
                                    LatLonPoint latLonPoint = AddressMapActivity.this.poiItems2.get(0).getLatLonPoint();
                                    latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                }
                                AddressMapActivity.this.aMap.clear();
                                AddressMapActivity.this.aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.mayposition)).draggable(true));
                                AddressMapActivity.this.aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                            } else if (suggestionCities == null || suggestionCities.size() <= 0) {
                                ToastUtil.show(AddressMapActivity.this, R.string.no_result);
                            }
                        }
                    } else {
                        ToastUtil.show(AddressMapActivity.this, R.string.no_result);
                    }
                } else if (rcode == 27) {
                    ToastUtil.show(AddressMapActivity.this, R.string.error_network);
                } else if (rcode == 32) {
                    ToastUtil.show(AddressMapActivity.this, R.string.error_key);
                } else {
                    ToastUtil.show(AddressMapActivity.this, AddressMapActivity.this.getString(R.string.error_other) + rcode);
                }
            }
        });
        poiSearch2.searchPOIAsyn();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        System.out.println("4--------------------" + event.getKeyCode() + "---------------------" + event.getAction());
        // Returning true for the down event keeps the default back handling from running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With the search box focused, back only closes the search state (keyboard, text,
            // focus, list); otherwise it closes the screen.
            if (this.search_view.hasFocus()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                this.cancleView.setVisibility(View.GONE);
                this.search_view.setText("");
                this.search_view.clearFocus();
                this.listView2.setAdapter(null);
            } else {
                finish();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (!TextUtils.isEmpty(this.search_view.getText().toString())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                this.cancleView.setVisibility(View.GONE);
                this.search_view.clearFocus();
                this.listView2.setAdapter(null);
            } else {
                handled = false;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
