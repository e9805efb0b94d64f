/*
 * Flutter plugin that lets Dart code send the app's task to the background over the
 * "uc.flutter.io/app_manager" channel. Each call gets exactly one reply: success, an error, or
 * notImplemented.
 */
package com.uc.flutter.imp.app;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class AppManagerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    MethodChannel methodChannel =
        new MethodChannel(
            flutterPluginBinding.getFlutterEngine().getDartExecutor(),
            "uc.flutter.io/app_manager");
    methodChannel.setMethodCallHandler(new AppManagerPlugin());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Only "moveToBackground" is handled, and any other method name is answered with
    // notImplemented.
    if ("moveToBackground".equals(call.method)) {
      Activity activity = ActivityTracker.InstanceHolder.instance.getTopActivity();
      // The top activity must exist, must not be finishing and must be the root of its task;
      // otherwise Dart receives error code "fail" and nothing moves.
      if (activity == null || activity.isFinishing() || !activity.isTaskRoot()) {
        result.error("fail", "fail moveToBackground", null);
      } else {
        activity.moveTaskToBack(true);
        result.success(true);
      }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
  }
}
