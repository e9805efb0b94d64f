/*
 * Forwards page-open requests from native code to Dart as "open_page" calls, but holds them until
 * Dart calls "channelReady". openPage puts a map on a handler thread; the first message there
 * blocks on a semaphore, then each request is posted to the main looper for the channel call.
 * onAttachedToEngine must run before openPage, because it creates messageHandler.
 */
package com.uc.flutter.imp.router;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class RouterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private static RouterPlugin instance = null;

  MethodChannel channel;
  private Handler messageHandler;
  Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * It starts with zero permits, so the first queued request waits until Dart's "channelReady"
   * call releases one.
   */
  Semaphore readySemaphore = new Semaphore(0);

  public static RouterPlugin getInstance() {
    if (instance == null) {
      instance = new RouterPlugin();
    }
    return instance;
  }

  private RouterPlugin() {}

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "uc.flutter.io/router");
    channel.setMethodCallHandler(this);

    HandlerThread handlerThread = new HandlerThread("flutter_route");
    handlerThread.start();

    messageHandler =
        new Handler(handlerThread.getLooper()) {
          @Override
          public void handleMessage(@NonNull Message msg) {
            final Map params = (Map) msg.obj;
            // After one permit is taken, routerReady lets every later message skip the wait; an
            // interrupt also ends the wait and marks the router ready.
            if (!routerReady) {
              try {
                readySemaphore.acquire();
              } catch (InterruptedException e) {
              }
              routerReady = true;
            }
            // Channel calls are made on the main thread, and the null check drops requests that
            // arrive after detach.
            mainHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (channel != null) {
                      channel.invokeMethod("open_page", params);
                    }
                  }
                });
          }
        };

    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    channel = null;
    // quitSafely lets messages that are already due run, then stops the route thread.
    messageHandler.getLooper().quitSafely();
  }

  boolean routerReady = false;

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("channelReady")) {
      readySemaphore.release();
      result.success(null);
    }
  }

  public void openPage(String path, Map<String, Object> params) {
    Message message = Message.obtain();
    Map map = new HashMap();
    // The map carries "path" and "params", which become the argument of the Dart "open_page" call.
    map.put("path", path);
    map.put("params", params);

    message.obj = map;

    messageHandler.sendMessage(message);
  }
}
