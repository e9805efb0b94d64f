/*
 * Bridges the CMSService data store to Flutter over a method channel. handleSimpleCall answers
 * direct requests for a resource's config JSON, for a parameter value with a default, or for a
 * forced update of all data, and it keeps the set of resource codes Dart wants to watch. The
 * constructor registers this object with CMSMonitor, so onCMSDataChanged receives change events.
 * Only codes in the watched set are packed into a message and posted to CmsDataHandler, which runs
 * on the main looper and calls onCMSDataChanged on the static channel.
 */
package com.uc.platform.flutter.cms;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.uc.platform.flutter.handler.AbstractMethodHandler;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.model.CMSMonitor;
import com.uc.handler.NamedHandler;
import com.uc.sdk.cms.utils.StringUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CmsMethodHandler extends AbstractMethodHandler implements CMSMonitor.CMSDataChangeListener {
    /**
     * The constructor does not assign this static field. CmsDataHandler reads only this field, so
     * events are dropped until it is set elsewhere.
     */
    public static MethodChannel channel;
    private CmsDataHandler dataChangeHandler;

    /**
     * Filled and emptied by add/removeDataChangeObserver and read by onCMSDataChanged. Because it
     * is a set, adding the same code twice leaves one entry, and one remove clears it.
     */
    private Set<String> observedResCodes = new HashSet<>();

    /**
     * Bound to the main looper, so the channel call below runs on the main thread whatever thread
     * the change event arrived on.
     */
    static final class CmsDataHandler extends NamedHandler {
        public CmsDataHandler() {
            super("UmpCmsPlugin", Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            // Only messages with what == 1, the code onCMSDataChanged posts, are forwarded. The
            // Bundle keys read here must match the ones written there.
            if (CmsMethodHandler.channel != null && message != null && message.what == 1) {
                Bundle data = message.getData();
                if (data != null) {
                    Map<String, Object> params = new HashMap<>(4);
                    params.put("resCode", data.getString("resCode"));
                    params.put("isRecall", data.getBoolean("isRecall"));
                    CmsMethodHandler.channel.invokeMethod("onCMSDataChanged", params);
                }
            }
        }
    }

    public CmsMethodHandler(MethodChannel channel) {
        super(channel);

        // Registration happens before dataChangeHandler exists. This works because
        // onCMSDataChanged returns before touching the handler while observedResCodes is still
        // empty, as it is at this point.
        CMSMonitor.getInstance().setCMSDataChangeListener(this);
        this.dataChangeHandler = new CmsDataHandler();
    }

    @Override
    public void handleSimpleCall(MethodCall call, MethodChannel.Result result) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder = stringBuilder.append("onInvokeMethod:");
        stringBuilder.append(call.method);
        if ("getCMSOriginDataStr".equals(call.method)) {
            if (call.hasArgument("resCode")) {
                // String.valueOf turns any argument into text, so a numeric resCode 42 becomes
                // "42" and a key present with a null value becomes "null".
                String resCode = String.valueOf((Object) call.argument("resCode"));
                String originDataStr = CMSService.getInstance().getDataConfigJson(resCode);
                new StringBuilder("getCMSOriginDataStr resCode=").append(resCode).append(", originDataStr=").append(originDataStr);
                result.success(originDataStr);
            } else {
                result.error("UmpCmsPlugin", "getCMSOriginDataStr fail", "The resCode is null.");
            }
        } else if ("triggerUpdateAll".equals(call.method)) {
            // Replies "done" at once. Any resulting changes reach Dart later, through
            // onCMSDataChanged, and only for watched codes.
            CMSService.getInstance().forceCheckUpdateAll();
            result.success("done");
        } else if ("addDataChangeObserver".equals(call.method)) {
            if (call.hasArgument("resCode")) {
                String resCode = String.valueOf((Object) call.argument("resCode"));
                if (StringUtils.isNotEmpty(resCode)) {
                    this.observedResCodes.add(resCode);
                    result.success("done");
                    return;
                }
            }
            result.error("UmpCmsPlugin", "addDataChangeObserver fail", "The resCode is empty.");
        } else if ("removeDataChangeObserver".equals(call.method)) {
            if (call.hasArgument("resCode")) {
                String resCode = String.valueOf((Object) call.argument("resCode"));
                if (StringUtils.isNotEmpty(resCode)) {
                    this.observedResCodes.remove(resCode);
                    result.success("done");
                    return;
                }
            }
            result.error("UmpCmsPlugin", "removeDataChangeObserver fail", "The resCode is empty.");
        } else if ("getParamConfig".equals(call.method)) {
            if (call.hasArgument("resCode")) {
                String resCode = String.valueOf((Object) call.argument("resCode"));
                // If defaultValue is missing, call.argument returns null, and String.valueOf
                // passes the text "null" to getParamConfig as the default.
                String defaultValue = String.valueOf((Object) call.argument("defaultValue"));
                String paramConfig = CMSService.getInstance().getParamConfig(resCode, defaultValue);
                new StringBuilder("getParamConfig resCode=").append(resCode).append(", paramConfig=").append(paramConfig);
                result.success(paramConfig);
            } else {
                result.error("UmpCmsPlugin", "getParamConfig fail", "The resCode is null.");
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * Calls carrying a callbackId get a null success from AbstractMethodHandler, but this class
     * never sends them a CallbackReply.
     */
    @Override
    public void handleCallWithData(MethodCall call, Map data, CallbackReply reply) {

    }

    @Override
    public void onCMSDataChanged(String resCode, boolean isRecall) {
        if (!this.observedResCodes.isEmpty()) {
            if (this.observedResCodes.contains(resCode)) {
                // obtainMessage(1) sets what to 1, the value CmsDataHandler checks. The values
                // travel in the Bundle under the keys handleMessage reads back.
                Message message = this.dataChangeHandler.obtainMessage(1);
                Bundle data = new Bundle();
                data.putString("resCode", resCode);
                data.putBoolean("isRecall", isRecall);
                message.setData(data);
                this.dataChangeHandler.sendMessage(message);
            }
        }
    }
}
