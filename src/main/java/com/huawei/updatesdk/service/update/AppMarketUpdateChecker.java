/*
 * Asks the update service whether the package com.huawei.appmarket has an upgrade and reports the
 * outcome through the shared static callback. checkAppMarketUpdate builds a request for that one
 * package and hands it to UpdateRequestSender with a nested response handler. onResponse then
 * sorts the reply into an error, a no-upgrade result or upgrade info. If callback is still null
 * when the reply arrives, the outcome is dropped without notice.
 */
package com.huawei.updatesdk.service.update;

import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseCallback;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeRequestBean;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeResponseBean;
import com.huawei.updatesdk.service.network.request.UpdateRequestSender;

import java.util.Iterator;
import java.util.List;

public final class AppMarketUpdateChecker {
    /**
     * Read when each reply arrives, not when the request is sent, so whichever callback is set at
     * that moment receives the result.
     */
    static UpgradeCallback callback;

    static final class UpgradeResponseCallback implements ResponseCallback {
        private UpgradeResponseCallback() {
        }

        /**
         * This is the only constructor checkAppMarketUpdate uses; the byte argument is ignored.
         */
        UpgradeResponseCallback(byte b) {
            this();
        }

        @Override
        public final void onResponse(ResponseBean responseBean) {
            if (responseBean instanceof UpgradeResponseBean) {
                UpgradeResponseBean upgradeResponseBean = (UpgradeResponseBean) responseBean;
                // A failure in either responseCode or rtnCode counts as an error, but only
                // responseCode is passed on.
                if (responseBean.responseCode != 0 || responseBean.rtnCode != 0) {
                    if (AppMarketUpdateChecker.callback != null) {
                        AppMarketUpdateChecker.callback.onRequestError(responseBean.responseCode);
                    }
                } else if ((upgradeResponseBean.apkUpgradeInfos == null || upgradeResponseBean.apkUpgradeInfos.size() == 0) && (upgradeResponseBean.otherUpgradeInfos == null || upgradeResponseBean.otherUpgradeInfos.size() == 0)) {
                    if (AppMarketUpdateChecker.callback != null) {
                        AppMarketUpdateChecker.callback.onNoUpgrade(responseBean.responseCode);
                    }
                } else {
                    // The first entry whose package is com.huawei.appmarket is reported; if none
                    // matches or the list is null, onUpgradeInfo receives null.
                    List<ApkUpgradeInfo> list = upgradeResponseBean.apkUpgradeInfos;
                    ApkUpgradeInfo apkUpgradeInfo = null;
                    if (list != null) {
                        Iterator<ApkUpgradeInfo> it = list.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            ApkUpgradeInfo next = it.next();
                            if ("com.huawei.appmarket".equals(next.getPackage_())) {
                                apkUpgradeInfo = next;
                                break;
                            }
                        }
                    }
                    if (AppMarketUpdateChecker.callback != null) {
                        AppMarketUpdateChecker.callback.onUpgradeInfo(apkUpgradeInfo);
                    }
                }
            } else if (AppMarketUpdateChecker.callback != null) {
                AppMarketUpdateChecker.callback.onNoUpgrade(responseBean.responseCode);
            }
        }
    }

    public static void checkAppMarketUpdate() {
        UpdateRequestSender.send(UpgradeRequestBean.newInstance("com.huawei.appmarket"), new UpgradeResponseCallback((byte) 0));
    }
}
