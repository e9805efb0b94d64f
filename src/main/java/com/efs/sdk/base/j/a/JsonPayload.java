/*
 * Map payload serialized as one JSON object. It is seeded with "type" at construction and filled
 * later with common params and then user extras.
 */
package com.efs.sdk.base.j.a;

import com.efs.sdk.base.config.CommonParams;
import com.efs.sdk.base.d.Globals;

import org.json.JSONObject;

public final class JsonPayload extends MapPayload {
    @Override
    public final void fill(CommonParams commonParams) {
        //将公共参数封装进去
        params.putAll(commonParams.buildParams());
        //将用户自定义参数封装
        params.putAll(Globals.instance.getExtras());
    }

    public JsonPayload(String type) {
        super(type);
        put("type", type);
    }

    @Override
    public final byte[] toBytes() {
        JSONObject jsonObject = new JSONObject(params);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return jsonObject.toString().getBytes();
    }
}
