// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient), a device service handed on
// to Android: startLocation() takes the system LocationManager's last known fix (gps, then network), fills the
// address parts through Geocoder (else from the fix's extras: province, city, district, street, streetNum,
// poiName), keeps it as the last known location and gives it to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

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
        AMapLocation fix = locate();
        if (fix == null) {
            return;
        }
        lastLocation = fix;
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    public void stopLocation() {
    }

    private AMapLocation locate() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location raw = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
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
