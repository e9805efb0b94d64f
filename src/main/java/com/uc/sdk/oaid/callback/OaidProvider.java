/*
 * A source of the device OAID, delivered to the given callback.
 */
package com.uc.sdk.oaid.callback;

import android.content.Context;

/** A device's OAID source. */
public interface OaidProvider {
    void requestOaid(Context context, OaidCallback callback);

    boolean isSupported();
}
