/*
 * Account environments, each mapped in a static block to a fixed tag string.
 */
package com.uc.account.sdk;

public enum AccountEnv {
    TEST, DAILY, RELEASE;

    private String envTag;

    static {
        TEST.envTag = "0";
        DAILY.envTag = "1";
        RELEASE.envTag = "2";
    }

    public final String getEvnTag() {
        return this.envTag;
    }
}
