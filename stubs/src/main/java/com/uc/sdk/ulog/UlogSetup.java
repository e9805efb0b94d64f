// Stand-in for the ulog SDK's setup (com.uc.sdk.ulog.UlogSetup): holds the options the app builds and installs
// a file-writing LogImpl into LogInternal.
package com.uc.sdk.ulog;

import android.content.Context;

import java.io.File;

public final class UlogSetup {
    public final Context context;
    public final boolean isDebug;
    public final long maxFileSize;
    public final boolean consoleLogEnabled;
    public final String logDir;

    UlogSetup(Builder b) {
        context = b.context;
        isDebug = b.isDebug;
        maxFileSize = b.maxFileSize;
        consoleLogEnabled = b.consoleLogEnabled;
        logDir = b.logDir != null ? b.logDir : new File(b.context.getFilesDir(), "ulog").getAbsolutePath();
    }

    public static void init(UlogSetup setup) {
        LogInternal.setImpl(new LogImpl(setup));
    }

    public static final class Builder {
        final Context context;
        public boolean isDebug;
        public long maxFileSize = 5L * 1024 * 1024;
        public boolean consoleLogEnabled;
        public String logDir;

        public Builder(Context context) {
            this.context = context;
        }

        public UlogSetup build() {
            return new UlogSetup(this);
        }
    }
}
