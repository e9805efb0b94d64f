// Stand-in for flutter_boost's native router (obfuscated a.d): opens a native page for a url the Dart side asks for.
package com.idlefish.flutterboost.a;

import java.util.Map;

public interface d {
    void b(String url, Map<String, Object> urlParams, Map<String, Object> exts);
}
