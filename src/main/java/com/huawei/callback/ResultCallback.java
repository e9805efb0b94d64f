/*
 * Callback contract that hands an integer status code to whoever implements it.
 */
package com.huawei.callback;

/**
 * 通用回调函数
 */
public interface ResultCallback {
    void onResult(int statusCode);
}
