/*
 * Registers an interceptor with UCParamExpander that supplies values for a fixed set of two-letter
 * parameter keys. shouldInterceptGetUCParam picks which keys this task answers, and onGetUCParam
 * builds each value from preferences, the channel, OAID state, the last location, account data,
 * the UT device id or the device brand. Most values pass through
 * EncryptHelper.encryptAndUrlEncode. The "mt" value depends on UmidInitListener having stored its
 * token first, and the "oc" fallback reads the device OAID that the "od" branch writes.
 */
package com.uc.platform.sample.base.booter.task;

import android.app.Application;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.framework.prefs.SettingsStore;
import com.uc.platform.sample.base.booter.BooterTask;
import com.uc.platform.sample.location.LocationHelper;
import com.uc.platform.sample.toolbox.channel.ChannelConstants;
import com.uc.sdk.core.OaidManager;
import com.uc.sdk.core.SdkCore;
import com.uc.sdk.core.SdkInit;
import com.uc.sdk.oaid.DebugLog;
import com.uc.sdk.oaid.StringUtil;
import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class UCParamTask extends BooterTask {
  public UCParamTask(int index) {
    super(index, "UCParamTask");
  }

  @Override
  public void run() {
    UCParamExpander.init(mApplication, new UCParamExpander.Interceptor() {
      @Override
      public boolean whitelistEqualsMatchHost(String host) {
        return true;
      }

      @Override
      public boolean whitelistEndsMatches(String host) {
        return true;
      }

      @Override
      public String onGetUCParam(String key) {
        // Starts empty, so a branch that finds nothing returns "".
        String value = "";
        switch (key) {
          case "mt":
            // Reads the URL-encoded token that UmidInitListener saves after a successful UMID
            // init; until then the default "" is returned.
            value = SettingsStore.InstanceHolder.instance.preferences.getString("key_umid_token", "");
            break;
          case "ch":
            value = ChannelConstants.channel;
            break;
          case "oc": {
            Application application = mApplication;
            // An uninitialized OAID SDK only produces a log line; the code still goes on to attach
            // and read the cache.
            if (!SdkInit.initialized) {
              DebugLog.logOaid("must be call OAID.init() first.");
            }
            SdkCore.SingletonHolder.INSTANCE.attach(application);
            String cachedOaid;
            if (!OaidManager.isSupported()) {
              cachedOaid = OaidManager.cachedOaid;
            } else {
              // Refresh when nothing is cached yet (the OAID library keeps no cache age to check).
              if (StringUtil.isEmpty(OaidManager.cachedOaid)) {
                OaidManager.fetchOaid();
              }
              new StringBuilder("getCacheOAID=").append(OaidManager.cachedOaid);
              cachedOaid = OaidManager.cachedOaid;
            }
            value = EncryptHelper.encryptAndUrlEncode(
                StringUtil.isEmpty(cachedOaid) ? SdkInit.deviceOaid : cachedOaid);
            break;
          }
          case "gp": {
            AMapLocation location = LocationHelper.Holder.INSTANCE.locationClient.getLastKnownLocation();
            if (location != null) {
              // Degrees are scaled by 360000 and truncated to int, so latitude 30.5 gives
              // lat:10980000. Locale.US keeps the digits ASCII.
              value = String.format(Locale.US, "lat:%d;lon:%d",
                  (int) (location.getLatitude() * 360000), (int) (location.getLongitude() * 360000)
              );
            }
            // Runs even when no location is known, so an empty string is encrypted rather than
            // skipped.
            value = EncryptHelper.encryptAndUrlEncode(value);
            break;
          }
          case "lo":
            value = EncryptHelper.encryptAndUrlEncode(
                LocationHelper.Holder.INSTANCE.getLocationInfo());
            break;
          case "st": {
            String accountResult = "";
            AccountInfo accountInfo = AccountApi.getAccountInfo();
            if (accountInfo != null) {
              accountResult = accountInfo.getServiceTicket();
            }
            // Returned without encoding, unlike the "kp" ticket below.
            value = accountResult;
            break;
          }
          case "kp":
            try {
              // Every Java platform must support UTF-8, so the catch should not be reached; if it
              // is, value stays "".
              value = URLEncoder.encode(AccountApi.getServiceTicket(), "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
            break;
          case "ut":
            value = EncryptHelper.encryptAndUrlEncode(UTDevice.getUtdid(mApplication));
            break;
          case "bi":
            value = "37167";
            break;
          case "bd":
            value = Build.BRAND;
            break;
          case "od": {
            Application application = mApplication;
            if (!SdkInit.initialized) {
              DebugLog.logOaid("must be call OAID.init() first.");
            }
            SdkCore.SingletonHolder.INSTANCE.attach(application);
            String deviceOaid;
            if (!OaidManager.isSupported()) {
              deviceOaid = OaidManager.oaid;
            } else {
              if (StringUtil.isEmpty(OaidManager.oaid)) {
                OaidManager.fetchOaid();
              }
              new StringBuilder("getDeviceOAID=").append(OaidManager.oaid);
              deviceOaid = OaidManager.oaid;
            }
            // Saves the device OAID so the "oc" branch can use it when its own cache is empty.
            SdkInit.deviceOaid = deviceOaid;
            value = EncryptHelper.encryptAndUrlEncode(deviceOaid);
            break;
          }
        }
        return value;
      }

      @Override
      public boolean shouldInterceptGetUCParam(String key) {
        // True for the twelve listed keys and false for any other key.
        boolean result = false;
        switch (key) {
          case "gp":
          case "mt":
          case "ch":
          case "st":
          case "ut":
          case "od":
          case "oc":
          case "lo":
          case "kp":
          case "il":
          case "bd":
          case "bi":
            result = true;
        }
        return result;
      }
    });
  }
}
