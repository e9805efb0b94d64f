/*
 * Sends one push event as a custom UT hit, carrying the event id and the argument map, through the
 * default tracker.
 */
package com.uc.pushbase.stat;

import com.uc.pushbase.PushLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public final class UtStatReporter implements StatSink {


    @Override
    public final void report(HashMap<String, String> args, String eventId) {
        try {
            final UTOriginalCustomHitBuilder ubp_report = new UTOriginalCustomHitBuilder("", 2905, eventId, "", "", args);
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            tracker.send(ubp_report.build());
        } catch (Throwable e) {
            PushLog.e("PushStat", e.toString());
        }
    }
}
