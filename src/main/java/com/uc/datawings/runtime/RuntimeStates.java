package com.uc.datawings.runtime;

import androidx.annotation.Keep;

/** Runtime state an environment hands to the record side: network and the matched config version. */
@Keep
public final class RuntimeStates {
    public volatile boolean mIsNetworkConnected;
    public volatile int mNetworkType;
    private volatile int vid = -1;

    @Keep
    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    @Keep
    public boolean isNetworkConnected() {
        return mIsNetworkConnected;
    }

    @Keep
    public int getNetworkType() {
        return mNetworkType;
    }
}
