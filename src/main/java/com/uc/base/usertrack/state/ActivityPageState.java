package com.uc.base.usertrack.state;

import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;

import java.util.Map;
import java.util.HashMap;

/**
 * The page shown by one activity and the properties collected for it.
 */
public final class ActivityPageState {
    public PageViewInfo currentPage;
    public final Map<String, String> properties = new HashMap<>();

    /** Entries with a null key or value are skipped; a null map adds nothing. */
    public void putProperties(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
