/*
 * Returns the configured utdid, encrypted by PlatformInnerAPI.encrypt and Base64-encoded with
 * NO_WRAP so the result has no line breaks. An empty config value or a failed encryption yields
 * "". A failure is also logged and reported as an "ev_error"/"encrypt" stat. The method is static
 * synchronized, so concurrent callers run one at a time on the class lock.
 */
package com.uc.sdk.cms.ut;

import android.util.Base64;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.sdk.cms.config.CMSConfigHolder;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class UtdidEncryptor {

    public synchronized static String getEncryptedUtdid() {
        // utdid
        String utdid = CMSConfigHolder.INSTANCE.getConfig().getUtdid();
        Logger.d("utdid=" + utdid);
        if (StringUtils.isEmpty(utdid)) {
            Logger.e("The utdid is invalid, check init config.");
            return "";
        }
        byte[] enUtdid = null;
        try {
            // String.getBytes() uses the platform default charset.
            enUtdid = PlatformInnerAPI.encrypt(utdid.getBytes());
        } catch (Throwable ex) {
            Logger.e("check securityGuardService init");
            Logger.w(ex);
            Map<String, String> eventValue = new HashMap<>(8);
            eventValue.put("msg", "securityGuard:" + ex.getMessage());
            StatReporter.reportStat("ev_error", "encrypt", eventValue);
        }
        String result = "";
        // enUtdid stays null only when encrypt threw, so that path falls through to the empty
        // result.
        if (enUtdid != null) {
            result = Base64.encodeToString(enUtdid, Base64.NO_WRAP);
            Logger.d("enUtdid=" + result);
        }
        return result;
    }
}
