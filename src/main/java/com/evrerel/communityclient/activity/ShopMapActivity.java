/*
 * Shows one shop or delivery location on a map, choosing the Google or AMap implementation from
 * MyApplication.CURRENT_MAP. onCreate reads the title and the lat/lng strings from the launching
 * intent's extras, parses them, and keeps both the raw strings and the Utils.bd_lat/bd_lon
 * results. In "googleMap" mode a SupportMapFragment is added and onMapReady later places the
 * marker from the raw coordinates. In "gaodeMap" mode init places it on the MapView from the
 * converted ones. The MapView's lifecycle calls are forwarded in every mode, because the view is
 * created in onCreate even when it is hidden.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Utils;

public class ShopMapActivity extends AppCompatActivity implements View.OnClickListener ,OnMapReadyCallback {
	private MapView mapView;
	private ImageView mBackIv;
	private TextView mTitleTv;
	private AMap aMap;
	private MarkerOptions markerOption;
	/**
	 * Filled from the intent extras "title", "lat" and "lng"; lat and lng must parse as doubles or
	 * onCreate throws NumberFormatException.
	 */
	String shopName, lat, lng;
	/**
	 * Results of Utils.bd_lat/bd_lon applied to lat and lng; only the AMap marker uses them, while
	 * the Google marker uses lat and lng directly.
	 */
	double map_lat, map_lng;
    private static final String TAG = ShopMapActivity.class.getSimpleName();
	private GoogleMap mGoogleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmap);
		Intent intent = getIntent();
		shopName = intent.getExtras().getString("title");
		lat = intent.getExtras().getString("lat");
		lng = intent.getExtras().getString("lng");
		map_lat = Utils.bd_lat(Double.parseDouble(lat), Double.parseDouble(lng));
		map_lng = Utils.bd_lon(Double.parseDouble(lat), Double.parseDouble(lng));
		mapView = findViewById(R.id.map);
		// Runs in both modes because onResume, onPause, onSaveInstanceState and onDestroy call
		// mapView unconditionally, and those calls expect the view to have been created first.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		if (("googleMap").equals(MyApplication.CURRENT_MAP)) {
			SupportMapFragment mapFragment = SupportMapFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.fm_googlemap_container,mapFragment,"google_map").commit();
			mapFragment.getMapAsync(this);
			// The Google map arrives later through onMapReady, so the AMap view is hidden to leave
			// the fragment container visible.
			mapView.setVisibility(View.GONE);
		}



		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTitleTv.setText(shopName);
		mBackIv.setOnClickListener(this);

		// If CURRENT_MAP matches neither string, no map is set up and only the title and back
		// button work.
		if (("gaodeMap").equals(MyApplication.CURRENT_MAP)) {
			init();
		}



	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check ensures the marker is added only once per activity instance, even if init
		// is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			addMarkersToMap();// 往地图上添加marker
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap() {
		com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(map_lat, map_lng);
		// A title equal to "送餐" selects the staff-address icon; every other title gets the
		// mayposition icon.
		if (shopName.equals("送餐")) {
			aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_address)).draggable(true));
		} else {
			aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(R.mipmap.mayposition)).draggable(true));
		}

		// Centering and zooming are two separate camera updates here, first moving to the point
		// and then setting level 16.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16f)); // 地图初始化的级别
	}

	private void addGoogleMarker() throws Exception{
		// Built from the raw intent strings, not from map_lat/map_lng as the AMap path is.
		com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		Log.e(TAG, "addGoogleMarker: " + latLng.toString());
		if (shopName.equals("送餐")) {
			com.google.android.gms.maps.model.MarkerOptions googleMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(latLng)
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_address)).draggable(true);
			mGoogleMap.addMarker(googleMarkerOptions);
		} else {
			com.google.android.gms.maps.model.MarkerOptions googleMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(latLng)
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.mayposition)).draggable(true);
			mGoogleMap.addMarker(googleMarkerOptions);
		}

		// One combined update centers on the marker at zoom 16.
		mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng,16f));
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click it receives closes the
		// activity.
		finish();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
		// Any exception from placing the marker is printed and swallowed, leaving the map visible
		// without a marker.
		try {
			addGoogleMarker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
