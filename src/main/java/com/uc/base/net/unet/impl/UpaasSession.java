/*
 * Holds one client session with the native service layer: its settings store, its app id, its last
 * fetched vid and the Java callbacks it reports to. Native events reach the session through the
 * inner relay classes, which post to the engine executor and swallow any exception the callbacks
 * throw. The vid and the static native calls are guarded by the lock on UpaasSession.class. The
 * init and callback-registration tasks take the same lock, so all of these calls are serialized
 * with one another.
 */
package com.uc.base.net.unet.impl;

import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.UpaasManagerInternalJni;

public class UpaasSession {
    public String appId;
    /**
     * Set by UpaasSessionCallbackTask under the class lock, so the relays are registered only once
     * per session.
     */
    boolean callbackRegistered = false;
    public UpaasCallback pageCallback;
    public NativeSettings manager;
    /**
     * Created eagerly. Its setters write straight into manager, so manager must be assigned, as
     * the constructor does, before any setter runs.
     */
    public UpaasConfigBuilder config = new UpaasConfigBuilder((byte) 0);
    /**
     * Receives the state and server-URL events forwarded by CallbackRelay. While it is null, those
     * events are dropped.
     */
    UpaasManagerInternalJni.UpaasStateListener nativeCallback;
    public boolean mIsInited = false;
    /**
     * Empty until FetchCallbackRelay stores a value; it is read and written only under the class
     * lock.
     */
    String vid = "";

    public interface UpaasCallback {
        void onError(int i);

        void onVidFetched();
    }

    /**
     * Forwards native state and server-URL events to nativeCallback on the engine executor. The
     * null check happens on the reporting thread, so events that arrive before nativeCallback is
     * set are lost, not queued.
     */
    final class CallbackRelay implements UpaasManagerInternalJni.UpaasStateListener {
        CallbackRelay() {
        }

        @Override
        public final void onStateChange(final int i, final int i2, final String str) {
            if (UpaasSession.this.nativeCallback != null) {
                UpaasSession.this.manager.engine.executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // Exceptions thrown by the listener are swallowed, so they do not
                            // propagate into the executor.
                            UpaasSession.this.nativeCallback.onStateChange(i, i2, str);
                        } catch (Exception unused) {
                        }
                    }
                });
            }
        }

        @Override
        public final void onServerUrlFetched(final String str) {
            if (UpaasSession.this.nativeCallback != null) {
                UpaasSession.this.manager.engine.executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            UpaasSession.this.nativeCallback.onServerUrlFetched(str);
                        } catch (Exception unused) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Each setter writes into the session's native settings at once and returns the builder for
     * chaining. setUcdcSu, setUcdcSip and setUcdcAppId skip null or empty values and leave the
     * previous setting in place. enableUpaasSpen and setUbicc always write.
     */
    public final class UpaasConfigBuilder {
        public String whiteListUrl;

        private UpaasConfigBuilder() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private one.
         */
        UpaasConfigBuilder(byte b) {
            this();
        }

        final UpaasSession getSession() {
            return UpaasSession.this;
        }

        public final UpaasConfigBuilder setUcdcSu(String str) {
            if (!TextUtils.isEmpty(str)) {
                UpaasSession.this.manager.setStringSetting("crjz_ucdc_su", str);
            }
            return this;
        }

        public final UpaasConfigBuilder setUcdcSip(String str) {
            if (!TextUtils.isEmpty(str)) {
                UpaasSession.this.manager.setStringSetting("crjz_ucdc_sip", str);
            }
            return this;
        }

        final UpaasConfigBuilder setUcdcAppId(String str) {
            if (!TextUtils.isEmpty(str)) {
                UpaasSession.this.manager.setStringSetting("crjz_ucdc_appid", str);
            }
            return this;
        }

        public final UpaasConfigBuilder enableUpaasSpen() {
            UpaasSession.this.manager.setStringSetting("crjz_upaas_spen", "1");
            return this;
        }

        public final UpaasConfigBuilder setUbicc(String str) {
            UpaasSession.this.manager.setStringSetting("UBICc", str);
            return this;
        }
    }

    /**
     * Receives vid and state events from native code. The vid is stored before pageCallback is
     * notified, so an onVidFetched handler can read it through getVid.
     */
    final class FetchCallbackRelay implements UpaasManagerInternalJni.VidListener {
        FetchCallbackRelay() {
        }

        @Override
        public final void onVidFetch(String str) {
            synchronized (UpaasSession.class) {
                UpaasSession.this.vid = str;
            }
            if (UpaasSession.this.pageCallback != null) {
                UpaasSession.this.manager.engine.executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            UpaasSession.this.pageCallback.onVidFetched();
                        } catch (Exception unused) {
                        }
                    }
                });
            }
        }

        @Override
        public final void onUpaasState(final int i) {
            // Every state code arriving on this path is delivered as onError(i), with no filtering
            // of values here.
            if (UpaasSession.this.pageCallback != null) {
                UpaasSession.this.manager.engine.executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            UpaasSession.this.pageCallback.onError(i);
                        } catch (Exception unused) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the class lock so that a value written by FetchCallbackRelay on another thread is seen
     * here.
     */
    public final String getVid() {
        String str;
        synchronized (UpaasSession.class) {
            str = this.vid;
        }
        return str;
    }

    /**
     * These static native calls share one class-wide lock with init, callback registration and vid
     * access, so none of them run concurrently with each other.
     */
    public static void sendRmbReceipt(String str, String str2) {
        synchronized (UpaasSession.class) {
            UpaasManagerInternalJni.nativeSendRmbReceipt(str, str2);
        }
    }

    public static void sendRequestViaUpaas(String str, String str2, String str3) {
        synchronized (UpaasSession.class) {
            UpaasManagerInternalJni.nativeSendRequestViaUpaas(str, str2, str3);
        }
    }

    public static String getUpaasState() {
        String nativeGetUpaasState;
        synchronized (UpaasSession.class) {
            nativeGetUpaasState = UpaasManagerInternalJni.nativeGetUpaasState();
        }
        return nativeGetUpaasState;
    }

    public UpaasSession(NativeSettings nativeSettings) {
        this.manager = nativeSettings;
    }
}
