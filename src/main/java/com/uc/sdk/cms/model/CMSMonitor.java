/*
 * A process-wide relay that forwards resCode changes to at most one registered listener; received
 * item counts are only logged. The listener field is volatile and is copied into a local before
 * use, so a concurrent set to null between the check and the call cannot cause an exception.
 */
package com.uc.sdk.cms.model;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

/** Tells one outside observer (the Flutter CMS channel) which resCodes changed. */
public final class CMSMonitor {
    public interface CMSDataChangeListener {
        void onCMSDataChanged(String resCode, boolean isRecall);
    }

    private static final CMSMonitor INSTANCE = new CMSMonitor();
    private volatile CMSDataChangeListener listener;

    public static CMSMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * A new listener replaces the old one, and null unregisters it.
     */
    public void setCMSDataChangeListener(CMSDataChangeListener listener) {
        this.listener = listener;
    }

    /** isRecall is true when the resCode went offline. */
    public void notifyCMSDataChanged(String resCode, boolean isRecall) {
        CMSDataChangeListener l = listener;
        if (l != null) {
            l.onCMSDataChanged(resCode, isRecall);
        }
    }

    public void notifyCMSDataReceive(String resCode, List<CMSDataItem> items) {
        // This only logs, and only while debug is on; a null list counts as 0 items.
        com.uc.sdk.cms.utils.Logger.d("receive " + resCode + " items:" + (items == null ? 0 : items.size()));
    }
}
