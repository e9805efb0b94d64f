/*
 * Sets up Tinker hot patching and runs the patch-upgrade cycle. init installs Tinker with this
 * package's listeners and creates the single instance, whose constructor queues a first check
 * through UpgradeChecker. A check calls upgrade, which sends an UpgradeParam built from
 * PatchConfig and the current deploy version. The reply reaches onComponentsSuccess, which cleans
 * the patch on rollback, retries later on cut-peak, skips a patch already applied but waiting for
 * a restart, or starts a download. A finished download goes to TinkerInstaller, and each stage
 * reports an event code through UpgradeStat.
 */
package com.uc.tinker.upgrade;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.uc.tinker.upgrade.crash.CrashHandler;
import com.uc.tinker.upgrade.asset.AssetLoader;
import com.uc.tinker.upgrade.asset.ExceptionUtil;
import com.uc.tinker.upgrade.listener.CleanListener;
import com.uc.tinker.upgrade.listener.DelegatingPatchService;
import com.uc.tinker.upgrade.listener.ForwardingPatchListener;
import com.uc.tinker.upgrade.listener.TinkerLoadListener;
import com.uc.tinker.upgrade.listener.UpgradeStat;
import com.uc.tinker.upgrade.laboratory.Laboratory;
import com.uc.tinker.upgrade.service.UpgradePatchResultService;
import com.uc.upgrade.core.ComponentInfo;
import com.uc.upgrade.core.ComponentParam;
import com.uc.upgrade.core.DownloadListener;
import com.uc.upgrade.core.EventSinkHolder;
import com.uc.upgrade.core.UpgradeManager;
import com.uc.upgrade.core.UpgradeParam;
import com.uc.util.base.handler.ThreadUtils2;

import java.io.File;
import java.util.Map;

public class TinkerManager implements UpgradeChecker.Callback, DownloadListener, EventSinkHolder {
    public static final String TAG = "Tinker." + TinkerManager.class.getSimpleName();

    private static boolean initialized = false;

    public ApplicationLike mApplicationLike;

    private static TinkerManager instance;

    private UpgradeChecker deployWorker;

    private UpgradeManager    upgradeRequester;

    private PatchConfig config;

    public static ForwardingPatchListener upgradeListener;

    private static TinkerLoadListener installListener;

    private static CleanListener cleanListener;

    public static DelegatingPatchService resultListener;



    /**
     * The instance is built, and its deploy version read, before TinkerInstaller.install runs, so
     * getDeployVersion sees the result intent as it stands at that moment.
     */
    public static synchronized void init(ApplicationLike appLike, PatchConfig config) {
        if (initialized) {
            throw new RuntimeException(TAG + " TinkerManager has initialized!");
        }
        // The flag is set before any other work. If a later step throws, another init call still
        // throws, and getInstance returns whatever instance holds.
        initialized = true;

        // 设置异常捕获器
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        Laboratory.getInstance().context = appLike.getApplication();
        instance = new TinkerManager(appLike, config);

        // update data runtime info for upgrade-info
        String versionName = config.platformKey;
        String versionCode = instance.getDeployVersion();
        // childVersion gets the configured platformKey, and deviceVersion gets the deploy version:
        // the patch's Tinker id if one is loaded, otherwise the base id.
        UpgradeStat.childVersion = versionName;
        UpgradeStat.deviceVersion = versionCode;

        com.tencent.tinker.lib.util.TinkerLog.setTinkerLogImp(new AssetLoader());

        installListener = new TinkerLoadListener(appLike.getApplication());
        upgradeListener = new ForwardingPatchListener(appLike.getApplication());
        cleanListener = new CleanListener(appLike.getApplication());
        resultListener = new DelegatingPatchService();
        com.tencent.tinker.lib.tinker.TinkerInstaller.install(appLike,
            installListener,
            upgradeListener,
            cleanListener,
            UpgradePatchResultService.class,
            resultListener);
        com.tencent.tinker.lib.util.UpgradePatchRetry.getInstance(appLike.getApplication()).setRetryEnable(true);
    }

    /** Throws until init has run. */
    public static void ensureInit() {
        if (!initialized) {
            throw new IllegalStateException(TAG + " should call init() first");
        }
    }

    public static TinkerManager getInstance() {
        // Throws until init has run.
        if (!initialized) {
            throw new RuntimeException(TAG + " should call init() before getInstance()");
        }
        return instance;
    }

    /**
     * Connects UpgradeManager's upgrade and download callbacks to this object and gives
     * UpgradeChecker this object as its check callback, so every network result comes back into
     * the methods below.
     */
    private TinkerManager(ApplicationLike applicationLike, PatchConfig config) {
        // init deploy env
        this.mApplicationLike = applicationLike;
        this.config = config;

        // init update env
        upgradeRequester = new UpgradeManager();
        // upgrade() overwrites this with config.autoDownload before each check, so this value
        // holds only until the first request.
        upgradeRequester.silentDownload = false;      // Silent download or not
        upgradeRequester.upgradeListener = this;      // Upgrade callback
        upgradeRequester.downloadListener = this;     // Download callback

        deployWorker = new UpgradeChecker(mApplicationLike.getApplication(),
                this,
                this.config,
                this);

        // The first check is submitted during construction, before init has finished the rest of
        // its setup.
        ThreadUtils2.execute(new InitCheckTask(deployWorker));
    }

