/*
 * Lets native code reach a SecurityGuardWrapper. signRequest and decode pass their arguments
 * unchanged to the wrapper given at construction and return its result.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;
import com.alibaba.mbg.upaas.SecurityGuardWrapper;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@JNINamespace
@Api
public final class SecurityGuardWrapperBridge implements SecurityGuardWrapper {
    /**
     * Fixed at construction; both methods call it with no null check.
     */
    private SecurityGuardWrapper securityGuard;

    public SecurityGuardWrapperBridge(SecurityGuardWrapper securityGuard) {
        this.securityGuard = securityGuard;
    }

    @CalledByNative
    @Override
    public final String signRequest(String content, int mode) {
        return securityGuard.signRequest(content, mode);
    }

    @CalledByNative
    @Override
    public final String decode(String context) {
        return securityGuard.decode(context);
    }
}
