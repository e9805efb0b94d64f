// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient), a device service handed on
// to Android: startLocation() gives the listener the LocationManager's last known fix (gps, then network) when the
// option allows the cache, and asks the gps and network providers for updates: one fix (onceLocation) or one every
// interval until stopLocation(). Each fix gets its address parts through Geocoder (else from the fix's extras:
// province, city, district, street, streetNum, poiName), becomes the last known location and goes to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocation lastLocation;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    public void startLocation() {
        AMapLocation fix = option.locationCacheEnable ? locate(null) : null;
        if (fix != null) {
            deliver(fix);
            if (option.onceLocation) {
                return;
            }
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.getAllProviders().contains(provider)) {
                    lm.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
                }
            }
        } catch (Exception e) {
            // no location service or no location permission: no updates
        }
    }

    public void stopLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(updates);
        }
    }

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            AMapLocation fix = locate(location);
            if (fix != null) {
                deliver(fix);
            }
        }
    };

    private void deliver(AMapLocation fix) {
        lastLocation = fix;
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    /** The fix as AMap gives it; for a null raw fix, the last known one. */
    private AMapLocation locate(Location raw) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (raw == null && lm != null) {
                raw = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (raw == null && lm != null) {
                raw = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (raw == null) {
                return null;
            }
            AMapLocation fix = new AMapLocation(raw);
            List<Address> addresses = Geocoder.isPresent()
                    ? new Geocoder(context, Locale.CHINA).getFromLocation(raw.getLatitude(), raw.getLongitude(), 1)
                    : null;
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                fix.setProvince(a.getAdminArea());
                fix.setCity(a.getLocality());
                fix.setDistrict(a.getSubLocality());
                fix.setStreet(a.getThoroughfare());
                fix.setStreetNum(a.getSubThoroughfare());
                fix.setPoiName(a.getFeatureName());
            } else if (raw.getExtras() != null) {
                android.os.Bundle e = raw.getExtras();
                fix.setProvince(e.getString("province"));
                fix.setCity(e.getString("city"));
                fix.setDistrict(e.getString("district"));
                fix.setStreet(e.getString("street"));
                fix.setStreetNum(e.getString("streetNum"));
                fix.setPoiName(e.getString("poiName"));
            }
            return fix;
        } catch (Exception e) {
            return null;
        }
    }
}
