package com.uc.platform.sample.base.datawings;

import com.uc.datawings.DataWingsEnv;

/** The DataWings debug bridge is on in this sample app. */
public final class EnabledCheckProvider implements DataWingsEnv.Options.EnabledCheck {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
