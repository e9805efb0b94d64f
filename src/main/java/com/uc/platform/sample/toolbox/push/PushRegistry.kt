/*
 * Starts push support for the current process. PushInitTask.run builds a PushConfigBuilder with
 * four vendor modules, writes the static PushConfigBuilder.PushSettings fields, then calls
 * initPush and pushRegister in that order. initPush feeds those settings into logging, bootstrap,
 * the ACCS client, PushCenter, stats and the push channel, but only in push, channel or main
 * processes. pushRegister then registers through TaobaoRegister, with the callback receiving the
 * result. pushRegister throws when PushHelper.config is null, so the settings must be written and
 * initPush run first. Most steps catch and discard exceptions, so a failing step ends its block
 * quietly.
 */
package com.uc.platform.sample.toolbox.push

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import com.taobao.accs.ACCSClient
import com.taobao.accs.ACCSManager
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.utl.ALog
import com.taobao.accs.utl.AdapterUtilityImpl
import com.taobao.agoo.TaobaoRegister
import com.uc.huaweipushpure.shell.HuaweiPushRegister
import com.uc.push.oppo.OppoPush
import com.uc.platform.framework.util.SpUtils
import com.uc.push.accs.AccsBindCallback
import com.uc.push.accs.AccsPushIntentService
import com.uc.push.accs.AgooRegisterCallback
import com.uc.push.bootstrap.PushBootstrap
import com.uc.push.channel.PushCenter
import com.uc.push.channel.PushChannel
import com.uc.push.channel.PushChannelHolder
import com.uc.push.export.PushConfigBuilder
import com.uc.push.export.PushHelper
import com.uc.push.export.PushOptions
import com.uc.push.export.PushRegisterTask
import com.uc.push.server.PushServerHandler
import com.uc.push.stats.PushStatReporter
import com.uc.push.util.PushUtil
import com.uc.pushbase.PushLog
import com.uc.pushbase.PushLogFile
import com.uc.pushbase.PushLogLifecycleCallbacks
import com.uc.pushbase.PushLogReceiver
import com.uc.pushbase.PushPrefs
import com.uc.pushbase.stat.PushStat
import com.uc.util.base.string.StringUtils
import com.uc.vivopush.shell.VivoPush
import com.uc.xiaomipush.shell.XiaomiPush
import com.ut.device.UTDevice

object PushRegistry {

    /**
     * Keeps the Application because the PushOptions object built in run calls isAppOnForeground
     * with its context later, whenever the push layer asks.
     */
    class PushInitTask(private val app: Application) : Runnable {
        override fun run() {
            val PUSH_APP_ID = "YOUR_XIAOMI_APP_ID"
            val PUSH_APP_KEY = "YOUR_XIAOMI_APP_KEY"
            // Each module is added with its own keys; initPush later makes this builder
            // PushHelper.config.
            val pushConfigBuilder = PushConfigBuilder()
                .addModule(HuaweiPushRegister())
                .addModule(OppoPush().setAppKey("YOUR_OPPO_APP_KEY")
                    .setAppSecret("YOUR_OPPO_APP_SECRET"))
                .addModule(VivoPush())
                .addModule(XiaomiPush().setAppId(PUSH_APP_ID)
                    .setAppKey(PUSH_APP_KEY))

            // These static settings are read later by initPush and initPushSubProc, so they must
            // be set before initPush is called.
            PushConfigBuilder.PushSettings.sAppKey = "YOUR_ACCS_APP_KEY"
            // initPush copies this value into the channel's pushEnabled when the holder has a
            // PushChannel.
            PushConfigBuilder.PushSettings.isEnabled = false
            // Foreground state is computed afresh on every isInForeground call, not cached.
            PushConfigBuilder.PushSettings.options = object : PushOptions() {
                override fun isInForeground(): Boolean {
                    return isAppOnForeground(app.applicationContext)
                }
            }

            // initPush passes this activity name to a PushServerHandler stored under key 1 in
            // PushCenter.handlers.
            PushConfigBuilder.PushSettings.pushServer = app.packageName + ".ExternalActivity"

            initPush(app, pushConfigBuilder)

            // On success the token is saved under push_device_token; on failure only a log line is
            // written, and nothing here retries.
            val callback:PushHelper.RegisterCallback = object :PushHelper.RegisterCallback{

                override fun onSuccess(token: String?) {
                    SpUtils.putString("push_device_token", token)
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    PushLog.i("AccsRegister", StringBuilder().append("Push register on failure, error code is ").append(errorCode)
                        .append(", error msg is ").append(errorMsg).toString())
                }
            }
            // 注册推送
            pushRegister(app,callback)
        }

