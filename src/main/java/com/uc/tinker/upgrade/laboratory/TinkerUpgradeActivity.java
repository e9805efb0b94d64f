/*
 * Drives a patch deployment screen. onCreate picks a source from the intent's "action" extra: 0
 * copies a package from assets into external files storage, and 1 downloads one from "dwn_url".
 * From then on every step travels as a message to the main-looper handler. Download and extract
 * both end by posting MSG_START_PATCH_TASK_WHEN_DWN_PKG_EXIST, which starts deployTask; it checks
 * the package, applies it through TinkerManager with a DeployReporter attached, deletes it and
 * posts MSG_DEPLOY_FINISH. postStatus feeds progress text to updateTipsView until that final
 * message swaps in the result layout.
 */
package com.uc.tinker.upgrade.laboratory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.tinker.lib.service.PatchResult;
import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.Downloader;
import com.uc.browser.download.downloader.impl.DownloadTask2;
import com.uc.tinker.upgrade.UpgradeResIds;
import com.uc.tinker.upgrade.TinkerManager;
import com.uc.tinker.upgrade.asset.AssetCopier;
import com.uc.util.base.file.FileDeleter;
import com.uc.util.base.handler.ThreadUtils2;

import java.io.File;

public class TinkerUpgradeActivity extends Activity implements View.OnClickListener {

    static final String TAG = "Tinker." + TinkerUpgradeActivity.class.getSimpleName();

