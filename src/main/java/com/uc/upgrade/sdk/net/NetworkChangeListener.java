package com.uc.upgrade.sdk.net;

/**
 * 网络改变监听
 */
public interface NetworkChangeListener {

    /**
     * 当网络发生改变
     *
     * @param connected 网络是否可用
     * @param netType   当前网络类型, 非 wifi 为 1, wifi 为 0
     */
    void onNetworkChanged(boolean connected, int netType);
}
