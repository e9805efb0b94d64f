/*
 * A process-wide singleton that checks and requests Android runtime permissions against the
 * activity that ActivityTracker reports on top. requestPermissions runs on the main thread, sorts
 * the requested names with classifyPermissions, and starts HelpActivity with only the ones not yet
 * granted. HelpActivity later reads requestCode, fragment, callback and grantedList from this
 * instance to report results. Because this state lives in shared fields, a new request replaces
 * the callback and lists left by the previous one.
 */
package com.uc.platform.sample.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.base.permission.listener.PendingCallback;
import com.uc.platform.sample.base.permission.listener.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    /**
     * Stays -1 until a request is started, and HelpActivity ignores results whose code differs
     * from it.
     */
    public int requestCode = -1;
    PermissionListener callback;
    Fragment fragment;
    private PendingCallback pendingCallback;
    public List<PermissionItem> rationaleList;
    public List<PermissionItem> deniedList;
    public List<PermissionItem> grantedList;

    public String[] permissionArray;

    private PermissionManager() {
    }

    private static volatile PermissionManager instance = null;

    /**
     * Double-checked locking on the volatile field yields one instance per process.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查单个权限
     *
     * @param permission 权限名
     * @return 1 已授权，2 被拒绝且可再提示，3 被拒绝且不再提示，-1 无顶层 Activity
     */
    @TargetApi(Build.VERSION_CODES.M) public static int checkPermission(
            String permission) {
        // Before Android M permissions are granted at install time, so every check reports 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 1;
        Activity activity =
                ActivityTracker.InstanceHolder.instance.getTopActivity();
        if (activity != null) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (activity.checkSelfPermission(permission) == 0) {
                return 1;
            }
            // Example: a permission the user denied once without choosing not to be asked again
            // gives 2, and one that was never asked, or was denied for good, gives 3.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return 2;
            } else {
                return 3;
            }
        }
        return -1;
    }

    public final Map<String, List<PermissionItem>> classifyPermissions(String... permissions) {
        // Below M this returns null, and with no top activity it returns an empty map; in both
        // cases the three list fields keep whatever they held before.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        Activity activity =
                ActivityTracker.InstanceHolder.instance.getTopActivity();
        if (activity == null) {
            return new HashMap<>();
        }
        rationaleList = new ArrayList<>();
        deniedList = new ArrayList<>();
        grantedList = new ArrayList<>();
        for (String permission : permissions) {
            int state = checkPermission(permission);
            // A state of -1 (no top activity) matches no case, so that permission goes into no
            // list.
            switch (state) {
                case 1:
                    grantedList.add(new PermissionItem(permission));
                    break;
                case 2:
                    rationaleList.add(new PermissionItem(permission));
                    break;
                case 3:
                    deniedList.add(new PermissionItem(permission));
                    break;
            }
        }
        Map<String, List<PermissionItem>> lists = new HashMap<>();
        // Only non-empty lists get a key, so callers must treat a missing key as an empty
        // category.
        if (!grantedList.isEmpty()) lists.put("accept", grantedList);
        if (!rationaleList.isEmpty()) lists.put("rational", rationaleList);
        if (!deniedList.isEmpty()) lists.put("denied", deniedList);
        return lists;
    }

    /**
     * 请求权限
     */
    public final boolean requestPermissions(String[] permissions, PermissionListener callback) {
        // Any other thread gets a RuntimeException before any state changes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("request permission only can run in MainThread!");
        }

        // An empty array returns false before the callback is stored, so that callback is never
        // called.
        if (permissions.length == 0) return false;

        this.callback = null;
        pendingCallback = null;

        this.callback = callback;

        // Below M everything counts as granted: the callback gets onRequestFinish and then
        // onGranted, and the method returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyFinished();
            this.callback.onGranted();
            toItems(permissions);
            new ArrayList<>();
            new ArrayList<>();
            checkPending();
            return false;
        }
        // On M and above the permissions not granted yet are asked for through HelpActivity, which
        // reports the result back here under requestCode.
        permissionArray = permissions;
        Activity activity = ActivityTracker.InstanceHolder.instance.getTopActivity();
        // buildPermissionArray narrows permissionArray to the rationale and denied names. If it
        // returns false, everything is already granted, so the callback gets onRequestFinish and
        // then onGranted at once, without HelpActivity.
        if (activity != null && buildPermissionArray()) {
            requestCode = 42;
            activity.startActivity(new Intent(activity, HelpActivity.class)
                    .putExtra("permissions", permissionArray).putExtra("requestCode", requestCode));
        } else if (activity != null) {
            notifyFinished();
            notifyGranted(grantedList);
            checkPending();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M) public final boolean buildPermissionArray() {
        classifyPermissions(permissionArray);
        // The new array lists rationale names first, then denied names. Example: rationale [A] and
        // denied [B, C] give [A, B, C], where index 1 maps to deniedList index 0.
        if (rationaleList.size() > 0 || deniedList.size() > 0) {
            this.permissionArray =
                    new String[rationaleList.size() + deniedList.size()];
            for (int i = 0; i < rationaleList.size(); i++) {
                this.permissionArray[i] = rationaleList.get(i).mName;
            }
            for (int i = rationaleList.size(); i < permissionArray.length; i++) {
                this.permissionArray[i] = deniedList.get(i - rationaleList.size()).mName;
            }
            return true;
        }
        return false;
    }

    public final void checkPending() {
        if (pendingCallback == null) return;
    }

    public final void notifyFinished() {
        if (callback != null) {
            callback.onRequestFinish();
        }
    }

    /**
     * Returns without a callback when there is no callback or no item, and onGranted receives no
     * names.
     */
    public final void notifyGranted(List<PermissionItem> items) {
        if (callback == null) return;
        if (items == null || items.size() == 0) return;
        String[] permissions = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            permissions[i] = items.get(i).mName;
        }
        callback.onGranted();
    }

    /**
     * HelpActivity calls this with the permissions denied for good, and items must not be null.
     */
    final void notifyDenied(List<PermissionItem> items) {
        if (callback == null) return;
        if (items.size() == 0) return;
        String[] permissions = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            permissions[i] = items.get(i).mName;
        }
        callback.onDenied();
    }

    /**
     * HelpActivity calls this with the denied permissions that can still be asked for again, and
     * items must not be null.
     */
    final void notifyRationale(List<PermissionItem> items) {
        if (callback == null) return;
        if (items.size() == 0) return;
        String[] permissions = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            permissions[i] = items.get(i).mName;
        }
        callback.onRequestFinish();
    }

    /**
     * Wraps each name in a PermissionItem and keeps the input order.
     */
    private static List<PermissionItem> toItems(String... permissions) {
        List<PermissionItem> result = new ArrayList<>();
        for (String permission : permissions) {
            result.add(new PermissionItem(permission));
        }
        return result;
    }
}
