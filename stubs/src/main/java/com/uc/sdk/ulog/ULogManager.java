// Stand-in for the ulog SDK's manager (com.uc.sdk.ulog.ULogManager): prepareUpload() writes out buffered lines so
// the files are complete before an upload.
package com.uc.sdk.ulog;

public final class ULogManager {
    private ULogManager() {
    }

    public static void prepareUpload() {
        ULogSettings.prepare();
    }
}
