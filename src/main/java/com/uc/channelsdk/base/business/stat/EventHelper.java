/*
 * Reports statistic events by turning device details, app details and caller key/value pairs into
 * one GET URL, then sending it on a background thread. EventHelper wraps a single StatAgentImpl
 * whose fields stay null until init runs, and both public onEvent overloads tag events with the
 * category "ad_sdk". The string-array overload pairs its arguments into a map and hands them to
 * the map overload. That overload gathers the values, passes them to any custom stat hook in
 * ChannelGlobalSetting, builds the URL with generateUrl and calls RemoteInterface.sendRequest.
 */
package com.uc.channelsdk.base.business.stat;

import android.content.Context;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.export.IChannelStat;
import com.uc.channelsdk.base.net.RemoteInterface;
import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.net.ServerResponse;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemObserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventHelper {

  private StatAgentImpl statAgent = new StatAgentImpl();

  public void init(Context context, boolean enable, String appkey,
      String serverUrl) {
    statAgent.init(context, enable, appkey, serverUrl);
  }

  public void onEvent(String eventId, String... keyValues) {
    statAgent.onEvent("ad_sdk", eventId, keyValues);
  }

  public void onEvent(String eventId, HashMap<String, String> keyValues) {
    statAgent.onEvent("ad_sdk", eventId, keyValues);
  }

  static class StatAgentImpl implements StatAgent {

    Context mContext;
    String mAppKey;
    String serverUrl;
    /**
     * Starts true, so events sent before init still go out, using whatever fields are set at that
     * moment.
     */
    boolean enabled = true;


    void init(Context context, boolean enable, String appkey, String serverUrl) {
      this.enabled = enable;
      this.mContext = context;
      this.mAppKey = appkey;
      this.serverUrl = serverUrl;
    }

    @Override
    public void onEvent(String st_name, String st_tm, HashMap<String, String> keyValues) {
      // The enabled check runs on the caller's thread, so a disabled agent posts no work at all.
      if (!enabled) {
        return;
      }
      // The work is posted to ThreadManager with 3 as its first argument. Reading device details
      // and the network call happen there, not on the caller's thread.
      ThreadManager.post(3, new Runnable() {
        @Override
        public void run() {
          HashMap<String, String> values = new HashMap<String, String>();
          values.put("app_key", mAppKey);
          values.put("and_id", SystemObserver.getAndroidID(mContext));
          values.put("imei", SystemObserver.getIMEI(mContext));
          values.put("mac", SystemObserver.getMacAddress(true));
          values.put("os_ver", String.valueOf(SystemObserver.getOSVersion()));
          values.put("pkg_nm", SystemObserver.getPackageName(mContext));
          values.put("pkg_ver_nm", SystemObserver.getVersionName(mContext));
          values.put("bd", SystemObserver.getPhoneBrand());
          values.put("ml", SystemObserver.getPhoneModel());
          values.put("sdk_type", "android");
          values.put("sdk_ver", "1.5.17");
          // Caller values go in after the collected fields, so a caller key such as "imei"
          // replaces the collected one. Category and event id go in last, so callers cannot
          // override them.
          values.putAll(keyValues);
          values.put("ch_category", st_name);
          values.put("ch_eventid", st_tm);

          // CustomStat
          IChannelStat stat = ChannelGlobalSetting.getInstance().getCustomStat();
          if (stat != null) {
            stat.onStatHashMap(values);
          }
          String url = generateUrl(st_name, st_tm, values);
          ServerRequest request = new ServerRequest(url, ServerRequest.METHOD_GET);
          // A retry count of 0 means a 5xx answer or a timeout is not retried, so exactly one
          // attempt is made.
          request.setRetryTimes(0);
          Logger.d("EventHelper", "stat request url:" + url);
          ServerResponse response = RemoteInterface.sendRequest(request);
          if (response != null) {
            Logger.d("EventHelper", "stat response code:" + response.getStatusCode());
          } else {
            Logger.d("EventHelper", "Can't get response from server");
          }

        }
      });

    }

    @Override
    public void onEvent(String st_name, String st_tm, String... keyAndValues) {
      if (!enabled) {
        return;
      }
      // An odd count throws on the caller's thread before anything is posted, and a null array
      // counts as no pairs. Example: ("a","1","b","2") gives {a=1, b=2}, and a repeated key keeps
      // its later value.
      if (keyAndValues != null && keyAndValues.length % 2 != 0) {
        throw new IllegalArgumentException("keyValues should be key/value pair.");
      }
      HashMap<String, String> keyValues = new HashMap<String, String>();
      if (keyAndValues != null) {
        for (int i = 0; i < keyAndValues.length / 2; i++) {
          keyValues.put(keyAndValues[2 * i], keyAndValues[2 * i + 1]);
        }
      }
      onEvent(st_name, st_tm, keyValues);
    }

    /**
     * Appends one &key=value per entry whose key and value are both non-empty, in HashMap
     * iteration order, which is not fixed. Example: name "ad_sdk", id "open", map {app_key=k,
     * ch_category=ad_sdk, ch_eventid=open} gives serverUrl +
     * "/v2/collect?st_name=ad_sdk&st_tm=open" plus those three pairs, so category and id appear
     * twice.
     */
    String generateUrl(String eventName, String eventId, HashMap<String, String> keyValues) {
      StringBuilder url = new StringBuilder(serverUrl + "/v2/collect");
      url.append("?st_name=").append(encodeParam(eventName)).append("&st_tm=").append(encodeParam(eventId));
      Iterator<Map.Entry<String, String>> it = keyValues.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, String> entry = it.next();
        String key = entry.getKey();
        String value = entry.getValue();
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
          continue;
        }
        // If UTF-8 encoding fails, the key is still appended, with an empty value.
        String encode = "";
        try {
          encode = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          Logger.e("EventHelper", "generateUrl failed.", e);
        }
        url.append("&").append(encodeParam(key)).append("=").append(encode);
      }
      return url.toString();
    }

    private static String encodeParam(String s) {
      try {
        // String.valueOf turns null into the text "null", so a null name or id is sent as "null"
        // rather than throwing. On an encoding failure the parameter becomes empty.
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        Logger.e("EventHelper", "generateUrl failed.", e);
        return "";
      }
    }
  }
}
