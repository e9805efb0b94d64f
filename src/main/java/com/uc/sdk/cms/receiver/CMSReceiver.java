/*
 * Listens for connectivity-change broadcasts and retries CMS update requests that were skipped for
 * lack of network. Only the first "connected" broadcast after a "disconnected" one does anything:
 * the static flag connectionHandled is set on connect and cleared on disconnect. The retry then
 * runs only if the lifecycle helper reports state 1 and the update manager's requester flagged
 * networkSkipped, in which case checkUpdateDiff is called.
 */
package com.uc.sdk.cms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.uc.sdk.cms.CMSLifecycleHelper;
import com.uc.sdk.cms.bootstrap.CmsNotifier;
import com.uc.sdk.cms.model.CMSUpdateManager;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.NetworkUtils;
import com.uc.sdk.cms.utils.StringUtils;

public class CMSReceiver extends BroadcastReceiver {

    /**
     * Static and volatile, so all receiver instances share it and each sees the others' writes.
     * Repeated connected broadcasts are ignored until a disconnected broadcast resets it.
     */
    public static volatile boolean connectionHandled = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        Logger.d("CMSReceiver onReceive action=" + action);
        if(StringUtils.equals(action,ConnectivityManager.CONNECTIVITY_ACTION)){
            if (NetworkUtils.isNetworkConnected(context)) {
                if (!connectionHandled) {
                    // The flag is set before the lifecycle-state check, so a reconnect that
                    // arrives while the state is not 1 still uses up this connection and triggers
                    // no retry later.
                    connectionHandled = true;
                    CmsNotifier notifier = CmsNotifier.Holder.INSTANCE;
                    if (CMSLifecycleHelper.getInstance().getCurrentState() == 1) {
                        CMSUpdateManager updateManager = notifier.dataProvider;
                        // 网络恢复后重试上次失败的请求
                        if (updateManager.requester.networkSkipped) {
                            Logger.i("network valid, retry last fail requests.");
                            updateManager.checkUpdateDiff();
                        }
                    }
                }
            } else {
                connectionHandled = false;
            }
        }
    }
}
