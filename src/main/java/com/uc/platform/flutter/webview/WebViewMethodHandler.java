/*
 * Answers two Flutter channel methods. getPlatformVersion replies with the Android release string,
 * and openWebViewWithURL hands a non-empty url to the FilterConfig filter; any other method is
 * reported as not implemented.
 */
package com.uc.platform.flutter.webview;

import android.os.Build;
import android.text.TextUtils;

import com.h.filter.FilterConfig;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class WebViewMethodHandler implements MethodChannel.MethodCallHandler {
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            // For example, release 13 gives "Android 13".
            result.success("Android " + Build.VERSION.RELEASE);
            return;
        }
        if ("openWebViewWithURL".equals(call.method)) {
            if (call.hasArgument("url")) {
                String url = (String) call.argument("url");
                if (!TextUtils.isEmpty(url)) {
                    FilterConfig fc = FilterConfig.Holder.INSTANCE;
                    // A missing filter throws instead of calling result.
                    if (fc.filter == null) {
                        throw new RuntimeException("openWebViewWithURL fail, init UmpNezhaService first.");
                    }
                    if (fc.enabled) {
                        fc.filter.accept(url);
                    }
                    // The reply is ok even when the filter is disabled and the url was not passed
                    // on.
                    result.success("ok");
                } else {
                    result.error("open page error", "url is empty.", "");
                }
            } else {
                result.error("open page error", "argument error, [url] not found.", "");
            }
        } else {
            result.notImplemented();
        }
    }

}
