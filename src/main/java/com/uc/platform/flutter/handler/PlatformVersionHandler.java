/*
 * Answers platform version queries from Flutter in two styles. Both return "Android " followed by
 * Build.VERSION.RELEASE. getPlatformVersion is answered directly through the result.
 * getPlatformVersionAsync arrives with a callbackId, gets its acknowledgement from the base class,
 * and is answered through the CallbackReply after a five-second delay on the main looper.
 */
package com.uc.platform.flutter.handler;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.TreeMap;

public final class PlatformVersionHandler extends AbstractMethodHandler {
    public static MethodChannel channel;

    public PlatformVersionHandler(MethodChannel channel) {
        super(channel);
    }

    @Override
    public final void handleSimpleCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        byte methodIndex = -1;
        // Two-step dispatch: the hash picks a candidate, equals confirms it and sets methodIndex,
        // then control falls through into default, which acts on methodIndex. Any other method, or
        // a hash match that fails equals, leaves -1 and gets notImplemented.
        switch (method.hashCode()) {
            case 1385449135:
                if (method.equals("getPlatformVersion")) {
                    methodIndex = 0;
                }
            default:
                switch (methodIndex) {
                    case 0:
                        StringBuilder stringBuilder = new StringBuilder();
                        result.success(stringBuilder.append("Android ").append(Build.VERSION.RELEASE).toString());
                        return;
                    default:
                        result.notImplemented();
                }
        }
    }

    @Override
    public final void handleCallWithData(MethodCall call, Map data, final CallbackReply reply) {
        String method = call.method;
        byte methodIndex = -1;
        // Same two-step dispatch as handleSimpleCall, but an unmatched method does nothing. The
        // caller already has its null success from the base class and never receives a reply.
        switch (method.hashCode()) {
            case -879648499:
                if (method.equals("getPlatformVersionAsync")) {
                    methodIndex = 0;
                }
            default:
                switch (methodIndex) {
                    case 0:
                        // A new main-looper Handler is made per call. The runnable builds the
                        // version map five seconds later and sends it through the captured reply
                        // on the main thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                Map arguments = new TreeMap();
                                StringBuilder stringBuilder = new StringBuilder();
                                arguments.put("version", stringBuilder.append("Android ").append(Build.VERSION.RELEASE).toString());
                                reply.reply(arguments);
                            }
                        }, 5000L);
                    default:
                }
        }
    }
}