    /**
     * The base version is the Tinker id in the installed APK's manifest, passed through
     * ExceptionUtil.formatTinkerId.
     */
    public final String getBaseVersion() {
        return ExceptionUtil.formatTinkerId(ShareTinkerInternals.getManifestTinkerID(mApplicationLike.getApplication()));
    }

    /**
     * dv, deploy version
     */
    public final String getDeployVersion() {
        // Prefers NEW_TINKER_ID from the package config in Tinker's result intent. With
        // {NEW_TINKER_ID: x} the result is the formatted x. With no map, no key or an empty value,
        // the base version is returned.
        String baseDv = getBaseVersion();
        Intent tinkerResultIntent = mApplicationLike.getTinkerResultIntent();
        Map<String, String> configMap = ShareIntentUtil.getIntentPackageConfig(tinkerResultIntent);

        String deployDv = null;
        if (configMap != null && configMap.containsKey("NEW_TINKER_ID")) {
            deployDv = configMap.get("NEW_TINKER_ID");
            if (!TextUtils.isEmpty(deployDv)) {
                deployDv = ExceptionUtil.formatTinkerId(deployDv);
            }
        }
        com.tencent.tinker.lib.util.TinkerLog.i(TAG, "getDeployDv --> baseDv:" + baseDv + ", deployDv:" + deployDv);
        return TextUtils.isEmpty(deployDv) ? baseDv : deployDv;
    }

    public final String getNativeLibPath(String relativePath) {
        com.tencent.tinker.lib.tinker.Tinker config = com.tencent.tinker.lib.tinker.Tinker.with(mApplicationLike.getApplication());
        // A patched path is returned only when native-lib patching is on, a patch is loaded and it
        // carries libs. For example, "armeabi/libx.so" becomes libraryDirectory +
        // "/armeabi/libx.so"; every other case returns null.
        if (ShareTinkerInternals.isTinkerEnabledForNativeLib(config.getTinkerFlags()) && config.isTinkerLoaded()) {
            com.tencent.tinker.lib.tinker.TinkerLoadResult loadResult = config.getTinkerLoadResultIfPresent();
            if (loadResult.libs != null) {
                String path = loadResult.libraryDirectory + "/" + relativePath;
                com.tencent.tinker.lib.util.TinkerLog.w(TAG, "deploy libs path:" + path);
                return path;
            }
        }
        com.tencent.tinker.lib.util.TinkerLog.w(TAG, "no deploy libs");
        return null;
    }

    public final String getPendingVersion() {
        String patchDirectory = com.tencent.tinker.lib.tinker.Tinker.with(mApplicationLike.getApplication()).getPatchDirectory().getAbsolutePath();
        File patchInfoLockFile = SharePatchFileUtil.getPatchInfoLockFile(patchDirectory);
        File patchInfoFile = SharePatchFileUtil.getPatchInfoFile(patchDirectory);

        try {
            // Reads the patch info while holding its lock file. newVersion is returned only when
            // it is set and differs from oldVersion; missing info or any error gives null.
            SharePatchInfo info = SharePatchInfo.readAndCheckPropertyWithLock(patchInfoFile, patchInfoLockFile);
            if (info != null && !ShareTinkerInternals.isNullOrNil(info.newVersion) && !TextUtils.equals(info.oldVersion, info.newVersion)) {
                return info.newVersion;
            }
        } catch (Throwable e) {
            com.tencent.tinker.lib.util.TinkerLog.printErrStackTrace(TAG, e, "hasUpgrade() exception:");
        }
        return null;
    }

    /**
     * Synchronized, so the checker's call and the delayed cut-peak retry cannot build requests at
     * the same time.
     */
    public final synchronized void upgrade() {
        UpgradeParam.Builder builder = new UpgradeParam.Builder();
        // The config fields go into differently named request fields: appId to appVersion,
        // platformKey to childVersion, buildId to productId, and buildTime to language.
        builder.appVersion = config.appId;
        builder.childVersion = config.platformKey;
        builder.productId = config.buildId;
        builder.language = config.buildTime;
        String bid = config.idProvider.getBid();
        com.tencent.tinker.lib.util.TinkerLog.i(PatchConfig.TAG,"getBid:" + bid);
        builder.bid = bid;
        builder.pfid = config.sourceId;
        String utdid = config.idProvider.getUtdid();
        com.tencent.tinker.lib.util.TinkerLog.i(PatchConfig.TAG,"getUtdid:" + utdid);
        builder.mUtdid = utdid;
        builder.upgradeType = 3;

        ComponentParam.Builder componentBuilder = new ComponentParam.Builder();
        componentBuilder.mName = "deployment";
        componentBuilder.mVersion = "0.0.0.0";
        ComponentParam componentRequest = componentBuilder.build();
        builder.componentsRequest.add(componentRequest);

        UpgradeParam upgradeParam = builder.build();

        if (!TextUtils.isEmpty(config.requestUrl)) {
            upgradeParam.serverUrl = config.requestUrl;
        }

        // This is config.extraParams itself, not a copy, so "dv" is written into the shared config
        // and replaced on each call.
        Map<String, String> customKeyValues = config.extraParams;
        customKeyValues.put("dv", getDeployVersion());
        upgradeParam.customKeyValues = customKeyValues;
        upgradeRequester.setSilentDownload(config.autoDownload);
        upgradeRequester.checkUpgrade(upgradeParam);

        // Event 200 is reported as soon as checkUpgrade returns, whatever the outcome. The outcome
        // arrives later in onUpgradeFailed or onComponentsSuccess.
        UpgradeStat.reportEvent("request", 200);
    }

