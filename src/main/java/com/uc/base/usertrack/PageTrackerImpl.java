/*
 * Connects page lifecycle and event calls to the tracker from TrackerHolder, keeping per-activity
 * page state in the shared PageStateManager singleton. When a page appears, properties queued for
 * the next page are pushed to the tracker, merged into the current activity's property map and
 * then cleared. The page name and merged properties, including an "spm-cnt" value, are then
 * reported, and the page becomes current. sendSpmEvent then queues an "spm-url" for the page that
 * follows. Disappear repeats the property merge without changing the current page. setPageVisible
 * reports the page as gone. The hit methods build events under a resolved page name.
 */
package com.uc.base.usertrack;

import android.app.Activity;

import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public final class PageTrackerImpl implements UTGateway {
    @Override
    public final void pageAppearWithProps(Object page, PageViewInfo pageViewInfo, Map<String, String> map, boolean flag) {
        if (page == null) {
            return;
        }
        String currentPageName = "";
        // getCurrentPage is non-null only when a live current activity exists and already has a
        // state record.
        com.uc.base.usertrack.state.PageStateManager pageStateManager = com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE;
        PageViewInfo currentPage = pageStateManager.getCurrentPage();
        if (currentPage != null) {
            currentPageName = currentPage.pageName;
        }
        String pageName = pageViewInfo.pageName;
        if (currentPage != null) {
            new StringBuilder("current page must be empty before page appear, current page:").append(currentPageName)
                    .append("page appear:").append(pageName);
        }
        // The page's own properties are stored before the queued next-page properties are merged.
        if (pageViewInfo.properties != null) {
            com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE.putCurrentProperties(pageViewInfo.properties);
        }
        // This queue is filled by sendSpmEvent and setGlobalProperties and is read directly from
        // the public field.
        Map<String, String> nextPageProperties = pageStateManager.mNextPageProperties;
        if (nextPageProperties != null && !nextPageProperties.isEmpty()) {
            TrackerHolder.INSTANCE.getTracker().updateNextPageProperties(nextPageProperties);
            pageStateManager.putCurrentProperties(nextPageProperties);
            // The queue is cleared so that each queued value is applied to only one page
            // transition.
            pageStateManager.clearNextPageProperties();
        }
        TrackerHolder.INSTANCE.getTracker().updatePageName(page, pageName);
        // A fresh activity has no state yet: an empty put creates it, so the puts below have a map.
        pageStateManager.putCurrentProperties(null);
        Map<String, String> currentPageProperties = pageStateManager.getCurrentPageProperties();
        // If buildSpm returns, say, "a.b", then "spm-cnt" becomes "a.b.0.0".
        String buildSpm = SpmHelper.buildSpm("", "", pageViewInfo);
        if (!com.uc.util.base.text.StringUtils.isEmpty(buildSpm)) {
            currentPageProperties.put("spm-cnt", buildSpm + ".0.0");
        }
        // putAll replaces existing keys, so a caller's "spm-cnt" key overrides the one built
        // above.
        if (map != null) {
            currentPageProperties.putAll(SpmHelper.sanitizeMap(map));
        }
        TrackerHolder.INSTANCE.getTracker().updatePageProperties(page, currentPageProperties);
        // The page becomes current only after its properties are reported, so getCurrentPage still
        // returns the previous page until this line.
        com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE.setCurrentPage(pageViewInfo);
        // The caller's properties are stored again in the activity state so they stay there for
        // later reports, such as the merge on disappear.
        com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE.putCurrentProperties(map != null ? SpmHelper.sanitizeMap(map) : null);
        // This queues an "spm-url" built from empty A and B and "0" C and D parts; the next appear
        // or disappear merges it.
        sendSpmEvent("", "", "0", "0");
    }

    @Override
    public final void pageDisappearWithProps(Object page, PageViewInfo pageViewInfo, Map<String, String> map, boolean flag) {
        if (page == null) {
            return;
        }
        // Unlike the appear path, a null pageViewInfo ends the call here.
        if (pageViewInfo == null) {
            return;
        }
        com.uc.base.usertrack.state.PageStateManager pageStateManager = com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE;
        pageStateManager.getCurrentPage();
        String pageName = pageViewInfo.pageName;
        if (pageViewInfo.properties != null) {
            com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE.putCurrentProperties(pageViewInfo.properties);
        }
        Map<String, String> nextPageProperties = pageStateManager.mNextPageProperties;
        // When the current page already has an "spm-url", the queued one is removed from the
        // shared queue. The current page keeps its own value, and no later transition receives the
        // queued one.
        if (pageStateManager.getCurrentPageProperties() != null && pageStateManager.getCurrentPageProperties().containsKey("spm-url")
                && nextPageProperties != null && nextPageProperties.containsKey("spm-url")) {
            nextPageProperties.remove("spm-url");
        }
        if (nextPageProperties != null && !nextPageProperties.isEmpty()) {
            TrackerHolder.INSTANCE.getTracker().updateNextPageProperties(nextPageProperties);
            pageStateManager.putCurrentProperties(nextPageProperties);
            pageStateManager.clearNextPageProperties();
        }
        // The tracker gets pageAppearDonotSkip here where the appear path calls updatePageName.
        TrackerHolder.INSTANCE.getTracker().pageAppearDonotSkip(page, pageName);
        pageStateManager.putCurrentProperties(null);
        Map<String, String> currentPageProperties = pageStateManager.getCurrentPageProperties();
        String buildSpm = SpmHelper.buildSpm("", "", pageViewInfo);
        if (!com.uc.util.base.text.StringUtils.isEmpty(buildSpm)) {
            currentPageProperties.put("spm-cnt", buildSpm + ".0.0");
        }
        if (map != null) {
            // Here the caller's map is sanitized before merging, as in pageAppearWithProps.
            currentPageProperties.putAll(SpmHelper.sanitizeMap(map));
        }
        // Unlike the appear path, this neither changes the current page nor queues an "spm-url".
        TrackerHolder.INSTANCE.getTracker().updatePageProperties(page, currentPageProperties);
    }

    @Override
    public final void setPageVisible(Object page, boolean resetCurrentPage) {
        if (page == null) {
            return;
        }
        com.uc.base.usertrack.state.PageStateManager pageStateManager = com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE;
        Activity currentActivity = pageStateManager.getCurrentActivity();
        PageViewInfo disappearingPage = pageStateManager.getCurrentPage();
        // With no current activity set, or once the weakly held activity is collected, nothing is
        // reported.
        if (currentActivity == null) {
            PageViewInfo currentPage = pageStateManager.getCurrentPage();
            String currentPageName = currentPage != null ? currentPage.pageName : "";
            new StringBuilder("current page must not be empty, check previous page showcurrent page is :").append(currentPageName).append(", but page disappear:").append(disappearingPage != null ? disappearingPage.pageName : "");
            return;
        }
        TrackerHolder.INSTANCE.getTracker().pageDisAppear(page);
        // Resetting clears the current page and empties that activity's property map, so the next
        // appear starts from queued properties only.
        if (resetCurrentPage) {
            com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE.setCurrentPage(null);
            com.uc.base.usertrack.state.PageStateManager pageStateManager2 = com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE;
            Activity activity = pageStateManager2.getCurrentActivity();
            if (activity != null) {
                // The map is keyed by Integer; the int hashCode is autoboxed to match.
                com.uc.base.usertrack.state.ActivityPageState state = pageStateManager2.activityPageStates.get(activity.hashCode());
                if (state != null) {
                    state.properties.clear();
                }
            }
        }
    }

    @Override
    public final void sendEventHit(String pageName, String spmA, String spmB, String spmC, String spmD, String controlName, Map<String, String> map) {
        String pageNameOrDefault = getPageNameOrDefault(pageName);
        UTHitBuilders.UTControlHitBuilder uTControlHitBuilder;
        // getPageNameOrDefault returns either a non-empty name or unknownPageName, so this branch
        // runs only if the fallback name is empty.
        if (com.uc.util.base.text.StringUtils.isEmpty(pageNameOrDefault)) {
            new StringBuilder("find empty page in click action:").append(stackTraceToString(new RuntimeException()));
            // The RuntimeException is created only to capture the current call stack; it is never
            // thrown.
            uTControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(controlName);
        } else {
            uTControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(pageNameOrDefault, controlName);
        }
        HashMap hashMap = new HashMap();
        // "spm" is set only when both C and D are non-empty; A and B may be empty.
        if (!com.uc.util.base.text.StringUtils.isEmpty(spmC) && !com.uc.util.base.text.StringUtils.isEmpty(spmD)) {
            hashMap.put("spm", SpmHelper.buildFullSpm(spmA, spmB, spmC, spmD));
        }
        // The caller's properties are added last, so a caller "spm" key replaces the built one.
        if (map != null) {
            hashMap.putAll(SpmHelper.sanitizeMap(map));
        }
        uTControlHitBuilder.setProperties(hashMap);
        TrackerHolder.INSTANCE.getTracker().send(uTControlHitBuilder.build());
    }

    /**
     * Resolves the page name in this order: the argument, then SpmHelper's current page name, then
     * unknownPageName.
     */
    private static String getPageNameOrDefault(String pageName) {
        if (com.uc.util.base.text.StringUtils.isEmpty(pageName)) {
            pageName = SpmHelper.getCurrentPageName();
        }
        if (com.uc.util.base.text.StringUtils.isEmpty(pageName)) {
            return SpmHelper.unknownPageName;
        }
        return pageName;
    }

    @Override
    public final void sendSpmEvent(String spmA, String spmB, String spmC, String spmD) {
        String buildFullSpm = SpmHelper.buildFullSpm(spmA, spmB, spmC, spmD);
        // Queued rather than sent: the next appear or disappear merges it into that page's
        // properties.
        com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE.addNextPageProperty("spm-url", buildFullSpm);
    }

    @Override
    public final void setGlobalProperties(Map<String, String> map) {
        com.uc.base.usertrack.state.PageStateManager pageStateManager = com.uc.base.usertrack.state.PageStateManager.Holder.INSTANCE;
        Map<String, String> sanitizeMap = SpmHelper.sanitizeMap(map);
        // These properties go into the next-page queue, not the tracker's global properties. The
        // next transition consumes them and clears them.
        pageStateManager.mNextPageProperties.putAll(sanitizeMap);
    }

    @Override
    public final void sendSimpleHit(String pageName, String eventName, Map<String, String> map) {
        UTHitBuilders.UTCustomHitBuilder uTCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        // An empty pageName falls back as described in getPageNameOrDefault.
        uTCustomHitBuilder.setEventPage(getPageNameOrDefault(pageName));
        if (map != null) {
            uTCustomHitBuilder.setProperties(SpmHelper.sanitizeMap(map));
        }
        TrackerHolder.INSTANCE.getTracker().send(uTCustomHitBuilder.build());
    }

    @Override
    public final void sendCustomHit(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> map) {
        String pageNameOrDefault = getPageNameOrDefault(pageName);
        UTOriginalCustomHitBuilder uTOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder(pageNameOrDefault, eventId, arg1, arg2, arg3, SpmHelper.sanitizeMap(map));
        TrackerHolder.INSTANCE.getTracker().send(uTOriginalCustomHitBuilder.build());
    }

    /**
     * Writes one line for each stack frame, each ending in a newline.
     */
    private static String stackTraceToString(Exception exception) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement stackTraceElement : exception.getStackTrace()) {
            builder.append(stackTraceElement.toString());
            builder.append("\n");
        }
        return builder.toString();
    }
}
