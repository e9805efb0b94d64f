// Stand-in for the UT analytics SDK (com.ut.mini.UTTracker): keeps global properties and page
// state, and records every hit (sent maps, plus a page hit 2001 when a page disappears) in
// getHits(), so a run or a test can show them.
package com.ut.mini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private final Map<String, String> globalProperties = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private final Map<Object, PageState> pages = new WeakHashMap<>();
    private Map<String, String> nextPageProperties = new HashMap<>();

    private static final class PageState {
        String pageName;
        long appearTime;
        boolean skipped;
        final Map<String, String> properties = new HashMap<>();
    }

    public synchronized void setGlobalProperty(String key, String value) {
        if (key != null && value != null) {
            globalProperties.put(key, value);
        }
    }

    public synchronized void removeGlobalProperty(String key) {
        globalProperties.remove(key);
    }

    public synchronized String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    private PageState state(Object page) {
        PageState s = pages.get(page);
        if (s == null) {
            s = new PageState();
            pages.put(page, s);
        }
        return s;
    }

    public synchronized void updatePageName(Object page, String pageName) {
        if (page != null) {
            state(page).pageName = pageName;
        }
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page != null && properties != null) {
            state(page).properties.putAll(properties);
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
            if (properties.containsKey("spm-url")) {
                UTPageHitHelper.getInstance().setLastCacheKeySpmUrl(properties.get("spm-url"));
            }
        }
    }

    public synchronized void updatePageUtparam(Object page, String utparam) {
        if (page != null && utparam != null) {
            state(page).properties.put("utparam-cnt", utparam);
        }
    }

    public synchronized void updateNextPageUtparam(String utparam) {
        if (utparam != null) {
            nextPageProperties.put("utparam-url", utparam);
        }
    }

    public synchronized void skipPage(Object page) {
        if (page != null) {
            state(page).skipped = true;
        }
    }

    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        if (page == null) {
            return;
        }
        PageState s = state(page);
        s.skipped = false;
        if (pageName != null) {
            s.pageName = pageName;
        }
        s.appearTime = System.currentTimeMillis();
        s.properties.putAll(nextPageProperties);
        nextPageProperties = new HashMap<>();
    }

    public synchronized void pageDisAppear(Object page) {
        PageState s = page == null ? null : pages.remove(page);
        if (s == null || s.skipped || s.appearTime == 0) {
            return;
        }
        Map<String, String> hit = new HashMap<>(s.properties);
        hit.put(UTHitBuilders.UTHitBuilder.FIELD_PAGE, s.pageName == null ? page.getClass().getName() : s.pageName);
        hit.put(UTHitBuilders.UTHitBuilder.FIELD_EVENTID, String.valueOf(UTHitBuilders.EVENT_PAGE));
        hit.put(UTHitBuilders.UTHitBuilder.FIELD_ARG3, String.valueOf(System.currentTimeMillis() - s.appearTime));
        send(hit);
    }

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> kept = new HashMap<>(globalProperties);
        kept.putAll(hit);
        hits.add(Collections.unmodifiableMap(kept));
    }

    /** The hits recorded so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    public synchronized void clearHits() {
        hits.clear();
    }
}
