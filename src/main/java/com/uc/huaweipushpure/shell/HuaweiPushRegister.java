/*
 * Starts Huawei push registration from the main process on devices whose brand is Huawei or Honor,
 * then applies a stored enable flag once registration succeeds. start builds a callback, calls
 * HMSAgent.init and posts a PushRegisterTask carrying that callback to the main looper one second
 * later. On success, the callback reads preferences. On a first initialisation, or when
 * pendingEnable is set, it passes the flag to two switch objects, each with a handler that logs
 * its result code. Both outcomes mark callbackDone.
 */
package com.uc.huaweipushpure.shell;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huawei.a.a.a.a.h;
import com.huawei.a.a.a.a.m;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.ICallback;
import com.uc.huaweipushpure.accs.PushChannelConfig;
import com.uc.huaweipushpure.accs.PushRegisterTask;
import com.uc.pushbase.PushConfig;
import com.uc.pushbase.PushLog;
import com.uc.pushbase.PushPrefs;

public final class HuaweiPushRegister extends PushConfig {

    public HuaweiPushRegister() {
        super("huawei");
    }

    /**
     * Becomes true once either callback outcome has run, whether registration succeeded or failed.
     */
    boolean callbackDone = false;
    /**
     * Read on success: when true, the stored flag is applied even if this is not the first
     * initialisation.
     */
    boolean pendingEnable = false;

    @Override
    public final void start(Application application, boolean enable) {
        ICallback iCallback = new ICallback() {
            @Override
            public void onSuccess() {
                callbackDone = true;
                boolean firstInit = PushPrefs.isEnabled("first_init_huawei_push");
                // Cleared right after being read, so only the first successful callback after the
                // flag was set counts as a first initialisation.
                PushPrefs.disable("first_init_huawei_push");
                // Final so both result handlers can capture it; each logs "enable" or "disable"
                // from this stored value, not from the enable argument of start, which this local
                // shadows.
                final boolean enable = PushPrefs.isEnabled("is_huawei_push_enable");
                if (pendingEnable || firstInit) {
                    PushLog.i("HuaWeiPush", "set enable after register");

                    com.huawei.a.a.a.b.a.a_2 normalHandler = new com.huawei.a.a.a.b.a.a_2() {
                        @Override
                        public final void onResult(int result) {
                            PushLog.i("HuaWeiPush", (enable ? "enable" : "disable")
                                    + " huawei push result enableReceiveNormalMsg " + result);
                        }
                    };
                    com.huawei.a.a.a.b.a_2 normalSwitch = new com.huawei.a.a.a.b.a_2();
                    h.i("enableReceiveNormalMsg:enable=" + enable + "  handler=" + m.D(normalHandler));
                    normalSwitch.enable = enable;
                    normalSwitch.adu = normalHandler;
                    normalSwitch.aa();

                    com.huawei.a.a.a.b.a.b_2 notifyHandler = new com.huawei.a.a.a.b.a.b_2() {
                        @Override
                        public final void onResult(int result) {
                            PushLog.i("HuaWeiPush", (enable ? "enable" : "disable")
                                    + " huawei push result enableReceiveNotifyMsg " + result);
                        }
                    };
                    com.huawei.a.a.a.b.b_2 notifySwitch = new com.huawei.a.a.a.b.b_2();
                    h.i("enableReceiveNotifyMsg:enable=" + enable + " handler=" + m.D(notifyHandler));
                    notifySwitch.enable = enable;
                    notifySwitch.adx = notifyHandler;
                    notifySwitch.aa();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                callbackDone = true;
                PushLog.i("HuaWeiPush", "register fail " + errorCode + " " + message);
            }
        };
        try {
            // Cleared before the process check, so it is false even in processes that return
            // early.
            PushChannelConfig.isChannel = false;
            //只有主进程时注册
            if (!UtilityImpl.isMainProcess(application)) {
                PushLog.e("HuaWeiRegister", "register not in main process, return");
                return;
            }
            // The comparison ignores case, so brand strings such as "HUAWEI" or "Honor" also
            // match; any other brand only logs.
            if (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {
                com.huawei.hmsagent.HMSAgent.init(application);

                Handler handler = new Handler(Looper.getMainLooper());
                // The task runs on the main thread about 1000 ms after start returns, after
                // HMSAgent.init above, and it is handed the callback defined earlier.
                handler.postDelayed(new PushRegisterTask(iCallback), 1000);
            } else {
                PushLog.e("HuaWeiRegister", "register checkDevice false");
            }
        } catch (Throwable th) {
            PushLog.e("HuaWeiRegister", "register", th);
        }
    }

}
