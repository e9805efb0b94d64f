package com.uc.datawings.debug;

import com.uc.datawings.DataWingsEnv;

public final class DebugBridgeManager$1 implements DataWingsEnv.Options.EnabledCheck {

    public DebugBridgeManager$1(boolean z) {
        this.enabled = z;
    }

    final boolean enabled;

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
