/*
 * Shows the progress of one order inside MarketOrderDetails: it posts the order id to
 * "client/member/order/log" and renders the returned status, order time, log entries, an action
 * button and, for status 3 with staff coordinates, a map marker for the staff. lazyLoad makes the
 * first load and shows a loading HUD. After initData, a Timer tick every 3 seconds reaches a
 * Handler that repeats the same request, as do pull-to-refresh and matching EventBus
 * RefreshEvents. Every request passes this fragment as callback, so all responses return to
 * onSuccesOperation, which branches on the url. The map is AMap's MapView or a Google
 * SupportMapFragment, chosen by MyApplication.CURRENT_MAP, and the fragment forwards its lifecycle
 * calls to the MapView.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evrerel.communityclient.CustomerBaseFragment;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.ComplainShopActivity;
import com.evrerel.communityclient.activity.EvaluationMarketActivity;
import com.evrerel.communityclient.activity.LookEvaluationShopActivity;
import com.evrerel.communityclient.activity.MarketOrderDetails;
import com.evrerel.communityclient.activity.OrderPayActivity;
import com.evrerel.communityclient.activity.PictureDisplayActivity;
import com.evrerel.communityclient.activity.ShopMapActivity;
import com.evrerel.communityclient.adapter.OrderScheduleAdapter;
import com.evrerel.communityclient.model.DataInfos;
import com.evrerel.communityclient.model.DataLog;
import com.evrerel.communityclient.model.Logs;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.model.Staff;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.LogUtils;
import com.evrerel.communityclient.utils.QRCodeUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.NoScrollListView;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单进度页面
 */

public class OrderScheduleFragment extends CustomerBaseFragment implements View.OnClickListener, AMap.OnMapClickListener,OnMapReadyCallback {

    /**
     * Read from the host activity in onCreateView; the log, complaint and reminder requests all
     * send it.
     */
    private String order_id;
    NoScrollListView mListView;
    /**
     * Replaced by each successful log response and handed to the adapter.
     */
    private List<Logs> logs = new ArrayList<>();
    OrderScheduleAdapter scheduleAdapter;
    /**
     * Set by initData; until then lazyLoad does not request, so the adapter exists before the
     * first response.
     */
    private boolean isPrepared = false;
    /**
     * Set after the first successful log response; from then on lazyLoad does nothing and only
     * polling, pull-to-refresh or events reload.
     */
    private boolean mHasLoadedOnce = false;
    private MapView mapView;
    private AMap aMap;
    private LinearLayout mReminderLl, mComplainLl;
    private TextView mOrderStatusTv, mOrderTimeTv, mOrderTipTv, mCommonBtn;
    /**
     * Text for the staff marker; it stays at this default until a response carries both staff
     * coordinates, and afterwards keeps the last computed value.
     */
    private String distance = "不确定";
    /**
     * Converted staff position used by the AMap marker; assigned only when isShowMap becomes true.
     */
    private LatLng STAFFADDRESS;
    /**
     * Decided per log response in onSuccesOperation and read by showMap.
     */
    private boolean isShowMap = false;
    private PullToRefreshScrollView scrollView;
    private FrameLayout fmMap;
    private View viewLine;
    private RelativeLayout mRootRl;
    DataLog dataLog;
    DataInfos data;
    Staff staff;
    /**
     * Null until onMapReady runs; until then the Google branch of addMarkersToMap draws nothing.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created on the first Google marker call, then moved and retitled on later polls instead of
     * being added again.
     */
    private Marker googleMarker;

