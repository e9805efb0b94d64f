/*
 * Holds a debug bridge URL for the process and lets other code query it. init restores a URL saved
 * by an earlier session into pendingUrl while its saved lifetime lasts. It also registers a
 * lifecycle callback that reacts when a DebugBridgeActivity is created: on a background thread it
 * reads the activity's data URI, fetches the acknowledgement URL, takes the address from the JSON
 * reply into bridgeUrl, optionally saves it with a lifetime, and relaunches the app's launcher
 * activity. hasBridgeUrl and getBridgeUrl first promote any pending URL, and both the restored and
 * the fetched URL are swapped under the class lock.
 */
package com.uc.datawings.debug;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.datawings.DataWingsEnv;
import com.uc.datawings.match.MatcherHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     通过 DebugBridgeActivity 查询指定的bridge调试地址
 */
public class DebugBridgeManager {
    /**
     * Created and registered on the first init with a non-null config; later init calls only
     * replace the config and application, and the callback reads both from the static fields.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * URL restored from preferences by init, held until the first query decides under the lock
     * whether it becomes bridgeUrl.
     */
    @Nullable
    private static volatile String pendingUrl;

    /**
     * Written by the callback's background thread and by consumePendingUrl but read without the
     * lock; volatile makes each write visible to other threads.
     */
    @Nullable
    static volatile String bridgeUrl; // 真正使用的url地址

    /**
     * Read again at each use, so a later init call's check applies to URLs that arrive afterwards.
     */
    static DataWingsEnv.Options.EnabledCheck bridgeConfig;
    static Application application;

    public static boolean hasBridgeUrl() {
        consumePendingUrl();
        return bridgeUrl != null;
    }

    public static String getBridgeUrl() {
        consumePendingUrl();
        return bridgeUrl;
    }

    /**
     * Double-checked so the usual case with nothing pending takes no lock. The pending URL is
     * dropped whether or not it is applied, so a check that is disabled at the first query
     * discards the restored URL for good. bridgeConfig is non-null here because init only sets
     * pendingUrl after storing a non-null config.
     */
    private static void consumePendingUrl() {
        if (pendingUrl != null) {
            synchronized (DebugBridgeManager.class) {
                if (pendingUrl != null) {
                    if (bridgeConfig.isEnabled()) {
                        bridgeUrl = pendingUrl;
                    }
                    pendingUrl = null;
                }
            }
        }
    }

