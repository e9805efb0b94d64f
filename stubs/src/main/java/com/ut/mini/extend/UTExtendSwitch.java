// Stand-in for the UT analytics SDK: switches of UT's optional extensions.
package com.ut.mini.extend;

public class UTExtendSwitch {
    public static boolean bJTrackExtend = true;
    public static boolean bTlogExtend = true;
    public static boolean bWindvaneExtend = true;
}
