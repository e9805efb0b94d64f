/*
 * Receives the device OAID from the SDK, saves it in preferences as "device_oaid" and sets it as
 * the UT global property "oaid".
 */
package com.uc.platform.sample.base.device;

import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.base.ut.viewtracker.UtGlobalProperties;
import com.uc.sdk.core.OaidListener;

public final class OaidCallback implements OaidListener {

    @Override
    public final void onOaidReady(String oaid) {
        SpUtils.putString("device_oaid", oaid);
        UtGlobalProperties.setGlobalProperty("oaid", oaid);
    }
}
