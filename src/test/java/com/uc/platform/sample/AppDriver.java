package com.uc.platform.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start under Robolectric: builds every activity the app asks for, runs the
 * main looper (and its clock, in half-second steps) and waits for background work, until nothing
 * more happens.
 */
public final class AppDriver {
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the activity the intent names (an alias resolves to its target) and runs to rest. */
    public Activity launch(Intent intent, long maxMillis) throws Exception {
        start(intent);
        runToRest(maxMillis);
        return top();
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent().getClassName();
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        if (info != null && info.targetActivity != null) {
            name = info.targetActivity;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        started.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Runs queued work, starts newly requested activities and lets the clock run until no activity
     * has been asked for a while (2 s of app time with nothing queued, 6 s with timers queued), or
     * maxMillis of app time have passed.
     */
    public void runToRest(long maxMillis) throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        long quietFor = 0;
        for (long elapsed = 0; elapsed <= maxMillis && quietFor < 6000; ) {
            boolean busy = false;
            for (int i = 0; i < 8; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowApp.getNextStartedActivity();
                if (next != null) {
                    start(next);
                    busy = true;
                    continue;
                }
                // lets the app's background threads post their results
                Thread.sleep(5);
            }
            boolean scheduled = !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            elapsed += 500;
            // nothing new for 2 s with nothing queued, or for 6 s with only timers queued
            quietFor = busy ? 0 : quietFor + (scheduled ? 500 : 1500);
        }
    }

    /** The last started activity that is still open. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Closes every activity still open, newest first, so the next test (same process, Robolectric
     * keeps static state) starts with no screen in the foreground.
     */
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = started.get(i);
            if (c.get().isDestroyed()) {
                continue;
            }
            if (!c.get().isFinishing()) {
                c.get().finish();
            }
            Lifecycle.State state = ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                c.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                c.stop();
            }
            c.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity find(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> c : started) {
            if (cls.isInstance(c.get())) {
                return c.get();
            }
        }
        return null;
    }
}
