/*
 * Checks that permission requests made through the PermissionManager singleton reach a
 * PermissionListener in the right order. Each request needs a resumed host activity known to
 * ActivityTracker. When the permission is missing, the manager starts HelpActivity, which asks the
 * system, and the test then answers through onRequestPermissionsResult. The listener adds each
 * callback's name to calls, so the order is checked by comparing calls.toString().
 */
package com.uc.platform.sample.base.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.base.permission.listener.PermissionListener;
import com.uc.sdk.permission.PermissionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Shared by both request rounds of a test and cleared between them, so each assertion sees
     * only the callbacks of its own request.
     */
    private final List<String> calls = new ArrayList<>();

    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onRequestStart() {
            calls.add("started");
        }

        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onDenied() {
            calls.add("denied");
        }

        @Override
        public void onRequestFinish() {
            calls.add("finished");
        }
    };

    /**
     * Drives one request up to the system prompt. It resumes a fresh host, asserts that the
     * manager accepts the request, takes the HelpActivity intent the host started, builds that
     * activity and checks that it asked for exactly the given permissions. The returned
     * HelpActivity is where the caller delivers the result.
     */
    private HelpActivity ask(String[] permissions) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent is read from this host below, so the host must be the resumed
        // activity the tracker holds.
        ActivityTracker.InstanceHolder.instance.onActivityResumed(host);
        PermissionManager pm = PermissionManager.getInstance();
        assertTrue(pm.requestPermissions(permissions, listener));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertArrayEquals(permissions, shadowOf(help).getLastRequestedPermission().requestedPermissions);
        return help;
    }

    @Test
    public void grantAndDenyReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionChecker.hasPermission(app, Manifest.permission.CAMERA));
        String[] perms = {Manifest.permission.CAMERA};

        HelpActivity help = ask(perms);
        // The grant is set on the shadow before the result is delivered, so the system state
        // agrees with the GRANTED result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionChecker.hasPermission(app, Manifest.permission.CAMERA));
        help.onRequestPermissionsResult(42, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting records granted and then finished, and HelpActivity finishes itself.
        assertEquals("[granted, finished]", calls.toString());
        assertTrue(help.isFinishing());

        calls.clear();
        // Revoked again so the second round starts from a missing permission and ask() still sees
        // HelpActivity started.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        help = ask(perms);
        help.onRequestPermissionsResult(42, perms, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial records only denied; no finished callback follows it.
        assertEquals("[denied]", calls.toString());
        assertEquals(3, PermissionManager.checkPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void requestForGrantedPermissionsReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.InstanceHolder.instance.onActivityResumed(host);

        // The permission is already granted, so no HelpActivity is started. The callbacks come as
        // finished then granted, the reverse of the order on the prompted path.
        assertTrue(PermissionManager.getInstance().requestPermissions(new String[]{Manifest.permission.CAMERA}, listener));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("[finished, granted]", calls.toString());
    }
}
