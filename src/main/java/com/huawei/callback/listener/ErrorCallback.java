/*
 * Marker subtype of ResultCallback that adds no methods, so implementers receive only the integer
 * code.
 */
package com.huawei.callback.listener;

import com.huawei.callback.ResultCallback;

public interface ErrorCallback extends ResultCallback {}
