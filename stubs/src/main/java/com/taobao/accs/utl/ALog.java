// Stand-in for the ACCS SDK's logger (com.taobao.accs.utl.ALog).
package com.taobao.accs.utl;

public class ALog {
    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
