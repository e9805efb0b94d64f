/*
 * Runnable that initializes the native service for a session. It builds a SecurityCodec from the
 * context and the two key strings. Then, under the class-wide lock, it marks the session
 * initialized and passes the engine pointer, the three init arguments and a bridge wrapping the
 * codec to nativeInit.
 */
package com.uc.base.net.unet.impl;

import android.content.Context;

import com.alibaba.mbg.unet.internal.SecurityGuardWrapperBridge;
import com.alibaba.mbg.unet.internal.UpaasManagerInternalJni;

public final class UpaasSessionInitTask implements Runnable {
    final UpaasSession session;
    final Context context;
    final String securityKey1;
    final String securityKey2;
    final String initArg1;
    final String initArg2;
    final String initArg3;

    public UpaasSessionInitTask(UpaasSession upaasSession, Context context, String str, String str2, String str3, String str4, String str5) {
        this.session = upaasSession;
        this.context = context;
        this.securityKey1 = str;
        this.securityKey2 = str2;
        this.initArg1 = str3;
        this.initArg2 = str4;
        this.initArg3 = str5;
    }

    @Override
    public final void run() {
        // The codec is built outside the lock, so constructing it does not block other users of
        // UpaasSession.class.
        SecurityCodec securityCodec = new SecurityCodec(this.context, this.securityKey1, this.securityKey2);
        UpaasSession upaasSession = this.session;
        String str = this.initArg1;
        String str2 = this.initArg2;
        String str3 = this.initArg3;
        synchronized (UpaasSession.class) {
            // mIsInited is set before nativeInit runs, so it stays true even if nativeInit throws.
            upaasSession.mIsInited = true;
            UpaasManagerInternalJni.nativeInit(upaasSession.manager.nativeEnginePtr, str, str2, str3, new SecurityGuardWrapperBridge(securityCodec));
        }
    }
}
