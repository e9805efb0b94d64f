/*
 * Callback contract that receives an integer status value each time one is reported.
 */
package com.huawei.callback;

/**
  * 通用回调函数
  */
public interface StatusCallback {
    void onStatusChanged(int status);
}
