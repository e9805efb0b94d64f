package com.uc.datawings;

import com.uc.datawings.DataWingsEnv.Settings2;

import java.util.HashMap;

/**
 * Reads from settings.headerProvider. It never returns null: a missing provider or a null map
 * gives a new empty map. The runtime flag is not used.
 */
public final class RecordConfigBuilder extends DataWingsEnv.RecordConfig {

    final Settings2 settings;
    public RecordConfigBuilder(Settings2 settings) {
        this.settings = settings;
    }

    @Override
    public final HashMap<String, String> getRecordBodies(boolean runtime) {

        HashMap<String, String> recordBodies = null;
        if (settings.headerProvider != null) {
            recordBodies = settings.headerProvider.getRecordBodies2();
        }

        return recordBodies != null ? recordBodies : new HashMap<String, String>();
    }

    @Override
    public final HashMap<String, String> getRecordHeaders() {
        HashMap<String, String> recordHeaders = null;
        if (settings.headerProvider != null) {
            recordHeaders = settings.headerProvider.getRecordHeaders();
        }

        return recordHeaders != null ? recordHeaders : new HashMap<String, String>();
    }
}
