// Stand-in for the Alibaba analytics SDK's MonitorBootstrap: the SDK's start-up hook. Nothing needs starting here
// (SchedulerUtils makes its thread on first use), so init() only returns.
package com.alibaba.analytics.utils;

public final class MonitorBootstrap {

    private MonitorBootstrap() {
    }

    public static void init() {
    }
}
