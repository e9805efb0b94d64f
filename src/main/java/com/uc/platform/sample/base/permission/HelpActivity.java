/*
 * A short-lived activity that issues the runtime permission request named in its launching intent.
 * The result is routed back through the PermissionManager singleton: it is forwarded to the top
 * activity (unless that is this one) and to the stored fragment, sorted into rationale and denied
 * lists, and reported through the manager's notify methods. Only results whose request code
 * matches the manager's current requestCode are handled.
 */
package com.uc.platform.sample.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated after the request was
        // already issued, so the request is not repeated.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            requestFromIntent(intent);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        requestFromIntent(intent);
    }

    @TargetApi(Build.VERSION_CODES.M) private void requestFromIntent(Intent intent) {
        final String[] permissions = intent.getStringArrayExtra("permissions");
        // 42 is used when the extra is missing, which matches the code PermissionManager sets
        // before it starts this activity.
        final int requestCode = intent.getIntExtra("requestCode", 42);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        PermissionManager pIns = PermissionManager.getInstance();
        if (requestCode == pIns.requestCode) {
            Activity activity =
                    ActivityTracker.InstanceHolder.instance.getTopActivity();
            //转发结果给顶层 Activity 与 Fragment (not to itself while it is the top one)
            if (activity != null && activity != this)
                activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (pIns.fragment != null)
                pIns.fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

            List<PermissionItem> rationaleList = new ArrayList<>();
            List<PermissionItem> deniedList = new ArrayList<>();
            boolean isDone = true;
            for (int i = 0; i < permissions.length; i++) {
                PermissionItem item = new PermissionItem(permissions[i]);
                // Denied permissions are split by whether the top activity would still show a
                // rationale. Any denial clears isDone, so notifyFinished runs only when every
                // permission in the result was granted.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean onceRational = activity.shouldShowRequestPermissionRationale(
                            permissions[i]);
                    if (onceRational) {
                        rationaleList.add(item);
                    } else {
                        deniedList.add(item);
                    }
                    isDone = false;
                } else {
                    // Grants are appended to the manager's grantedList, which already holds the
                    // permissions found granted before the request, so notifyGranted covers both.
                    pIns.grantedList.add(item);
                }
            }
            pIns.checkPending();

            if (deniedList.size() != 0) {
                pIns.notifyDenied(deniedList);
                isDone = false;
            }
            if (rationaleList.size() != 0) {
                pIns.notifyRationale(rationaleList);
                isDone = false;
            }
            if (pIns.grantedList.size() != 0 && pIns.callback != null) {
                pIns.notifyGranted(pIns.grantedList);
            }

            if (isDone) {
                pIns.notifyFinished();
            }
        }
        // This runs for any request code, so the activity closes after one result.
        finish();
    }
}
