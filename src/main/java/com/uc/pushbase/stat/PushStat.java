/*
 * Lazily created single reporter that tags each event with ev_ct=sdk_push and passes the same map
 * to each non-null sink. reportToken builds a channel and token map for the report_token event.
 */
package com.uc.pushbase.stat;

import java.util.HashMap;

public final class PushStat {

    private static PushStat instance;
    private StatSink utReporter;
    private StatSink extraReporter;

    public static PushStat getInstance() {
        if (instance == null) {
            instance = new PushStat();
        }
        return instance;
    }

    private PushStat() {
        utReporter = new UtStatReporter();
    }

    public final void report(HashMap<String, String> args, String eventId) {
        // Changes the caller's map and overwrites any ev_ct value already in it.
        args.put("ev_ct", "sdk_push");
        if (utReporter != null) {
            utReporter.report(args, eventId);
        }
        if (extraReporter != null) {
            extraReporter.report(args, eventId);
        }
    }


    public static void reportToken(String token, String channel) {
        HashMap<String, String> args = new HashMap<>();
        args.put("channel", channel);
        args.put("token", token);
        getInstance().report(args, "report_token");
    }
}
