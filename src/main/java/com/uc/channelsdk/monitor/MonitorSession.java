package com.uc.channelsdk.monitor;

import com.uc.channelsdk.activation.export.UCLink;

import java.util.UUID;

/** One uclink's trip through the app, reported phase by phase. */
public final class MonitorSession {
    public final long startAt = System.currentTimeMillis();
    public final String sessionId = UUID.randomUUID().toString();
    public String bizName;
    public String callerPackage;
    public boolean coldStart;
    public UCLink ucLink;
    public MonitorPhase currentPhase = MonitorPhase.RECEIVE;
}
