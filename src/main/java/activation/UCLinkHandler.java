/*
 * Turns an incoming Intent's data URI into a UCLink, hands a parsed link to a LinkHandler built
 * around the given back-view manager, and reports a stat event for it.
 */
package activation;

import app.backview.BackViewManager;
import app.backview.LinkHandler;
import app.channel.activation.request.ActivationManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.channelsdk.base.util.Logger;

import java.util.HashMap;

public final class UCLinkHandler {

    private Context context;
    private boolean enabled;
    private boolean initialized;
    private LinkHandler linkHandler;
    private ActivationManager requestManager;

    public UCLinkHandler(Context context, BackViewManager backViewProxy) {
        this.context = context;
        requestManager = new ActivationManager(this.context);
        linkHandler = new LinkHandler(backViewProxy);
    }

    /**
     * Returns null for a null intent or for a URI that does not parse; only a parsed link is
     * handled and reported.
     */
    public UCLink parseLink(Intent intent, boolean filterRepeatUcLinkByStartAt) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        UCLink ucLink = UCLinkParser.parseUCLink(uri);
        if (ucLink != null) {
            Logger.d("ChannelSDK", "parse UCLink success " + ucLink);
            // Every link parsed here gets source 0 before it is handed off, and the caller's
            // repeat-filter flag passes through unchanged.
            ucLink.setLinkSource(0);
            linkHandler.handleLink(ucLink, filterRepeatUcLinkByStartAt, true);
            HashMap<String, String> params = UcLinkStatHelper.buildLinkParams(ucLink);
            // Event a_st_ap carries the link fields plus host package info, both taken from
            // UcLinkStatHelper.
            ActivationContextManager.Holder.instance.eventHelper.onEvent("a_st_ap", params);
        }
        return ucLink;
    }

    // Only the first call takes effect.
    public void setEnabledOnce(boolean enabled) {
        if (initialized) {
            return;
        }
        this.enabled = enabled;
        initialized = true;
    }
}
