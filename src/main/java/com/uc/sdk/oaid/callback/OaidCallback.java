/*
 * Receives the OAID a provider obtained; the value may be null.
 */
package com.uc.sdk.oaid.callback;

public interface OaidCallback {
    void onOaidResult(String oaid);
}
