package com.uc.platform.sample.base.booter.task;

import android.content.Intent;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.platform.account.AccountController;
import com.uc.platform.account.LoginRoute;
import com.uc.platform.account.LoginRouter;
import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.controller.ControllerCenter;
import com.uc.platform.framework.service.ServiceManager;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.sample.ModuleRegistry;
import com.uc.platform.sample.SampleInitializer;
import com.uc.platform.sample.base.booter.BootEventHandler;
import com.uc.platform.sample.base.booter.BootLog;
import com.uc.platform.sample.base.booter.BootState;
import com.uc.platform.sample.base.booter.BooterTask;
import com.uc.platform.sample.base.booter.PushClickHandler;
import com.uc.platform.sample.base.booter.PushLinkRouter;
import com.uc.platform.sample.base.booter.TaskLookup;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;
import com.uc.platform.sample.base.splash.SplashController;
import com.uc.platform.sample.base.splash.SplashViewCallback;
import com.uc.platform.sample.main.ui.MainEventHandler;
import com.uc.platform.sample.main.ui.home.HomeActivity;
import com.uc.platform.sample.toolbox.account.AccountInitializer;
import com.uc.platform.watcher.Watchers;
import com.uc.push.export.PushHelper;

/**
 * The boot task of each id the launcher adds. Ids with no boot work in the app give null, and the
 * project skips them. Cold boot: 2 registers the controllers; 0, 1, 3, 18 (after 1) set up UC
 * params, the UPaaS session, the account SDKs and CMS in the background; 5 is the first-run user guide (pending while the
 * guide is off); 6 shows the splash and finishes when it closes, and everything added after it
 * waits for it; 8 opens the home screen; 12 fetches the UMID. Warm boot: 8 only. A start from
 * outside runs 19 afterwards, which routes the start intent (push or uclink).
 */
public final class ReportTask implements TaskLookup {

    @Override
    public BooterTask findTask(int taskId) {
        BooterTask task;
        switch (taskId) {
            case 0:
                task = new UCParamTask(taskId);
                break;
            case 1:
                task = new UPaasInitTask(taskId);
                break;
            case 2:
                task = new ModuleTask(taskId);
                break;
            case 3:
                task = new AccountTask(taskId);
                break;
            case 5:
                task = new UserGuideTask(taskId);
                break;
            case 6:
                task = new SplashTask(taskId);
                break;
            case 8:
                task = new HomeTask(taskId);
                break;
            case 12:
                task = new UmidInitTask(taskId);
                break;
            case 18:
                task = new com.uc.platform.sample.base.cms.CmsInitTask(taskId);
                break;
            case 19:
                task = new ExternalLinkTask(taskId);
                break;
            default:
                return null;
        }
        task.mApplication = ActivityTracker.InstanceHolder.instance.mApplication;
        return task;
    }

    /**
     * Hands the controllers their framework and registers the boot's event handlers once per
     * process.
     */
    static final class ModuleTask extends BooterTask {
        ModuleTask(int taskId) {
            super(taskId, "ModuleRegistry");
        }

        @Override
        public void run() {
            if (ControllerCenter.frameworkContext == null) {
                ControllerCenter.frameworkContext = new FrameworkApiImpl();
            }
            ControllerCenter center = ControllerCenter.InstanceHolder.INSTANCE;
            if (!center.controllerInfos.containsKey(SplashController.class)) {
                ModuleRegistry.register(new String[]{"init_after_startup", "show_splash", "splash_finished"},
                        SplashController.class);
            }
            if (!center.controllerInfos.containsKey(BootEventHandler.class)) {
                ModuleRegistry.register(new String[]{"user_guide_complete", "splash_finished"},
                        BootEventHandler.class);
            }
            if (!center.controllerInfos.containsKey(MainEventHandler.class)) {
                ModuleRegistry.register(new String[]{"msg_test_native"}, MainEventHandler.class);
            }
            if (!center.controllerInfos.containsKey(AccountController.class)) {
                ModuleRegistry.register(new String[]{"account_test_msg"}, AccountController.class);
            }
            // The user centre's login item reaches the login page through this route service.
            ServiceManager.InstanceHolder.instance.appContext = mApplication;
            ServiceRegistry.InstanceHolder.instance.register(LoginRoute.class, LoginRouter.class);
        }
    }

    /** Starts the account, social and share SDKs with the app's device info. */
    static final class AccountTask extends BooterTask {
        AccountTask(int taskId) {
            super(taskId, "Account");
        }

        @Override
        public void run() {
            AccountInitializer.init(mApplication, new SampleInitializer.DeviceInfoProvider(mApplication));
        }
    }

    /** Shows the splash; done when it has closed. */
    static final class SplashTask extends BooterTask implements SplashViewCallback {
        private boolean closed;

        SplashTask(int taskId) {
            super(taskId, "Splash");
            finishManually = true;
            Watchers.addWatcher(this);
        }

        @Override
        public void run() {
            new FrameworkApiImpl().post("show_splash");
        }

        @Override
        public void onSplashClosed() {
            if (!closed) {
                closed = true;
                finish();
            }
        }
    }

    /** Opens the home screen: the boot's last step on every start. */
    static final class HomeTask extends BooterTask {
        HomeTask(int taskId) {
            super(taskId, "Home");
        }

        @Override
        public void run() {
            Intent intent = new Intent(mApplication, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
            BootTimestamps.homeShownTime = System.currentTimeMillis();
            BootLog.i("Booter", "home shown");
        }
    }

    /** Routes the intent of a start from outside: a push click, or a uclink. */
    static final class ExternalLinkTask extends BooterTask {
        ExternalLinkTask(int taskId) {
            super(taskId, "ExternalLink");
        }

        @Override
        public void run() {
            Intent intent = BootState.bootIntent;
            if (intent == null) {
                return;
            }
            PushLinkRouter router = new PushLinkRouter(mApplication, intent);
            if (PushHelper.isValidPushIntent(intent)) {
                router.pushReceiver = new PushClickHandler(router);
                router.pushReceiver.onNewIntent(intent);
            } else if (intent.getData() != null) {
                PushLinkRouter.handleUcLink(Bridge.parseLink(intent));
            }
        }
    }
}
