/*
 * Holds fixed build constants and returns a ten-character prefix of the build sequence.
 */
package com.uc.platform.sample.base.info;

public final class BuildInfo {
    private static String channel = "app";
    private static String buildSeq = "200420103452";

    public static String getShortBuildSeq() {
        return buildSeq.substring(0, 10);
    }
}
