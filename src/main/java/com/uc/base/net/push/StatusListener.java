/*
 * Single-method callback that takes an integer status code.
 */
package com.uc.base.net.push;

public interface StatusListener {
    void onStatusChange(int status);
}
