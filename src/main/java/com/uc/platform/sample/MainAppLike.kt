/*
 * Boots the app process as a Tinker ApplicationLike delegate. onBaseContextAttached adds patched
 * native libraries for one ABI and sets up the ulog writer and a single log uploader. onCreate
 * then fills global singletons in a fixed sequence: utility contexts, activity tracking, channel
 * resolution, screen metrics, upgrade and patch setup, user-tracking properties, the DataWings
 * environment, crash reporting, security, the HTTP engine, platform services, Flutter boost, push
 * and analytics. Most results are stored in static fields of other classes, such as
 * ChannelConstants, DataWingsEnv, NetworkMonitor and UploadCallbacks. Later steps read those
 * fields, so the order of the calls matters. BootTimestamps brackets both phases for startup
 * timing.
 */
package com.uc.platform.sample

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.StrictMode
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import com.alibaba.wireless.security.open.SecurityGuardManager
import com.meituan.android.walle.ChannelInfo
import com.meituan.android.walle.ChannelReader
import com.meituan.android.walle.WalleChannelReader
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.library.TinkerLoadLibrary
import com.uc.base.net.unet.HttpEngine
import com.uc.base.net.unet.impl.AppContextHolder
import com.uc.base.net.unet.impl.UnetEngineFactory
import com.uc.base.net.unet.impl.UnetEngineImpl
import com.uc.base.usertrack.UsertrackManager
import com.uc.crashsdk.export.CrashApi
import com.uc.crashsdk.export.VersionInfo
import com.uc.datawings.AesEncryptor
import com.uc.datawings.DataWingsEnv
import com.uc.datawings.DataWingsTask
import com.uc.datawings.RecordConfigBuilder
import com.uc.datawings.UploadConfig
import com.uc.datawings.debug.DebugBridgeFallback
import com.uc.datawings.debug.DebugBridgeManager
import com.uc.datawings.runtime.NetworkMonitor
import com.uc.datawings.runtime.NetworkChangeReceiver
import com.uc.datawings.runtime.NetworkRegisterTask
import com.uc.datawings.runtime.RuntimeStates
import com.uc.flutter.imp.BoostConfig
import com.uc.flutter.imp.BoostInitializer
import com.uc.platform.base.MobilePlatform
import com.uc.platform.base.log.PlatformLog
import com.uc.platform.framework.base.lifecycle.ActivityTracker
import com.uc.platform.framework.util.SpUtils
import com.uc.platform.sample.base.NetworkInfoUtil
import com.uc.platform.sample.base.analytics.Analytics
import com.uc.platform.sample.base.booter.BootLog
import com.uc.platform.sample.base.booter.BootState
import com.uc.platform.sample.base.booter.trace.BootLifecycleCallbacks
import com.uc.platform.sample.base.booter.stat.BootTimestamps
import com.uc.platform.sample.base.datawings.BlackListProvider
import com.uc.platform.sample.base.datawings.ByteCodec
import com.uc.platform.sample.base.datawings.ByteCodecHeaders
import com.uc.platform.sample.base.datawings.EnabledCheckProvider
import com.uc.platform.sample.base.datawings.UploadSourceProvider
import com.uc.platform.sample.base.device.OaidCallback
import com.uc.platform.sample.base.net.NetManager
import com.uc.platform.sample.base.net.NetTask
import com.uc.platform.sample.base.ulog.PlatformLogImpl
import com.uc.platform.sample.base.ulog.UlogUploadTask
import com.uc.platform.sample.base.ulog.UploadCallbacks
import com.uc.platform.sample.base.ut.viewtracker.UtGlobalProperties
import com.uc.platform.sample.deploy.DeployIdentity
import com.uc.platform.sample.location.LocationHelper
import com.uc.platform.sample.main.ui.home.FlutterBridge
import com.uc.platform.sample.main.ui.home.FlutterEventListener
import com.uc.platform.sample.main.ui.home.FlutterRouteListener
import com.uc.platform.sample.toolbox.channel.ChannelActivation
import com.uc.platform.sample.toolbox.channel.ChannelConstants
import com.uc.platform.sample.toolbox.push.PushRegistry.PushInitTask
import com.uc.sdk.core.OaidManager
import com.uc.sdk.core.OaidSyncTask
import com.uc.sdk.core.SdkCore
import com.uc.sdk.core.SdkInit
import com.uc.sdk.oaid.DebugLog as OaidLog
import com.uc.sdk.oaid.StringUtil
import com.uc.sdk.oaid.TaskExecutor
import com.uc.sdk.ulog.UlogSetup
import com.uc.tinker.upgrade.PatchConfig
import com.uc.tinker.upgrade.TinkerManager
import com.uc.upgrade.UpgradeLog
import com.uc.upgrade.core.PlatformLogDelegate
import com.uc.upgrade.core.UpgradeManager
import com.uc.upgrade.sdk.net.NetworkStateChangeReceiver
import com.uc.upgrade.sdk.net.NetworkStatus
import com.uc.util.base.context.UtilsContext
import com.uc.util.base.device.DeviceInfo
import com.uc.util.base.device.ScreenInfo
import com.uc.util.base.log.DebugLog
import com.uc.util.base.system.ProcessUtils
import com.uc.util.base.string.StringUtils
import com.uc.util.base.handler.ThreadUtils2
import com.ulog.upload.LogUploader
import com.ulog.upload.task.DefaultUploadTask
import com.ut.device.UTDevice

