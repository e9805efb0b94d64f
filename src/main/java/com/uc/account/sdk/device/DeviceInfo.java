package com.uc.account.sdk.device;

/**
 * 设备信息提供者.
 */
public interface DeviceInfo {

    /**
     * 获取UTDID.
     * @return  The utdid
     */
    String getUtdid();

    /**
     * 获取APPKEY.
     * @return  The APPKEY
     */
    String getAppKey();

    /**
     * 获取APP版本.
     * @return  The APP版本
     */
    String getAppVersion();

    /**
     * 获取操作系统版本.
     * @return  The 操作系统版本
     */
    String getOsVersion();

    /**
     * 获取设备型号.
     * @return  The 设备型号
     */
    String getModel();

    /**
     * 获取设备品牌.
     * @return  The 设备品牌
     */
    String getBrand();

    /**
     * 获取账号SDK版本.
     * @return  The 账号SDK版本
     */
    String getSdkVersion();

    /**
     * 获取网络环境.
     * @return  The 网络环境
     */
    String getNetType();

    /**
     * Network details for the request's client_info; empty unless the host knows them.
     */
    default String getIp() {
        return "";
    }

    default String getMac() {
        return "";
    }

    default String getSsid() {
        return "";
    }

    default String getBssid() {
        return "";
    }

    default String getNetId() {
        return "";
    }
}
