// Stand-in for the UT analytics SDK: hit builders. A hit is a flat map: the fields PAGE, EVENTID,
// ARG1..ARG3 and the properties.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CONTROL = 2101;
    public static final int EVENT_CUSTOM = 19999;

    public static class UTHitBuilder {
        public static final String FIELD_PAGE = "PAGE";
        public static final String FIELD_EVENTID = "EVENTID";
        public static final String FIELD_ARG1 = "ARG1";
        public static final String FIELD_ARG2 = "ARG2";
        public static final String FIELD_ARG3 = "ARG3";

        protected final Map<String, String> hit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                if (value == null) {
                    hit.remove(key);
                } else {
                    hit.put(key, value);
                }
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public UTHitBuilder setEventPage(String page) {
            return setProperty(FIELD_PAGE, page);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            this(null, controlName);
        }

        public UTControlHitBuilder(String page, String controlName) {
            setEventPage(page);
            setProperty(FIELD_EVENTID, String.valueOf(EVENT_CONTROL));
            setProperty(FIELD_ARG1, page == null ? controlName : page + "_" + controlName);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventName) {
            setProperty(FIELD_EVENTID, String.valueOf(EVENT_CUSTOM));
            setProperty(FIELD_ARG1, eventName);
        }
    }
}
