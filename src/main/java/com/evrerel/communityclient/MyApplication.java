/*
 * Sets up process-wide services when the app starts: Bugly crash reporting, ShareSDK, JPush,
 * Universal Image Loader, Fresco, Hawk encrypted storage on SQLite, and OkHttpFinal with a
 * persistent cookie jar. Static fields expose the instance and the application context to code
 * that has no Context of its own. The cookie objects are lazy static singletons built from that
 * context, so they must not be requested before onCreate assigns it, and onCreate assigns it
 * before it builds the HTTP configuration.
 */
package com.evrerel.communityclient;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import okhttp3.Cookie;

public class MyApplication extends Application {
    public static final String GAODE_MAP = "gaodeMap";
    public static final String GOOGLE_MAP = "googleMap";
    /**
     * Selected map provider; it starts as GAODE_MAP and is a mutable static.
     */
    public static String CURRENT_MAP = GAODE_MAP;

    public static ArrayList<Cookie> mCookie;
    public static String cookieStore;
    public static Context context;
    public static final boolean PAYPAL_SHOW = false;

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication instance;


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so the static getters below, which read context, work for everything set
        // up after this point.
        instance = this;
        context = getApplicationContext();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        ShareSDK.initSDK(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        initImageLoader(getApplicationContext());

        Fresco.initialize(this);


        // Hawk gets medium encryption and SQLite-backed storage, and build() has to finish before
        // any Hawk get or put.
        Hawk.init(this)
                .setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM)
                .setStorage(HawkBuilder.newSqliteStorage(this))
                .setLogLevel(LogLevel.FULL)
                .build();
        Fresco.initialize(this);


        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
        // This is the same jar that getClearableCookieJar returns elsewhere, so cookies cleared
        // through it are also gone for OkHttpFinal requests.
        builder.setCookieJar(getClearableCookieJar());

        OkHttpFinal.getInstance().init(builder.build());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
            vmPolicyBuilder.detectFileUriExposure();
        }
    }

    private void initImageLoader(Context context) {

        StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");


        // Decoded images are capped at 400x600 for memory, with 3 download threads at priority
        // NORM_PRIORITY - 2 = 3. The memory cache is 2 MB (2,097,152 bytes), the disk cache holds
        // 50 MB or 100 files, and downloads use a 5 s connect and 30 s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(400, 600)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes in them can be loaded when
        // the SDKs above initialize.
        MultiDex.install(this);
    }

    private static SetCookieCache mSetCookieCache;
    private static SharedPrefsCookiePersistor mSharedPrefsCookiePersistor;
    private static ClearableCookieJar cookieJar;

    /**
     * Created on the first call and reused after that; it reads the static context, so onCreate
     * has to have run first.
     */
    public static SharedPrefsCookiePersistor getSharedPrefsCookiePersistor() {
        if (mSharedPrefsCookiePersistor == null) {
            mSharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(context);
        }
        return mSharedPrefsCookiePersistor;
    }

    /**
     * One jar for the whole process: SetCookieCache keeps cookies in memory and
     * SharedPrefsCookiePersistor saves them, so they survive a restart.
     */
    public static ClearableCookieJar getClearableCookieJar() {
        if (cookieJar == null) {
            cookieJar = new PersistentCookieJar(getmSetCookieCache(), getSharedPrefsCookiePersistor());
        }
        return cookieJar;
    }

    public static SetCookieCache getmSetCookieCache() {
        if (mSetCookieCache == null) {
            mSetCookieCache = new SetCookieCache();
        }
        return mSetCookieCache;
    }

}
