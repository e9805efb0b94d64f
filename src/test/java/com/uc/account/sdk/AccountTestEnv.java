/*
 * Builds a fresh account SDK setup for each test: it starts an in-process AccountServer and passes
 * its URL, the client salt and the WeChat API base to the SDK as system properties. It then clears
 * the SDKs' static singletons by reflection, puts a proxy IWXAPI into WXSdkManager, and runs
 * AccountInitializer.init with fixed device values. The proxy records what the SDK sends in
 * wechatRequests and replays wechatAnswer through handleIntent, so a test steers the WeChat round
 * trip through these two fields. await pumps the Robolectric main looper while it polls. close
 * undoes the properties and the static state, so later tests in the same JVM start clean.
 */
package com.uc.account.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.device.DeviceInfo;
import com.uc.platform.sample.toolbox.account.AccountInitializer;
import com.uc.share.sdk.ShareSDK;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;
import com.uc.thirdparty.social.sdk.qq.QQSdkManager;
import com.uc.thirdparty.social.sdk.wechat.WXSdkManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.account.AccountServer;

/**
 * Starts the account, social and share SDKs afresh against an in-process account server, as the
 * app's start does, and offers a WeChat app stand-in behind the real SDK's IWXAPI interface.
 */
public final class AccountTestEnv {
    /**
     * Server salt; the no-argument constructor also uses it as the client salt, so signatures
     * match unless a test passes a different clientSalt.
     */
    public static final String SALT = "test-salt";

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in the constructor and stopped in close; tests use it to link accounts, read its
     * last recorded call and fetch issued SMS codes.
     */
    public final AccountServer server;
    /** What the WeChat stand-in was sent. */
    public final List<BaseReq> wechatRequests = new ArrayList<>();
    /**
     * Read by the proxy for isWXAppInstalled; volatile so a write on the test thread is seen by
     * whichever thread calls the proxy.
     */
    public volatile boolean wechatInstalled = true;
    /** The handler WXEntryActivity hands to handleIntent, with the answer the test wants. */
    public volatile com.tencent.mm.opensdk.modelbase.BaseResp wechatAnswer;

    /**
     * Client and server share SALT, so signed requests pass the server's check.
     */
    public AccountTestEnv() throws Exception {
        this(SALT);
    }

    /** The app signs with clientSalt; the server checks with SALT. */
    public AccountTestEnv(String clientSalt) throws Exception {
        // start() returns the server, so its url and WeChat base are known before the properties
        // below are set.
        server = new AccountServer(SALT).start();
        System.setProperty("account.server.url", server.url());
        System.setProperty("account.salt", clientSalt);
        System.setProperty("wechat.api.base", server.wechatBase());
        // Runs before anything is wired, so singletons left by an earlier test in this JVM don't
        // survive into this one.
        reset();
        // Removes any lifecycle callbacks a previous AccountSDK left registered on the shared
        // Application; unregistering one that is absent does nothing.
        app.unregisterActivityLifecycleCallbacks(AccountSDK.lifeCycleManager);
        // Set after reset, which nulls wxApi, and before init, so wxApi already holds the proxy
        // when init runs.
        setStatic(WXSdkManager.class, "wxApi", wechatStandIn());
        // Fixed device values keep every request to the server the same from run to run.
        AccountInitializer.init(app, new DeviceInfo() {
            @Override public String getUtdid() { return "utdid-test"; }
            @Override public String getAppKey() { return "key"; }
            @Override public String getAppVersion() { return "1.0"; }
            @Override public String getOsVersion() { return "15"; }
            @Override public String getModel() { return "robolectric"; }
            @Override public String getBrand() { return "test"; }
            @Override public String getSdkVersion() { return "1"; }
            @Override public String getNetType() { return "wifi"; }
        });
    }

    /** Stops the server and leaves no SDK state behind for the tests that follow. */
    public void close() {
        // The server stops first; the unregister and reset then ensure no AccountSDK callback or
        // singleton reaches the next test.
        server.stop();
        app.unregisterActivityLifecycleCallbacks(AccountSDK.lifeCycleManager);
        try {
            reset();
        } catch (Exception e) {
            // reset throws checked reflection exceptions (a field renamed or of another type);
            // wrapping them keeps close free of a throws clause for tearDown.
            throw new AssertionError(e);
        }
        System.clearProperty("account.server.url");
        System.clearProperty("account.salt");
        System.clearProperty("wechat.api.base");
    }

    /** Runs the main looper until the condition holds (requests run on the SDK's own thread). */
    public static void await(BooleanSupplier condition) {
        // Ten-second deadline, after which the loop fails with an AssertionError instead of
        // hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs the tasks already posted to the main looper; the 5 ms sleep gives other threads
            // time to post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle after the condition holds runs anything posted in the same step as the
        // change the condition saw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the SDKs' process state, so each test starts them as a fresh process does. */
    public static void reset() throws Exception {
        // Each singleton is nulled so the next init builds new ones; fields that can't be assigned
        // directly go through setStatic.
        AccountSDK.instance = null;
        ThirdpartySocialSdk.instance = null;
        setStatic(ShareSDK.class, "instance", null);
        setStatic(ShareSDK.class, "shareService", null);
        setStatic(WXSdkManager.class, "wxApi", null);
        setStatic(QQSdkManager.class, "tencentInstance", null);
        ((Collection<?>) staticField(ServiceLocator.class, "services")).clear();
        setStatic(AccountModel.class, "sHasLoadFromLocal", false);
        // The AccountModel instance itself is kept; only its cached account info is dropped,
        // together with the load flag above.
        Field info = AccountModel.class.getDeclaredField("mAccountInfo");
        info.setAccessible(true);
        info.set(AccountModel.getInstance(), null);
    }

    /** A process restart as far as the account goes: the model reads the account file again. */
    public static void forgetLoadedAccount() throws Exception {
        // Unlike reset, this leaves the SDK singletons and registered services in place and clears
        // only the account model's cached state.
        setStatic(AccountModel.class, "sHasLoadFromLocal", false);
        Field info = AccountModel.class.getDeclaredField("mAccountInfo");
        info.setAccessible(true);
        info.set(AccountModel.getInstance(), null);
    }

    /**
     * Dynamic proxy over IWXAPI; the switch matches on the method name only, so overloads with the
     * same name share a branch.
     */
    private IWXAPI wechatStandIn() {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return wechatInstalled;
                        case "sendReq":
                            wechatRequests.add((BaseReq) args[0]);
                            return true;
                        case "handleIntent":
                            // With no answer set, handleIntent returns false and no handler is
                            // called, so a test must set wechatAnswer before the entry activity is
                            // created.
                            if (wechatAnswer != null) {
                                ((IWXAPIEventHandler) args[1]).onResp(wechatAnswer);
                                return true;
                            }
                            return false;
                        case "registerApp":
                            return true;
                        default:
                            // Every other method returns false for a boolean result, 0 for an int
                            // result and null for any other type.
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
    }

    /**
     * Reads a static field by its declared name; Field.get takes a null receiver for static
     * fields, and setAccessible lets it reach private ones.
     */
    static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a static field by its declared name; it throws NoSuchFieldException if the class has
     * no such field.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
