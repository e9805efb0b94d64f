// Stand-in for ANet's anet.channel.GlobalAppRuntimeInfo (Alibaba network SDK, not fetched): the
// process-wide "app is in the background" flag the network layer reads.
package anet.channel;

public class GlobalAppRuntimeInfo {
    private static volatile boolean isBackground = true;

    public static void setBackground(boolean background) {
        isBackground = background;
    }

    public static boolean isAppBackground() {
        return isBackground;
    }
}
