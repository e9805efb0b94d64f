/*
 * Full-screen entry activity that classifies how the app was launched, builds a boot project of
 * numbered tasks, hands it to the project scheduler, and finishes itself once the boot is
 * reported. onCreate records the start time, registers the activity in ActivityStack, sets
 * immersive window flags, works out the launch-source string, and calls doBoot. doBoot fills
 * BootState's static fields and builds a project only when none is stored yet. The callback placed
 * in BootState during onCreate is what closes the activity; onDestroy removes it again and pops
 * the activity from the stack.
 */
package com.uc.platform.sample;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.uc.platform.framework.base.ActivityStack;
import com.uc.platform.framework.base.FrameworkConfig;
import com.uc.platform.sample.base.booter.BootLog;
import com.uc.platform.sample.base.booter.BootProject;
import com.uc.platform.sample.base.booter.BootState;
import com.uc.platform.sample.base.booter.BootProjectListener;
import com.uc.platform.sample.base.booter.BootType;
import com.uc.platform.sample.base.booter.ProjectScheduler;
import com.uc.platform.sample.base.booter.stat.BootExtras;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;
import com.uc.platform.sample.base.booter.task.ReportTask;
import com.uc.push.export.PushHelper;
import com.uc.util.base.string.StringUtils;

public class LauncherActivity extends AppCompatActivity {
    private final static String TAG = "LauncherActivity";

    /**
     * Installed as BootState.reportCallback in onCreate. When the boot is reported, the launcher
     * finishes, which is how it closes, since onBackPressed does nothing.
     */
    private BootState.BootReportCallback bootCallback = new BootState.BootReportCallback() {
        @Override
        public final void onBootReported() {
            BootLog.i(TAG, "onBootFinished try to finish()");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FrameworkConfig.launcherMode = 1;

        // Window features must be requested before any content is set, so this runs at the very
        // start.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The boot start time is stamped before the remaining setup, so that setup falls inside
        // the measured boot.
        BootTimestamps.bootStartTime = System.currentTimeMillis();
        ActivityStack.getInstance().pushActivity(this);
        super.onCreate(savedInstanceState);
        BootLog.i(TAG, "onCreate start");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On Android P and later, the window may draw into the short-edge display cutout, so
        // full-screen content is not letterboxed around a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        hideSystemUi();

        Intent receiveIntent = getIntent();
        // Only an intent addressed to this package's ExternalActivity component is kept. Any other
        // launch passes null to doBoot, which then picks a NORMAL boot type instead of THIRD.
        if (!(getPackageName() + ".ExternalActivity").equals(receiveIntent.getComponent().getClassName())) {
            receiveIntent = null;
        }

        BootState.reportCallback = bootCallback;
        // bootInfo keeps its uclink default only for a VIEW intent whose data scheme is uclink,
        // ignoring case. A VIEW intent with no data or another scheme becomes third, a MAIN intent
        // becomes icon, a valid push intent becomes push, and anything else becomes unknown. The
        // push check runs first, so a push intent is labelled push even when its action is MAIN.
        String bootInfo = "uclink";
        Intent intent = getIntent();
        {
            if (intent == null) {
                bootInfo = "null_intent";
            } else if (PushHelper.isValidPushIntent(intent)) {
                bootInfo = "push";
            } else if (Intent.ACTION_MAIN.equalsIgnoreCase(intent.getAction())) {
                bootInfo = "icon";
            } else if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
                Uri data = intent.getData();
                if (data == null
                        || StringUtils.isEmpty(data.getScheme())
                        || !"uclink".equalsIgnoreCase(data.getScheme())) {
                    bootInfo = "third";
                }
            } else {
                bootInfo = "unknown";
            }
        }
        String bootExtra = BootExtras.getBootExtra(this);
        doBoot(receiveIntent, bootInfo,bootExtra);

        BootLog.i(TAG, "onCreate end");
    }

    @Override
    public void onDestroy() {
        BootLog.i(TAG, "onDestroy");
        // Clearing the static callback stops BootState from holding, and later finishing, this
        // destroyed activity.
        BootState.reportCallback = null;
        ActivityStack.getInstance().popActivity(this);
        super.onDestroy();

    }

    private void hideSystemUi() {
        // Immersive sticky mode hides the status and navigation bars; a swipe shows them only
        // briefly before they hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API LEVEL 19以上才有沉浸式状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // 隐藏导航栏
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void doBoot(Intent intent, String bootInfo, String bootExtra) {
        BootLog.i("Booter", "boot start, intent is NULL? " + (intent == null));
        // While BootState.bootTask is set, this call only logs, so a later launcher instance never
        // schedules a second project.
        if (BootState.bootTask != null) {
            BootLog.i("Booter", "boot start, CurrentProject is Not NULL");
        } else {
            // 初始化Boot的状态
            BootState.bootTaskListener = new BootProjectListener();
            BootState.bootIntent = intent;
            // Booting with a null intent gives COLD_NORMAL, and booting with an ExternalActivity
            // intent gives COLD_THIRD. When not booting, the same two cases give WARM_NORMAL and
            // WARM_THIRD.
            BootState.bootType = BootState.booting ?
                    intent == null ? BootType.COLD_NORMAL : BootType.COLD_THIRD :
                    intent == null ? BootType.WARM_NORMAL : BootType.WARM_THIRD;

            BootState.bootInfo = bootInfo;
            BootState.bootExtra = bootExtra;

            BootTimestamps.bootType = BootState.bootType;
            BootLog.i("Booter", "boot with bootyType: " + BootState.bootType.name());

            // Every project starts from a ReportTask, and the numbered tasks below are chained
            // onto this builder.
            BootProject.Builder bootTask = BootProject.newBuilder(new ReportTask());

            if (BootState.booting) {//冷启动

                BootProject.Builder coldTask = bootTask
                        .addTask(3)
                        .addTask(0)
                        .addTask(1)
                        .addFlaggedTask(2, Boolean.TRUE)
                        .addTask(4)
                        .addFlaggedTask(5, Boolean.TRUE)
                        .addTask(21)
                        .addFlaggedTask(6, Boolean.TRUE)
                        .dependOn(5);

                // add the current task to the list once
                if (coldTask.currentTask != null
                        && coldTask.dependentTasks != null
                        && !coldTask.dependentTasks.contains(coldTask.currentTask)) {
                    coldTask.dependentTasks.add(coldTask.currentTask);
                }

                coldTask
                        .addFlaggedTask(8, Boolean.TRUE)
                        .addFlaggedTask(12, Boolean.TRUE)
                        .addTask(14)
                        .addTask(15)
                        .addTask(20)
                        .dependOn(14)
                        .addTask(16)
                        .addTask(18)
                        .dependOn(1);
            } else {//热启动

                // A warm boot adds only flagged task 8 on top of the ReportTask, skipping the rest
                // of the cold chain.
                bootTask
                        .addFlaggedTask(8, Boolean.TRUE);
            }

            // The project is built, named after the boot type and given its listener before the
            // scheduler receives it, so both are in place when scheduling starts.
            BootState.bootTask = bootTask.build();
            BootState.bootTask.name = BootState.bootType.name();
            BootState.bootTask.addListener(BootState.bootTaskListener);
            BootLog.i("Booter", "boot start Project");
            ProjectScheduler.SingletonHolder.INSTANCE.addProject(BootState.bootTask);
            BootLog.i("Booter", "boot end");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus re-applies the immersive flags.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Not calling super keeps the back key from finishing the launcher while the boot runs.
     */
    @Override
    public void onBackPressed() {
        //Do nothing.
    }
}
