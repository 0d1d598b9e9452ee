/*
 * Drives the home screen. It inflates the layout and wires the click and item listeners. It then
 * finds the user's position through either the AMap location client or Google Places, depending on
 * MyApplication.CURRENT_MAP. Each resolved position is stored in Global and posted to the shop
 * index endpoint by requestShopList. onSuccesOperation then fills the banner carousel, notice
 * ticker, navigation pages, ad and tool grids, and the shop and news lists. Pull-down resets the
 * page counters and reloads, while pull-up advances the active tab's counter, gated by isRefresh.
 * A set Global.isBack makes the screen reload from page one, and a push event of type hongbao
 * opens a dialog that routes its link natively or to a web page.
 */
package com.evrerel.communityclient.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.evrerel.communityclient.BaseFragment;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.ChongqingjzbActivity;
import com.evrerel.communityclient.activity.LocationActivity;
import com.evrerel.communityclient.activity.SearchActivity;
import com.evrerel.communityclient.activity.ShopDetailsActivity;
import com.evrerel.communityclient.activity.WebActivity;
import com.evrerel.communityclient.activity.WebFirstActivity;
import com.evrerel.communityclient.adapter.AdAdapter;
import com.evrerel.communityclient.adapter.FunctionPagerAdapter;
import com.evrerel.communityclient.adapter.NewsAdapter;
import com.evrerel.communityclient.adapter.StoreAdapter;
import com.evrerel.communityclient.adapter.TitleGridAdapter;
import com.evrerel.communityclient.dialog.HongbaoDialog;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.model.News;
import com.evrerel.communityclient.model.PushEvent;
import com.evrerel.communityclient.model.Services;
import com.evrerel.communityclient.model.banners;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.CycleViewPager;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.StatusBarUtil;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.utils.ViewFactory;
import com.evrerel.communityclient.widget.GridViewForScrollView;
import com.evrerel.communityclient.widget.ListViewForScrollView;
import com.evrerel.communityclient.widget.ListenerScrollView;
import com.evrerel.communityclient.widget.MoveImageVew;
import com.evrerel.communityclient.widget.ProgressHUD;
import com.evrerel.communityclient.widget.PtrHTFrameLayout;
import com.evrerel.communityclient.widget.VerticalScrollTextView;
import com.evrerel.communityclient.widget.ViewPagerForViewPager;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener,
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Touch-down coordinates relative to the touched view, captured in onTouch and subtracted from
     * raw screen coordinates on later move and up events.
     */
    private float dx;
    private float dy;
    /**
     * Built in initGoogleMap with connection callbacks; its onConnected triggers
     * getGoogleLocation, which queries through the separate mGoogleApiClient rather than this one.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Lazily built in getGoogleLocation and passed to the Places current-place query.
     */
    private GoogleApiClient mGoogleApiClient;
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Passed to startActivityForResult for the place picker and matched again in onActivityResult.
     */
    private static final int PLACE_PICKER_REQUEST = 291;
    //顶部添布局容器
    LinearLayout mTopLl;
    //顶部添布滑动切换状态
    LinearLayout mHideLl;
    //中间导航部分
    ViewPagerForViewPager mFunctionViewPager;
    //滚动点
    LinearLayout mOptionPointLl;
    //tabtitle
    TextView mBusinessesTv;// 商户
    TextView mNewsTv; // 资讯
    /**
     * The Hide* views belong to the copy of the tab bar inside mHideLl, which is shown once the
     * page scrolls down; show and setTabTitleColor with type 2 target them.
     */
    TextView mHideBusinessesTv;// 商户
    TextView mHideNewsTv; // 资讯
    //tab line
    View mBusinessesLine;
    View mNewsLine;

    /**
     * Underlines of the detached tab bar, toggled by show(position, 2).
     */
    View mHideNewsLine;
    View mHideBusinessesLine;

    //广告商品
    GridViewForScrollView mAdGv;
    //定位
    TextView mAddressTv;
    //搜索
    ImageView mSearchIv;
    //消息
    ImageView mMessageIv;
    //商品
    GridViewForScrollView mToolGv;
    /**
     * Its scroll callback, set in onScrollChange, fades the title bar, switches pin mode on the
     * refresh layout and swaps the two tab bars.
     */
    ListenerScrollView mScrollView;

    /**
     * Both lists sit in the same place below the tabs; tab clicks keep exactly one of them
     * visible.
     */
    ListViewForScrollView mNewsLv;//资讯列表
    ListViewForScrollView mStoreLv;
    //刷新控件
    PtrHTFrameLayout mRefreshTopPl;


    //头部布局
    RelativeLayout mTitleLl;
    /**
     * Banner container; its measured height is the scroll distance over which the title bar fades
     * in.
     */
    FrameLayout cyc_ly;
    /**
     * Looked up through the activity's FragmentManager, so the banner fragment must be registered
     * there and not in this fragment's child manager, or later setCycle and setData calls have no
     * target.
     */
    private CycleViewPager cycleViewPager;
    /**
     * Banners from the first response that carried any; the click listener indexes it with
     * position - 1 because the carousel view list is padded at both ends.
     */
    private banners[] banners;

    List<Integer> bannerImages = new ArrayList<>();

    /**
     * Page sent with the next shop request: 1 after a refresh or return, otherwise the storePager
     * or newsPager value copied in by load-more.
     */
    int pageNum = 1;
    /**
     * Accumulates shop entries across pages and is cleared on refresh and on return from another
     * screen.
     */
    List<Data> items = new ArrayList<>();//商户列表
    List<Services> services = new ArrayList<>();//金刚区
    private List<Services> advs = new ArrayList<>();//广告
    TitleGridAdapter titleAdapter;//金刚区适配器
    List<Services> tools = new ArrayList<>();//商品
    /**
     * News entries; replaced on page one and appended to on later pages.
     */
    List<Data> toutiao = new ArrayList<>();//资讯
    TitleGridAdapter toolAdapter;//商品
    AdAdapter adAdapter;//广告
    NewsAdapter newsAdapter;//资讯适配器
    StoreAdapter storeAdapter;//商户适配器
    FunctionPagerAdapter functionPagerAdapter;
    /**
     * Works as a "more pages available" flag: load-more only requests while it is true, and a
     * response with fewer than 10 items for the active tab clears it. While it is true, a response
     * also refreshes the header sections (URLs, grids, navigation pages). Pull-down sets it back
     * to true.
     */
    boolean isRefresh = true;
    /**
     * Marks the active tab; every tab click sets exactly one of isStore and isNews, starting with
     * the shop tab.
     */
    boolean isStore = true;
    boolean isNews = false;
    /**
     * Item counts of the last response: shopCount for shops, newsCount for news.
     */
    int shopCount, newsCount;
    /**
     * Stays true until a response brings at least one banner; while true, each successful response
     * rebuilds the news list, notice ticker and carousel.
     */
    boolean isNoAddBanner = true;//解决多次添加Banner
    /**
     * Created lazily in location(), stopped after the first good fix or on any successful
     * response, and destroyed in onDestroyView.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * 0 for shops, 1 for news; stored so the scroll listener can copy the selection into whichever
     * tab bar is showing.
     */
    int selectedTab = 0;
    //通知
    VerticalScrollTextView mNoticeTv;
    List<String> tags = new ArrayList<>();
    List<String> cates = new ArrayList<>();
    /**
     * Entries shown by the notice ticker; notice_index picks the one a tap opens.
     */
    List<News> news = new ArrayList<>();
    /**
     * Last index reported by the ticker's show callback, so a tap opens the notice currently on
     * screen.
     */
    int notice_index;
    MoveImageVew mQiangIv;//抢红包
    TextView mQiandaoTv;//签到
    /**
     * Both URLs come from the last response handled with isRefresh set and are opened in
     * WebActivity when a login token exists.
     */
    String qiandao_url;
    String qianghb_url;

    /**
     * Kept so a new push can dismiss the previous dialog before showing another.
     */
    HongbaoDialog hongbaoDialog;
    /**
     * Set from the last push event; the dialog callback reads title and url when it is tapped, not
     * when it is created.
     */
    String type = "";
    String title;
    String url;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        // initData, which attaches adapters to these views, depends on every field looked up here.
        initView(view);
        onCrash();
        return view;
    }

    /**
     * Separate page counters per tab; load-more increments only the active tab's counter and
     * copies it into pageNum, and refresh or return resets both to 1.
     */
    int storePager = 1;
    int newsPager = 1;

    /**
     * Looks up every view, installs pull-to-refresh and the scroll listener, makes the title bar
     * transparent, registers click handlers, applies the immersive status bar and subscribes to
     * EventBus.
     */
    private void initView(View view) {
        cyc_ly = (FrameLayout) view.findViewById(R.id.cyc_ly);
        Utils.setImage(getActivity(), cyc_ly, 1.0, 0.533);
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.home_fragment_cycle_viewpager);
        mHideLl = (LinearLayout) view.findViewById(R.id.hide_ll);
        mTopLl = (LinearLayout) view.findViewById(R.id.top_ll);
        //抢红包
        mQiangIv = (MoveImageVew) view.findViewById(R.id.qiang_iv);
        //通告栏
        mNoticeTv = (VerticalScrollTextView) view.findViewById(R.id.notice_tv);
        //签到
        mQiandaoTv = (TextView) view.findViewById(R.id.qiandao_tv);
        //金刚区导航功能布局
        mFunctionViewPager = (ViewPagerForViewPager) view.findViewById(R.id.function_vp);
        mOptionPointLl = (LinearLayout) view.findViewById(R.id.function_point);
        //广告部分
        mAdGv = (GridViewForScrollView) view.findViewById(R.id.ad_gv);
        //产品部分
        mToolGv = (GridViewForScrollView) view.findViewById(R.id.tool_gv);
        //tab title
        mBusinessesTv = (TextView) view.findViewById(R.id.businesses_tv);
        mNewsTv = (TextView) view.findViewById(R.id.news_tv);

        mHideBusinessesTv = (TextView) view.findViewById(R.id.hide_businesses_tv);
        mHideNewsTv = (TextView) view.findViewById(R.id.hide_news_tv);

        mNewsLv = (ListViewForScrollView) view.findViewById(R.id.news_lv);
        mStoreLv = (ListViewForScrollView) view.findViewById(R.id.store_lv);

        mScrollView = (ListenerScrollView) view.findViewById(R.id.scrollView);
        mRefreshTopPl = (PtrHTFrameLayout) view.findViewById(R.id.refresh_top);
        mAddressTv = (TextView) view.findViewById(R.id.address);

        mSearchIv = (ImageView) view.findViewById(R.id.search);
        mMessageIv = (ImageView) view.findViewById(R.id.message);
        mTitleLl = (RelativeLayout) view.findViewById(R.id.title_layout);
        mBusinessesLine = view.findViewById(R.id.businesses_line);
        mNewsLine = view.findViewById(R.id.news_line);

        mHideBusinessesLine = view.findViewById(R.id.hide_businesses_line);
        mHideNewsLine = view.findViewById(R.id.hide_news_line);

        // Installs the header and handler before the scroll listener, which later toggles the pin
        // mode set here.
        onRefresh();
        onScrollChange();
        // Starts fully transparent; the scroll listener raises the alpha as the banner scrolls out
        // of view.
        mTitleLl.getBackground().setAlpha(0);

        // Records each index the ticker shows so the tap handler opens the matching entry in news.
        mNoticeTv.setOnShowClickListener(new VerticalScrollTextView.OnShowClickListener() {
            @Override
            public void OnShowClick(int i) {
                notice_index = i;
            }
        });

        mBusinessesTv.setOnClickListener(this);
        mNewsTv.setOnClickListener(this);

        mHideBusinessesTv.setOnClickListener(this);
        mHideNewsTv.setOnClickListener(this);
        mQiangIv.setOnClickListener(this);
        mQiandaoTv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        mNoticeTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);
        mMessageIv.setOnClickListener(this);

        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), mTitleLl);
        // Subscribes only while the view exists; onDestroyView holds the matching unregister.
        EventBus.getDefault().register(this);
        mRefreshTopPl.setViewPager(mFunctionViewPager);

    }

    /**
     * Reads link_title, link_url and type from the event's JSON. getString throws JSONException
     * when a key is missing, so an event lacking type ends in the catch after title and url have
     * already been overwritten, and no dialog appears.
     */
    @Subscribe
    public void onEventMainThread(PushEvent event) {
        try {
            title = event.getInfo().getString("link_title");
            url = event.getInfo().getString("link_url");
            type = event.getInfo().getString("type");
            // Only the hongbao type shows a dialog; other types just update the three fields.
            if (type.equals("hongbao")) {
                //这里是红包的弹窗
                if (hongbaoDialog != null) {
                    hongbaoDialog.dismiss();
                }
                hongbaoDialog = new HongbaoDialog(getActivity(), new HongbaoDialog.OnHongBaoListener() {
                    @Override
                    public void getHongbao() {
                        // Routing rule shared with the grids, lists and banners: an extracted link
                        // that is empty or starts with "#" does nothing; otherwise it goes to a
                        // native screen when Utils.isNative accepts its converted form, and to
                        // WebActivity with the raw URL when it does not.
                        String info = Utils.getInfo(url);
                        String nativeInfos = Utils.toNative(info);

                        if (!info.startsWith("#") && !Utils.isEmpty(info)) {
                            if (Utils.isNative(nativeInfos)) {
                                String tag = Utils.getTips(info);
                                Utils.GoIntent(getActivity(), info, tag);
                            } else {
                                Intent i = new Intent(getActivity(), WebActivity.class);
                                i.putExtra("url", url);
                                i.putExtra("title", title);
                                startActivity(i);
                            }
                        }
                    }
                });
                // Outside taps do not close the dialog; only its own controls do.
                hongbaoDialog.setCanceledOnTouchOutside(false);
                hongbaoDialog.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Attaches adapters and click listeners, starts on the shop tab, and loads at once if an
     * address is already known. It then either requests the location permission or starts the
     * provider chosen by CURRENT_MAP.
     */
    @Override
    public void initData() {
        adAdapter = new AdAdapter(getActivity());
        mAdGv.setAdapter(adAdapter);

        toolAdapter = new TitleGridAdapter(getActivity(), 2);
        mToolGv.setAdapter(toolAdapter);

        newsAdapter = new NewsAdapter(getActivity());
        mNewsLv.setAdapter(newsAdapter);

        storeAdapter = new StoreAdapter(getActivity());
        mStoreLv.setAdapter(storeAdapter);

        mStoreLv.setOnItemClickListener(this);
        mNewsLv.setOnItemClickListener(this);
        mToolGv.setOnItemClickListener(this);
        mAdGv.setOnItemClickListener(this);
        // Selects the shop tab in the inline bar, matching selectedTab 0 and isStore true.
        show(0, 1);
        setTabTitleColor(0, 1);
        // When Global.isAddress is set, the list is requested at once with Global.point, and the
        // label is filled by reverse-geocoding Global.lat and Global.lng without waiting for a
        // fix; getLocationSuccessed later clears the flag instead of requesting a second time.
        if (Global.isAddress) {
            requestShopList("client/v2/shop/index", Global.point, pageNum);
            GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
            LatLonPoint latLonPoint = new LatLonPoint(Global.lat, Global.lng);
            // Searches for POIs within 200 metres of the point, with the point given in AMap
            // coordinates.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    Log.e("+++++++", "rCode=" + rCode);
                    // Only rCode 0 with a nearby POI updates the address text and Global.home_titles.
                    if (rCode == 0 && result.getRegeocodeAddress().getPois().size() > 0) {
                        List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                        mAddressTv.setText(poiItems.get(0).getTitle());
                        Global.home_titles = poiItems.get(0).getTitle();
                        Log.e("+++++++", "Title=" + poiItems.get(0).getTitle());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

                }
            });
            geocoderSearch.getFromLocationAsyn(query);
        }
        // If the permission is missing, only the request is made here, with request code 1;
        // location then starts through a later call such as updateData when Global.point is still
        // null.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // CURRENT_MAP picks the provider: "gaodeMap" uses the AMap client, any other value
            // uses Google Places.
            if (MyApplication.CURRENT_MAP.equals("gaodeMap")) {
                location();
            } else {
                initGoogleMap();
            }
        }
    }

    /**
     * 设置tabtitle颜色
     *
     * @param k
     */
    private void setTabTitleColor(int k, int type) {
        // Type 1 colours the inline tab bar and any other value the detached one; the tab at index
        // k gets the theme colour and the other black, so k = 1 makes news themed and shops black.
        if (type == 1) {
            TextView[] t = {mBusinessesTv, mNewsTv};
            for (int i = 0; i < t.length; i++) {
                t[i].setTextColor(getResources().getColor(k == i ? R.color.themecolor : R.color.black));
            }
        } else {
            TextView[] t = {mHideBusinessesTv, mHideNewsTv};
            for (int i = 0; i < t.length; i++) {
                t[i].setTextColor(getResources().getColor(k == i ? R.color.themecolor : R.color.black));
            }
        }
    }

    /**
     * Uses the same type split for the underlines; position 0 shows the shop line and 1 the news
     * line, and any other value hides both.
     */
    private void show(int position, int type) {
        if (type == 1) {
            mBusinessesLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            mNewsLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            mHideBusinessesLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            mHideNewsLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * 设置滚动监听
     */
    private void onScrollChange() {
        // Runs on every scroll change of the outer scroll view, with t as the new vertical offset.
        mScrollView.setOnChangeListener(new ListenerScrollView.onScrollChanged() {
            @Override
            public void onChanged(int l, int t, int oldl, int oldt) {
                if (cyc_ly != null && cyc_ly.getHeight() > 0) {
                    int height = cyc_ly.getHeight();
                    if (t < height) {
                        // Maps the offset linearly onto 0..255, e.g. banner height 400 and t = 100
                        // give 100 / 400 * 255 = 63.75, truncated to 63. A negative t from
                        // overscroll gives a negative alpha, which is clamped to 0.
                        int alpha = (int) ((new Float(t)) / (new Float(height)) * 255);
                        if (alpha <= 0) {
                            alpha = 0;
                        }
                        mTitleLl.getBackground().setAlpha(alpha);
                    } else {
                        // Once the banner is fully scrolled past, the title bar stays opaque.
                        mTitleLl.getBackground().setAlpha(255);
                    }
                }
                // Pins the content only at the very top, so a pull-down there moves the header
                // while the content stays put.
                if (t == 0) {
                    mRefreshTopPl.setPinContent(true);
                } else {
                    mRefreshTopPl.setPinContent(false);
                }
                // The detached tab bar (mHideLl) appears once the scroll passes mTopLl's height
                // minus 66dp. selectedTab carries the selected tab into whichever bar is visible, so
                // both bars always agree.
                if (t < (mTopLl.getHeight() - Utils.dip2px(getActivity(), 66))) {
                    mHideLl.setVisibility(View.GONE);
                    show(selectedTab, 1);
                    setTabTitleColor(selectedTab, 1);
                } else {
                    mHideLl.setVisibility(View.VISIBLE);
                    show(selectedTab, 2);
                    setTabTitleColor(selectedTab, 2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shared by several cases below, which each set its target class before starting it.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.message:
                // The message icon opens ChongqingjzbActivity without any login check.
                startActivity(new Intent(getContext(), ChongqingjzbActivity.class));
                break;
            case R.id.qiang_iv://抢红包


                // The token is read with "" as default, so a missing key and an empty value both
                // send the user to login instead of opening the page.
                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    Utils.getLogin(getContext());
                } else {
                    // Opens whatever red packet URL the last refreshing response supplied.
                    i.setClass(getActivity(), WebActivity.class);
                    i.putExtra("url", qianghb_url);
                    i.putExtra("title", "抢红包");
                    startActivity(i);
                }
                break;
            case R.id.qiandao_tv://签到

                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    Utils.getLogin(getContext());
                } else {
                    i.setClass(getActivity(), WebActivity.class);
                    i.putExtra("url", qiandao_url);
                    i.putExtra("title", "签到");
                    startActivity(i);
                }
                break;

            // Tab switches fire no request. They toggle list visibility and recompute isRefresh
            // from the last response's counts, e.g. 7 shops and 10 news make load-more off on the
            // shop tab but on for the news tab.
            case R.id.businesses_tv://商户
                selectedTab = 0;
                show(selectedTab, 1);
                isStore = true;
                isNews = false;

                // shopCount is the shop count of the last response. Fewer than 10 is read as the
                // last page, so load-more is turned off for this tab.
                if (shopCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }
                setTabTitleColor(selectedTab, 1);
                mNewsLv.setVisibility(View.GONE);
                mStoreLv.setVisibility(View.VISIBLE);
                break;

            case R.id.news_tv://资讯
                selectedTab = 1;
                show(selectedTab, 1);
                isNews = true;
                isStore = false;

                // newsCount is the news count of the last response. Fewer than 10 turns load-more
                // off, the same as for the shop tab.
                if (newsCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }
                setTabTitleColor(selectedTab, 1);
                mNewsLv.setVisibility(View.VISIBLE);
                mStoreLv.setVisibility(View.GONE);
                break;

            // Same switch from the detached bar; the scroll listener copies selectedTab back to
            // the inline bar when it reappears.
            case R.id.hide_businesses_tv://商户
                selectedTab = 0;
                show(selectedTab, 2);
                isStore = true;
                isNews = false;

                if (shopCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }
                setTabTitleColor(selectedTab, 2);
                mNewsLv.setVisibility(View.GONE);
                mStoreLv.setVisibility(View.VISIBLE);
                break;

            case R.id.hide_news_tv://资讯
                selectedTab = 1;
                show(selectedTab, 2);
                isNews = true;
                isStore = false;

                if (newsCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }

                setTabTitleColor(selectedTab, 2);
                mNewsLv.setVisibility(View.VISIBLE);
                mStoreLv.setVisibility(View.GONE);
                break;

            case R.id.search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;

            case R.id.notice_tv:
                // Before the first reply there is no notice to open.
                if (notice_index < news.size()) {
                    i.setClass(getActivity(), WebFirstActivity.class);
                    i.putExtra("url", news.get(notice_index).getLink());
                    startActivity(i);
                }
                break;

            // With AMap the choice is made in LocationActivity; otherwise the Google place picker
            // is launched for a result, and any exception from building its intent is only
            // printed.
            case R.id.address:
                if (MyApplication.CURRENT_MAP.equals("gaodeMap")) {
                    i.setClass(getActivity(), LocationActivity.class);
                    startActivity(i);
                } else {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, getContext());
            LatLng latLng = place.getLatLng();
            com.amap.api.maps.model.LatLng point = Utils.google_bd_encrypt(latLng.latitude, latLng.longitude);
            Global.point = new LatLonPoint(point.latitude,point.longitude);
            Global.myLat=point.latitude;
            Global.myLng=point.longitude;
            Global.home_titles = place.getName().toString();
            Global.isBack = true;
            goBackFromOtherActivity();

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.tool_gv://快捷导航
                // Uses the shared routing rule: an empty or "#"-prefixed link is ignored, a native
                // link opens in-app, and anything else opens in WebActivity.
                String info = Utils.getInfo(tools.get(position).link);
                String nativeInfos = Utils.toNative(info);
                if (!info.startsWith("#") && !Utils.isEmpty(info)) {
                    if (Utils.isNative(nativeInfos)) {
                        String tag = Utils.getTips(info);
                        Utils.GoIntent(getActivity(), info, tag);
                    } else {
                        Intent i = new Intent(getActivity(), WebActivity.class);
                        i.putExtra("url", tools.get(position).link);
                        i.putExtra("title", tools.get(position).title);
                        startActivity(i);
                    }
                }
                break;
            case R.id.news_lv://头条新闻
                String newsInfos = Utils.getInfo(toutiao.get(position).link);
                String newsNativeInfos = Utils.toNative(newsInfos);
                if (!newsInfos.startsWith("#") && !Utils.isEmpty(newsInfos)) {
                    if (Utils.isNative(newsNativeInfos)) {
                        String tag = Utils.getTips(newsInfos);
                        Utils.GoIntent(getActivity(), newsInfos, tag);
                    } else {
                        Intent i = new Intent(getActivity(), WebActivity.class);
                        i.putExtra("url", toutiao.get(position).link);
                        i.putExtra("title", toutiao.get(position).title);
                        startActivity(i);
                    }
                }
                break;

            case R.id.ad_gv://广告
                String adInfo = Utils.getInfo(advs.get(position).link);
                String adNativeInfos = Utils.toNative(adInfo);
                if (!adInfo.startsWith("#") && !Utils.isEmpty(adInfo)) {
                    if (Utils.isNative(adNativeInfos)) {
                        String tag = Utils.getTips(adInfo);
                        Log.e("@@@@@@@@@@@2", "tag===" + tag);
                        Utils.GoIntent(getActivity(), adInfo, tag);
                    } else {
                        Intent i = new Intent(getActivity(), WebActivity.class);
                        i.putExtra("url", advs.get(position).link);
                        i.putExtra("title", advs.get(position).title);
                        startActivity(i);
                    }
                }
                break;

            case R.id.store_lv://商户
                // The shop comes from the adapter, and its shop_id and title are passed to the
                // details screen.
                Data shop = (Data) storeAdapter.getItem(position);
                intent.setClass(getActivity(), ShopDetailsActivity.class);
                intent.putExtra("shop_id", shop.shop_id);
                intent.putExtra("title", shop.title);
                startActivity(intent);
                break;

        }
    }

    /**
     * 设置下拉刷新
     */
    private void onRefresh() {
        // Builds a material-style header coloured from the google_colors array and installs it as
        // both header view and UI handler so it animates with the pull.
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, 15, 0, 10);
        mRefreshTopPl.setHeaderView(header);
        mRefreshTopPl.addPtrUIHandler(header);
        // The header takes 500 ms to close after refreshComplete.
        mRefreshTopPl.setDurationToClose(500);
        mRefreshTopPl.setPinContent(true);
        // PtrDefaultHandler2 handles both directions: a pull-down calls onRefreshBegin and a
        // pull-up calls onLoadMoreBegin.
        mRefreshTopPl.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With isRefresh false, a pull-up only closes the gesture, e.g. after a shop page
                // returned 8 items no further request is made.
                if (isRefresh) {
                    Log.e("++++++++++++++++++++", "isStore==" + isStore + ";isNews====" + isNews);

                    // Only the active tab's counter moves, e.g. storePager 1 becomes 2 and pageNum
                    // 2, while newsPager stays unchanged.
                    if (isStore) {
                        storePager++;
                        pageNum = storePager;
                        Log.e("++++++++++++++++++++", "storePager==" + storePager);
                    }
                    if (isNews) {
                        newsPager++;
                        pageNum = newsPager;
                        Log.e("++++++++++++++++++++", "newsPager==" + newsPager);
                    }
                    updateData();
                } else {
                    mRefreshTopPl.refreshComplete();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A refresh resets every counter, clears both lists and re-enables isRefresh so
                // the response also rebuilds the header sections.
                pageNum = 1;
                storePager = 1;
                newsPager = 1;
                items.clear();
                toutiao.clear();
                isRefresh = true;
                updateData();
            }
        });
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // With a known point it requests page pageNum; otherwise it starts location, whose fix
        // triggers the request unless Global.isAddress is set. The pull header closes right away
        // either way; when a request is made, ProgressHUD shows the loading state.
        if (Global.point != null) {
            requestShopList("client/v2/shop/index", Global.point, pageNum);
        } else {
            if (MyApplication.CURRENT_MAP.equals("gaodeMap")) {
                location();
            } else {
                getGoogleLocation();
            }
        }
        mRefreshTopPl.refreshComplete();
    }

    /**
     * 获取当前位置
     */
    private void location() {
        // Reuses one client but builds a fresh option set on each call. The mode is continuous,
        // every 2000 ms, but onLocationChanged stops the client after the first good fix, so each
        // call yields at most one handled fix.
        Log.e(TAG, "location: ");
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
        }
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Stops before handling the fix so later updates do not trigger repeat list
                // requests.
                mLocationClient.stopLocation();
                getLocationSuccessed(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getCity(), aMapLocation.getCityCode());
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Stores the city name and code, converts the coordinates into Global.point and Global.myLat
     * and Global.myLng, and requests the list unless initData already did. It then
     * reverse-geocodes for the address label. The Google path passes the place name as both city
     * name and city code.
     */
    private void getLocationSuccessed(double Latitude, double Longitude, String cityname, String Citycode) {
        Log.e(TAG, "getLocationSuccessed: " + Latitude + ":" + Longitude);
        GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
        Global.cityName = cityname;
        Global.city_code = Citycode;
        com.amap.api.maps.model.LatLng point = Utils.google_bd_encrypt(Latitude, Longitude);
        Global.point = new LatLonPoint(point.latitude,point.longitude);
        Global.myLat=point.latitude;
        Global.myLng=point.longitude;
        Log.e("MMMMMMMMM", "Global.cityName: " + Global.cityName);
        Log.e("MMMMMMMMM", "Global.city_code: " + Global.city_code);

        // With isAddress set, initData has already requested for that address, so this fix only
        // clears the flag and later fixes request normally.
        if (!Global.isAddress) {
            requestShopList("client/v2/shop/index", Global.point, pageNum);
        } else {
            Global.isAddress = false;
        }
        // Reverse geocoding uses the unconverted coordinates, and unlike initData it updates only
        // the label, not Global.home_titles.
        LatLonPoint latLonPoint = new LatLonPoint(Latitude, Longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 0 && result.getRegeocodeAddress().getPois().size() > 0) {
                    List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                    mAddressTv.setText(poiItems.get(0).getTitle());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

            }
        });
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Connects a client with place detection; a successful connection runs getGoogleLocation, and
     * a failure is only logged, so no position is found on that path.
     */
    private void initGoogleMap() {
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        getGoogleLocation();
                        Log.e(TAG, "onConnected: ");
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.e(TAG, "onConnectionFailed: " + connectionResult.getErrorCode() + ":" + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        googleApiClient.connect();
    }

    private void getGoogleLocation() {
        // The client is built on the first call and reused (the activity manages only one),
        // and its lifecycle is managed by the activity through enableAutoManage.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .enableAutoManage(getActivity(), null)
                    .build();
        }

        // Without the fine location permission no query is made and nothing else happens here.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            PendingResult<PlaceLikelihoodBuffer> result =
                    Places.PlaceDetectionApi.getCurrentPlace(mGoogleApiClient, null);
            result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                @Override
                public void onResult(@NonNull PlaceLikelihoodBuffer placeLikelihoods) {
                    // Only the first entry of the buffer is used; an empty buffer yields no
                    // position.
                    Iterator<PlaceLikelihood> iterator = placeLikelihoods.iterator();
                    if (iterator.hasNext()) {
                        PlaceLikelihood placeLikelihood = iterator.next();
                        double latitude = placeLikelihood.getPlace().getLatLng().latitude;
                        double longitude = placeLikelihood.getPlace().getLatLng().longitude;
                        getLocationSuccessed(latitude, longitude, placeLikelihood.getPlace().getName() + "", placeLikelihood.getPlace().getName() + "");
                    }
                    // The buffer is released after reading in every case, as Places data buffers
                    // require.
                    placeLikelihoods.release();
                }
            });
        }
    }

    /**
     * 获取导航
     */
    private void getTreatment() {
        // Each navigation page holds 8 entries, and the page count is rounded up. For example, 17
        // entries give 17 / 8 = 2 plus one for the remainder, so 3 pages, and the last page holds
        // one entry. With no entries, pageCount stays 0, so no dots and no pages are created.
        int pageCount = Global.function.size() / 8;
        if (Global.function.size() % 8 > 0) {
            pageCount = pageCount + 1;
        }
        // Clears the old dots so repeated responses do not pile up indicators.
        mOptionPointLl.removeAllViews();
        if (pageCount >= 1) {
            for (int i = 0; i < pageCount; i++) {
                ImageView point = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Dots are 20 px apart; the enabled state of the point_bg background marks the
                // current page.
                params.rightMargin = 20;
                point.setLayoutParams(params);
                point.setBackgroundResource(R.drawable.point_bg);
                // Page 0 starts enabled, matching the adapter set below, which starts the pager at
                // the first page.
                if (i == 0) {
                    point.setEnabled(true);
                } else {
                    point.setEnabled(false);
                }
                mOptionPointLl.addView(point);
            }
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            List<Services> function = new ArrayList<>();
            // Page i takes indices 8i to 8i + 7 that exist, e.g. with 17 entries page 2 covers 16
            // to 23 but gets only index 16.
            for (int j = 8 * i; j < 8 * (i + 1); j++) {
                if (j < Global.function.size())
                    function.add(Global.function.get(j));
            }
            FunctionFragment functionFragment = new FunctionFragment(function);
            fragments.add(functionFragment);
        }
        // A new adapter on the child fragment manager replaces the old one on each call.
        functionPagerAdapter = new FunctionPagerAdapter(getChildFragmentManager(), fragments);
        mFunctionViewPager.setAdapter(functionPagerAdapter);
        mFunctionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with the page the user lands on.
                inintPoint(position, mOptionPointLl);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Enables only the dot at position, e.g. with 3 dots and position 2, dots 0 and 1 are
     * disabled; a position past the last dot disables them all.
     */
    private void inintPoint(int position, LinearLayout mOptionPointLl) {

        for (int i = 0; i < mOptionPointLl.getChildCount(); i++) {
            ImageView imageView = (ImageView) mOptionPointLl.getChildAt(i);
            if (i == position) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
        }

    }

    /**
     * Taps are handled only while cycling is on. The view list built in onSuccesOperation has a
     * copy of the last banner in front, so the code subtracts one: position 1 opens banners[0].
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(String info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                String infos = Utils.getInfo(banners[position - 1].link);
                String nativeInfos = Utils.toNative(infos);

                if (!infos.startsWith("#") && !Utils.isEmpty(infos)) {
                    if (Utils.isNative(nativeInfos)) {
                        String tag = Utils.getTips(infos);
                        Utils.GoIntent(getActivity(), infos, tag);
                    } else {
                        Intent i = new Intent(getActivity(), WebActivity.class);
                        i.putExtra("url", banners[position - 1].link);
                        i.putExtra("title", banners[position - 1].title);
                        startActivity(i);
                    }
                }
            }

        }

        @Override
        public void onPageChange(int postion) {
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        goBackFromOtherActivity();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initView.
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows Global.home_titles as the address, resets the page counters, clears both lists and
     * requests page one at Global.point. Clearing the flag limits this to one reload per return.
     */
    private void goBackFromOtherActivity() {
        if (Global.isBack) {
            mAddressTv.setText(Global.home_titles);
            pageNum = 1;
            storePager = 1;
            newsPager = 1;
            items.clear();
            toutiao.clear();
            requestShopList("client/v2/shop/index", Global.point, pageNum);
            Global.isBack = false;
            Log.e("+++++++++++", "Home00000");
        }
    }


    /**
     * Sends a single form field "data" holding JSON with lng, lat and page, e.g. page 2 gives
     * {"lng":…,"lat":…,"page":2}. Results come back to onSuccesOperation or onFailureOperation
     * keyed by url.
     */
    private void requestShopList(String url, LatLonPoint point, int pageNum) {
        ProgressHUD.showLoadingMessage(getActivity(), "正在加载", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("lng", point.getLongitude());
            obj.put("lat", point.getLatitude());
            obj.put("page", pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, this);
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
        switch (url) {
            case "client/v2/shop/index":
                ProgressHUD.dismiss();
                    try {
                        if (apiResponse.error.equals("0")) {
                            // shopCount and newsCount are recorded on every successful response. The
                            // tab click handlers use them to decide isRefresh.
                            this.shopCount = apiResponse.data.shop_items.size();
                            if (isStore) {
                                if(shopCount<=0){
                                    ToastUtil.show(getContext(),"没有更多数据");
                                }
                            }
                                this.newsCount = apiResponse.data.toutiao.size();
                                if(isNews){
                                    if(newsCount<=0){
                                        ToastUtil.show(getContext(),"没有更多数据");
                                    }
                                }
                            Log.e("+++++++++++", "j==" + shopCount);
                            Log.e("+++++++++++", "m==" + newsCount);
                            // The header refresh runs before isRefresh may be cleared below, so
                            // the response that ends paging still updates the header. Load-more
                            // pages also pass this check, since load-more only fires while
                            // isRefresh is true.
                            if (isRefresh) {
                                qiandao_url = apiResponse.data.qiandao_url;
                                qianghb_url = apiResponse.data.qianghb_url;
                                services = apiResponse.data.index_cate;
                                tools = apiResponse.data.tools;
                                advs = apiResponse.data.advs;
                                adAdapter.setAdvs(advs);
                                adAdapter.notifyDataSetChanged();
                                toolAdapter.setServices(tools);
                                toolAdapter.notifyDataSetChanged();
                                // The red packet icon shows only when the response gives it a
                                // non-empty URL.
                                if (Utils.isEmpty(qianghb_url)) {
                                    mQiangIv.setVisibility(View.GONE);
                                } else {
                                    mQiangIv.setVisibility(View.VISIBLE);
                                }
                                Global.function = apiResponse.data.index_cate;
                                getTreatment();
                            }
                            // Ends paging for the active tab, e.g. 10 shops keep load-more on
                            // while 9 turn it off.
                            if (isStore) {
                                if (shopCount < 10) {
                                    isRefresh = false;
                                }
                            }
                            if (isNews) {
                                if (newsCount < 10) {
                                    isRefresh = false;
                                }
                                // Page one replaces the news list; later pages append to it.
                                if (pageNum == 1) {
                                    toutiao.clear();
                                    for (int i = 0; i < newsCount; i++) {
                                        toutiao.add(apiResponse.data.toutiao.get(i));
                                    }
                                    newsAdapter.setToutiao(toutiao);
                                    newsAdapter.notifyDataSetChanged();
                                } else {
                                    for (int i = 0; i < newsCount; i++) {
                                        toutiao.add(apiResponse.data.toutiao.get(i));
                                    }
                                    newsAdapter.setToutiao(toutiao);
                                }
                            }
                            // Shops are appended when the shop tab is active, or on page one from
                            // either tab, so a refresh from the news tab still refills the cleared
                            // shop list.
                            if (isStore || pageNum == 1) {
                                for (int i = 0; i < shopCount; i++) {
                                    items.add(apiResponse.data.shop_items.get(i));
                                }

                                storeAdapter.setItems(items);
                                storeAdapter.notifyDataSetChanged();
                            }
                            // Runs until a response with banners has been handled; afterwards the
                            // ticker and carousel keep their first content, and refresh does not
                            // reset this.
                            if (isNoAddBanner) {
                                toutiao.clear();
                                for (int i = 0; i < newsCount; i++) {
                                    toutiao.add(apiResponse.data.toutiao.get(i));
                                }
                                newsAdapter.setToutiao(apiResponse.data.toutiao);
                                newsAdapter.notifyDataSetChanged();
                                news.clear();
                                if (apiResponse.data.news.size() > 0) {
                                    for (int i = 0; i < apiResponse.data.news.size(); i++) {
                                        // Notice texts over 15 characters are cut to their first
                                        // 15 plus "...", so a 20-character text becomes 18
                                        // characters.
                                        if (apiResponse.data.news.get(i).desc.length()>15){
                                            apiResponse.data.news.get(i).desc= apiResponse.data.news.get(i).desc.substring(0,15)+"...";
                                        }
                                        News sen = new News(i, apiResponse.data.news.get(i).desc);
                                        sen.setLink(apiResponse.data.news.get(i).link);
                                        news.add(i, sen);
                                    }
                                } else {
                                    // With no notices, three placeholder entries keep the ticker
                                    // filled.
                                    for (int i = 0; i < 3; i++) {
                                        News sen = new News(i, "暂时没有通知公告");
                                        news.add(i, sen);
                                    }
                                }
                                mNoticeTv.setList(news);
                                mNoticeTv.updateUI();
                                banners = apiResponse.data.banners;
                                Log.e("+++++++++++", "isNoAddBanner==1111111111");
                                if (banners.length > 0) {
                                    Log.e("+++++++++++", "isNoAddBanner==22222222");
                                    // Builds the image URLs by prefixing each thumb with
                                    // Api.IMAGE_ADDRESS.
                                    ArrayList<String> photo = new ArrayList<>();
                                    for (int i = 0; i < banners.length; i++) {
                                        photo.add(Api.IMAGE_ADDRESS + banners[i].thumb);
                                    }
                                    List<ImageView> views = new ArrayList<>();
                                    // Pads the view list for looping: photos p1, p2, p3 give views
                                    // p3, p1, p2, p3, p1, while the photo list keeps its 3
                                    // entries.
                                    views.add(ViewFactory.getImageView(getContext(), photo.get(photo.size() - 1)));
                                    for (int i = 0; i < photo.size(); i++) {
                                        views.add(ViewFactory.getImageView(getContext(), photo.get(i)));
                                    }
                                    views.add(ViewFactory.getImageView(getContext(), photo.get(0)));
                                    cycleViewPager.setCycle(true);
                                    cycleViewPager.setData(views, photo, mAdCycleViewListener);
                                    cycleViewPager.setWheel(true);
                                    cycleViewPager.setTime(2000);
                                    cycleViewPager.setIndicatorCenter();
                                    // Cleared only after a non-empty banner list, so an empty one
                                    // lets the next response try again.
                                    isNoAddBanner = false;
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any exception in handling shows an error toast and saves crash info;
                        // updates already made before the exception remain.
                        Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                        Utils.saveCrashInfo2File(e);
                    }
                break;
        }
    }


    @Override
    public void onFailureOperation(String url, String msg, int code) {
        ProgressHUD.dismiss();
        Toast.makeText(getContext(), "网络可能异常,请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();

                dy = event.getY();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float mx = event.getRawX();
                float my = event.getRawY();
                view.setTranslationX(mx - dx);
                view.setTranslationY(my - dy);
                break;
        }
        return true;
    }
}
