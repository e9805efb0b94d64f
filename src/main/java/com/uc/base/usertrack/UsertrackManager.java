/*
 * Holds the process-wide page tracker and activity lifecycle listener, and prepares the analytics
 * SDK in initialize. That method turns off the SDK's extensions, windvane, automatic page tracking
 * and automatic 1010 tracking. It then hands the SDK the application, copies each map entry as a
 * tracker global property, and finally registers the lifecycle listener. sendHit and trackEvent
 * forward to the page tracker.
 */
package com.uc.base.usertrack;

import android.app.Application;

import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.extend.UTExtendSwitch;
import com.ut.mini.internal.UTTeamWork;

import java.util.Map;

public final class UsertrackManager {
    public UTGateway pageTracker = new PageTrackerImpl();
    private com.uc.base.usertrack.ActivityTracker lifecycleListener = new ActivityTracker();

    public static final class Holder {
        public static UsertrackManager instance = new UsertrackManager();
    }

    public final void initialize(Application application, Map<String, String> map, IUTApplication iUTApplication) {
        UTExtendSwitch.bJTrackExtend = false;
        UTExtendSwitch.bTlogExtend = false;
        UTExtendSwitch.bWindvaneExtend = false;
        com.uc.base.usertrack.viewtracker.ViewTracker.currentView = null;
        UTAnalytics.setDisableWindvane(true);
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        UTTeamWork.getInstance().closeAuto1010Track();
        UTAnalytics.getInstance().setAppApplicationInstance(application, iUTApplication);
        // The map must be non-null. Unlike setGlobalProperties on the page tracker, these entries
        // go straight to the tracker as global properties.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            TrackerHolder.INSTANCE.getTracker().setGlobalProperty(entry.getKey(), entry.getValue());
        }
        // The listener is registered last, after the SDK has received the application.
        application.registerActivityLifecycleCallbacks(this.lifecycleListener);
    }

    public final void sendHit(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> map) {
        this.pageTracker.sendCustomHit(pageName, eventId, arg1, arg2, arg3, map);
    }

    public final void trackEvent(String eventName, Map<String, String> map) {
        // An empty page name makes the tracker fall back to the current page name.
        this.pageTracker.sendSimpleHit("", eventName, map);
    }
}
