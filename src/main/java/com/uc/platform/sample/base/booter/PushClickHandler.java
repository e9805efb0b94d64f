/*
 * Handles a clicked push notification by routing its openUrl through PushLinkRouter. Empty links
 * are dropped and uclink links are parsed directly. For http and https links the scheme is
 * rewritten first, and any other scheme is ignored.
 */
package com.uc.platform.sample.base.booter;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.push.accs.BaseClickNotifyHandler;
import com.uc.push.model.PushMessage;

public final class PushClickHandler extends BaseClickNotifyHandler {

    final PushLinkRouter router;

    public PushClickHandler(PushLinkRouter router) {
        super();
        this.router = router;
    }

    @Override
    public final void onPushMessage(PushMessage message) {
        String pushLink = message.openUrl;
        if (TextUtils.isEmpty(pushLink)) {
            return;
        }
        Uri rawLink = Uri.parse(pushLink);

        if ("uclink".equals(rawLink.getScheme())) {
            PushLinkRouter.handleUcLink(UCLinkParser.parseUCLink(rawLink));
        } else if ("http".equals(rawLink.getScheme()) || "https".equals(rawLink.getScheme())) {
            // web links are rewritten to the uclink scheme before parsing
            try {
                PushLinkRouter.handleUcLink(UCLinkParser.parseUCLink(pushLink.replaceFirst(rawLink.getScheme(), "uclink")));
            } catch (Exception e) {
            }
        }
    }
}
