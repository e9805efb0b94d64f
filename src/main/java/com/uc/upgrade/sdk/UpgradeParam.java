package com.uc.upgrade.sdk;

import java.util.List;
import java.util.Map;

/**
 * 升级信息请求参数
 */
public interface UpgradeParam {
    /**
     * Copied unchanged into UpgParam's upgradeMode by UpgradeProtoCodec.
     */
    int getUpgradeMode();

    /**
     * Sent as BusinessInfo.clientVersion, separate from getAppVersion, which fills appVersion.
     */
    String getClientVersion();

    String getUtdid();

    /**
     * 渠道号
     *
     * @return 渠道号
     */
    String getPfid();

    /**
     * 业务编号
     */
    String getBid();

    /**
     * 产品编号
     *
     * @return 产品编号
     */
    String getProductId();

    /**
     * 语言
     */
    String getLanguage();

    /**
     * 请求来源
     */
    String getSource();

    /**
     * 自定义 kv 对
     */
    Map<String, String> getCustomParams();

    /**
     * @return 升级组件列表信息
     */
    List<ComponentRequest> getAppList();

    /**
     * @return 服务端链接地址
     */
    String getServerUrl();

    /**
     * @return 当前应用的版本信息
     */
    String getAppVersion();
}
