/*
 * Holds the SDK's single activation setup in static fields, so init must run before activate,
 * parseLink or queryDeviceInfo, which return false, return null or do nothing until then. init
 * builds the managers and installs onMatchResult as the manager's match handler. Each activation
 * answer then passes through onMatchResult, which updates the install state and the stored channel
 * before the host's own handler is called. The host handler may be set at any time, before or
 * after init.
 */
package com.uc.channelsdk.activation.export;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import activation.ActivationContextManager;
import activation.UCLinkHandler;
import app.backview.BackViewManager;
import app.backview.LinkHandler;
import app.channel.activation.request.ActivationManager;
import app.channel.activation.request.UtdidRewriteRequest;

import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.StringUtils;

/**
 * The activation SDK's front: init wires the context, app key, config and stats; activate sends the activation
 * the install state calls for; parseLink handles an opening uclink. A matched channel and bid are written back to
 * the preferences "channel_sp_file" (key_channel_ch, key_channel_bid), which the app's start reads.
 */
public final class Bridge {
    public interface ChannelMatchHandler {
        void onReceiveMatchResult(int statusCode, ChannelMatchResult result);
    }

    public interface QueryDeviceInfoHandler {
        void onReceiveDeviceInfo(int statusCode, QueryDeviceInfo info);
    }

    public interface UCLinkParseListener {
        void onParseFinish(UCLink link);
    }

    public interface PackageVersionObserver {
        void onPackageVersionChanged(String oldVersion, String newVersion);
    }

    public static final String SP_FILE = "channel_sp_file";

    private static Context sContext;
    private static ActivationManager sManager;
    private static UCLinkHandler sLinkHandler;
    private static BackViewManager sBackViewManager;
    private static ServerRequestHandler sQueryHandler;
    private static volatile ChannelMatchHandler sHostMatchHandler;

    private Bridge() {
    }

    /**
     * Calling init again replaces every manager and handler with new ones. The order matters: the
     * base context and app key are set before the activation config and stats, and one
     * BackViewManager is built first so the link handler and the deep link handler share it.
     */
    public static synchronized void init(Context context, ActivationConfig config) {
        // Keeping the application context avoids pinning an Activity in a static field. The passed
        // context is used only when getApplicationContext() returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sContext = app;
        BaseContextManager.getInstance().initAndroidContext(app);
        BaseContextManager.getInstance().setAppKey(config.getAppKey());
        ActivationContextManager contextManager = ActivationContextManager.Holder.instance;
        contextManager.initSDKConfig(config);
        contextManager.eventHelper.init(app, config.isEnableStat(), config.getAppKey(), RequestUtils.getServerUrl(config));
        sBackViewManager = new BackViewManager(app);
        sLinkHandler = new UCLinkHandler(app, sBackViewManager);
        sManager = new ActivationManager(app);
        sManager.deepLinkHandler = new LinkHandler(sBackViewManager);
        // Every activation answer goes through onMatchResult, so the state store and preferences
        // are updated before the host's handler sees the result.
        sManager.matchHandler = new ChannelMatchHandler() {
            @Override
            public void onReceiveMatchResult(int statusCode, ChannelMatchResult result) {
                onMatchResult(statusCode, result);
            }
        };
        sManager.stateStore.recordStart();
        sQueryHandler = new ServerRequestHandler(ServerRequestHandler.TYPE_UNLIMITED);
    }

    /**
     * The field is volatile and is read once per result, so it can be set or cleared (null) from
     * any thread at any time.
     */
    public static void setChannelMatchHandler(ChannelMatchHandler handler) {
        sHostMatchHandler = handler;
    }

    public static void updateHostPackageInfo(String key, String value) {
        ActivationContextManager.Holder.instance.updateHostPackageInfo(key, value);
    }

    /**
     * Returns false without sending anything when init has not run.
     */
    public static boolean activate(boolean userInvoked) {
        return sManager != null && sManager.activate(userInvoked);
    }

    public static UCLink parseLink(Intent intent) {
        return sLinkHandler == null ? null : sLinkHandler.parseLink(intent, true);
    }

    /**
     * Before init the request is never submitted, so the handler is never called.
     */
    public static void queryDeviceInfo(QueryDeviceInfoHandler handler) {
        if (sQueryHandler != null) {
            sQueryHandler.submit(new UtdidRewriteRequest(sContext, handler));
        }
    }

    public static ActivationManager getActivationManager() {
        return sManager;
    }

    public static BackViewManager getBackViewManager() {
        return sBackViewManager;
    }

    /**
     * This relies on init having set sManager and sContext. The in-flight flag is cleared first,
     * so a new activation can be sent even if the host's handler later throws. Success needs both
     * the success status and a non-null result; anything else marks the state failed. The host is
     * told in every case, with the raw status and result.
     */
    static void onMatchResult(int statusCode, ChannelMatchResult result) {
        ActivationManager.requestInFlight = false;
        if (statusCode == ServerRequestHandler.SUCCESS && result != null) {
            sManager.stateStore.markActivated();
            sManager.sessionReady = true;
            // An answer whose ch and bid are both empty leaves any earlier stored values
            // untouched. When one is present, a null field is stored as "". For example, ch "a1"
            // with bid null stores "a1" and "".
            if (!StringUtils.isEmpty(result.ch) || !StringUtils.isEmpty(result.bid)) {
                SharedPreferences.Editor editor = sContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
                editor.putString("key_channel_ch", result.ch == null ? "" : result.ch);
                editor.putString("key_channel_bid", result.bid == null ? "" : result.bid);
                // apply updates the in-memory preferences at once and writes to disk later.
                editor.apply();
            }
        } else {
            sManager.stateStore.markFailed();
        }
        // The volatile field is copied to a local, so a concurrent clear between the null check
        // and the call cannot cause a null dereference.
        ChannelMatchHandler host = sHostMatchHandler;
        if (host != null) {
            host.onReceiveMatchResult(statusCode, result);
        }
    }
}
