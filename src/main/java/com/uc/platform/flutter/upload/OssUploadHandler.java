/*
 * Supplies upload parameters to the upload framework. getParams returns three handler objects,
 * keyed "initialize", "credential" and "process", each built with the bizId and this object. The
 * public values map holds settings read through typed getters that tolerate missing or mistyped
 * entries.
 */
package com.uc.platform.flutter.upload;

import com.uc.platform.upload.callback.ParamsProvider;

import java.util.HashMap;
import java.util.Map;

public final class OssUploadHandler implements ParamsProvider
{

    public final Map<String, Object>  values   = new HashMap<>();

    private final HashMap<String, Object> handlers = new HashMap<>();
    final         OssUploadNotifier       notifier;

    public OssUploadHandler(String bizId, OssUploadNotifier notifier)
    {
        // Set before the handlers are built, since each handler receives this object.
        this.notifier = notifier;
        handlers.put("initialize",  new UploadPreHandler(bizId, this));
        handlers.put("credential",  new UploadAuthHandler(bizId, this));
        handlers.put("process",     new UploadEventListener(bizId, this));
    }

    @Override
    public final Map<String, Object> getParams()
    {
        // Returns the handler map itself, not values, so callers see the live map.
        return handlers;
    }

    public final String getString(String key)
    {
        // Missing or non-String entries give null.
        Object v = values.get(key);
        if (v instanceof String) {
            return (String) v;
        } else {
            return null;
        }
    }

    public final boolean getBoolean(String key, boolean defValue)
    {
        Object v = values.get(key);
        // A non-Boolean entry such as the string "true" yields defValue.
        if (v instanceof Boolean) {
            return (boolean) v;
        } else {
            return defValue;
        }
    }

}
