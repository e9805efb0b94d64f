package com.uc.datawings.debug;

import com.uc.datawings.DataWingsEnv;

public final class DebugBridgeFallback implements DataWingsEnv.Options.EnabledCheck {

    public DebugBridgeFallback(boolean z) {
        this.enabled = z;
    }

    final boolean enabled;

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
