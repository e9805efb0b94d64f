/*
 * Routes a parsed link: when asked, it shows or removes the back button according to the link's
 * own flag. It then passes the link to the parse listener if one is set and notifyHost is true.
 */
package app.backview;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.util.Logger;

public final class LinkHandler {
    public BackViewManager backViewManager;
    public Bridge.UCLinkParseListener parseListener;

    public LinkHandler(BackViewManager backViewManager) {
        this.backViewManager = backViewManager;
    }

    public void handleLink(UCLink link, boolean notifyHost, boolean showBackFlag) {
        // The two steps are independent; the listener is still called when the back-button step is
        // skipped.
        if (showBackFlag && link != null) {
            if (link.isShowBack()) {
                backViewManager.showBackView(link);
            } else {
                backViewManager.removeBackView();
            }
        }
        if (parseListener != null && notifyHost) {
            Logger.d("ChannelSDK", "call back host to process UCLink " + link);
            parseListener.onParseFinish(link);
        }
    }
}
