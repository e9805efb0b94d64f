/*
 * Sends one event hit through the manager's page tracker, passing the page name, four spm parts, a
 * control name and a property map. The send happens whenever the runnable is run. The property map
 * is marked with "_sls" set to "yes" before sending.
 */
package com.uc.base.usertrack;

import java.util.HashMap;
import java.util.Map;

public final class SendHitRunnable implements Runnable {
    final UsertrackManager manager;
    final Map properties;
    final String pageName;
    final String spmA;
    final String spmB;
    final String spmC;
    final String spmD;
    final String controlName;

    public SendHitRunnable(UsertrackManager usertrackManager, Map map, String pageName, String spmA, String spmB, String spmC, String spmD, String controlName) {
        this.manager = usertrackManager;
        this.properties = map;
        this.pageName = pageName;
        this.spmA = spmA;
        this.spmB = spmB;
        this.spmC = spmC;
        this.spmD = spmD;
        this.controlName = controlName;
    }

    @Override
    public final void run() {
        Map hashMap;
        if (this.properties == null) {
            hashMap = new HashMap();
        } else {
            hashMap = this.properties;
        }
        // When the caller passed a map, that same map is changed here rather than a copy, so the
        // caller sees the added "_sls" entry.
        hashMap.put("_sls", "yes");
        this.manager.pageTracker.sendEventHit(this.pageName, this.spmA, this.spmB, this.spmC, this.spmD, this.controlName, hashMap);
    }
}