    TextView updateTipsView;
    String deployDirPath;
    /**
     * All UI changes and step transitions run on this main-looper handler, so deployTask's worker
     * and the download callbacks only post messages here rather than touching views. In each
     * message, obj carries a string and arg1 carries an error code or a package type.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATUS_UPDATE: {
                    String status = (String) msg.obj;
                    updateTipsView.setText(status);
                    return;
                }
                case MSG_CHECK_AHEAD_TINKER_DWN_PKG: {
                    String url = (String) msg.obj;
                    TinkerUpgradeActivity.this.handleDwnPkg(url);
                    return;
                }
                case MSG_START_PATCH_TASK_WHEN_DWN_PKG_EXIST: {
                    String pkgPath = (String) msg.obj;
                    // arg1 is the package type handed to deployTask: 0 for the extracted asset, 1
                    // for a download. Only 0 makes deployTask write the flag file on success.
                    TinkerUpgradeActivity.this.deployTask(pkgPath, msg.arg1);
                    return;
                }
                case MSG_DEPLOY_FINISH: {
                    int errno = msg.arg1;
                    String errMsg = (String) msg.obj;
                    // Replaces the progress layout with the result layout, so the result views and
                    // the finish button must be looked up and wired here. errno 0 shows success
                    // text and anything else shows failure. obj is shown as is, so only callers
                    // that wrap it with formatResult get the code shown.
                    TinkerUpgradeActivity.this.setContentView(UpgradeResIds.LayoutIds.upgrade_result);
                    TinkerUpgradeActivity.this.findViewById(UpgradeResIds.ViewIds.result_finish_button).setOnClickListener(TinkerUpgradeActivity.this);
                    TextView resultTextView = (TextView) TinkerUpgradeActivity.this.findViewById(UpgradeResIds.ViewIds.deploy_result_textView);
                    if (errno == 0) {
                        resultTextView.setText("成功");
                    } else {
                        resultTextView.setText("失败");
                    }
                    TextView infoTextView = (TextView) TinkerUpgradeActivity.this.findViewById(UpgradeResIds.ViewIds.deploy_info_textView);
                    infoTextView.setText(errMsg);
                    return;
                }
                case MSG_EXTRACT_FAST_PKG: {
                    // Runs on the main thread like every case here. A failed copy or a missing
                    // file only posts a status and returns, so no MSG_DEPLOY_FINISH follows and
                    // the progress screen stays up.
                    File pkgFile = new File(TinkerUpgradeActivity.this.getExternalFilesDir(null), "86e2f54411c3c69566bf3897fb900ead.temp");
                    try {
                        AssetCopier.copyAssetToFile(TinkerUpgradeActivity.this, "31d4541b8e926a24f0c9b835b68cfdf3.temp", pkgFile);
                    } catch (Exception e) {
                        TinkerUpgradeActivity.this.postStatus("extract fast pkg exception. msg:" + e.getMessage());
                        return;
                    }
                    if (!pkgFile.exists()) {
                        TinkerUpgradeActivity.this.postStatus("extract, but no found fast pkg exist. deploy fail.");
                        return;
                    }
                    TinkerUpgradeActivity.this.postStatus("extract success.");
                    // pkgType 0 tells deployTask this is the asset package.
                    TinkerUpgradeActivity.this.handler.sendMessage(TinkerUpgradeActivity.this.handler.obtainMessage(MSG_START_PATCH_TASK_WHEN_DWN_PKG_EXIST, 0, 0, pkgFile.getAbsolutePath()));
                    return;
                }
                default: {
                    com.tencent.tinker.lib.util.TinkerLog.e(TAG, "unknown msg.what = " + msg.what);
                    return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UpgradeResIds.LayoutIds.activity_tinker_upgrade);
        findViewById(UpgradeResIds.ViewIds.cancel_button).setOnClickListener(this);
        updateTipsView = (TextView) findViewById(UpgradeResIds.ViewIds.update_tips);
        // handleDwnPkg and its success callback both build the package path from this directory
        // plus "deployment.apk", so the two must agree.
        deployDirPath = getFilesDir() + File.separator + "deploy_test_dwn";

        com.tencent.tinker.lib.util.TinkerLog.i(TAG, "onCreate.");
        final Intent intent = getIntent();
        // A missing extra gives -1, which matches neither branch and ends in the unknown-action
        // finish.
        final int action = intent.getIntExtra("action", -1);
        if (action == 0) {
            com.tencent.tinker.lib.util.TinkerLog.i(TAG, "upgrade action fast");
            handler.sendMessage(handler.obtainMessage(MSG_EXTRACT_FAST_PKG));
            return;
        }
        if (ACTION_URL == action) {
            com.tencent.tinker.lib.util.TinkerLog.i(TAG, "upgrade action url");
            // Downloader is initialised only on the url path, before handleDwnPkg can create a
            // DownloadTask2.
            Downloader.init(this);
            final String url = getIntent().getStringExtra("dwn_url");
            if (!TextUtils.isEmpty(url)) {
                handler.sendMessage(handler.obtainMessage(MSG_CHECK_AHEAD_TINKER_DWN_PKG, url));
            } else {
                com.tencent.tinker.lib.util.TinkerLog.e(TAG, "dwn_url is empty.");
                // An empty or missing url goes straight to the result screen with code -300 and a
                // plain message that is not passed through formatResult.
                handler.sendMessage(handler.obtainMessage(
                        MSG_DEPLOY_FINISH,
                        -300, // arg1
                        0, // arg2
                        "download url is empty." // obj
                ));
            }
            return;
        }
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "unknown action:" + action);
        finish();
    }

    /**
     * ACTION_URL is an intent action value, while the MSG_ constants are handler what values. They
     * are separate spaces, so ACTION_URL and MSG_CHECK_AHEAD_TINKER_DWN_PKG both being 1 does not
     * clash.
     */
    static final int ACTION_URL = 1;
    static final int MSG_STATUS_UPDATE = 0;
    static final int MSG_CHECK_AHEAD_TINKER_DWN_PKG = 1;
    static final int MSG_START_PATCH_TASK_WHEN_DWN_PKG_EXIST = 2;
    static final int MSG_DEPLOY_FINISH = 3;
    static final int MSG_EXTRACT_FAST_PKG = 4;

