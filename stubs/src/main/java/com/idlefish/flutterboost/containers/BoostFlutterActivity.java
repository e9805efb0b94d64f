// Stand-in for flutter_boost's container activity: only its SerializableMap, the page params carried in a Bundle.
package com.idlefish.flutterboost.containers;

import java.io.Serializable;
import java.util.Map;

public class BoostFlutterActivity {
    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }
}
