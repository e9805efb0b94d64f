/*
 * Base for Flutter method handlers; it splits incoming calls by whether they carry a callbackId
 * argument. Calls without one go to handleSimpleCall with the normal result. Calls with one have
 * their "data" map extracted, are acknowledged at once with a null success, and are passed to
 * handleCallWithData together with a CallbackReply. That reply can answer later by invoking
 * onInvokeCallback on the same channel with the matching id.
 */
package com.uc.platform.flutter.handler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
public abstract class AbstractMethodHandler implements MethodChannel.MethodCallHandler {

    private MethodChannel channel;

    public AbstractMethodHandler(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Calls without a callbackId are answered directly through the result
        if (call == null ? true : !call.hasArgument("callbackId")) {
            // A null call also takes this route, so handleSimpleCall may receive null.
            handleSimpleCall(call, result);
            return;
        }
        if (call == null) {
            throw new RuntimeException("method call should not be null!");
        }
        // A Dart int outside the 32-bit range arrives as Long and fails this Integer cast.
        int callbackId = call.hasArgument("callbackId") ?
                ((Integer) call.argument("callbackId")) : -1;
        if (call == null) {
            throw new RuntimeException("method call should not be null!");
        }
        // Without a data argument the subclass gets an empty map, not null.
        Map data = call.hasArgument("data") ? ((Map) call.argument("data")) : new TreeMap();
        CallbackReply reply = new CallbackReply(channel, callbackId);
        handleCallWithData(call, data, reply);
        // The success is sent before any reply, so Dart must wait for onInvokeCallback with its id
        // to get the real answer.
        result.success(null);
    }

    public abstract void handleSimpleCall(MethodCall call, MethodChannel.Result result);

    public abstract void handleCallWithData(MethodCall call, Map data, CallbackReply reply);

    public static final class CallbackReply {
        private MethodChannel channel;
        private int callbackId;

        private CallbackReply(MethodChannel channel, int callbackId) {
            this.channel = channel;
            this.callbackId = callbackId;
        }

        /**
         * Each call sends one onInvokeCallback carrying the stored id and the given payload.
         */
        public final void reply(Map data) {
            Map arguments = new TreeMap();
            arguments.put("callbackId", callbackId);
            arguments.put("data", data);

            channel.invokeMethod("onInvokeCallback", arguments);
        }
    }
}