    public static void init(Application application, DataWingsEnv.Options.EnabledCheck bridgeConfig) {
        // A null check turns the bridge off: no callback is registered and nothing is restored.
        if (bridgeConfig == null) {
            return;
        }
        DebugBridgeManager.bridgeConfig = bridgeConfig;
        DebugBridgeManager.application = application;
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {
                    if (!(activity instanceof DebugBridgeActivity)) {
                        return;
                    }
                    // Runs on a new thread because fetchUrlContent does blocking network I/O,
                    // which Android does not allow on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Activity curActivity = activity;
                                String originUrl = null;
                                if (curActivity != null) {
                                    Intent intent = curActivity.getIntent();
                                    if (intent != null) {
                                        Uri uri = intent.getData();
                                        new StringBuilder("uri = " + (uri == null ? "null" : uri.toString()));
                                        if (uri != null) {
                                            String host = uri.getScheme();
                                            // The URI's scheme must start with "dws.", method must
                                            // equal bridge_debug, and the check must be enabled at
                                            // this moment; otherwise nothing is fetched, though
                                            // the relaunch below still happens if bridgeUrl was
                                            // set earlier.
                                            if (host != null && host.startsWith("dws.")) {
                                                String method = uri.getQueryParameter("method");
                                                if (method != null && method.equals("bridge_debug") &&
                                                        DebugBridgeManager.bridgeConfig != null &&
                                                        DebugBridgeManager.bridgeConfig.isEnabled()
                                                ) {
                                                    String ackUrl = uri.getQueryParameter("ackurl");
                                                    // 请求 ackurl
                                                    String bridgeResult = null;
                                                    if (ackUrl != null) {
                                                        // fetchUrlContent returns null on a network failure,
                                                        // which skips the rest of this branch.
                                                        bridgeResult = fetchUrlContent(ackUrl);
                                                    }
                                                    if (bridgeResult != null) {
                                                        // 解析回来的url
                                                        try {
                                                            // The reply must be a JSON object whose result_code
                                                            // is SUCC and whose data object carries applog_url;
                                                            // any other shape leaves originUrl null, and
                                                            // malformed JSON is ignored.
                                                            JSONObject jsonObject = new JSONObject(bridgeResult);
                                                            String responseCode = jsonObject.optString("result_code", null);
                                                            if (responseCode != null && responseCode.equals("SUCC")) {
                                                                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                                                                if (jsonObjectData != null) {
                                                                    originUrl = jsonObjectData.optString("applog_url", null);
                                                                }
                                                                else {
                                                                    new StringBuilder("jsonObjectData = " + jsonObjectData);
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                    if (originUrl != null) {
                                                        Context context = curActivity.getApplicationContext();

                                                        String storeParam = null;
                                                        boolean store;
                                                        try {
                                                            storeParam = uri.getQueryParameter("store");
                                                            // Only the exact string true enables storing; a
                                                            // missing or different value stores no address.
                                                            store = "true".equals(storeParam);
                                                        } catch (Throwable e) {
                                                            store = false;
                                                        }
                                                        String savedAliveTimeMs;
                                                        long aliveTimeMs = 1000L * 60 * 60; // 默认1小时
                                                        try {
                                                            savedAliveTimeMs = uri.getQueryParameter("alive");
                                                            if (savedAliveTimeMs != null) {
                                                                // alive is given in seconds, so alive=120 gives
                                                                // 120000 ms; a non-numeric value throws, is caught,
                                                                // and keeps the one-hour default.
                                                                aliveTimeMs = 1000L * Integer.valueOf(savedAliveTimeMs);
                                                            }
                                                        } catch (Throwable e) {
                                                        }
                                                        // Clearing pendingUrl under the same lock as
                                                        // consumePendingUrl stops a URL restored at init
                                                        // from later overwriting the one just fetched. An
                                                        // empty applog_url clears bridgeUrl instead of
                                                        // setting it.
                                                        synchronized (DebugBridgeManager.class) {
                                                            pendingUrl = null;
                                                            if (originUrl != null && originUrl.length() > 0) {
                                                                bridgeUrl = originUrl;
                                                            }
                                                            else {
                                                                bridgeUrl = null;
                                                            }
                                                        }
                                                        // Without store=true the address entry is written as
                                                        // null, which SharedPreferences treats as removing
                                                        // it, so a previously saved address is discarded;
                                                        // the lifetime and save time are written either way,
                                                        // but init reads them only when an address is
                                                        // present.
                                                        SharedPreferences preferences = context.getSharedPreferences("dws", Context.MODE_PRIVATE);

                                                        SharedPreferences.Editor editor = preferences.edit();
                                                        // 仅在 store=true 时保存地址
                                                        editor.putString("dd3d17c1fa090c1fe1cef21b279d9978", store ? bridgeUrl : null);
                                                        // 有效时长
                                                        editor.putLong("f8cb902a018ef9b259c1d3efc814f829", aliveTimeMs);
                                                        // 保存时间
                                                        editor.putLong("f21da53dde4fd215f3bbc2ff709ab8ab", System.currentTimeMillis());
                                                        editor.apply();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                new StringBuilder("bridge debug url = " + bridgeUrl);
                                // Runs whenever bridgeUrl is set, including when this activity
                                // carried no valid request but an earlier one did.
                                if (bridgeUrl != null) {
                                    PackageManager pg = DebugBridgeManager.application.getPackageManager();
                                    Intent intent = new Intent();
                                    intent.setPackage(DebugBridgeManager.application.getPackageName());
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    List<ResolveInfo> resolveInfos = pg.queryIntentActivities(intent, 0);
                                    // The app is restarted only when exactly one launcher activity
                                    // resolves in its own package; with none or several nothing is
                                    // started.
                                    if (resolveInfos != null && resolveInfos.size() == 1) {
                                        ActivityInfo activityInfo = resolveInfos.get(0).activityInfo;
                                        intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                                        // Starting an activity from the Application context,
                                        // outside any activity's task, requires
                                        // FLAG_ACTIVITY_NEW_TASK.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        DebugBridgeManager.application.startActivity(intent);
                                    }
                                }
                            } catch (Throwable ignore) {}

                        }
                    }).start();
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {}

                @Override
                public void onActivityPaused(@NonNull Activity activity) {}

                @Override
                public void onActivityStopped(@NonNull Activity activity) {}

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {}
            };
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        // Restores a saved address only while its lifetime holds: saved at time T with 3,600,000
        // ms to live, an init at T + 1,000,000 keeps it and one at T + 4,000,000 drops it. A
        // missing save time (0) or a clock earlier than T drops it too.
        SharedPreferences preferences = application.getSharedPreferences("dws", Context.MODE_PRIVATE);
        String savedBridgeUrl = preferences.getString("dd3d17c1fa090c1fe1cef21b279d9978", null);
        if (savedBridgeUrl != null && savedBridgeUrl.length() > 0) {
            long aliveTimeMs = preferences.getLong("f8cb902a018ef9b259c1d3efc814f829", 1000 * 60 * 60 * 1L);
            long timeRefer = preferences.getLong("f21da53dde4fd215f3bbc2ff709ab8ab", 0);
            long curTime = System.currentTimeMillis();
            if (timeRefer != 0 && curTime > timeRefer && curTime - timeRefer < aliveTimeMs) {
                // 表示这个记录还活着
                pendingUrl = savedBridgeUrl;
            }
        }
    }


    /**
     * Appends the device id as a bduuid query parameter, using & when the URL already has a query
     * string, performs a GET and returns the body with its line breaks removed, or null when the
     * request fails before reading starts.
     */
    @Nullable
    static String fetchUrlContent(String urlString) {
        String deviceId = MatcherHelper.getDeviceId();
        if (urlString.contains("?")) {
            urlString += "&bduuid=" + deviceId;
        }
        else {
            urlString += "?bduuid=" + deviceId;
        }

        HttpURLConnection httpConnection = null;
        BufferedReader response = null;
        String result = null;
        StringBuilder resultBuilder = null;
        try {
            URL url = new URL(urlString);
            httpConnection = (HttpURLConnection)url.openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConnection.setRequestProperty("charset", "utf-8");

            // getInputStream throws for HTTP statuses of 400 and above, so only a successful
            // response body is read.
            response = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));

            resultBuilder = new StringBuilder();
            String line;
            while ((line = response.readLine()) != null) {
                resultBuilder.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        // resultBuilder exists only once the stream has opened, so null here means nothing was
        // read; an exception during reading still returns the lines read before it.
        if (resultBuilder == null) {
            return null;
        }
        result = resultBuilder.toString();
        return result;
    }
}
