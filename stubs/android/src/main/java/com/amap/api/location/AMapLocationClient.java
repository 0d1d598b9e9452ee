package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK (location device): startLocation posts ONE fix to the
 * listener on the main looper, read from system properties at that moment:
 * stub.location.lat / .lng / .citycode / .city / .address (defaults 29.563, 106.551, "023",
 * "重庆市", "重庆市渝中区解放碑"). If stub.location.error is set, the fix is an error (code 12,
 * info "定位失败: " + its value).
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** The SDK's privacy-compliance calls: the stand-in needs no consent to answer. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    static AMapLocation currentFix() {
        String error = System.getProperty("stub.location.error");
        if (error != null) {
            return new AMapLocation(0, 0, "", "", "", 12, "定位失败: " + error);
        }
        double lat = Double.parseDouble(System.getProperty("stub.location.lat", "29.563"));
        double lng = Double.parseDouble(System.getProperty("stub.location.lng", "106.551"));
        return new AMapLocation(lat, lng, System.getProperty("stub.location.address", "重庆市渝中区解放碑"),
                System.getProperty("stub.location.city", "重庆市"), System.getProperty("stub.location.citycode", "023"), AMapLocation.LOCATION_SUCCESS, "success");
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here, unlike AMap, where it sets the mode, the interval and one-shot
     * locating.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Posts only one fix, whereas the AMap client by default keeps delivering fixes at the
     * option's interval until stopLocation.
     */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
