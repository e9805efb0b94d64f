/*
 * Answers Dart user-tracking calls by unpacking their named arguments and passing them to a
 * TrackListener. Each of the six recognized method names maps to one listener method. A recognized
 * call replies with a map whose success entry is 1, whether or not a listener is set. Any other
 * name gets notImplemented.
 */
package com.uc.flutter.usertrack;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class UserTrackHandler implements MethodChannel.MethodCallHandler {
    /**
     * Receives the decoded calls; an argument missing from a call arrives as null, and a missing
     * eventId arrives as -1.
     */
    public interface TrackListener {
        void commitUt(String type, int eventId, String pageName, String comName, String arg1, String arg2, String arg3, Map<String,
            String> argsMap);

        void customAdvance(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> argsMap);

        void onPageAppear(String pageName);

        void onPageDisappear();

        void updateNextPageUtparam(String utParamJson);

        void updatePageUtparam(Object handler, String utParamJson);
    }

    /**
     * Builds the reply map; for example, wrapSuccess(1) gives a map holding the single entry
     * success mapped to the Integer 1.
     */
    private static HashMap<String, Object> wrapSuccess(Object obj) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("success", obj);
        return map;
    }

    /**
     * May be null; each branch then skips the callback but still replies.
     */
    private TrackListener listener;

    public UserTrackHandler(TrackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Names match case-sensitively, so commitut is all lower case and pageDisAppear keeps its
        // capital A.
        if (methodCall.method.equals("commitut")) {
            String type = (String) methodCall.argument("type");
            int eventId;
            // The Integer is unboxed; for example, an eventId argument of 7 gives 7, and a call
            // without that key gives -1.
            if(methodCall.hasArgument("eventId")) {
                eventId = (Integer) methodCall.argument("eventId");
            } else {
                eventId = -1;
            }
            final String pageName = (String) methodCall.argument("pageName");
            final String comName = (String) methodCall.argument("comName");
            final String arg1 = (String) methodCall.argument("arg1");
            final String arg2 = (String) methodCall.argument("arg2");
            final String arg3 = (String) methodCall.argument("arg3");
            // The params map is passed through without checking that its keys and values are
            // strings.
            final Map params = (Map) methodCall.argument("params");
            if (this.listener != null) {
                this.listener.commitUt(type, eventId, pageName, comName, arg1, arg2, arg3, params);
            }
            result.success(wrapSuccess(1));
        } else if (methodCall.method.equals("customAdvance")) {
            final String pageName = (String) methodCall.argument("pageName");
            int eventId;
            // Same eventId rule as commitut: a present value is unboxed, an absent one becomes -1.
            if(methodCall.hasArgument("eventId")) {
                eventId = (Integer) methodCall.argument("eventId");
            } else {
                eventId = -1;
            }
            final String arg1 = (String) methodCall.argument("arg1");
            final String arg2 = (String) methodCall.argument("arg2");
            final String arg3 = (String) methodCall.argument("arg3");
            final Map params = (Map) methodCall.argument("params");
            if (this.listener != null) {
                this.listener.customAdvance(pageName, eventId, arg1, arg2, arg3, params);
            }
            result.success(wrapSuccess(1));
        } else if (methodCall.method.equals("pageAppear")) {
            // Only pageName is read here; other arguments of this call are ignored.
            final String pageName = (String) methodCall.argument("pageName");
            if (this.listener != null) {
                this.listener.onPageAppear(pageName);
            }
            result.success(wrapSuccess(1));
        } else if (methodCall.method.equals("pageDisAppear")) {
            if (this.listener != null) {
                this.listener.onPageDisappear();
            }
            result.success(wrapSuccess(1));
        } else if (methodCall.method.equals("updatePageUtparam")) {
            final String utParamJson = (String) methodCall.argument("utParamJson");
            if (this.listener != null) {
                // Unlike updateNextPageUtparam, this call also passes the handler itself to the
                // listener, ahead of the JSON string.
                this.listener.updatePageUtparam(this, utParamJson);
            }
            result.success(wrapSuccess(1));
        } else if (methodCall.method.equals("updateNextPageUtparam")) {
            final String utParamJson = (String) methodCall.argument("utParamJson");
            if (this.listener != null) {
                this.listener.updateNextPageUtparam(utParamJson);
            }
            result.success(wrapSuccess(1));
        } else {
            // notImplemented tells the Dart caller that no handler exists for this method name.
            result.notImplemented();
        }
    }
}
