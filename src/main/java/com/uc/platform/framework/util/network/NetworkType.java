/*
 * Enumerates the kinds of network connection, each paired with an integer code that getStatusCode
 * returns.
 */
package com.uc.platform.framework.util.network;

public enum NetworkType {
    //未识别的网络类型
    NETWORK_UNKNOWN,
    //网络不可用
    NETWORK_NO,
    //WIFI网络
    NETWORK_WIFI,
    //2G 网络
    NETWORK_2G,
    //3G 网络
    NETWORK_3G,
    //4G 网络
    NETWORK_4G,
    //5G 网络
    NETWORK_5G;


    /**
     * Set by the static block below: -1 for unknown, 0 for no network, 1 for Wi-Fi, and 2 through
     * 5 matching the cellular generation.
     */
    private int statusCode;

    static {
        NETWORK_UNKNOWN.statusCode = -1;
        NETWORK_NO.statusCode = 0;
        NETWORK_WIFI.statusCode = 1;
        NETWORK_2G.statusCode = 2;
        NETWORK_3G.statusCode = 3;
        NETWORK_4G.statusCode = 4;
        NETWORK_5G.statusCode = 5;
    }

    public final int getStatusCode() {
        return statusCode;
    }


}
