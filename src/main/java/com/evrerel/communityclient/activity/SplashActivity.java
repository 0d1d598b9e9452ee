/*
 * Runs the app's launch screen. It restores the saved login token, clears cached shop and
 * discovery data, and fades the logo in over two seconds. Then it takes one location fix, or falls
 * back to the last stored one, and asks the server for the current client version. A newer version
 * starts the update flow. Otherwise, if cached adverts exist, a five-second ad carousel counts
 * down; in every other case it goes straight on. The final hop, through mHandler, opens
 * GuideActivity on the first launch and MainActivity on later ones.
 */
package com.evrerel.communityclient.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.orhanobut.logger.Logger;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.dialog.UpdateDialog;
import com.evrerel.communityclient.model.AdInfo;
import com.evrerel.communityclient.model.AdInfos;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.DataInfos;
import com.evrerel.communityclient.model.FoundNumberCache;
import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.ShopIdInfos;
import com.evrerel.communityclient.model.ShopMenuCaches;
import com.evrerel.communityclient.model.StorageInfo;
import com.evrerel.communityclient.model.WechatRepo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.CycleViewPager;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpOperation;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.MapResponse;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.StorageUtils;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.utils.ViewFactory;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import util.UpdateAppUtils;

/**
 * Serves as its own location listener, click listener and HTTP callback target. The version-check
 * reply therefore arrives in onSuccesOperation or onFailureOperation with the request path as the
 * key.
 */
public class SplashActivity extends AppCompatActivity implements AMapLocationListener, View.OnClickListener, HttpCycleContext, HttpOperation  {
    //----------定位--------
    /**
     * 声明mLocationOption对象，定位参数
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Created anew on each call to location() and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    private AMapLocationListener mListener;
    public AMapLocationListener mLocationListener;
    /**
     * Filled from the cached shop-id record only so that initData can build the per-shop cache
     * keys to delete.
     */
    List<String> waimai_list= new ArrayList<>();
    List<String> market_list= new ArrayList<>();
    DataInfos dataInfos;
    String found_key;
    //请求地址
    private String appurl;
    private FrameLayout root;

    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private PopupWindow mpopuwindow;
    private FrameLayout ff_ad;
    private CycleViewPager cycleViewPager;
    boolean isFirst = false;
    boolean isShow = false;
    private SharedPreferences sharedPreferences;
    TextView mCountTv;

