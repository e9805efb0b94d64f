// Stand-in for the OSS Android SDK's ClientConfiguration (fork: obfuscated a_2). xC is a fork flag whose meaning the
// callers don't show; it is kept and unused.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    public boolean xC;
    public int connectionTimeout = 15 * 1000;
    public int socketTimeout = 15 * 1000;
}
