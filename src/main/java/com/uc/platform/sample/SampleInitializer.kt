/*
 * Supplies this sample app's implementations of the stat, security, crash, account-device and UT
 * analytics interfaces. Each nested type serves one interface on its own. Each returns fixed
 * values or reads the utdid, device model, package version or secure number when asked. None holds
 * state beyond the Application it is given. CrashHeaderTask is a Runnable, so its header is added
 * only when some caller runs it.
 */
package com.uc.platform.sample

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import com.uc.account.sdk.device.DeviceInfo
import com.uc.crashsdk.export.CrashApi
import com.uc.platform.base.service.apkinfo.IApkInfoService
import com.uc.platform.base.service.encrypt.ISecurityGuardService
import com.uc.platform.base.service.stat.IStatService
import com.uc.platform.base.service.stat.StatMapBuilder
import com.uc.platform.sample.base.NetworkInfoUtil
import com.ut.device.UTDevice
import com.ut.mini.IUTApplication
import com.ut.mini.UTAnalytics
import com.ut.mini.core.sign.IUTRequestAuthentication
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication
import com.ut.mini.crashhandler.IUTCrashCaughtListner
import com.ut.mini.internal.UTOriginalCustomHitBuilder

object SampleInitializer {

    /**
     * Each run reads the utdid from the Application and adds it to crash reports under the utdid
     * header key.
     */
    internal class CrashHeaderTask(private val app: Application) : Runnable {
        override fun run() {
            CrashApi.getInstance().addHeaderInfo(
                "utdid",
                UTDevice.getUtdid(app)
            )
        }
    }

    internal object StatService : IStatService {

        override fun statEvent(
            statType: String,
            eventCategory: String,
            eventSub: String,
            eventId: String,
            flag: Boolean,
            builder: StatMapBuilder?
        ) {
            // A caller-supplied builder is reused and gets the two keys below added to it; when
            // the argument is null, a fresh builder is created.
            val extInfo = builder ?: StatMapBuilder.newInstance()
            extInfo?.put("ev_ct", eventCategory)
            extInfo?.put("ev_sub", eventSub)
            // statType must be a decimal integer string: "42" becomes 42, but "click" makes
            // Integer.valueOf throw NumberFormatException before anything is sent.
            val eventBuilder =
                UTOriginalCustomHitBuilder(
                    "",
                    Integer.valueOf(statType),
                    eventId,
                    "",
                    "",
                    extInfo?.build()
                )
            // Sends the finished hit through UTAnalytics' default tracker.
            UTAnalytics.getInstance().defaultTracker.send(eventBuilder.build())
        }
    }

    internal class SecurityGuardProvider : ISecurityGuardService() {
        /**
         * Delegates each call to NetworkInfoUtil, so the secure number is fetched anew each time
         * rather than cached here.
         */
        override fun getSecureNo(): String = NetworkInfoUtil.getSecureNo()
    }

    /**
     * Reports fixed build identifiers; nothing is read from the installed package, so these
     * constants must be edited for a new build.
     */
    internal class AppInfoProvider : IApkInfoService {
        override val appVersionName: String = "1.1.4.1020"

        override val appPrd: String = "babycircle"

        override val appPfid: String = "10000"

        override val appSubversion: String = "app"

        override val appBuildSequence: String = "200420103452"

    }

    /**
     * Keeps the Application only for the utdid lookup; the remaining getters return constants or
     * empty strings.
     */
    internal class DeviceInfoProvider(private val app: Application) :
        DeviceInfo {
        override fun getAppKey(): String = "8.8.8.8"
        /**
         * utdid and model are read again on each call; the other values are fixed.
         */
        override fun getUtdid(): String = UTDevice.getUtdid(app)
        override fun getAppVersion(): String = "test"
        override fun getOsVersion(): String = ""
        override fun getModel(): String = Build.MODEL
        override fun getBrand(): String = ""
        override fun getSdkVersion(): String = ""
        override fun getNetType(): String = ""

    }

    /**
     * Configures UT analytics: logging on, channel "default", version read from the package
     * manager, and UT's own crash handler disabled with no crash listener.
     */
    class UtApplicationConfig(private val app: Application) : IUTApplication {
        /**
         * 是否开启日志打印
         */
        override fun isUTLogEnable(): Boolean = true

        /**
         * 阿里云OS设备设为true
         */
        override fun isAliyunOsSystem(): Boolean = false

        /**
         * 获取App渠道
         *
         * @return utChannel
         */
        override fun getUTChannel(): String = "default"

        /**
         * 获取UT鉴权类
         *
         * @return 鉴权类型
         */
        override fun getUTRequestAuthInstance(): IUTRequestAuthentication = UTSecuritySDKRequestAuthentication("YOUR_UT_APP_KEY")

        /**
         * 获取app版本
         *
         * @return appVersion
         */
        override fun getUTAppVersion(): String {
            // Starts empty so a failed package lookup still returns a string.
            var appVersion = ""
            val packageManager: PackageManager = app.packageManager
            try {
                // Flag 0 requests only the basic package info, which includes versionName.
                val packageInfo = packageManager.getPackageInfo(app.packageName, 0)
                appVersion = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return appVersion
        }

        /**
         * Returns true to disable UT's crash handler, and the listener below is null to match.
         */
        override fun isUTCrashHandlerDisable(): Boolean = true

        override fun getUTCrashCraughtListener(): IUTCrashCaughtListner? {
            return null
        }
    }

}