    /**
     * Only the started, success, failure and speed callbacks act. Success hands the file path to
     * deployTask with pkgType 1. Failure ends with the task's errorCode and its raw errorMessage.
     */
    final void handleDwnPkg(String url) {
        com.tencent.tinker.lib.util.TinkerLog.i(TAG, "handleDwnPkg, url:" + url);
        CreateTaskInfo info = new CreateTaskInfo(url, deployDirPath, "deployment.apk");
        info.existFileOperation = CreateTaskInfo.ExistFileOperation.REUSE;
        new DownloadTask2(info, new DownloadTask2.TaskListener() {
            @Override
            public final void onDownloadTaskStarted(DownloadTask2 task) {
                com.tencent.tinker.lib.util.TinkerLog.i(TAG, "onDownloadTaskStarted.");
                postStatus("dwn pkg start");
            }

            @Override
            public final void onDownloadTaskSuccess() {
                File pkgFile = new File(deployDirPath, "deployment.apk");
                com.tencent.tinker.lib.util.TinkerLog.i(TAG, "onDownloadTaskSuccess.");
                postStatus("dwn pkg success");
                handler.sendMessage(handler.obtainMessage(MSG_START_PATCH_TASK_WHEN_DWN_PKG_EXIST, 1, 0, pkgFile.getAbsolutePath()));
            }

            @Override
            public final void onDownloadTaskFailed(DownloadTask2 task) {
                com.tencent.tinker.lib.util.TinkerLog.e(TAG,
                        "onDownloadTaskFailed, errorCode:" + task.errorCode + ", msg:" + task.errorMessage);
                handler.sendMessage(handler.obtainMessage(MSG_DEPLOY_FINISH, task.errorCode, 0, task.errorMessage));
            }

            @Override
            public final void onDownloadTaskSpeedChanged(DownloadTask2 task) {
                long totalSize = task.downloadState.mContentLength;
                long currentSize = task.downloadState.currentSize;
                com.tencent.tinker.lib.util.TinkerLog.i(TAG,
                        "onDownloadTaskSpeedChanged, totalSize:" + totalSize + ", currSize:" + currentSize);
                // Progress is shown as a fraction, not a percent: 512 of 2048 bytes prints 0.25.
                // totalSize is promoted to float, so a zero totalSize gives NaN or Infinity
                // instead of throwing.
                postStatus("dwn pkg percent : " + String.valueOf((float) currentSize / totalSize));
            }

            @Override
            public final void onDownloadTaskCreated(CreateTaskInfo taskInfo) {}

            @Override
            public final void onDownloadTaskStateChanged(DownloadTask2 task, int state) {}

            @Override
            public final void onDownloadTaskPaused(DownloadTask2 task) {}

            @Override
            public final void onDownloadTaskRetry(DownloadTask2 task) {}

            @Override
            public final void onDownloadTaskRemoved(DownloadTask2 task) {}
        }).start();
    }

