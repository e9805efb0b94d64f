/*
 * Handles push-channel messages that carry a JSON command in the userId field, and either changes
 * the ulog log level or starts a log upload. An empty payload only records a "pushnotifyerror"
 * event. Otherwise the payload is parsed once to record a "pushnotify" event and, if the uploader
 * instance exists, parsed again for the command fields. A non-empty "level" takes precedence: it
 * sets the live level and persists it in ULogStorage with a timestamp and a lifetime. Without a
 * level, a non-empty "process" starts an upload through UploadDispatcher, and anything else is
 * only logged.
 */
package com.uc.platform.sample.base.ulog;

import android.text.TextUtils;

import com.uc.base.net.push.ChannelCallback;
import com.uc.base.net.push.ChannelInfo;
import com.uc.base.usertrack.UsertrackManager;
import com.uc.sdk.ulog.LogInternal;
import com.uc.sdk.ulog.ULogSettings;
import com.ulog.upload.LogUploader;
import com.ulog.upload.core.UploadConfig;
import com.ulog.upload.core.UploadDispatcher;
import com.ulog.upload.storage.ULogStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PushMessageHandler implements ChannelCallback {

    /**
     * The nested holder class is initialised on first access to INSTANCE, so the single handler is
     * created lazily. The private constructor keeps it the only instance.
     */
    public static final class Holder {
        public static final PushMessageHandler INSTANCE = new PushMessageHandler();
    }

    private PushMessageHandler() {
    }

    @Override
    public void onMessage(ChannelInfo data) {
        // The command JSON arrives in the userId field of the channel info, so data itself must
        // not be null.
        String dataString = data.userId;
        if (TextUtils.isEmpty(dataString)) {
            Map<String, String> map = new HashMap<>();
            map.put("ev_ct", "ulog");
            map.put("ev_sub", "quality");
            map.put("type", "rmb");
            map.put("msg", "dataString is Empty");
            UsertrackManager.Holder.instance.trackEvent("pushnotifyerror", map);
        } else {
            StringBuilder builder =
                    new StringBuilder().append("[onReceivedData] { ").append(data.userId)
                                       .append(" }");
            String processName = "";
            String beginTime = "";
            String endTime = "";
            String net = "";
            try {
                // A payload that is not valid JSON throws here and lands in the outer catch, which
                // logs the parse message and records no event.
                JSONObject jsonObject = new JSONObject(dataString);
                // The defaults "Main" and "all" apply only to the tracking event; the command
                // fields read below default to empty strings instead.
                processName = jsonObject.optString("process", "Main");
                beginTime = jsonObject.optString("begin_time");
                endTime = jsonObject.optString("to_time");
                net = jsonObject.optString("net", "all");
                builder = new StringBuilder().append("[onReceivedData]-[Json parse Result] { ")
                                             .append(processName).append(", ").append(beginTime)
                                             .append(", ").append(endTime).append(", ").append(net)
                                             .append(" }");
                Map<String, String> map = new HashMap<String, String>();
                map.put("level", "");
                map.put("net", net);
                map.put("process", processName);
                map.put("start", beginTime);
                map.put("end", endTime);
                map.put("type", "rmb");
                map.put("ev_ct", "ulog");
                map.put("ev_sub", "quality");
                UsertrackManager.Holder.instance.trackEvent("pushnotify", map);

                UploadConfig uploadConfig = LogUploader.getInstance().uploadConfig;
                if (TextUtils.isEmpty(dataString)) {
                    return;
                }

                // Without an uploader instance, neither a level change nor an upload runs,
                // although the "pushnotify" event has already been sent.
                if (LogUploader.sInstance == null) {
                    LogInternal.e("ULogUpload.ULogPushProcess",
                                  "processPushMsg receive, but we must init ulog upload first");
                    return;
                }

                LogInternal.i("ULogUpload.ULogPushProcess", "processPushMsg receive, detail: %s",
                              dataString);

                String level = "";
                String level_max_age = "";

                String uploadNet = "";
                String process = "";
                String start_time = "";
                String end_time = "";
                String w_taskid = "";
                String w_triggerid = "";

                // A failure in this second parse is logged and leaves every field empty, so
                // control falls through to the "processName is empty" log.
                try {
                    JSONObject json = new JSONObject(dataString);
                    level = json.optString("level");
                    level_max_age = json.optString("level_max_age");
                    uploadNet = json.optString("net");
                    process = json.optString("process");
                    start_time = json.optString("begin_time");
                    end_time = json.optString("to_time");
                    w_taskid = json.optString("w_taskid");
                    w_triggerid = json.optString("w_triggerid");
                } catch (Throwable e) {
                    LogInternal.printErrStackTrace("ULogUpload.ULogPushProcess", e,
                                                   "processPushMsg, json error");
                }

                // Level names match case-insensitively and map to 0 for VERBOSE up through 6 for
                // NONE. Each match prepares the settings, applies the level immediately and stores
                // it under "ulog_push_level".
                if (!TextUtils.isEmpty(level)) {
                    boolean isSuccess = true;
                    if (level.compareToIgnoreCase("VERBOSE") == 0) {
                        ULogSettings.prepare();
                        LogInternal.setLogLevel(0);
                        ULogStorage.setIntValue("ulog_push_level", 0);
                    } else if (level.compareToIgnoreCase("DEBUG") == 0) {
                        ULogSettings.prepare();
                        LogInternal.setLogLevel(1);
                        ULogStorage.setIntValue("ulog_push_level", 1);
                    } else if (level.compareToIgnoreCase("INFO") == 0) {
                        ULogSettings.prepare();
                        LogInternal.setLogLevel(2);
                        ULogStorage.setIntValue("ulog_push_level", 2);
                    } else if (level.compareToIgnoreCase("WARNING") == 0) {
                        ULogSettings.prepare();
                        LogInternal.setLogLevel(3);
                        ULogStorage.setIntValue("ulog_push_level", 3);
                    } else if (level.compareToIgnoreCase("ERROR") == 0) {
                        ULogSettings.prepare();
                        LogInternal.setLogLevel(4);
                        ULogStorage.setIntValue("ulog_push_level", 4);
                    } else if (level.compareToIgnoreCase("FATAL") == 0) {
                        ULogSettings.prepare();
                        LogInternal.setLogLevel(5);
                        ULogStorage.setIntValue("ulog_push_level", 5);
                    } else if (level.compareToIgnoreCase("NONE") == 0) {
                        ULogSettings.prepare();
                        LogInternal.setLogLevel(6);
                        ULogStorage.setIntValue("ulog_push_level", 6);
                    } else {
                        // An unrecognised name changes nothing, and the timestamp and age writes
                        // below are skipped.
                        LogInternal.e("ULogUpload.ULogPushProcess",
                                      "processPushMsg. unknown level: %s",
                                      level);
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        // The timestamp is stored in whole seconds since the epoch, matching the
                        // seconds unit of the age value.
                        ULogStorage.setLongValue("ulog_push_level_tsp",
                                                 System.currentTimeMillis() / 1000);
                        // A missing or non-numeric level_max_age, including an empty string, falls
                        // back to 3 days, which is 3 * 86400 = 259200 seconds; "7" gives 604800.
                        int ilevel_max_age = 3;
                        try {
                            ilevel_max_age = Integer.parseInt(level_max_age);
                        } catch (NumberFormatException e) {
                        }
                        // max age is given in days, stored in seconds
                        ULogStorage.setLongValue("ulog_push_level_age",
                                                 ilevel_max_age * 24 * 60 * 60);

                        // The commit comes after all three writes of this branch, so the level,
                        // timestamp and age are persisted by one call.
                        ULogStorage.commit();

                        LogInternal.i("ULogUpload.ULogPushProcess",
                                      "PUSH received and set level, level=%s, level_max_age=%s",
                                      level, level_max_age);
                    }
                } else {
                    if (!TextUtils.isEmpty(process)) {
                        // An empty net is sent as "all", the same default the tracking event above
                        // uses.
                        if (TextUtils.isEmpty(uploadNet)) {
                            uploadNet = "all";
                        }
                        // The process name is upper-cased, so "main" and "Main" both dispatch as
                        // "MAIN". Empty start or end times pass through unchanged.
                        UploadDispatcher.dispatch(uploadConfig, uploadNet, process.toUpperCase(),
                                                  start_time, end_time, w_taskid, w_triggerid);
                    } else {
                        LogInternal.i("ULogUpload.ULogPushProcess", "processName is empty.net=%s, process=%s, startTime=%s, endTime=%s",
                              uploadNet, process, start_time, end_time);
                    }
                }
            } catch (Exception e) {
                builder = new StringBuilder().append(
                        "[onReceivedData] parse JSONObject Exception { ").append(e.getMessage())
                                             .append(" }");
                LogInternal.e("ULogUpload.ULogPushProcess", "%s", builder.toString());
            }
        }
    }
}
