// Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation): an android.location.Location with
// the address parts the app reads.
package com.amap.api.location;

import android.location.Location;

/**
 * Carries only six address parts, null until set; AMap's own class also has an error code and full
 * address, filled by its SDK.
 */
public class AMapLocation extends Location {
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String poiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
