package com.uc.platform.sample.base.datawings;

import com.uc.datawings.DataWingsEnv;

/** Native libraries this device may load; the system property "datawings.blacklist" lists refused ones. */
public final class BlackListProvider implements DataWingsEnv.Options.BlackList {
    @Override
    public boolean isAllowed(String key) {
        String refused = System.getProperty("datawings.blacklist", "");
        for (String name : refused.split(",")) {
            if (name.trim().equals(key)) {
                return false;
            }
        }
        return true;
    }
}
