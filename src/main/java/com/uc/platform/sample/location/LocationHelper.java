/*
 * Holds one process-wide AMap location client that takes a battery-saving location fix and hands
 * it to waiting listeners. Holder.INSTANCE is built on first access from the application tracked
 * by ActivityTracker, and the constructor configures the client and starts locating at once.
 * Callers add listeners to mListeners; onLocationChanged delivers the result to the listeners
 * present and then empties the list, so each registration gets one result. getLocationInfo formats
 * the client's last known location as a string.
 */
package com.uc.platform.sample.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loc.ch;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationHelper implements AMapLocationListener {
    /**
     * Public so callers can register. onLocationChanged iterates over a snapshot of this
     * CopyOnWriteArrayList.
     */
    public final List<AMapLocationListener> mListeners;
    public AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private Context mAppContext;

    /**
     * Package-private bridge so Holder can reach the private constructor.
     */
    LocationHelper(Context context, byte b) {
        this(context);
    }

    public static final class Holder {
        /**
         * Created on first access to Holder, under the JVM's class-initialization lock;
         * ActivityTracker's mApplication must already be set by then.
         */
        public static final LocationHelper INSTANCE = new LocationHelper(ActivityTracker.InstanceHolder.instance.mApplication, (byte) 0);
    }

    private LocationHelper(Context context) {
        this.mListeners = new CopyOnWriteArrayList<>();
        this.mAppContext = context;
        this.locationClient = new AMapLocationClient(this.mAppContext);
        this.clientOption = new AMapLocationClientOption();
        AMapLocationClient client = this.locationClient;
        try {
            // A failure here is passed to ch.a with the client and method names instead of being
            // thrown, so construction continues.
            client.setLocationListener(this);
        } catch (Throwable th) {
            ch.a(th, "AMapLocationClient", "setLocationListener");
        }
        this.clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        this.clientOption.setInterval(2000L);
        this.clientOption.setLocationCacheEnable(true);
        this.clientOption.setOnceLocation(true);
        // The option is applied after every setting on it, so the client starts with them;
        // startLocation runs right away during construction.
        this.locationClient.setLocationOption(this.clientOption);
        this.locationClient.startLocation();
    }

    // Each listener is notified once, then the list is cleared.
    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        synchronized (this.mListeners) {
            for (AMapLocationListener next : this.mListeners) {
                next.onLocationChanged(aMapLocation);
            }
            this.mListeners.clear();
        }
    }

    /**
     * Returns "" when there is no last known location. Otherwise fields are joined as key:value
     * pairs separated by ";", with isp always empty and na always the same literal, e.g.
     * "isp:;prov:P;city:C;na:...;di:D;st:S;stnum:N;poi:X". A null field is appended as "null".
     */
    public final String getLocationInfo() {
        AMapLocation location = this.locationClient.getLastKnownLocation();
        if (location == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("isp:");
        sb.append(";prov:").append(location.getProvince());
        sb.append(";city:").append(location.getCity());
        sb.append(";na:").append("中国");
        sb.append(";di:").append(location.getDistrict());
        sb.append(";st:").append(location.getStreet());
        sb.append(";stnum:").append(location.getStreetNum());
        sb.append(";poi:").append(location.getPoiName());
        return sb.toString();
    }
}
