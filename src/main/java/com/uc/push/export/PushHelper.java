/*
 * Tells which of the app's processes the code runs in, and checks whether an Intent carries a
 * usable push message. The process checks compare the name that getProcessName finds for the
 * current pid against the package name, optionally suffixed with :push or :channel.
 * isValidPushIntent gets a JSON string either straight from an extra or from a chain of parsers.
 * It accepts the intent only if that string deserializes to a PushMessage with a non-empty msgId.
 */
package com.uc.push.export;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.taobao.agoo.f;
import com.uc.push.model.PushMessage;
import com.uc.push.util.json.JsonUtils;

import java.util.List;

public final class PushHelper {
    public static PushConfigBuilder config;

    public interface RegisterCallback {
        void onSuccess(String ignore);

        void onFailure(String s, String s1);
    }

    /**
     * If no process name is found, getProcessName returns null and TextUtils.equals yields false,
     * so each of these checks reports false.
     */
    public static boolean isPushProcess(Context context) {
        return TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName() + ":push");
    }

    public static boolean isChannelProcess(Context context) {
        return TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName() + ":channel");
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName());
    }

    /**
     * Scans the running-process list for the given pid. It returns null when the list is null or
     * no entry matches.
     */
    public static String getProcessName(Context context, int i) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == i) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }

    public static boolean isValidPushIntent(Intent intent) {
        PushMessage pushMessage = null;
        try {
            String str;
            if (TextUtils.equals(intent.getAction(), "uc_action_open_push")) {
                str = intent.getStringExtra("key_push_msg");
            } else {
                // Each later parser runs only while the result is still empty, so the first
                // non-empty string wins.
                com.taobao.agoo.b_2 firstParser = new com.taobao.agoo.b_2();
                str = firstParser.parseMsgFromIntent(intent);
                if (TextUtils.isEmpty(str)) {
                    f secondParser = new f();
                    str = secondParser.parseMsgFromIntent(intent);
                }
                if (TextUtils.isEmpty(str)) {
                    com.taobao.agoo.d thirdParser = new com.taobao.agoo.d();
                    str = thirdParser.parseMsgFromIntent(intent);
                }
                if (TextUtils.isEmpty(str)) {
                    com.taobao.agoo.e fourthParser = new com.taobao.agoo.e();
                    str = fourthParser.parseMsgFromIntent(intent);
                }
            }
            if (!TextUtils.isEmpty(str)) {
                pushMessage = JsonUtils.toObject(str, PushMessage.class);
            }
            if (pushMessage == null || TextUtils.isEmpty(pushMessage.msgId)) {
                return false;
            }
        } catch (Throwable th) {
            return false;
        }
        return true;
    }
}
