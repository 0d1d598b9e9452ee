/*
 * Shows an errand-service home screen: a grid of six service entries, each opening its own screen,
 * above a map of nearby couriers. With the AMap setting, a one-shot location fix zooms the map,
 * drops a centre marker and posts the visible region's corners to "client/paotui/map"; each
 * finished camera move posts again. The reply clears the map, draws one marker per returned
 * courier and redraws the centre marker, whose info window shows the count kept in stfaffNum. With
 * the Google setting, courier markers are kept in googleMakerList so that each reply removes the
 * previous set before drawing its own.
 */
package com.evrerel.communityclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.RunHomeAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.NoScrollGridView;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for grid clicks, the AMap location source, camera changes,
 * location-client results and info windows, so every map callback reads and writes the same fields
 * below.
 */
@SuppressWarnings("ALL")
public class RunActivity extends BaseActivity implements AMap.InfoWindowAdapter, AdapterView.OnItemClickListener,LocationSource
        , AMap.OnCameraChangeListener, AMapLocationListener, OnMapReadyCallback {

    private static final String TAG = RunActivity.class.getSimpleName();
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    private ImageView mBack;
    private TextView mTitleName;
    private NoScrollGridView gridView;
    private RunHomeAdapter adapter;
    /**
     * Parallel to icons: entry i of each array describes grid cell i, and onItemClick maps
     * positions 0 to 5 to screens in this same order.
     */
    private String[] titles = {"帮我送", "帮我买","代排队","宠物照顾","餐馆占座","其他"};
    private int[] icons = {R.mipmap.icon_help_send, R.mipmap.icon_help_buy,R.mipmap.icon_help_lime,R.mipmap.icon_help_pet,R.mipmap.icon_help_seat,R.mipmap.icon_help_ohter};
    private GoogleMap mGoogleMap;
    private GoogleApiClient googleApiClient;
    /**
     * Set by a location fix or by a finished camera move; addMarkersToMap places the centre marker
     * here, so it must be set before that call.
     */
    public LatLng center;
    /**
     * Screen size in pixels, filled in initView and used to pin the centre marker to the middle of
     * the map area.
     */
    int width, height;
    /**
     * True only for the request sent after a location fix, which makes the reply zoom to 16;
     * requests after camera moves set it false first.
     */
    boolean isMove;
private ProgressDialog progDialog = null;
    /**
     * Courier count from the last reply; render reads it when the centre marker's info window is
     * drawn.
     */
    private int stfaffNum;
    /**
     * Lets render skip filling in the text on its very first call; it is false from then on.
     */
    private boolean isFrist = true;
    /**
     * Google courier markers drawn for a reply, kept so the next reply can remove them from the
     * map.
     */
    private List<Marker> googleMakerList;
    private Marker googleCenterMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);
        googleMakerList = new ArrayList<>();
        initMap(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        /*
             动态获取当前屏幕的宽高（px）
          */

        DisplayMetrics dm = new DisplayMetrics();
        // Real pixel size of the default display, not density-independent units.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;         // 屏幕宽度（像素）
        height = dm.heightPixels;       // 屏幕高度（像素）

        mBack = (ImageView)findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("跑腿");

        gridView = (NoScrollGridView) findViewById(R.id.ll_gv);
        adapter = new RunHomeAdapter(this, icons, titles);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Chooses the map by MyApplication.CURRENT_MAP: "gaodeMap" hides the Google container and sets
     * up AMap, "googleMap" hides the AMap view and does no further setup here, and any other value
     * hides neither and leaves aMap null.
     */
    public void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
            findViewById(R.id.fm_googlemap_container).setVisibility(View.GONE);
            initGaodeMap(savedInstanceState);
        } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
            mapView.setVisibility(View.GONE);
        }
        progDialog = new ProgressDialog(this);
    }

    private void initGaodeMap(Bundle savedInstanceState) {
        // The MapView has to get the saved state through onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);// 必须要写
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        }
        // Registering this object as the location source makes AMap call activate once the
        // my-location layer is enabled below.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setInfoWindowAdapter(this);
    }


    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // The MapView gets each lifecycle event from the activity through these forwards, as the
        // AMap MapView requires.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // deactivate stops and destroys the location client and sets it to null before the map
        // view is destroyed.
        deactivate();
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }


    //添加标注
    public void addMarkersToMap() {

        // The position from center is replaced right after by a fixed screen position, so the
        // marker stays in the middle of the map area.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(center)
                .icon(BitmapDescriptorFactory.fromResource( R.mipmap.icon_run_location));
        markerOptions.title("我的位置");
        final com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOptions);
        // For example, with a 1080 x 1920 screen and 180 px returned for 60 dp, the marker sits at
        // pixel (540, 870): half the width and half of the height left after the 60 dp strip.
        marker.setPositionByPixels(width / 2, (height-Utils.dip2px(getContext(),60)) / 2);
        // Showing the window calls getInfoWindow, whose render writes the current stfaffNum, so
        // the count must be set before this method runs.
        marker.showInfoWindow();

    }


    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is kept for every call, but the client is only built when none exists;
        // after deactivate a new one is built and started.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getContext());
            mLocationOption = new AMapLocationClientOption();
            // Asks for a single fix; onLocationChanged also stops the client after a good fix.
            mLocationOption.setOnceLocation(true);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        //请求地图边界
        center = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);


        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;
        // Cleared so the reply to a user's pan or zoom does not force the zoom back to 16.
        isMove = false;
        request("client/paotui/map", northeast, southwest);
    }

    public void request(String url, LatLng northeast, LatLng southwest) {
       // Shown as a loading notice; both result handlers dismiss it for this url.
       ProgressHUD.showErrorMessage(this, "加载中.......");
         RequestParams params = new RequestParams();
         JSONObject object = new JSONObject();
        try {
            // With AMap the corners go through Utils.google_bd_encrypt before sending, and
            // returned points go through Utils.bd_google_encrypt before drawing; Google
            // coordinates are sent unchanged.
            if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                object.put("NorthElat", Utils.google_bd_encrypt(northeast.latitude, northeast.longitude).latitude);
                 object.put("NorthElng", Utils.google_bd_encrypt(northeast.latitude, northeast.longitude).longitude);
                 object.put("SouthWlat", Utils.google_bd_encrypt(southwest.latitude, southwest.longitude).latitude);
                 object.put("SouthWlng", Utils.google_bd_encrypt(southwest.latitude, southwest.longitude).longitude);
             } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                object.put("NorthElat", northeast.latitude);
                 object.put("NorthElng", northeast.longitude);
                 object.put("SouthWlat", southwest.latitude);
                 object.put("SouthWlng", southwest.longitude);
             }
        } catch (JSONException e) {
            e.printStackTrace();
         }
               // The whole body is one form field, "data", holding the JSON text.
               params.addFormDataPart("data", object.toString());
              // The result comes back to onSuccesOperation or onFailureOperation with this url as
              // the key.
              HttpUtil.post(url, params, this);

    }

    @Override
    public void onSuccesOperation(String url, final ApiResponse response) {
    super.onSuccesOperation(url, response);


        switch (url) {
                        case "client/paotui/map":
				ProgressHUD.dismiss();
                try {

                                // Only error "0" is drawn; any other value just dismisses the
                                // notice and leaves the map as it was.
                                if (response.error.equals("0")) {
                                    if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
                                        if (response.data.items.size() == 0) {
                                            // 清空坐标
                                            aMap.clear();
                                          stfaffNum = 0;
                                          addMarkersToMap();
                                      }else{

                                             aMap.clear();
                                          if (isMove) {
                                              aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                                          }

						for (int i = 0; i < response.data.items.size(); i++) {
                                                     // lat and lng arrive as strings; a value that is not
                                                     // a number throws, which is caught below and ends
                                                     // the drawing for this reply.
                                                     LatLng latLng = Utils.bd_google_encrypt(Double.parseDouble(response.data.items.get(i).lat), Double.parseDouble(response.data.items.get(i).lng));
                                                    MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(latLng);
							markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                                            .decodeResource(getResources(), R.mipmap.icon_run_peo)));
							aMap.addMarker(markerOption);
                                                }
                                                     // Once per answer, after the couriers: stfaffNum is
                                                     // set before addMarkersToMap so the info window
                                                     // shows the new count.
                                                     stfaffNum = response.data.items.size();
                                                     addMarkersToMap();

                                         }
                                    } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
                                            // A missing list is treated as empty, giving a count
                                            // of 0.
                                            if (response.data.items == null) {
                                                response.data.items = new ArrayList<Data>();
                                            }
                                            stfaffNum = response.data.items.size();
                                            googleCenterMarker.showInfoWindow();
                                            Log.e(TAG, "onSuccesOperation: "+stfaffNum);

                                            // Removes the previous reply's courier markers from
                                            // the map before the new ones are drawn.
                                            for (Marker marker : googleMakerList) {
                                                marker.remove();
                                            }
                                            for (Data data : response.data.items) {

                                                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(data.lat), Double.parseDouble(data.lng));
                                                com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                                                markerOptions.position(latLng)
                                                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_run_peo));
                                                Marker marker = mGoogleMap.addMarker(markerOptions);
                                                googleMakerList.add(marker);
                                            }
                                        }



                                }
                            } catch (Exception e) {

                                // Any exception while drawing shows a short notice and is written
                                // to the crash file through Utils.saveCrashInfo2File.
                                Toast.makeText(RunActivity.this, R.string.程序出现了异常,
                                        Toast.LENGTH_SHORT).show();
                                Utils.saveCrashInfo2File(e);
                            }
                            break;
		}
    }

    @Override
    public View getInfoWindow(final com.amap.api.maps.model.Marker marker) {
        // Inflates a new window view for each call and fills it through render, so the text always
        // follows the current stfaffNum.
        View view = getLayoutInflater().inflate(R.layout.custom_info_window,
                null);

        view.isShown();
        render(marker, view);

        return view;
    }

    @Override
    public View getInfoContents(final com.amap.api.maps.model.Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.custom_info_window,
                null);

        view.isShown();
        render(marker, view);

        return view;
    }

    // 获取信息窗中内容并显示
    private void render(com.amap.api.maps.model.Marker marker, View view) {
        // On the first call the inflated layout is returned as it is; later calls write the count,
        // for example 3 gives "附近有3个配送员" and 0 gives "附近没有配送员".
        if (!isFrist) {
            TextView snippet = ((TextView) view.findViewById(R.id.snippet));
            if (stfaffNum == 0) {
                snippet.setText("附近没有配送员");
            } else {
                snippet.setText("附近有" + stfaffNum + "个" + "配送员");
            }
            view.setVisibility(View.VISIBLE);
        }
        isFrist = false;

    }

  
    /**
     * For the courier query a failure only hides the loading notice; the map keeps its markers.
     */
    @Override
    public void onFailureOperation(String resultUrl, String desString, int errorNo) {
        super.onFailureOperation(resultUrl, desString, errorNo);

        switch (resultUrl) {
            case "client/paotui/map":
				ProgressHUD.dismiss();
				break;
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener makes onLocationChanged ignore any late result.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 5 follow the order of titles; any other position starts nothing.
        Intent intent=new Intent();
        switch (position){
            case 0:
                intent.setClass(RunActivity.this, HelpDeliverActivity.class);
                startActivity(intent);
                break;

            case 1:
                intent.setClass(RunActivity.this,HelpBuyActivity.class);
                startActivity(intent);
                break;

            case 2:
               intent.setClass(RunActivity.this,QueueActivity.class);
               startActivity(intent);
                break;

            case 3:
               intent.setClass(RunActivity.this,LookPetActivity.class);
               startActivity(intent);
                break;

            case 4:
              intent.setClass(RunActivity.this,SeatActivity.class);
                startActivity(intent);
                break;

            case 5:
                intent.setClass(RunActivity.this,RunOtherActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only handled between activate and deactivate, while mListener is set.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                // Clears old markers and zooms to 16 before reading the visible region, so the
                // corners sent match the zoomed-in view.
                aMap.clear();
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

                center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());


                VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
                LatLngBounds latLngBounds = visibleRegion.latLngBounds;
                LatLng northeast = latLngBounds.northeast;
                LatLng southwest = latLngBounds.southwest;

                addMarkersToMap();

                // Marks this request as coming from a fix, so its reply zooms to 16 again after
                // clearing.
                isMove = true;
                request("client/paotui/map", northeast, southwest);

              // Stops the client after the first good fix; later updates come only from camera
              // moves.
              mlocationClient.stopLocation();
            } else {
                // A failed fix is only logged; no request is sent and the map is not changed.
                String errText = "定位失败" + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    // 谷歌地图
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * 在地图中心点位置添加Marker
     * @param googleMap googleMap实例
     * @param windowToShow 控制是否显示marker的 info windows
     */
    private void addGoogleMakerOfCenter(GoogleMap googleMap, boolean windowToShow) {

        // Places the marker at the camera's current target and keeps it in googleCenterMarker,
        // whose info window the Google branch of onSuccesOperation shows.
        com.google.android.gms.maps.model.CameraPosition position = googleMap.getCameraPosition();
        com.google.android.gms.maps.model.LatLng target = position.target;
        Log.e(TAG, "onCameraMove: " + target.toString());
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.title(getString(R.string.我的位置))
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_run_location))
                .position(target);
        googleCenterMarker = googleMap.addMarker(markerOptions);
        if (windowToShow) {
            googleCenterMarker.showInfoWindow();
        }
    }



}
