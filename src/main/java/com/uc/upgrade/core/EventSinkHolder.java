package com.uc.upgrade.core;

import java.util.Map;

/**
 * The upgrade listener: an app update (modes 1 and 2), the components' answers (mode 3), or a
 * failure code (103 offline, 200 transport, 201 empty body, 202 decrypt, 203 parse, 204 HTTP status).
 */
public interface EventSinkHolder {
    void onUpgradeSuccess(UpgradeParam upgradeParam, ComponentInfo responseData);

    void onComponentsSuccess(UpgradeParam upgradeParam, Map<String, ComponentInfo> responseDatas);

    void onUpgradeFailed(UpgradeParam upgradeParam, int errorCode, String msg);
}
