/*
 * Declares four no-argument callbacks for the start, grant, denial and end of a permission
 * request.
 */
package com.uc.platform.sample.base.permission.listener;

public interface PermissionListener {

    void onRequestStart();

    void onGranted();

    void onDenied();

    void onRequestFinish();
}
