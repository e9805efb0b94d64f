package com.uc.channelsdk.monitor;

/** A step of handling one uclink. */
public enum MonitorPhase {
    RECEIVE("receive"), PARSE("parse"), HANDLE("handle");

    public final String phaseName;

    MonitorPhase(String phaseName) {
        this.phaseName = phaseName;
    }
}