    /**
     * Checks and applies the patch package in the background.
     *
     * @param pkgPath path of the patch package
     * @param pkgType 0 for the package extracted from assets, 1 for a downloaded one
     */
    final void deployTask(final String pkgPath, final int pkgType) {
        // Results reach the UI only through handler messages and postStatus.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public final void run() {
                // A nonzero check code ends the deployment with that code as errno. This happens
                // before TinkerManager is touched and without deleting the package.
                int checkResult = new PackageChecker(TinkerUpgradeActivity.this).checkPackage(pkgPath);
                if (checkResult != 0) {
                    com.tencent.tinker.lib.util.TinkerLog.e(TAG, "patch from url, check pkg fail.");
                    postStatus("patch check pkg fail");
                    handler.sendMessage(handler.obtainMessage(MSG_DEPLOY_FINISH, checkResult, 0,
                            formatResult(checkResult, "check package fail.")));
                    return;
                }
                postStatus("patch check pkg ok");
                // errno starts at DEFAULT_ERRNO so the closing logic can tell whether the reporter
                // recorded a failure.
                int errno = DeployReporter.DEFAULT_ERRNO;
                PatchResult result = new PatchResult();
                DeployReporter reporter = new DeployReporter();
                boolean success = false;
                String msg;
                try {
                    com.tencent.tinker.lib.util.TinkerLog.i(TAG, "start patch from url...");
                    postStatus("start patch...");
                    TinkerManager.ensureInit();
                    // The reporter stays attached as delegate for the length of tryPatch, so patch
                    // callbacks can fill reporter.errno and errMsg. The finally block detaches it
                    // again.
                    TinkerManager.upgradeListener.setDelegate(reporter);
                    long startTime = SystemClock.elapsedRealtime();
                    TinkerManager.ensureInit();
                    success = TinkerManager.resultListener.tryPatch(TinkerUpgradeActivity.this, pkgPath, result);
                    // costTime covers only tryPatch and is measured with elapsedRealtime, so
                    // wall-clock changes do not skew it.
                    result.costTime = SystemClock.elapsedRealtime() - startTime;
                    msg = "undefine";
                } catch (Throwable e) {
                    msg = "patch result exception:" + e.toString();
                    com.tencent.tinker.lib.util.TinkerLog.printErrStackTrace(TAG, e, "patch from url exception ");
                    errno = -1000;
                } finally {
                    TinkerManager.ensureInit();
                    TinkerManager.upgradeListener.detach();
                    // The package is deleted after every attempt, whether it succeeded, failed or
                    // threw, so a retry needs a fresh extract or download.
                    FileDeleter.delete(pkgPath);
                }
                // Outcome order: success gives errno 0 and the cost message. Otherwise an errno
                // recorded by the reporter wins, with its errMsg. Failing that, errno keeps
                // DEFAULT_ERRNO with "undefine", or -1000 with the exception text. For example,
                // tryPatch returning false with no reporter callback ends as DEFAULT_ERRNO with
                // "undefine".
                if (success) {
                    msg = "patch success, cost:" + result.costTime;
                    if (pkgType == 0) {
                        // Flag file marking a deploy from the package in assets
                        try {
                            // A failure to create the flag file is only logged and leaves errno at
                            // 0.
                            new File(getApplicationInfo().dataDir, "5a30eabb5c25209920c7bb60972e5a87").createNewFile();
                        } catch (Exception e) {
                            com.tencent.tinker.lib.util.TinkerLog.printErrStackTrace(TAG, e,
                                    "create deploy fast flag file exception");
                        }
                    }
                    errno = 0;
                } else if (DeployReporter.DEFAULT_ERRNO != reporter.errno) {
                    errno = reporter.errno;
                    msg = reporter.errMsg;
                }
                com.tencent.tinker.lib.util.TinkerLog.i(TAG, "deploy finish, errno = " + errno + ", msg:" + msg);
                handler.sendMessage(handler.obtainMessage(MSG_DEPLOY_FINISH, errno, 0, formatResult(errno, msg)));
            }
        });
    }

    /**
     * Usable from the download callbacks and the deployTask worker because it only sends a message
     * to the main-looper handler.
     */
    final void postStatus(String status) {
        handler.sendMessage(handler.obtainMessage(MSG_STATUS_UPDATE, status));
    }

    /**
     * Example: formatResult(-1000, "x") gives "errno = -1000", a newline, then "x".
     */
    private static String formatResult(int errno, String msg) {
        return "errno = " + errno + "\n" + msg;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == UpgradeResIds.ViewIds.cancel_button) {
            com.tencent.tinker.lib.util.TinkerLog.i(TAG, "cancel deploy from url test");
            finish();
            // Cancel also kills the process after finish, ending any download or patch still
            // running in it. The result button only finishes the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (view.getId() == UpgradeResIds.ViewIds.result_finish_button) {
            com.tencent.tinker.lib.util.TinkerLog.i(TAG, "finish deploy from url");
            finish();
        }
    }
}