import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Tinker constructs this delegate with the launch clocks and the patch load result intent. All of
 * them are forwarded to ApplicationLike, and three are also kept as properties.
 */
class MainAppLike(
        application: Application,
        tinkerFlags: Int,
        tinkerLoadVerifyFlag: Boolean,
        applicationStartElapsedTime: Long,
        applicationStartMillisTime: Long,
        tinkerResultIntent: Intent
) : ApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    companion object {
        private const val TAG = "MainAppLike"
        /**
         * Assigned near the start of onCreate. Reading it before then throws
         * UninitializedPropertyAccessException, because it is lateinit.
         */
        lateinit var context: Context
    }

    val loadResultIntent = tinkerResultIntent
    val appStartElapsedTime = applicationStartElapsedTime
    val appStartMillisTime = applicationStartMillisTime

    /**
     * Runs before onCreate. The attach timestamps cover only the super call and the native library
     * step, not the ulog and uploader setup that follows.
     */
    override fun onBaseContextAttached(base: Context?) {
        BootLog.i(TAG, "onBaseContextAttached start")
        BootTimestamps.attachStartTime = System.currentTimeMillis()
        super.onBaseContextAttached(base)

        // Passes this ApplicationLike to Tinker so native libraries for the armeabi-v7a ABI can be
        // loaded from an applied patch. Other ABIs are not requested here.
        TinkerLoadLibrary.installNativeLibraryABIWithoutTinkerInstalled(this, "armeabi-v7a")
        BootTimestamps.attachEndTime = System.currentTimeMillis()
        BootLog.i(TAG, "onBaseContextAttached start end")
        // 初始化 ulog
        val app = application
        // getExternalFilesDir returns null when external storage is unavailable, so the next line
        // falls back to the internal files directory. The log folder is named "ulog" in either
        // case.
        var logDir = app.getExternalFilesDir(null)?.let { File(it, "ulog") }
        if (logDir == null) logDir = File(app.filesDir, "ulog")
        val setupBuilder = UlogSetup.Builder(app)
        setupBuilder.isDebug = false
        // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB cap per log file.
        setupBuilder.maxFileSize = 5242880L
        setupBuilder.consoleLogEnabled = false
        val logPath = logDir.absolutePath
        if (!TextUtils.isEmpty(logPath)) {
            setupBuilder.logDir = logPath
        }
        val ulogSetup = setupBuilder.build()
        // ulog has to be initialised first, because the uploader below takes ulogSetup and reads
        // its logDir.
        UlogSetup.init(ulogSetup)
        // UploadCallbacks.uploadEnabled is set true at the end of this method. A repeated call
        // therefore re-initialises ulog but returns before a second uploader is built.
        if (UploadCallbacks.uploadEnabled) return
        // 加入ul通道配置信息
        val utdid = UTDevice.getUtdid(app)
        val extraInfo = LinkedHashMap<String, String>()
        // Goes out with every upload as the "uuid" entry. The empty-utdid check further down
        // throws IllegalArgumentException, which aborts the attach.
        extraInfo["uuid"] = utdid

        val uploadTask = UlogUploadTask()
        val builder = LogUploader.Builder(app)
        if (TextUtils.isEmpty("babycircle")) {
            throw IllegalArgumentException("projectName should not be empty")
        }
        builder.projectName = "babycircle"
        if (TextUtils.isEmpty("1.1.4.1020")) {
            throw IllegalArgumentException("appVersion should not be empty")
        }
        builder.appVersion = "1.1.4.1020"
        if (TextUtils.isEmpty("app")) {
            throw IllegalArgumentException("appSubVersion should not be empty")
        }
        builder.appSubVersion = "app"
        if (TextUtils.isEmpty("200420103452")) {
            throw IllegalArgumentException("buildSeqSec should not be empty")
        }
        builder.buildSeq = "200420103452"
        if (TextUtils.isEmpty(utdid)) {
            throw IllegalArgumentException("utdId should not be empty")
        }
        builder.utdId = utdid
        if (TextUtils.isEmpty("babycircle")) {
            throw IllegalArgumentException("appId should not be empty")
        }
        builder.appId = "babycircle"
        if (TextUtils.isEmpty("YOUR_APP_SECRET")) {
            throw IllegalArgumentException("appSecret should be empty")
        }
        builder.appSecret = "YOUR_APP_SECRET"
        builder.uploadTask = uploadTask
        builder.ulogSetup = ulogSetup
        if (extraInfo.isEmpty()) {
            throw IllegalArgumentException("extraInfo should not be empty")
        }
        builder.extraInfo.putAll(extraInfo)
        if (builder.ulogSetup == null) {
            throw IllegalArgumentException("ulogSetup should not be empty")
        }
        // This is the directory chosen above: external ulog if available, otherwise internal ulog.
        val logDirPath = builder.ulogSetup.logDir
        LogUploader.checkParam("logDir", logDirPath)
        LogUploader.checkParam("projectName", builder.projectName)
        LogUploader.checkParam("appVersion", builder.appVersion)
        LogUploader.checkParam("appSubVersion", builder.appSubVersion)
        LogUploader.checkParam("buildSeq", builder.buildSeq)
        LogUploader.checkParam("utdid", builder.utdId)
        LogUploader.checkParam("appSecret", builder.appSecret)
        // Default keys are added only when absent, so entries already in the map win. The
        // resulting map is uuid=utdid, bserial=200420103452, bsver=app, utdid=utdid,
        // appid=babycircle, in that insertion order.
        if (!builder.extraInfo.containsKey("bserial")) {
            builder.extraInfo.put("bserial", builder.buildSeq)
        }
        if (!builder.extraInfo.containsKey("bsver")) {
            builder.extraInfo.put("bsver", builder.appSubVersion)
        }
        if (!builder.extraInfo.containsKey("utdid")) {
            builder.extraInfo.put("utdid", builder.utdId)
        }
        if (!builder.extraInfo.containsKey("appid")) {
            builder.extraInfo.put("appid", builder.appId)
        }
        if (builder.uploadTask == null) {
            builder.uploadTask = DefaultUploadTask(builder.serverUrl, builder.appId, builder.appSecret,
                    builder.appVersion, builder.appSubVersion, builder.buildSeq, builder.utdId)
        }
        // The uploader is built straight from the builder fields and registered as the process
        // singleton. uploadPolicy keeps whatever default the builder holds.
        LogUploader.setInstance(LogUploader(builder.context, builder.ulogSetup, builder.projectName, logDirPath,
                builder.appVersion, builder.appId, builder.appSecret, builder.buildSeq, builder.utdId,
                builder.extraInfo, builder.uploadPolicy, builder.uploadTask))
        // The dispatcher holds the listener only weakly. The listener stays reachable only while
        // UploadCallbacks.uploadListener still points to it.
        LogUploader.getInstance().dispatcher.callbackRef = WeakReference(UploadCallbacks.uploadListener)
        UploadCallbacks.uploadEnabled = true
    }

    /**
     * The utility and preference contexts are set before super.onCreate and before every SpUtils
     * read later in this method.
     */
    override fun onCreate() {
        BootLog.i(TAG, "onCreate start")
        BootTimestamps.createStartTime = System.currentTimeMillis()
        val appContext: Context = application
        // If a context was already set, a notice is logged when DebugLog.level is 2 or lower. Mode
        // bit 2 writes the notice to a file and bit 1 writes it to logcat. The context is
        // overwritten either way.
        if (UtilsContext.sAppContext != null && DebugLog.level <= 2) {
            if (2 == (DebugLog.mode and 2)) {
                DebugLog.writeToFile("UtilsContext" + "   " + "sAppContext has been initialized!")
            }
            if (1 == (DebugLog.mode and 1)) {
                Log.println(Log.INFO, "UtilsContext", "sAppContext has been initialized!")
            }
        }
        UtilsContext.sAppContext = appContext
        SpUtils.mContext = application.applicationContext
        super.onCreate()

        context = application


        //注册Activity生命周期管理
        val activityTracker = ActivityTracker.InstanceHolder.instance
        // The tracker's mApplication is set here, and the OAID lookup further down checks it
        // before attaching SdkCore.
        application?.let {
            activityTracker.mApplication = it
            it.registerActivityLifecycleCallbacks(activityTracker)
        }


        ChannelConstants.sContext = application

        // The channel is resolved in order: the in-memory value, then the "ch" entry in the
        // channel_info preferences, then the channel block in the APK signature, then "default". A
        // value found earlier skips the later sources.
        if (ChannelConstants.channel.isEmpty()) {
            // getString defaults to "", so a missing entry leaves the channel empty and falls
            // through to the APK check.
            ChannelConstants.channel = ChannelConstants.sContext.getSharedPreferences("channel_info", Context.MODE_PRIVATE).getString("ch", "")!!
        }

        //检查渠道壳渠道来源
        if (ChannelConstants.channel.isEmpty()) {
            // An empty APK path gives a null file, so no channel map is read and channelInfo stays
            // null, which yields "".
            WalleChannelReader.getApkPath(ChannelConstants.sContext).let { path ->
                val file = if (!TextUtils.isEmpty(path)) {
                    File(path)
                } else {
                    null
                }
                var channelInfo:ChannelInfo? = file?.let {
                    // The "channel" key is pulled out of the map, and the remaining entries become
                    // the ChannelInfo extras.
                    val meituanChannelInfo = ChannelReader.getMap(it)
                    if (meituanChannelInfo != null) {
                        val channel = meituanChannelInfo["channel"]
                        meituanChannelInfo.remove("channel")

                        return@let ChannelInfo(channel, meituanChannelInfo)
                    }
                    null
                }

                ChannelConstants.channel = (if (channelInfo == null) "" else channelInfo.channel)!!
            }
        }

        if (ChannelConstants.channel.isEmpty()) {
            //兜底处理
            ChannelConstants.channel = "default"
        }

        // commit() writes synchronously, so the resolved channel is already stored when the next
        // launch reads it at the step above.
        ChannelConstants.sContext.getSharedPreferences("channel_info", Context.MODE_PRIVATE).edit().putString("ch", ChannelConstants.channel).commit()
        ChannelActivation.start(application)


        // 判断应用UI进程是否启动
        application.let {
            // BootState.booting is set only in the main process, where the process name equals the
            // package name. A secondary process such as "pkg:push" leaves it false.
            val processName = ProcessUtils.getProcessName(it, android.os.Process.myPid())
            if (processName == null || processName != it.packageName) {
                return@let
            }
            BootState.booting = true
        }

        // 读取屏幕信息
        val wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (wm != null) {
            val display = wm.defaultDisplay
            if (display != null) {
                val point = Point()
                val metrics = DisplayMetrics()
                // On KitKat and later, the real size includes the system bars. Before that,
                // getSize and getMetrics report the app-usable area instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    display.getRealSize(point)
                    display.getRealMetrics(metrics)
                } else {
                    display.getSize(point)
                    display.getMetrics(metrics)
                }
                ScreenInfo.width = point.x
                ScreenInfo.height = point.y
                ScreenInfo.density = metrics.density
            }
        }

        // Reads a boolean from the preference file with the constant name shown, defaulting to
        // false when the key is absent.
        NetworkInfoUtil.secureMode = SpUtils.getBoolean("9664302A405DA1820E68DD54BE1E9868", "enable_debug_secure_no", false)
        StringBuilder("use debug secure no: ").append(NetworkInfoUtil.secureMode)


        val ctx = application
        // 配置日志
        UpgradeLog.delegate = PlatformLogDelegate()

        UpgradeManager.sApplicationContext = ctx
        NetworkStatus.appContext = ctx
        // The network receiver is registered in code for CONNECTIVITY_ACTION, so NetworkStatus
        // follows connectivity changes while the process is alive.
        ctx.registerReceiver(NetworkStateChangeReceiver.instance, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Patch downloads use a 5000 ms (5 s) connect timeout and a 3600000 ms (1 hour) read
        // timeout, with up to 5 retries.
        val config = PatchConfig(PatchConfig.Builder().apply {
            appId = "1.1.4.1020"
            platformKey = "app"
            sourceId = "10000"
            buildId = "babycircle"
            buildTime = "zh-cn"
            connectTimeout = 5000
            readTimeout = 3600000
            retryCount = 5
            idProvider = DeployIdentity.INSTANCE
        })
        // Tinker's manager gets this ApplicationLike, which carries the load result intent passed
        // in by the constructor.
        TinkerManager.init(this, config)


        // User tracking is initialised before its global properties are set just below.
        UsertrackManager.Holder.instance.initialize(application, HashMap(), SampleInitializer.UtApplicationConfig(application))
        UtGlobalProperties.setGlobalProperties(HashMap<String, String>().apply {
            put("channel", ChannelConstants.channel)
            put("bid", "37167")
            // The second channel and bid pair comes from a separate preference file and defaults
            // to "" when absent.
            put("channel_bw", ChannelConstants.sContext.getSharedPreferences("channel_sp_file", Context.MODE_PRIVATE).getString("key_channel_ch", "")!!)
            put("bid_bw", ChannelConstants.sContext.getSharedPreferences("channel_sp_file", Context.MODE_PRIVATE).getString("key_channel_bid", "")!!)
            put("sver", "app")
            put("bseq", "200420103452")
            put("lo_di", LocationHelper.Holder.INSTANCE.locationInfo)
            put("uc_imei", DeviceInfo.getImei())
            put("uc_mac", DeviceInfo.getMac())
            put("pfid", "10000")
            // The cached OAID is read once. If it is empty and the tracker has an application,
            // SdkCore is attached. A cached value is then delivered to OaidCallback at once,
            // otherwise OaidSyncTask is queued on the executor.
            val oaid = SpUtils.getString("9664302A405DA1820E68DD54BE1E9868", "device_oaid", "")
            if (StringUtils.isEmpty(oaid) && ActivityTracker.InstanceHolder.instance.mApplication != null) {
                val trackedApplication = ActivityTracker.InstanceHolder.instance.mApplication
                val callback = OaidCallback()
                if (!SdkInit.initialized) {
                    OaidLog.logOaid("must be call OAID.init() first.")
                }
                SdkCore.SingletonHolder.INSTANCE.attach(trackedApplication)
                if (StringUtil.isNotEmpty(OaidManager.cachedOaid)) {
                    callback.onOaidReady(OaidManager.oaid)
                } else {
                    TaskExecutor.InstanceHolder.INSTANCE.execute(OaidSyncTask(callback))
                }
            }
            // The property takes the value read above, so on a run with no cached OAID it is "". A
            // fetched value reaches only OaidCallback.
            put("oaid", oaid)
        })


        // The global options carry the blacklist and enabled-check providers, with debug on.
        val op: DataWingsEnv.Options = DataWingsEnv.Options()
        // global
        op.global.blackList = BlackListProvider()
        op.global.enabledCheck = EnabledCheckProvider()
        op.global.debug = true

        val _disabled = !op.enabled

        // On first setup, op.global becomes the shared config. DebugBridgeManager then uses its
        // enabledCheck, or a debug fallback when enabledCheck is null and debug is set.
        if (null == DataWingsEnv.sharedConfig) {
            DataWingsEnv.sharedConfig = op.global
            DataWingsEnv.sharedConfig.mApplication = application
            val enabledCheck = DataWingsEnv.sharedConfig.enabledCheck
            if (null != enabledCheck) {
                DebugBridgeManager.init(application, enabledCheck)
            } else {
                if (DataWingsEnv.sharedConfig.debug) {
                    DebugBridgeManager.init(application, DebugBridgeFallback(true))
                }
            }
            DataWingsEnv.initialized = _disabled
        } else {
            // If the shared config already exists, only a null level and enabledCheck are filled
            // from the new options. When DataWings is neither initialised nor enabled, an Error is
            // thrown.
            if (DataWingsEnv.initialized || !_disabled) {
                val g = op.global
                if (null == DataWingsEnv.sharedConfig.level) {
                    DataWingsEnv.sharedConfig.level = g.level
                }
                if (null == DataWingsEnv.sharedConfig.enabledCheck) {
                    DataWingsEnv.sharedConfig.enabledCheck = g.enabledCheck
                    if (null != DataWingsEnv.sharedConfig.enabledCheck) {
                        DebugBridgeManager.init(application, DataWingsEnv.sharedConfig.enabledCheck)
                    }
                }
            } else {
                throw Error("Please call DataWingsEnv.initGlobal first !!")
            }
        }

        // protocol
        val packageName = application.packageName
        val uploadSource = UploadSourceProvider(application)
        val profile = DataWingsEnv.Protocol()
        profile.settings.appId = application.packageName
        // MatchConfig.load needs it: without it the matcher config the server sends is never loaded
        profile.settings.appVer = "1.1.4.1020"
        profile.settings.debug = true
        // toByteArray uses UTF-8, so the key bytes are the UTF-8 encoding of the string.
        val encodeKey = "YOUR_ENCODE_KEY".toByteArray()
        profile.settings.version = 1
        profile.settings.keyBytes = encodeKey
        val encryptKey = ByteCodec.decode("YOUR_ENCRYPT_KEY")
        // The AES encryptor takes the protocol and the key bytes returned by ByteCodec.decode.
        profile.settings.encryptor = AesEncryptor(profile, encryptKey)
        profile.settings.headerProvider = ByteCodecHeaders()

        // bootDone makes this a once-per-process step. DataWingsTask runs on the main looper 10 ×
        // 1000 = 10000 ms after the first call.
        if (!DataWingsEnv.bootDone) {
            DataWingsEnv.bootDone = true
            Handler(DataWingsEnv.sharedConfig.mApplication.mainLooper).postDelayed(DataWingsTask(), 10 * 1000L)
        }

        val settings = profile.settings
        settings.uploadSource = uploadSource
        if (null == settings.appId) {
            settings.appId = packageName
        }

        val global = DataWingsEnv.sharedConfig
        val ctx2: Application = global.mApplication

        val appId = settings.appId
        // Debug is on if either the global or the protocol flag is set. Both are true here.
        val debug = global.debug || settings.debug
        val recordConfig = RecordConfigBuilder(settings)
                .setEncodeKey(settings.version, settings.keyBytes)
        val uploadConfig = UploadConfig(settings)

        val env = DataWingsEnv(packageName)
        env.mContext = ctx2.applicationContext

        env.settings = settings
        env.debug = debug
        env.pid = android.os.Process.myPid().toString()
        env.mPackageName = ctx2.applicationInfo.packageName
        // With dataDir "/data/data/a.b" and appId "a.b", this gives "/data/data/a.b/" + dirName +
        // "/insts/a.b".
        env.rootPath = ctx2.applicationInfo.dataDir + "/" + global.dirName + "/insts/" + appId
        env.encodeVer = recordConfig.encodeVer
        env.encodeKey32Bytes = recordConfig.encodeKey32Bytes
        env.encodeNonce8Bytes = recordConfig.encodeNonce8Bytes
        env.encodeSigma16Bytes = recordConfig.encodeSigma16Bytes
        env.recordConfig = recordConfig
        env.uploadConfig = uploadConfig
        env.runtimeStates = RuntimeStates()

        val runtimeStates = env.runtimeStates
        // Fast path: once the monitor is registered, this env copies its cached connection state.
        if (NetworkMonitor.registered) {
            runtimeStates.mIsNetworkConnected = NetworkMonitor.networkConnected
            runtimeStates.mNetworkType = NetworkMonitor.networkType
        } else {
            // The registered flag is checked again under the class lock, so only one caller
            // creates the handler thread and receiver. The receiver is registered asynchronously
            // by NetworkRegisterTask on that handler.
            synchronized(NetworkMonitor::class.java) {
                if (!NetworkMonitor.registered) {
                    // API 15 uses the main looper. Other versions start a dedicated
                    // "dws_network_info" thread.
                    val mainLooper: Looper = if (Build.VERSION.SDK_INT == 15) {
                        Looper.getMainLooper()
                    } else {
                        NetworkMonitor.sHandlerThread = HandlerThread("dws_network_info")
                        NetworkMonitor.sHandlerThread.start()
                        NetworkMonitor.sHandlerThread.looper
                    }
                    NetworkMonitor.sHandler = Handler(mainLooper)
                    NetworkMonitor.networkReceiver = NetworkChangeReceiver()
                    NetworkMonitor.sHandler.post(NetworkRegisterTask(ctx2))
                    NetworkMonitor.registered = true
                }
            }
        }

        // The env is keyed by package name, so a second call replaces the earlier entry.
        DataWingsEnv.envMap.put(packageName, env)


        application.registerActivityLifecycleCallbacks(BootLifecycleCallbacks())



        val versionInfo = VersionInfo().apply {
            mBuildId = "200420103452"
            mSubVersion = "app"
        }
        // The crash instance has to exist before the header task runs and before
        // updateVersionInfo, because both go through CrashApi.getInstance().
        CrashApi.createInstanceEx(application, "babycircle", false)
        // Posted to the normal pool with zero delay, so it may run after this method returns.
        ThreadUtils2.post(ThreadUtils2.TYPE_NORMAL, SampleInitializer.CrashHeaderTask(application), null, 0L)
        CrashApi.getInstance().updateVersionInfo(versionInfo)

        SdkInit.init(application)

        // 初始化安全组件
        SecurityGuardManager.getInitializer().initialize(application)

        //unet
        NetManager.utdid = UTDevice.getUtdid(application)
        StringBuilder("UNetInitHelper utdid=").append(NetManager.utdid)

        // With no provider configured, the UnetEngineFactory singleton supplies the engine.
        val engineConfig = HttpEngine.EngineConfig()
        AppContextHolder.sContext = application
        if (null == engineConfig.provider) {
            engineConfig.provider = UnetEngineFactory.InstanceHolder.INSTANCE
        }
        val engine = engineConfig.provider.engine

        engine.extras = engineConfig.args
        engine.execute(engineConfig)
        // NetTask is queued on the engine only after execute has applied the config.
        engine.post(NetTask())

        // Only an engine reporting the UNET source is cast to UnetEngineImpl. It gets a
        // pipe-separated list of ten negative codes under the key crjz_ec_retry.
        if (engine.getSource() == HttpEngine.EngineSource.UNET) {
            val retryStatCode = "-355|-15|-101|-102|-324|-105|-109|-7|-106|-21"
            (engine as UnetEngineImpl).engineSettings.setValue("crjz_ec_retry", retryStatCode)
        }

        val application2 = application
        // The logging implementation is installed before MobilePlatform.init runs.
        PlatformLog.setPlatformLogImp(PlatformLogImpl())
        // The platform receives stat, APK-info and security-guard services. The security
        // initializer is called again inside this builder block before its provider is registered.
        MobilePlatform.init(MobilePlatform.Builder(application2).apply {
            statService(SampleInitializer.StatService)
            apkInfoService(SampleInitializer.AppInfoProvider())
            SecurityGuardManager.getInitializer().initialize(application2)
            securityGuardService(SampleInitializer.SecurityGuardProvider())
        }.build())


        val bridge = FlutterBridge.instance
        val boostBuilder = BoostConfig.Builder()
        boostBuilder.mApplication = application
        boostBuilder.eventListener = FlutterEventListener(bridge)
        boostBuilder.initialRoute = "/"
        boostBuilder.observer = FlutterRouteListener(bridge)
        // Each builder field is copied onto BoostConfig one by one. A field added to the builder
        // has no effect unless it is copied here too.
        val boostConfig = BoostConfig()
        boostConfig.mApplication = boostBuilder.mApplication
        boostConfig.eventListener = boostBuilder.eventListener
        boostConfig.initialRoute = boostBuilder.initialRoute
        boostConfig.observer = boostBuilder.observer
        bridge.channel = BoostInitializer(boostConfig)
        // run() is called directly, so Flutter boost starts on the current (main) thread before
        // push init is queued.
        bridge.channel.run()

        // Push initialisation runs on the background pool and can finish after onCreate returns.
        ThreadUtils2.post(ThreadUtils2.TYPE_BACKGROUND, PushInitTask(application), null, 0L)

        // 初始化统计sdk
        Analytics.initSdk(application)
        // 初始化 sdk
        SdkInit.init(application)
        // The create timestamps span the whole of onCreate, including everything posted but not
        // the posted work itself.
        BootTimestamps.createEndTime = System.currentTimeMillis()
        BootLog.i(TAG, "onCreate start end")
    }

    /**
     * This policy flags disk reads, disk writes and network access on the calling thread. It only
     * logs violations and does not crash.
     */
    private fun enableStrictMode() {
        val threadPolicy = StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog().build()
        StrictMode.setThreadPolicy(threadPolicy)
    }
}
