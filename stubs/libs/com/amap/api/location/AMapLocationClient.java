/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), which no package
 * registry serves. There is no positioning here: the device's place comes from settings (system
 * properties) amap.location.province / .city / .district / .latitude / .longitude (default
 * 浙江省 杭州市 西湖区, 30.274084, 120.15507); amap.location.error set to an error code makes every
 * fix fail with it. startLocation answers on the main thread after it returns, once, or every
 * interval until stopLocation unless the option asks for one fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean destroyed;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started || destroyed) {
                return;
            }
            AMapLocation location = currentLocation();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        return currentLocation();
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String error = System.getProperty("amap.location.error", "");
        if (!error.isEmpty()) {
            location.setErrorCode(Integer.parseInt(error));
            location.setErrorInfo("location failed (amap.location.error=" + error + ")");
            return location;
        }
        location.setCountry("中国");
        location.setProvince(System.getProperty("amap.location.province", "浙江省"));
        location.setCity(System.getProperty("amap.location.city", "杭州市"));
        location.setDistrict(System.getProperty("amap.location.district", "西湖区"));
        location.setAddress(location.getProvince() + location.getCity() + location.getDistrict());
        location.setLatitude(Double.parseDouble(System.getProperty("amap.location.latitude", "30.274084")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.location.longitude", "120.15507")));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
