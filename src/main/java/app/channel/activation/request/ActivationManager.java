/*
 * Decides which activation request, if any, to send and hands it to a request handler, then
 * follows up with a post-info request once a session token is known. activate checks install state
 * in a fixed priority order and builds an ActivationRequest that carries this manager's handlers
 * and a back-reference to the manager. That request's result path stores the returned token here
 * and calls sendPostInfo. The static requestInFlight flag is shared across instances and gates
 * every activate call.
 */
package app.channel.activation.request;

import app.backview.LinkHandler;
import activation.ActivationContextManager;
import app.channel.activation.sdk.state.ActivationStateStore;

import android.content.Context;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.SPrefHelper;
import com.uc.channelsdk.base.util.StringUtils;

public final class ActivationManager implements ActivationRequest.ActivationRequestOwner {
    /**
     * Static, so one guard is shared by every ActivationManager in the process. It is set before
     * any request is chosen, and cleared when none is sent or the match result comes back.
     */
    public static boolean requestInFlight = false;
    /**
     * Created with argument 1 in the constructor; every request built in this class is submitted
     * through it.
     */
    public ServerRequestHandler requestHandler;
    public Context appContext;
    public final ActivationStateStore stateStore;
    /**
     * sendPostInfo sends only when this is true and a token is present; nothing in this class sets
     * it.
     */
    public boolean sessionReady = false;
    /**
     * Set from an ActivationRequest result and nulled by sendPostInfo once submitted, so each
     * token is posted once.
     */
    public String sessionToken;

    public Bridge.ChannelMatchHandler matchHandler;

    public LinkHandler deepLinkHandler;

    public Bridge.QueryDeviceInfoHandler deviceInfoHandler;

    public ActivationManager(Context context) {
        appContext = context;
        stateStore = new ActivationStateStore(appContext);
        requestHandler = new ServerRequestHandler(1);
    }

    /**
     * Returns true only when a request was submitted; false means another request is in flight or
     * no condition applied. Checks run in priority order: new install (type 0), replace install
     * (type 1), pending retry (type 0 again), then reticent user (type 2). The first match wins,
     * so a new install that is also retry-pending sends a single type 0 request.
     */
    public final boolean activate(boolean userInvoked) {
        if (requestInFlight) {
            return false;
        }
        // Set before the checks so a second call made while a request is queued returns false at
        // once.
        requestInFlight = true;

        if (stateStore.isNewInstall()) {
            ActivationRequest request = buildRequest(0, userInvoked);
            requestHandler.submit(request);
            Logger.d("ChannelSDK", "send new install activation request to server");
            return true;
        }

        if (stateStore.isReplaceInstall()) {
            ActivationRequest request = buildRequest(1, userInvoked);
            requestHandler.submit(request);
            Logger.d("ChannelSDK", "send replace install activation request to server");
            return true;
        }

        if (ActivationStateStore.isRetryPending()) {
            ActivationRequest request = buildRequest(0, userInvoked);
            requestHandler.submit(request);
            Logger.d("ChannelSDK", "send new retry activation request to server");
            return true;
        }

        // A user is reticent when more than seven days passed between the last and the current activation
        long lastActiveTime = SPrefHelper.getInstance(appContext).getLong("uclink_last_active_time", 0L);
        // Both stored times must be present; a zero last time means no earlier activation and
        // never counts. Example: last 1,000 and current 604,801,001 give a gap of 604,800,001,
        // just over the limit, so type 2 is sent.
        boolean isReticentUser = lastActiveTime > 0L
                && SPrefHelper.getInstance(appContext).getLong("uclink_current_active_time", 0L) - lastActiveTime > 604800000L;
        if (isReticentUser) {
            ActivationRequest request = buildRequest(2, userInvoked);
            requestHandler.submit(request);
            Logger.d("ChannelSDK", "send reticent user activation request to server");
            return true;
        }

        // No request was sent, so the guard is released for the next call.
        requestInFlight = false;
        return false;
    }

    public final void sendPostInfo() {
        // Needs both a non-empty token and sessionReady; when either is missing the token is kept,
        // so a later call can still send it.
        if (!StringUtils.isEmpty(sessionToken) && sessionReady) {
            PostInfoRequest request = new PostInfoRequest(appContext, sessionToken);
            requestHandler.submit(request);
            // Cleared after submission so a repeated call does not post the same token again.
            sessionToken = null;
        }
    }

    /**
     * The extraInfo flags are read again here, so they report install state at build time; for
     * example a replace-install request gets isCover "1". The request uses the SDK's base Android
     * context rather than appContext.
     */
    private ActivationRequest buildRequest(int requestType, boolean isUserInvoked) {
        Context context = BaseContextManager.getInstance().getAndroidContext();
        ActivationRequest request = new ActivationRequest(context, requestType, isUserInvoked);
        request.matchHandler = matchHandler;
        request.deepLinkHandler = deepLinkHandler;

        ProtocolField.ActivationExtraInfo extraInfo = new ProtocolField.ActivationExtraInfo();
        extraInfo.isCover = stateStore.isReplaceInstall() ? "1" : "0";
        extraInfo.isNew = stateStore.isNewInstall() ? "1" : "0";
        extraInfo.isEmptyRetry = ActivationStateStore.isRetryPending() ? "1" : "0";
        request.extraInfo = extraInfo;

        request.activationManager = this;

        // The host's utdid value followed directly by the current millisecond time; every stat
        // event of this request is keyed by it.
        request.traceId = ActivationContextManager.Holder.instance.getHostPackageInfo("utdid")
                + System.currentTimeMillis();
        return request;
    }

    /**
     * Read from the current config on each call rather than cached.
     */
    public static boolean isMultiSegment() {
        return ActivationContextManager.Holder.instance.getConfig().isRequestMultiSegment();
    }
}
