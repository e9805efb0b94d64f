/*
 * Keeps at most one controller instance per BaseController subclass and passes app signals on to
 * them. Login callbacks go to every controller already created, on the main thread, through
 * ThreadManager. Events are routed by name: findControllers matches the name against each
 * ControllerInfo's eventNames and creates missing controllers on demand. onEvent then posts a
 * Bundle to each match's LiveData and calls handleEvent directly. frameworkContext must be set
 * before any controller is created, or attachController throws.
 */
package com.uc.platform.framework.controller;

import android.os.Bundle;

import com.uc.account.sdk.core.listener.LoginStateListener;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.base.FrameworkApi;
import com.uc.platform.framework.base.lifecycle.ForegroundListener;
import com.uc.platform.framework.controller.thread.ThreadManager;
import com.uc.platform.framework.event.EventListener;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ControllerCenter implements LoginStateListener, EventListener, ForegroundListener {
    private static final String TAG = "ControllerCenter";

    /**
     * Registration table of the event names each controller class listens for. Its entries drive
     * on-demand creation in findControllers.
     */
    public ConcurrentHashMap<Class<? extends BaseController>, ControllerInfo> controllerInfos;
    /**
     * Created instances, filled by registerController and findControllers.
     */
    private ConcurrentHashMap<Class<? extends BaseController>, BaseController> controllers;

    /**
     * Must be assigned before registerController or event dispatch creates a controller.
     */
    public static FrameworkApi frameworkContext = null;

    /**
     * Holder idiom: the singleton is built on first access to InstanceHolder, and class
     * initialization guarantees a single instance.
     */
    public static final class InstanceHolder {
        public static final ControllerCenter INSTANCE = new ControllerCenter();
    }

    private ControllerCenter() {
        this.controllerInfos = new ConcurrentHashMap<>();
        this.controllers = new ConcurrentHashMap<>();
    }

    @Override
    public final void onLoginResult(LoginType loginType, ThirdpartyPlatform platform, String iconUrl, String nickname, String declaration, String token, boolean isSignedUp) {
        // Only controllers already created are notified. Classes listed in controllerInfos but not
        // yet instantiated are skipped.
        if (this.controllers.isEmpty()) {
            return;
        }
        for (BaseController controller : this.controllers.values()) {
            // runOnMainThread runs the task inline when called on the main thread and otherwise
            // posts it to the main looper, so controller hooks always execute on the main thread.
            ThreadManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    controller.onLoginChanged();
                }
            });
        }
    }

    @Override
    public final void onLoggedInChanged(final boolean isLogin) {
        if (this.controllers.isEmpty()) {
            return;
        }
        for (BaseController controller : this.controllers.values()) {
            ThreadManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    controller.onLoginStateChanged(isLogin);
                }
            });
        }
    }

    @Override
    public final void onSyncStateChanged(final boolean isSyncing) {
        if (this.controllers.isEmpty()) {
            return;
        }
        for (BaseController controller : this.controllers.values()) {
            ThreadManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public final void onForegroundChanged(final boolean isForeground) {
        PlatformLog.d(TAG, "onForegroundStateChanged, isForeground{%b}", isForeground);
        if (this.controllers.isEmpty()) {
            return;
        }
        for (BaseController controller : this.controllers.values()) {
            ThreadManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public final void onEvent(String eventName, Bundle bundleData) {
        // Returns null when no ControllerInfo is registered, hence the null check.
        List<BaseController> needControllerList = findControllers(eventName);
        if (needControllerList != null && !needControllerList.isEmpty()) {
            for (BaseController controllerItem : needControllerList) {
                // Each controller gets a fresh Bundle, so every LiveData value is independent. The
                // event data is nested under key_bundle_data only when it is non-null.
                Bundle bundle = new Bundle();
                bundle.putString("key_event_name", eventName);
                if (bundleData != null) {
                    bundle.putBundle("key_bundle_data", bundleData);
                }
                // postValue delivers to observers later on the main thread and may merge rapid
                // posts. handleEvent, by contrast, runs synchronously on the calling thread.
                controllerItem.bundleLiveData.postValue(bundle);
                controllerItem.handleEvent(eventName, bundleData);
            }
        }
    }

    /**
     * Needs a public no-arg constructor. Each call builds a new instance and overwrites any stored
     * one. If construction fails, null is returned. If attachController throws because
     * frameworkContext is unset, the built instance is still returned but never stored.
     */
    public final BaseController registerController(Class<? extends BaseController> clazz) {
        BaseController controller = null;
        try {
            controller = clazz.getConstructor().newInstance();
            attachController(controller);
            this.controllers.put(clazz, controller);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "");
        }
        return controller;
    }

    /**
     * eventNames lists the events for which findControllers creates and selects this controller.
     * Null matches no event.
     */
    public static final class ControllerInfo {
        public List<String> eventNames;

        private ControllerInfo() {
        }

        public ControllerInfo(byte unused) {
            this();
        }
    }

    private List<BaseController> findControllers(String eventName) {
        List<BaseController> needControllerList = new ArrayList<>();
        if (this.controllerInfos == null || this.controllerInfos.isEmpty()) {
            return null;
        }
        Iterator it = this.controllerInfos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Class<? extends BaseController>, ControllerInfo> controllerInfo = (Map.Entry) it.next();
            // ① 匹配命中事件名称
            if (controllerInfo.getValue().eventNames != null && controllerInfo.getValue().eventNames.contains(eventName)) {
                // ② 如果命中，首先尝试从缓存中获取
                final Class<? extends BaseController> controllerClass = controllerInfo.getKey();
                BaseController controllerItem = this.controllers.get(controllerClass);
                if (controllerItem == null) {
                    // Re-reading inside the lock means two threads dispatching events at the same
                    // time build only one instance. The first read outside the lock avoids locking
                    // once the controller exists.
                    synchronized (this.controllers) {
                        try {
                            // ③ 尝试初始化到 对应 Controller
                            controllerItem = this.controllers.get(controllerClass);
                            if (controllerItem == null) {
                                controllerItem = controllerClass.getConstructor().newInstance();
                                attachController(controllerItem);
                                this.controllers.put(controllerClass, controllerItem);
                            }
                        } catch (Exception e) {
                            PlatformLog.printErrStackTrace(TAG, e, "");
                        }
                    }
                }
                // ④ 尝试添加，如果初始化失败则不进行添加
                if (controllerItem != null) {
                    // ⑤ 相关 Controller 放入需要响应的 Controller 集合
                    needControllerList.add(controllerItem);
                }
            }
        }
        // An empty list, as opposed to null, means controllers are registered but none of them
        // listens to eventName.
        return needControllerList;
    }

    /**
     * The context check comes first, so an unset frameworkContext stops creation before onCreate
     * runs.
     */
    private static void attachController(BaseController controller) {
        if (frameworkContext == null) {
            throw new InvalidParameterException("Should Call init() first!");
        }
        if (controller != null) {
            controller.onCreate();
            controller.frameworkContext = frameworkContext;
        }
    }
}