        /**
         * Walks the running tasks in order and stops at the first one whose top and base
         * activities both belong to this package. On API 21 and up the answer then comes from
         * process importance; below that, the app counts as foreground only if no other app's task
         * came first. Returns false for a null context, a missing ActivityManager, a null task
         * list or no matching task.
         */
        private fun isAppOnForeground(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val mActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (mActivityManager != null) {
                // At most 100 tasks are requested, so if this app's task lies beyond them the
                // method returns false.
                val runningTasks = mActivityManager.getRunningTasks(100)
                if (runningTasks != null) {
                    // tasks of other apps found before the task of this app
                    var otherTaskCount = 0
                    for (runningTaskInfo in runningTasks) {
                        if (runningTaskInfo != null) {
                            val topActivity = runningTaskInfo.topActivity
                            val baseActivity = runningTaskInfo.baseActivity
                            if (topActivity != null && baseActivity != null) {
                                val mainRunningActivityName = topActivity.packageName
                                val mainActivityName = baseActivity.packageName
                                if (StringUtils.isNotEmpty(mainRunningActivityName)
                                    && mainRunningActivityName == context.packageName
                                    && StringUtils.isNotEmpty(mainActivityName)
                                    && mainActivityName == context.packageName
                                ) {
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        return IsAppInForegroundForAboveAndroidL(context)
                                    }
                                    // below Android L only the first task counts as foreground
                                    return otherTaskCount == 0
                                }
                                // Counts tasks that have both activities set but are not wholly
                                // owned by this app. For example, tasks [other, ours] give a count
                                // of 1 when ours is reached, so below API 21 the result is false.
                                ++otherTaskCount
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Scans the running app processes for one whose package list starts with this app's
         * package and whose importance equals 100. Returns false for a null context, a missing
         * ActivityManager or a null process list.
         */
        private fun IsAppInForegroundForAboveAndroidL(context: Context?): Boolean {
            // for Android API >= 21
            if (context == null) {
                return false
            }
            val mActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    ?: return false
            val localRunningProcesses = mActivityManager.runningAppProcesses ?: return false
            for (appProcess in localRunningProcesses) {
                if (appProcess.pkgList != null) {
                    for (pkg in appProcess.pkgList) {
                        // Leaves this process at its first foreign package, so only processes
                        // whose list begins with this package reach the importance check.
                        if (pkg != context.packageName) {
                            break
                        }
                        if (appProcess.importance == 100) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Every step runs inside one try, so an exception part way through leaves the rest of the
     * setup undone. PushHelper.config is assigned first, and that is the field pushRegister
     * checks.
     */
    private fun initPush(app: Application, pushConfigBuilder: PushConfigBuilder) {
        try {
            // Any other process gets no setup, and PushHelper.config is left as it was.
            if (PushHelper.isPushProcess(app) || PushHelper.isChannelProcess(app) || PushHelper.isMainProcess(app)) {
                PushHelper.config = pushConfigBuilder
                PushLog.isDebug = PushConfigBuilder.PushSettings.sIsDebug
                val logDir = pushConfigBuilder.logDir
                val processName = AdapterUtilityImpl.getProcessName(app, android.os.Process.myPid())
                val isMainProcess = AdapterUtilityImpl.isMainProcess(app)
                StringBuilder("setLogDir--- ").append(logDir).append("   ").append(processName)
                // A log file is set up only when a log directory is configured and debug logging
                // is on.
                if (!TextUtils.isEmpty(logDir) && PushLog.isDebug) {
                    try {
                        val logFile = PushLogFile()
                        PushLog.logFile = logFile
                        if (!TextUtils.isEmpty(logDir)) {
                            // For example, logDir "logs" with process name com.app:push gives
                            // logs/pushlog_com.app:push.txt, one file per process.
                            logFile.path = logDir + "/pushlog_" + processName + ".txt"
                            PushLogFile.createDir(logDir)
                            logFile.file = PushLogFile.createFile(logFile.path)
                        }
                        PushLog.logFile.bufferSize = 100
                        // The main process attaches PushLogLifecycleCallbacks to activity
                        // lifecycle events; other processes instead register PushLogReceiver for
                        // the broadcast action below.
                        if (isMainProcess) {
                            app.registerActivityLifecycleCallbacks(PushLogLifecycleCallbacks())
                        } else {
                            val filter = IntentFilter()
                            filter.addAction("com.uc.browser.pshell.log.flush")
                            app.registerReceiver(PushLogReceiver(), filter)
                        }
                    } catch (e: Exception) {
                    }
                }
                PushPrefs.mContext = app.applicationContext
                PushBootstrap.init(app, PushConfigBuilder.PushSettings.pushAppSecret, PushConfigBuilder.PushSettings.pushChannel)
                // Sets up the ACCS client in this process unless it is the push process.
                initPushSubProc(app)
                val pushCenter = PushCenter.INSTANCE
                val serverActivityName = PushConfigBuilder.PushSettings.pushServer
                pushCenter.mContext = app
                val serverHandler = PushServerHandler(pushCenter.mContext, serverActivityName)
                // Key 1 maps to the handler that targets the pushServer activity name set in run.
                pushCenter.handlers.put(1, serverHandler)
                PushStatReporter.getInstance().mContext = app
                PushStatReporter.getInstance()
                val procName = PushHelper.getProcessName(app, android.os.Process.myPid())
                val procParams = HashMap<String, String>()
                procParams["proc_name"] = procName
                // Reports a proc_crt event carrying the process name, once for each process that
                // reaches this point.
                PushStat.getInstance().report(procParams, "proc_crt")
                PushStatReporter.getInstance()
                val isPushOn = PushUtil.isNotificationEnabled(app)
                val switchParams = HashMap<String, String>()
                // The notification state is reported as 1 or 0 under switch_status.
                switchParams["switch"] = if (isPushOn) "1" else "0"
                PushStat.getInstance().report(switchParams, "switch_status")
                val channelHolder = PushChannelHolder.INSTANCE
                val isEnabled = PushConfigBuilder.PushSettings.isEnabled
                val options = PushConfigBuilder.PushSettings.options
                // The settings reach the channel only if the holder already has a PushChannel;
                // otherwise isEnabled and options are not applied here.
                if (channelHolder.channel != null && channelHolder.channel is PushChannel) {
                    val channel = channelHolder.channel as PushChannel
                    channel.pushEnabled = isEnabled
                    channel.options = options
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun initPushSubProc(context: Context?) {
        // Skipped in the push process, so only channel or main processes that reach initPush set
        // up the ACCS client.
        if (!PushHelper.isPushProcess(context)) {
            val isDebug = PushConfigBuilder.PushSettings.sIsDebug
            val sAppKey = PushConfigBuilder.PushSettings.sAppKey
            val pushAppId = PushConfigBuilder.PushSettings.pushAppId
            try {
                anet.channel.b_2.dl = false
                // The client config is registered under the tag agoo; getAccsClient uses this tag
                // below, and pushRegister reads the app key by it.
                ACCSManager.setAppkey(context, sAppKey, 0)
                ACCSClient.init(
                    context, AccsClientConfig.Builder()
                        .setTag("agoo").setAppKey(sAppKey)
                        .setAutoCode(pushAppId)
                        .setChannelHost("openjmacs4uc.m.taobao.com").setInappHost("openacs4uc.m.taobao.com")
                        .setChannelPubKey(10).setInappPubKey(10).build()
                )
                TaobaoRegister.setAgooMsgReceiveService(AccsPushIntentService::class.java.name)
                val accs = ACCSClient.getAccsClient("agoo")
                val utDid = UTDevice.getUtdid(context)
                PushLog.i("AccsRegister", "init push utdid:$utDid")
                accs.bindApp(utDid, AccsBindCallback())
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            if (isDebug) {
                ALog.setUseTlog(false)
                anet.channel.n.a_2.bF()
            }
        }
    }

    /**
     * Runs only in main or channel processes; any other process returns without registering.
     */
    private fun pushRegister(app: Application, callback: PushHelper.RegisterCallback) {
        if (PushHelper.isMainProcess(app) || PushHelper.isChannelProcess(app)) {
            // Thrown outside the try blocks, so it reaches the caller of PushInitTask.run when
            // initPush did not set the config.
            if (PushHelper.config == null) {
                throw RuntimeException("init push first")
            }
            try {
                // The RegisterCallback from run reaches the registration only through this
                // PushRegisterTask, which is handed to AgooRegisterCallback below.
                val push = PushRegisterTask(app, callback)
                try {
                    val utDid = UTDevice.getUtdid(app)
                    // Reads the app key from the config registered under the tag agoo in
                    // initPushSubProc, so registration depends on that setup having run in this
                    // process.
                    val appKey = AccsClientConfig.getConfigByTag("agoo").appKey
                    PushLog.i("AccsRegister", "register begin ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:$utDid")
                    TaobaoRegister.register(app, "agoo", appKey, "", utDid, AgooRegisterCallback(utDid, app, push))
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            } catch (e: Exception) {
            }
        }
    }

}
