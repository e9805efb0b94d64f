// Stand-in for the ANet network SDK (obfuscated anet.channel.b_2): a global switch the push init
// turns off.
package anet.channel;

public class b_2 {
    public static boolean dl = true;
}