    @Override
    public final void onCheck() {
        // Called by UpgradeChecker whenever it decides a check is due.
        upgrade();
    }

    @Override
    public final void onUpgradeSuccess(UpgradeParam arg1, ComponentInfo arg2) {
    }

    @Override
    public final void onUpgradeFailed(UpgradeParam arg1, int arg2, String arg3) {
        // Reports failure code 205 along with the error code from the upgrade manager.
        UpgradeStat.reportErrorCode("request", 205, arg2);
    }

    @Override
    public final void onComponentsSuccess(UpgradeParam arg1, Map<String, ComponentInfo> arg2) {
        // The checks run in order: rollback, then cut-peak, then new version. A reply without a
        // "deployment" entry reports nothing.
        ComponentInfo info = arg2.get("deployment");

        if (info != null) {
            String type = info.getParam("rollback");
            // Any non-empty rollback value cleans the patch; the value itself only goes to the
            // log.
            if (!TextUtils.isEmpty(type)) {
                com.tencent.tinker.lib.util.TinkerLog.i(TAG, "upgrade response rollback type:" + type);
                com.tencent.tinker.lib.tinker.TinkerApplicationHelper.cleanPatch(mApplicationLike);
                UpgradeStat.reportEvent("request", 203);
                return;
            }
            if (info.isCutPeak()) {
                UpgradeStat.reportEvent("request", 204);
                com.tencent.tinker.lib.util.TinkerLog.w(TAG, "upgrade cut peak, request later");
                // Each cut-peak reply schedules another full upgrade() on a work thread, so
                // repeated cut-peak replies keep rescheduling it.
                ThreadUtils2.postDelayed(ThreadUtils2.TYPE_WORK, new Runnable() { @Override public final void run() { upgrade(); } }, null, 600 * 1000L); //  after 10 minutes execute upgrade again
                return;
            }
            if (info.hasNewVersion()) {
                UpgradeStat.reportEvent("request", 201);
                // When the offered MD5 is already recorded as the pending patch, downloading again
                // would repeat work that only needs a restart.
                if (isVersionApplied(info.getMd5())) {
                    com.tencent.tinker.lib.util.TinkerLog.i(TAG, "hasUpgraded but not restart.");
                } else {
                    UpgradeStat.reportEvent("download", 300);
                    upgradeRequester.startDownload(info);
                }
            } else {
                UpgradeStat.reportEvent("request", 202);
            }
        }
    }

    @Override
    public final void onFailed(ComponentInfo arg1, int arg2, String arg3) {
        // Reports download failure code 302 along with the error code from the downloader.
        UpgradeStat.reportErrorCode("download", 302, arg2);
    }

    @Override
    public final void onProgress(ComponentInfo arg1, File arg2, float arg3) {
    }

    @Override
    public final void onSuccess(ComponentInfo componentInfo, File file) {
        UpgradeStat.reportEvent("download", 301);
        // Tinker patches the file in its own service; the outcome goes to
        // UpgradePatchResultService and the DelegatingPatchService that init registered.
        com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(mApplicationLike.getApplication(), file.getAbsolutePath());
    }

    /**
     * upgrade has applied, not restart
     */
    private boolean isVersionApplied(String patchMd5){

        String patchDirectory = com.tencent.tinker.lib.tinker.Tinker.with(mApplicationLike.getApplication()).getPatchDirectory().getAbsolutePath();
        File patchInfoLockFile = SharePatchFileUtil.getPatchInfoLockFile(patchDirectory);
        File patchInfoFile = SharePatchFileUtil.getPatchInfoFile(patchDirectory);

        try {
            // Returns true only when the patch info records this MD5 as newVersion and it is not
            // marked for removal. An error gives false, so the caller goes on to download.
            SharePatchInfo info = SharePatchInfo.readAndCheckPropertyWithLock(patchInfoFile, patchInfoLockFile);

            if (info != null && !ShareTinkerInternals.isNullOrNil(info.newVersion)
                    && !info.isRemoveNewVersion
                    && TextUtils.equals(patchMd5, info.newVersion)) {
                return true;
            }
        } catch (Throwable e) {
            com.tencent.tinker.lib.util.TinkerLog.printErrStackTrace(TAG, e, "hasUpgrade() exception:");
        }
        return false;
    }
}
