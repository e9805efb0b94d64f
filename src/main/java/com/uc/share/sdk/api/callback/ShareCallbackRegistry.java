/*
 * Holds share callbacks by task name; take removes as it returns, so each registered callback is
 * handed out at most once, and null comes back when none is stored.
 */
package com.uc.share.sdk.api.callback;

import java.util.HashMap;
import java.util.Map;

public final class ShareCallbackRegistry {

  public static Map<String, ShareCallback> callbacks = new HashMap<>();

  public static ShareCallback take(String tag) {
    return callbacks.remove(tag);
  }
}