    /**
     * Staff coordinates after bd_lat/bd_lon conversion; together they form STAFFADDRESS.
     */
    double map_lat;
    double map_lng;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive RefreshEvents; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_order_schedule, null);
        // The cast requires the host activity to be MarketOrderDetails, otherwise a
        // ClassCastException is thrown here.
        MarketOrderDetails act = (MarketOrderDetails) getContext();
        order_id = act.getId();

        mapView = (MapView) view.findViewById(R.id.staff_address_map);
        // The AMap MapView needs its lifecycle forwarded; this runs even in Google mode, where the
        // view is then hidden.
        mapView.onCreate(savedInstanceState);
        if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
            view.findViewById(R.id.fm_googlemap_container).setVisibility(View.GONE);
        } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
            mapView.setVisibility(View.GONE);
            SupportMapFragment mSupportMapFragment = SupportMapFragment.newInstance();
            // getMapAsync calls onMapReady later, so mGoogleMap can still be null when the first
            // log response arrives.
            getChildFragmentManager().beginTransaction().replace(R.id.fm_googlemap_container, mSupportMapFragment, "google_map").commit();
            mSupportMapFragment.getMapAsync(this);// 初始化地图控件
        }
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View v) {
        mRootRl = (RelativeLayout) v.findViewById(R.id.rl_root_market);
        viewLine = v.findViewById(R.id.view_line);
        mOrderStatusTv = (TextView) v.findViewById(R.id.details_schedule_status);
        mOrderTimeTv = (TextView) v.findViewById(R.id.details_schedule_time);
        mOrderTipTv = (TextView) v.findViewById(R.id.details_schedule_tip);
        mComplainLl = (LinearLayout) v.findViewById(R.id.schedule_bottom_complain);
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) v.findViewById(R.id.schedule_bottom_reminder);
        mReminderLl.setOnClickListener(this);
        mCommonBtn = (TextView) v.findViewById(R.id.tv_common_btn);
        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.schedule_scrollView);
        mListView = (NoScrollListView) v.findViewById(R.id.order_schedule_listview);
        // Only pulling down from the top triggers a refresh; onPullUpToRefresh is never reached in
        // this mode.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        fmMap = (FrameLayout) v.findViewById(R.id.fm_map);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Labels the pull indicator with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Silent reload: false means no loading HUD.
                request("client/member/order/log", false);
                // The empty background task lets onPostExecute close the pull indicator on the UI
                // thread right away, without waiting for the response.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        scheduleAdapter = new OrderScheduleAdapter(getContext());
        mListView.setAdapter(scheduleAdapter);
        // isPrepared must be true before lazyLoad, or lazyLoad returns without requesting.
        isPrepared = true;
        lazyLoad();
        // First tick after 1000 ms, then every 3000 ms; ticks keep coming until the timer is
        // cancelled in onSuccesOperation or onDestroy.
        timer.schedule(task, 1000, 3000);
    }

    /**
     * Exists only to end the pull-to-refresh animation once control returns to the UI thread.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // Call onRefreshComplete when the list has been refreshed.
            scrollView.onRefreshComplete();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Sends {"order_id": order_id} as the form field "data"; the response reaches
     * onSuccesOperation under the same url.
     */
    public void request(String url, boolean isFirst) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // Only lazyLoad passes true; polling, pull-to-refresh and events reload without a HUD.
        if (isFirst) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(url, params, this);

    }

    @Override
    protected void lazyLoad() {
        // Requests only when the fragment is visible, initData has run and no load has yet
        // succeeded.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        } else {
            request("client/member/order/log", true);
        }

    }

    /**
     * Shows a HUD that the "client/order/cuidan" case or onFailureOperation dismisses.
     */
    public void requestReminder(String url, String orderid) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Called from the confirm button with the order id taken from the latest log data.
     */
    public void requestConfrimOrder(String url, String orderid) {
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // The confirm response comes back to this fragment's "client/order/confirm" case.
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/member/order/log":
                try {
                    // An error value of "0" means success; any exception thrown while rendering,
                    // such as a non-numeric order_status in parseInt, falls to the catch below.
                    if (apiResponse.error.equals("0")) {
                        // The root layout becomes visible only after the first successful
                        // response.
                        mRootRl.setVisibility(View.VISIBLE);
                        ProgressHUD.dismiss();
                        data = apiResponse.data;
                        dataLog = apiResponse.data.log;
                        logs = dataLog.log;
                        staff = dataLog.staff;
                        mOrderStatusTv.setText(dataLog.order_status_label);
                        mOrderTipTv.setText(dataLog.order_status_warning);
                        int order_status = Integer.parseInt(dataLog.order_status);
                        // For pei_type "0" or "3" no map is shown and the timer is not cancelled,
                        // so polling goes on.
                        if (dataLog.pei_type.equals("0") || dataLog.pei_type.equals("3")) {
                            isShowMap = false;

                        } else {
                            // The distance is computed when both staff coordinates are
                            // non-empty. Both points go through bd_lat/bd_lon before
                            // Utils.Distance.
                            boolean located = !Utils.isEmpty(staff.lng) && !Utils.isEmpty(staff.lat);
                            if (located) {
                                double dis = Utils.Distance(Utils.bd_lat(Double.parseDouble(dataLog.lat), Double.parseDouble(dataLog.lng)), Utils.bd_lon(Double.parseDouble(dataLog.lat), Double.parseDouble(dataLog.lng)), Utils.bd_lat(Double.parseDouble(staff.lat),
                                        Double.parseDouble(staff.lng)), Utils.bd_lon(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng)));
                                // The code treats dis as metres: 523.4 gets the "#.#" pattern and
                                // "m", while 1530 becomes 1.53, is formatted the same way and gets
                                // "km".
                                if (dis < 1000) {
                                    distance = Utils.setFormat("#.#", dis + "") + "m";
                                } else {
                                    distance = Utils.setFormat("#.#", (dis / 1000) + "") + "km";
                                }
                            }
                            // Only status 3 passes this test. It is the one state that shows the
                            // staff location, once both staff coordinates are there; polling goes on.
                            if (2 < order_status && order_status < 4) {
                                Log.e("++++++++++++", "order_status11111111111");

                                isShowMap = located;
                                if (isShowMap) {
                                    map_lat = Utils.bd_lat(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng));
                                    map_lng = Utils.bd_lon(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng));
                                    STAFFADDRESS = new LatLng(map_lat, map_lng);
                                }

                            } else {
                                Log.e("++++++++++++", "order_status22222222222");
                                // Any status other than 3 hides the map and stops polling; a
                                // cancelled Timer cannot be rescheduled, so later responses do not
                                // restart it.
                                isShowMap = false;
                                timer.cancel();
                            }

                        }
                        // Each response resets the button to visible with the theme background
                        // before a branch picks its text and action.
                        mCommonBtn.setVisibility(View.VISIBLE);
                        mCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        // Unpaid new order: the pay button appears only when online_pay is "1",
                        // otherwise the button is hidden.
                        if ("0".equals(dataLog.order_status) && "0".equals(dataLog.pay_status)) {
                            // 0（待支付）--1 在线支付显示  0 不显示
                            if (dataLog.online_pay.equals("1")) {
                                mCommonBtn.setText("去支付");
                                mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(getActivity(), OrderPayActivity.class);
                                        // The three discount strings are summed, e.g. "2" + "3" +
                                        // "0.5" gives 5.5, sent as "5.5"; the detail activity is
                                        // then finished.
                                        Double totalDiscount = Double.parseDouble(dataLog.first_youhui) + Double.parseDouble(dataLog.order_youhui) + Double.parseDouble(dataLog.hongbao);
                                        i.putExtra("pay", "one");
                                        i.putExtra("type", "waimai");
                                        i.putExtra("order_id", dataLog.order_id);
                                        i.putExtra("amount", dataLog.amount);
                                        i.putExtra("you_hui", "" + totalDiscount);
                                        startActivity(i);
                                        getActivity().finish();
                                    }
                                });
                            } else {
                                mCommonBtn.setVisibility(View.GONE);
                            }
                        } else if ("1".equals(dataLog.order_status) && dataLog.pei_type.equals("3")) {
                            mReminderLl.setVisibility(View.GONE);
                            mCommonBtn.setText("自提码");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PictureDisplayActivity.class);
                                    intent.putExtra("spend_number", dataLog.spend_number);
                                    // Builds a 300x300 black QR image of spend_number into
                                    // Global.filePath before PictureDisplayActivity starts.
                                    Global.isQRImage = QRCodeUtil.createQRImage(getActivity(), "black", dataLog.spend_number, 300, 300, null, Global.filePath);
                                    startActivity(intent);
                                }
                            });
                        } else if ("2".equals(dataLog.order_status) && dataLog.pei_type.equals("3")) {
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PictureDisplayActivity.class);
                                    Global.isQRImage = QRCodeUtil.createQRImage(getActivity(), "gray", dataLog.spend_number, 300, 300, null, Global.filePath);
                                    startActivity(intent);
                                }
                            });
                        } else if ("4".equals(dataLog.order_status) || "3".equals(dataLog.order_status)) {
                            mCommonBtn.setText("确认完成");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", dataLog.order_id);

                                }
                            });
                        } else if ("8".equals(dataLog.order_status) && "0".equals(dataLog.comment_status)) {

                            mCommonBtn.setText("去评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getContext(), EvaluationMarketActivity.class);
                                    i.putExtra("order_id", dataLog.order_id);
                                    i.putExtra("points", data.jifen_total);
                                    // staffid is passed only when staff_id is present and parses
                                    // to a number above 0.
                                    if (dataLog.staff_id != null) {
                                        if (Integer.parseInt(dataLog.staff_id) > 0) {
                                            i.putExtra("staffid", "" + dataLog.staff_id);
                                        }
                                    }
                                    getContext().startActivity(i);

                                }
                            });
                        } else if ("8".equals(dataLog.order_status) && "1".equals(dataLog.comment_status)) {
                            mCommonBtn.setText("查看评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent();
                                    i.putExtra("order_id", order_id);
                                    i.setClass(getActivity(), LookEvaluationShopActivity.class);
                                    getContext().startActivity(i);
                                }
                            });
                        } else {
                            mCommonBtn.setText(dataLog.order_status_label);
                            mCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                        }
                        // dateline is formatted as "yyyy-MM-dd HH:mm" and shown as "(time下单)".
                        String time = Utils.convertDate(dataLog.dateline, "yyyy-MM-dd HH:mm");
                        mOrderTimeTv.setText("(" + time + "下单)");

                        // staffRows holds the positions of "staff" log entries and shopRows the
                        // positions of "shop" entries. The adapter receives both.
                        List<Integer> staffRows = new ArrayList<>();
                        List<Integer> shopRows = new ArrayList<>();

                        for (int i = 0; i < logs.size(); i++) {
                            if (logs.get(i).from.equals("staff"))
                                staffRows.add(i);
                            if (logs.get(i).from.equals("shop"))
                                shopRows.add(i);

                        }
                        // Only the first "staff" entry in list order gets the staff mobile number;
                        // the flag stops later ones.
                        boolean isLaast = true;
                        for (int i = 0; i < logs.size(); i++) {
                            if (logs.get(i).from.equals("staff") && isLaast) {
                                logs.get(i).mobile = staff.mobile;
                                isLaast = false;
                            }
                        }

                        scheduleAdapter.setLogs(logs);
                        scheduleAdapter.setPhoneRows(staffRows, shopRows);
                        // A shop_id of "0" means no shop number is given to the adapter.
                        if (!dataLog.shop.shop_id.equals("0")) {
                            scheduleAdapter.setShopNum(dataLog.shop.mobile);
                        }
                        scheduleAdapter.setStaff(staff);
                        scheduleAdapter.notifyDataSetChanged();
                        // Drawn after the adapter update, using the isShowMap and coordinates set
                        // above.
                        showMap();
                        mHasLoadedOnce = true;
                    } else {
                        ProgressHUD.dismiss();
                        LogUtils.e(" OrderScheduleFragment", "失败");
                    }
                }catch (Exception e){
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // On success this fragment's own subscriber receives the event and reloads the log.
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("market_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);

                }
                break;
            // Result of requestReminder; only toasts are shown.
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认完成", Toast.LENGTH_SHORT).show();
                        // onEventMainThread also matches this event, so a successful confirm
                        // reloads the log and updates the button.
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    } else {
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);

                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Dismisses the HUD whatever url failed; no retry is made.
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        if (msg.equals("market_detail_order_refresh") || msg.equals("order_pay_refresh")) {
            request("client/member/order/log", false);
        }
    }

    /**
     * Toggles between the map frame and the divider line according to isShowMap.
     */
    public void showMap() {
        Log.e("++++++++++++", "isShowMap=" + isShowMap);
        if (isShowMap) {
            Log.e("++++++++++++", "isShowMap111111111");
            viewLine.setVisibility(View.GONE);
            fmMap.setVisibility(View.VISIBLE);
            // Asks the parents not to intercept touches, so map gestures are not taken by the
            // surrounding scroll view.
            fmMap.requestDisallowInterceptTouchEvent(true);
            mapView.requestDisallowInterceptTouchEvent(true);
            // getMap is fetched once and kept; the click listener is set again on each call.
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.setOnMapClickListener(this);
            addMarkersToMap();
        } else {
            Log.e("++++++++++++", "isShowMap2222222222");
            fmMap.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    private void addMarkersToMap() {
        if ("gaodeMap".equals(MyApplication.CURRENT_MAP)) {
            // The staff marker of the previous call is cleared and a new one added. The camera is
            // centred on the staff at zoom 16.
            aMap.clear();
            // Uses STAFFADDRESS, the converted position set when isShowMap became true.
            MarkerOptions markerOptions = new MarkerOptions().position(STAFFADDRESS).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_address));
            markerOptions.snippet("距终点" + distance);
            markerOptions.draggable(true);
            com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOptions);
            // Opens the info window so the "距终点" distance snippet is visible without a tap.
            marker.showInfoWindow();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(STAFFADDRESS));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        } else if ("googleMap".equals(MyApplication.CURRENT_MAP)) {
            // Nothing is drawn until onMapReady has stored the map; the next poll after that draws
            // the marker.
            if (mGoogleMap != null) {
                try {
                    // The Google branch uses the raw staff.lat/lng, while the AMap branch uses the
                    // bd_lat/bd_lon converted values.
                    com.google.android.gms.maps.model.LatLng googleLatLng = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng));
                    if (googleMarker == null) {
                        com.google.android.gms.maps.model.MarkerOptions mGoogleMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                        mGoogleMarkerOptions.position(googleLatLng)
                                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_address))
                                .title("距终点" + distance)
                                .draggable(true);
                        googleMarker = mGoogleMap.addMarker(mGoogleMarkerOptions);
                    } else {
                        googleMarker.setPosition(googleLatLng);
                        googleMarker.setTitle("距终点" + distance);
                    }
                    googleMarker.showInfoWindow();
                    mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(googleLatLng,16));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onMapClick(LatLng latLng) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShopMapActivity.class);
        intent.putExtra("title", "送餐");
        intent.putExtra("lat", staff.lat);
        intent.putExtra("lng", staff.lng);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.schedule_bottom_complain:
                // Complaints need a numeric status above 0, e.g. "3" passes while "0" and "-1"
                // show the toast.
                if (Integer.parseInt(dataLog.order_status)>0){
                    Intent i = new Intent(getContext(),ComplainShopActivity.class);
                    i.putExtra("order_id",order_id);
                    startActivity(i);
                }else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.schedule_bottom_reminder:
                // Reminders are refused for statuses "0", "-1" and "8"; any other status sends the
                // reminder request.
                if ("0".equals(dataLog.order_status)||"-1".equals(dataLog.order_status)||"8".equals(dataLog.order_status)){
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                }else {
                    requestReminder("client/order/cuidan", order_id);
                }
                break;
        }
    }
// 定时循环
final Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                request("client/member/order/log", false);
                break;

        }
        super.handleMessage(msg);
    }
};
    /**
     * Runs on the Timer's thread and only posts what == 1 to handler.
     */
    TimerTask task = new TimerTask() {

        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * A daemon Timer, so its thread does not keep the process alive; it is cancelled in
     * onSuccesOperation or onDestroy.
     */
    Timer timer = new Timer(true);

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopMapActivity.class);
                intent.putExtra("title", "送餐");
                intent.putExtra("lat", staff.lat);
                intent.putExtra("lng", staff.lng);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
        if (timer != null)
            timer.cancel();
    }

}
