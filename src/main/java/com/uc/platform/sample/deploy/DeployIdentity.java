/*
 * Gives the patch upgrade configuration a fixed bid and utdid through the shared INSTANCE,
 * returning the same constant strings on every call.
 */
package com.uc.platform.sample.deploy;

import com.uc.tinker.upgrade.PatchConfig;

public final class DeployIdentity implements PatchConfig.IdentityProvider {
    public static DeployIdentity INSTANCE = new DeployIdentity();

    @Override
    public final String getBid() {
        return "999";
    }

    @Override
    public final String getUtdid() {
        return "UTDID_PLACEHOLDER";
    }
}
