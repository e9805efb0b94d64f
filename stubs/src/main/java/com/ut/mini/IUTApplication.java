// Stand-in for the UT analytics SDK (com.ut.mini): the app's configuration handed to UTAnalytics.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    boolean isUTLogEnable();

    boolean isAliyunOsSystem();

    String getUTChannel();

    IUTRequestAuthentication getUTRequestAuthInstance();

    String getUTAppVersion();

    boolean isUTCrashHandlerDisable();

    IUTCrashCaughtListner getUTCrashCraughtListener();
}
