// Stand-in for the UT analytics SDK (com.ut.device): the device id (utdid), a random 24-character
// id made once and kept in the app's SharedPreferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UTDevice {
    private static volatile String sUtdid;

    public static String getUtdid(Context context) {
        if (sUtdid != null) {
            return sUtdid;
        }
        synchronized (UTDevice.class) {
            if (sUtdid == null && context != null) {
                SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
                String id = sp.getString("utdid", null);
                if (id == null) {
                    UUID uuid = UUID.randomUUID();
                    byte[] raw = ByteBuffer.allocate(18).putLong(uuid.getMostSignificantBits())
                            .putLong(uuid.getLeastSignificantBits()).putShort((short) 1).array();
                    id = Base64.encodeToString(raw, Base64.NO_WRAP | Base64.URL_SAFE);
                    sp.edit().putString("utdid", id).apply();
                }
                sUtdid = id;
            }
            return sUtdid;
        }
    }
}
