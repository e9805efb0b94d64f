/*
 * Checks that a LocationHelper started before the device has any fix picks up a later fix from the
 * shadow LocationManager. It builds its location-info string from the fix's address extras and
 * hands the same AMapLocation to each waiting listener. Listeners are removed after one delivery,
 * and the helper does not take a further fix.
 */
package com.uc.platform.sample.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    @Test
    public void aFixThatComesAfterTheStartReachesTheHelperAndItsListenersOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // started with no fix on the device, as at the app's start
        LocationHelper helper = new LocationHelper(app, (byte) 0);
        // The info is empty until a fix arrives.
        assertEquals("", helper.getLocationInfo());
        AMapLocation[] got = new AMapLocation[2];
        helper.mListeners.add(l -> got[0] = l);
        helper.mListeners.add(l -> got[1] = l);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.1);
        fix.setLongitude(120.2);
        // The address parts are read from the fix's extras under these keys and appear in the info
        // string in this order.
        Bundle address = new Bundle();
        address.putString("province", "P");
        address.putString("city", "C");
        address.putString("district", "D");
        address.putString("street", "S");
        address.putString("streetNum", "N");
        address.putString("poiName", "X");
        fix.setExtras(address);
        shadowOf(lm).simulateLocation(fix);
        // Idling runs the location callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // isp stays empty because no such extra is set, and the na field does not come from the
        // extras.
        assertEquals("isp:;prov:P;city:C;na:中国;di:D;st:S;stnum:N;poi:X", helper.getLocationInfo());
        assertEquals(30.1, got[0].getLatitude(), 0);
        assertSame(got[0], got[1]);
        // The listener list is emptied by the delivery.
        assertTrue(helper.mListeners.isEmpty());
        // a one-shot client: the next fix is not asked for
        helper.mListeners.add(l -> got[0] = null);
        shadowOf(lm).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener added after the first fix is still there: the second simulated fix does not
        // reach the helper.
        assertEquals(1, helper.mListeners.size());
    }
}
