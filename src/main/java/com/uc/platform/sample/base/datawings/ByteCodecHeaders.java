/*
 * Supplies DataWings with fixed build fields and live device fields. Each call builds a fresh map,
 * so callers may change the result without affecting later calls.
 */
package com.uc.platform.sample.base.datawings;

import android.os.Build;

import com.uc.datawings.DataWingsEnv;

import java.util.HashMap;

/** Header and body fields DataWings adds to uploads and records: the build and the device. */
public final class ByteCodecHeaders implements DataWingsEnv.Protocol.HeaderProvider {
    @Override
    public HashMap<String, String> getUploadHeaders() {
        HashMap<String, String> map = new HashMap<>();
        // A fixed build sequence string sent unchanged with every upload.
        map.put("bseq", "200420103452");
        map.put("sver", "app");
        map.put("os", "android");
        // The API level as a decimal string, so API 29 becomes "29".
        map.put("osver", String.valueOf(Build.VERSION.SDK_INT));
        return map;
    }

    @Override
    public HashMap<String, String> getRecordHeaders() {
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a missing model or brand into the text "null" rather than a null
        // map value.
        map.put("model", String.valueOf(Build.MODEL));
        map.put("brand", String.valueOf(Build.BRAND));
        return map;
    }

    @Override
    public HashMap<String, String> getRecordBodies2() {
        // No extra body fields are added to records.
        return new HashMap<>();
    }
}
