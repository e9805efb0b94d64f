/*
 * Serves Dart logging over a method channel named "ump_ulog_plugin", which is created when the
 * plugin attaches to an engine. "printLog" maps a numeric level to the matching PlatformLog
 * method. "triggerUpload" prepares ulog, flushes the current appender and starts an upload tagged
 * as feedback. The class keeps no state, and detaching does nothing.
 */
package com.uc.platform.flutter.ulog;

import androidx.annotation.NonNull;

import com.logupload.core.LogUploadManager;
import com.uc.platform.base.log.PlatformLog;
import com.uc.sdk.ulog.LogImpl;
import com.uc.sdk.ulog.LogInternal;
import com.uc.sdk.ulog.ULogManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * dart -> native ulog 日志输出&上传
 */
public final class UlogMethodPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  @Override
  public final void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    MethodChannel channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "ump_ulog_plugin");
    // A fresh instance handles calls; since the class has no fields, it behaves the same as this
    // one.
    channel.setMethodCallHandler(new UlogMethodPlugin());
  }

  @Override
  public final void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result)
  {
    if ("printLog".equals(call.method)) {
      // printLog(int level, String tag, String message)
      Integer level = call.argument("level");
      if (level == null) {
        // A missing level falls back to debug.
        level = 1;
      }
      String tag = call.argument("tag");
      String message = call.argument("message");
      // 0 verbose, 1 debug, 2 info, 3 warn, 4 error
      switch (level) {
        case 0:
          PlatformLog.v(tag, message);
          break;
        case 1:
          PlatformLog.d(tag, message);
          break;
        case 2:
          PlatformLog.i(tag, message);
          break;
        case 3:
          PlatformLog.w(tag, message);
          break;
        case 4:
          PlatformLog.e(tag, message);
          break;
      }
      result.success("ok");
    } else if ("triggerUpload".equals(call.method)) {
      // The order is prepare, flush buffered log data, then upload with the current time and
      // trigger id "feedback". Any Throwable becomes a Dart error carrying its message.
      try {
        PlatformLog.i("UmpUlogPlugin", "feedback start upload ulog");
        ULogManager.prepareUpload();

        LogImpl appender = LogInternal.getImpl();
        if (appender != null) {
          appender.appenderFlush(false);
        }

        Map<String, String> params = new HashMap<>(4);
        params.put("w_triggerid", "feedback");
        LogUploadManager uploadManager = LogUploadManager.getInstance();
        Date date = new Date();
        uploadManager.uploader.upload(date, params);
        result.success("ok");
      } catch (Throwable t) {
        result.error("triggerUpload fail", t.getMessage(), null);
      }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public final void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

  }
}