    /**
     * The full set checked on every onResume; if any entry is missing, PermissionActivity is
     * launched with REQUEST_CODE.
     */
    static final String[] PERMISSION = new String[]{//权限参数
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CAMERA,
    };
    /**
     * Delay between deciding the destination in init() and the handler actually starting the next
     * activity.
     */
    private static final long SPLASH_DELAY_MILLIS = 100;//延时毫秒
    private static final int REQUEST_CODE = 0;//权限回调标识
    /**
     * GO_HOME and GO_GUIDE are handler message codes; they sit apart from the countdown code 3
     * used in mHandler.
     */
    private static final int GO_HOME = 1000;//下次进入
    private static final int GO_GUIDE = 1001;
    private CheckPermission checkPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // initView must run before onCrash, because initData changes the visibility of root and
        // ff_ad, which initView looks up.
        checkPermission = new CheckPermission(this);
        initView();
        // Global.isUse is set before initData, so it is in place even when initData throws.
        Global.isUse=true;
        onCrash();
    }
    private void onCrash(){
        // initData runs before the popup is built. If initData throws, the popup is never created
        // and the fade animation that starts location never runs.
        try {
            initData();
            inintPopwindow(this);
        }catch (Exception e){
            Toast.makeText(this,R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
            // The exception is written to a file and then swallowed, so the activity stays open on
            // the splash layout.
            Utils.saveCrashInfo2File(e);
        }

    }

    protected void initView() {
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.cycle_viewpager);
        root = (FrameLayout) findViewById(R.id.root);
        mCountTv = (TextView) findViewById(R.id.count_tv);
        ff_ad =  (FrameLayout)findViewById(R.id.ff_ad);
        mCountTv.setOnClickListener(this);
        // An empty string is the default when no token has been saved, which leaves Global.token
        // empty rather than null.
        Global.token = (String) SharedPreferencesUtil.getData(this,"token","");
        if (!Utils.isEmpty(Global.token)) {
            // The token is turned into a cookie string; for example, the token abc becomes
            // KT-TOKEN=abc.
            MyApplication.cookieStore = "KT-TOKEN=" + Global.token;
        }
        sharedPreferences = this.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
        String registrationID = JPushInterface.getRegistrationID(this);
        // commit() writes synchronously, so the stored ID is readable by whichever screen opens
        // next.
        sharedPreferences.edit().putString("registrationID", registrationID).commit();
        // The file name carries the current millisecond time, so each launch points
        // Global.filePath at a new jpg in the app's private files folder.
        Global.filePath = getFilesDir() + File.separator+"qr_"+System.currentTimeMillis()+".jpg";

    }

    //延迟操作
    private Handler mHandler = new Handler() {
        // Handles three message kinds: GO_HOME and GO_GUIDE each start the next screen and finish
        // this one, while 3 is one tick of the ad countdown.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    skipAnother();
                    break;
                case 3:
                    // The post-decrement shows the current value before lowering it. Starting from
                    // 5, the ticks show 5s, 4s, 3s, 2s and 1s; after the fifth tick mCount is 0
                    // and init() is called.
                    mCountTv.setText( mCount-- + "s");
                    if (mCount 	== 0) {
                        init();
                    }
                    // The tick re-posts itself every second without condition. goHome removes
                    // pending ticks, and onDestroy clears all messages.
                    mHandler.sendEmptyMessageDelayed(3,1000);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void initData() {
        // The user agent is worked out once here and kept in Global for later requests.
        Global.usergent =getUserAgent();
        //检查是否存在缓存的店铺ID
        if (ShopIdInfos.getInstance().isExist()) {
           // loadAccount() is called once per list; both lists can be null, which the loops below
           // guard against.
           market_list =   ShopIdInfos.getInstance().loadAccount().market_shopid ;
            waimai_list =   ShopIdInfos.getInstance().loadAccount().waimai_shopid ;
            if (waimai_list!=null){
                for (int i = 0; i <waimai_list.size() ; i++) {
                    // Keys pair a prefix with the shop id; an id of 12 gives waimai_12 here and
                    // market_12 in the next loop.
                    String    key = "waimai_"+waimai_list.get(i);
                    if (StorageInfo.getInstance().isExist(key)){
                        StorageInfo.getInstance().clearAccount(key);
                    }
                }
            }
            if (market_list!=null){
                for (int i = 0; i <market_list.size() ; i++) {
                    String    key = "market_"+market_list.get(i);
                    if (ShopMenuCaches.getInstance().isExist(key)){
                        ShopMenuCaches.getInstance().clearAccount(key);
                    }
                }
            }

            //清除
            ShopIdInfos.getInstance().clearAccount();
        }

        //检查是否存在缓存的发现列表
        found_key = "found_number";
        if (FoundNumberCache.getInstance().isExist(found_key)) {
            FoundNumberCache.getInstance().clearAccount(found_key);
        }

            // After this if/else, advert_items is never null. onSuccesOperation and ShowBanner
            // call size() on it without checking.
            if (AdInfo.getInstance().isExist() && AdInfo.getInstance().loadAccount().advert_items != null) {
            advert_items =  AdInfo.getInstance().loadAccount().advert_items ;
                if (advert_items.size()==0){
                    // An empty cached list shows the plain splash (root) and hides the ad frame,
                    // and isShowBanner stays false so no countdown runs.
                    root.setVisibility(View.VISIBLE);
                    ff_ad.setVisibility(View.GONE);
                    isShowBanner = false;
                }
            }else{
                // With no cached ad record, an empty list stands in, so later size checks return 0
                // instead of failing.
                advert_items=new ArrayList<>();
                root.setVisibility(View.VISIBLE);
                ff_ad.setVisibility(View.GONE);
                isShowBanner = false;
            }
        Logger.e("banners="+advert_items.size());


        //动画效果
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
        // The fade goes from half to full opacity over 2000 ms. setFillAfter keeps the view at
        // full opacity once it ends.
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        root.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Starting location only when the fade ends makes every launch show the logo for at
            // least two seconds.
            @Override
            public void onAnimationEnd(Animation animation) {
                //动画完成
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限,向用户请求权限
                    ActivityCompat.requestPermissions(SplashActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }else{
                    location();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * @方法描述：权限3
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 calls location() whatever grantResults holds, so denial still continues. In that
        // case the error branch of onLocationChanged falls back to stored coordinates.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {//请求定位权限
                location();
            }
        }
    }

    private void location() {
        // With once-location false and a 2000 ms interval, the client would report every two
        // seconds. onLocationChanged stops it after the first non-null result, success or error.
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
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
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result does nothing and leaves the client running, so the next interval delivers
        // another attempt.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                // Global.lat and Global.lng keep the raw coordinates from the SDK. The converted
                // pair below goes to Global.point, myLat and myLng.
                Global.lat = amapLocation.getLatitude();
                Global.lng = amapLocation.getLongitude();
                mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCity();//城市信息
                amapLocation.getCityCode();////城市编码
                // Utils.google_bd_encrypt converts the coordinates. The converted pair is what
                // gets stored, and it is reused as-is on a failed fix.
                LatLng point = Utils.google_bd_encrypt(amapLocation.getLatitude(),amapLocation.getLongitude());
                Global.point = new LatLonPoint(point.latitude,point.longitude);
                Global.myLat = point.latitude;
                Global.myLng = point.longitude;
                Global.city_code = amapLocation.getCityCode();
                // Values are stored as strings; the failure branch turns them back into doubles
                // with Double.parseDouble.
                SharedPreferencesUtil.saveData(this,"lat", ""+Global.myLat);
                SharedPreferencesUtil.saveData(this,"lng", ""+Global.myLng);
                SharedPreferencesUtil.saveData(this,"city_code", Global.city_code);
                Global.isAddress = true;
                Log.e("onLocationChanged","Global.point"+Global.point);
                Log.e("onLocationChanged","Global.isAddress"+Global.isAddress);
                // The version check begins only after a location result, whether successful or
                // not, so the next screen always has Global.point set or the stored fallback
                // applied.
                requestUpdate("client/v2/data/appver");
            } else {
                Log.e("++++++++++", "33333333");
                // Falls back only if a latitude was stored by an earlier successful fix. On a
                // first launch with a failed fix, Global.point and isAddress are left unchanged.
                if (!Utils.isEmpty((String) SharedPreferencesUtil.getData(this,"lat","")))
                {
                    Global.myLat = Double.parseDouble((String) SharedPreferencesUtil.getData(this,"lat",""));
                    Global.myLng = Double.parseDouble((String) SharedPreferencesUtil.getData(this,"lng",""));
                    Global.city_code = (String) SharedPreferencesUtil.getData(this,"city_code","");
                    Global.point = new LatLonPoint(Global.myLat, Global.myLng);
                    Global.isAddress = true;
                    Toast.makeText(this, amapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }
                mLocationClient.stopLocation();
                // On the error path the version check still runs, so a location failure never
                // blocks the way out of the splash.
                requestUpdate("client/v2/data/appver");
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }




    /**
     * 进入应用
     */
    private void init() {
            // The preference defaults to true, so a fresh install counts as a first launch and
            // goes to the guide.
            isFirst = sharedPreferences.getBoolean("isFirst", true);
            if (!isFirst) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
                // The flag is cleared right away, so every later launch goes to MainActivity.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirst", false);
                editor.commit();
            }
    }

    private List<AdInfos> advert_items;

    private void requestAd(final String api) {
        RequestParams params = new RequestParams(this);
        // Ad results would come back through the same onSuccesOperation overloads, keyed by the
        // path in api.
        HttpUtil.postAd(api, params, SplashActivity.this);
    }

    private void requestUpdate(final String api) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        // The request body is the form field data holding an empty JSON object, {}.
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/v2/data/appver", params, SplashActivity.this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "client/v2/data/appver"://检测版本
                // The string "0" in error means success; any other value skips both the update and
                // the banner and goes straight on through init().
                if (apiResponse.error.equals("0")) {
                    try {
                        // isShowBanner is set before the version comparison. If an update dialog
                        // is shown instead, onResume can still bring up the banner when the
                        // activity is resumed later.
                        if (advert_items.size() > 0) {
                            isShowBanner = true;
                        }
                        DataInfos data = apiResponse.data;
                        // newversion is the installed versionName (or "0" if it cannot be read),
                        // and oldversion is the server's apk_client_version. A negative result
                        // from compareVersion starts the update flow.
                        String newversion = getVersion();
                        String oldversion = data.apk_client_version;
                        if (Utils.compareVersion(newversion, oldversion) < 0) {
                            UpdateAppUtils updateAppUtils = UpdateAppUtils.from(this)
                                    .checkBy(1001)
                                    .showNotification(true)
                                    .serverVersionName(oldversion)
                                    .serverVersionCode(100)
                                    .needFitAndroidN(false)
                                    .updateInfo(data.apk_client_intro)
                                    .apkPath(data.apk_client_download);
                            // Only the exact string "1" makes the update mandatory. A null value
                            // or any other string gives an optional update.
                            if(data.apk_client_force_update != null){
                                if(data.apk_client_force_update.equals("1")){
                                    updateAppUtils.isForce(true);
                                }else{
                                    updateAppUtils.isForce(false);
                                }
                            }else{
                                updateAppUtils.isForce(false);
                            }
                            // This branch does not itself move on to the next screen; from here
                            // on, progress depends on the update flow and onResume.
                            updateAppUtils.update();
                        } else {
                            setShowBanner();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "很抱歉,程序出现异常!", Toast.LENGTH_SHORT).show();
                        Utils.saveCrashInfo2File(e);
                        // Any exception while handling the reply, including a missing data object,
                        // falls through to init() so the user is not stuck on the splash.
                        init();
                    }
                } else {
                    init();
                }
                break;
        }

    }
    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // A network failure skips both the update check and the ads and goes on directly.
        init();
    }

    @Override
    public void onSuccesOperation(String url, MapResponse apiResponse) {

    }

    @Override
    public void onSuccesOperation(String url, WechatRepo apiResponse) {

    }

    @Override
    public void onSuccesOperation(String url, PointResponse apiResponse) {

    }

    public void showUpdate(String content,final String url,final boolean isQiangZhi){
        final UpdateDialog updateDialog = new UpdateDialog(this);
        updateDialog.setContent(content);
        // The cancel button is shown and wired only for optional updates. Cancelling goes on to
        // the banner or init(), while a forced dialog can only be confirmed.
        if (!isQiangZhi){
            updateDialog.setIsShow(!isQiangZhi);
            //取消
            updateDialog.setOnCancleListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                    setShowBanner();
                }
            });
        }
        //确定
        updateDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              updateDialog.dismiss();
             // The download's progress popup is anchored to root, so this needs the layout set up
             // in onCreate.
             downloadApk(url,SplashActivity.this,root);
            }
        });
        updateDialog.show();
    }

    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // "0" is returned when the package info cannot be read, so the version comparison
            // still gets a string.
            return "0";
        }
    }



    private void goHome() {
        // Pending countdown ticks are removed so that no further tick can call init() while the
        // activity is finishing.
        mHandler.removeMessages(3);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void skipAnother() {
        Intent i = new Intent(this, GuideActivity.class);
        startActivity(i);
        finish();
    }


    private void startPermissionActivity() {
        PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the permission screen closes the splash; any other result leaves it
        // running.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so returning from PermissionActivity with permissions
        // still missing launches it again.
        if (checkPermission.lacksPermissions(PERMISSION)) {
            startPermissionActivity();
        }
        // When the activity comes back after the version check has enabled the banner, the
        // carousel is rebuilt and the countdown restarts from the current mCount, because mCount
        // is not reset.
        if(isShowBanner){
            setShowBanner();
        }
    }

    /**
     * 获取UserAgent
     */
    public String getUserAgent() {
       // A throwaway WebView is created only to read the device's default user agent string, and a
       // fixed suffix is appended to it.
       WebView webview=new WebView(this);
        String user_agent=webview.getSettings().getUserAgentString();
        return   user_agent +"JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.dorronor.android.sq";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.count_tv:
                // Tapping the countdown text skips the rest of the countdown and picks the
                // destination at once.
                init();
                break;
        }
    }

    @Override
    public String getHttpTaskKey() {
        // Returns null, so no task key is supplied for this activity's requests.
        return null;
    }


    /**
     * Turned on only by a successful version reply when cached adverts exist; initData sets it
     * back to false when there are none.
     */
    private boolean isShowBanner=false;
    public void setShowBanner(){
        //显示广告
        if (isShowBanner) {
            ShowBanner();
            //倒计时
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessage(3);
        } else {
            init();
        }
    }

    /**
     * Seconds left on the ad countdown; it goes down by one per tick and is not reset between
     * calls.
     */
    int mCount = 5;
    private void ShowBanner() {
        // An empty list shows nothing, and the countdown started by setShowBanner still runs on
        // the splash layout.
        if (advert_items.size() > 0) {
            ff_ad.setVisibility(View.VISIBLE);
            ArrayList<String> photo = new ArrayList<String>();
            for (int i = 0; i < advert_items.size(); i++) {
                // Each image URL is the advert's thumb path appended to Api.IMAGE_ADDRESS.
                photo.add(Api.IMAGE_ADDRESS + advert_items.get(i).thumb);
            }
            // 将最后一个ImageView添加进来
            List<ImageView> views = new ArrayList<ImageView>();
            // The list is padded at both ends to allow wrap-around: photos A, B, C become views C,
            // A, B, C, A, so the real items sit at view positions 1 to 3.
            views.add(ViewFactory.getImageView(this, photo.get(photo.size() - 1)));

            for (int i = 0; i < photo.size(); i++) {
                views.add(ViewFactory.getImageView(this, photo.get(i)));
            }
            // 将第一个ImageView添加进来
            views.add(ViewFactory.getImageView(this, photo.get(0)));

            // 设置循环，在调用setData方法前调用
            cycleViewPager.setCycle(true);
            // 在加载数据前设置是否循环
            cycleViewPager.setData(views, photo, new CycleViewPager.ImageCycleViewListener() {

                @Override
                public void onImageClick(String info, int postion, View imageView) {
                    Logger.e("onImageClick:postion=" + postion);
                    // Subtracting one undoes the leading padding copy; for example, position 1
                    // maps to advert 0.
                    int i = postion-1;
                    Log.i("---------",advert_items.get(i).link  + "---- advert_items-----" + advert_items.size());
                    // Only links starting with http open WebActivity. The splash extra is passed
                    // along, and the splash finishes so Back does not return to it.
                    if (advert_items.size() > 0 && !TextUtils.isEmpty(advert_items.get(i).link)
                            && advert_items.get(i).link.startsWith("http")) {
                        Log.i("---------",advert_items.get(i).link  + "-----");
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, WebActivity.class);
                        intent.putExtra("url", advert_items.get(i).link);
                        intent.putExtra("splash", "splash");
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onPageChange(int postion) {
                }
            });
            // setWheel(false) is called after setData.
            cycleViewPager.setWheel(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("splash", "onClick: 100");
        // Removing every message keeps a delayed GO_HOME, GO_GUIDE or countdown tick from firing
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            // Shuts down the AMap client, which stopLocation alone leaves in place.
            mLocationClient.onDestroy();
        }
    }

    public void downloadApk(String appurl, final Context context, View view) {
        File dir = StorageUtils.getCacheDirectory(context);
        // The file name is everything after the last slash; for example, a URL ending in
        // /files/app.apk is saved as app.apk in the cache directory.
        String apkName = appurl.substring(appurl.lastIndexOf("/") + 1, appurl.length());
        final File apkFile = new File(dir+"/"+apkName);
        HttpRequest.download(appurl, apkFile, new FileDownloadCallback() {
                    @Override
                    public void onProgress(int progress, long networkSpeed) {
                        super.onProgress(progress, networkSpeed);
                        // Each progress callback updates both the bar and the percentage label.
                        SetProgressnumber(progress);
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The popup is reset before it is shown, so a reused popup starts at 0
                        // with an empty label.
                        resteView();
                        showPopuwind(root);
                    }

                    @Override
                    public void onDone() {
                        super.onDone();
                        resteView();
                        Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                        installAPKIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        // FLAG_ACTIVITY_NEW_TASK lets the install intent start from the passed
                        // context even when that context is not an activity.
                        installAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(installAPKIntent);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // On failure the popup is only hidden; no retry is made and no navigation
                        // follows.
                        resteView();
                    }
                }

        );
    }

    /**
     * Builds the progress popup once, at launch. showPopuwind, SetProgressnumber and resteView all
     * use the popup and views created here.
     */
    public void inintPopwindow(Context context){
        mpopuwindow = new PopupWindow(context);
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
        mTvProgress = (TextView) popupView.findViewById(R.id.tvProgress);
        mProgressBar = (ProgressBar) popupView.findViewById(R.id.progressBar);
        // The popup is fixed at 300 by 30 dp, converted to pixels for this device.
        mpopuwindow.setWidth(Utils.dip2px(context,300));
        mpopuwindow.setHeight(Utils.dip2px(context,30));
        mpopuwindow.setContentView(popupView);
    }
    public void showPopuwind(View view){
        // Skips showing when the popup was never built or is already visible, so repeated onStart
        // calls do not stack popups.
        if(mpopuwindow!=null && !mpopuwindow.isShowing()){
            mpopuwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Relies on inintPopwindow having set mProgressBar and mTvProgress; the number is shown as a
     * whole percent, such as 42%.
     */
    public void SetProgressnumber(int number){
        mProgressBar.setProgress(number);
        mTvProgress.setText(number+"%");
    }
    public void resteView(){
        // Does nothing when the popup was never built. Otherwise it hides the popup and returns
        // the bar and label to their empty state.
        if (mpopuwindow!= null){
            if(mpopuwindow.isShowing()){
                mpopuwindow.dismiss();
            }
            mTvProgress.setText("");
            mProgressBar.setProgress(0);
        }
    }
}
