// Stand-in for the ANet network SDK (obfuscated anet.channel.n.a_2): debug logging switch.
package anet.channel.n;

public class a_2 {
    private static volatile boolean debugLog;

    public static void bF() {
        debugLog = true;
    }
}
