/*
 * Holds the state that InitCheckTask and PollCheckTask share: the context, config and callback
 * given to the constructor, and pollInterval and pollTimes, which those tasks set and count down
 * on the work thread.
 */
package com.uc.tinker.upgrade;

import android.content.Context;

public class UpgradeChecker {
    static final String TAG = "Tinker." + UpgradeChecker.class.getSimpleName();
    Callback callback;
    Context mContext;
    PatchConfig config;
    int pollInterval = 0;
    int pollTimes = 0;

    private TinkerManager tinkerListener;

    public UpgradeChecker(Context context, TinkerManager tinkerManager, PatchConfig config, Callback callback) {
        this.mContext = context;
        this.tinkerListener = tinkerManager;
        this.callback = callback;
        this.config = config;
    }

    interface Callback {
        void onCheck();
    }
}
