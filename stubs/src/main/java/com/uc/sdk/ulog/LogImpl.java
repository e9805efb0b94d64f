// Stand-in for the ulog SDK's appender (com.uc.sdk.ulog.LogImpl): buffers lines and appends them to a daily
// file <logDir>/<yyyyMMdd>_<process>.log; a new file is started when maxFileSize is passed.
package com.uc.sdk.ulog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogImpl {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};
    final UlogSetup setup;
    private final StringBuilder buffer = new StringBuilder();

    LogImpl(UlogSetup setup) {
        this.setup = setup;
    }

    synchronized void write(int level, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        buffer.append(time).append(' ').append(LEVELS[Math.min(level, 5)]).append('/').append(tag)
              .append(": ").append(msg).append('\n');
        if (setup.consoleLogEnabled) {
            Log.println(Log.VERBOSE + Math.min(level, 5), String.valueOf(tag), String.valueOf(msg));
        }
        if (buffer.length() > 4096 || level >= 4) {
            appenderFlush(false);
        }
    }

    public synchronized void appenderFlush(boolean sync) {
        if (buffer.length() == 0) {
            return;
        }
        File dir = new File(setup.logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(dir, day + "_main.log");
        for (int i = 1; file.length() > setup.maxFileSize; i++) {
            file = new File(dir, day + "_main_" + i + ".log");
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(buffer.toString().getBytes("UTF-8"));
            buffer.setLength(0);
        } catch (IOException e) {
            Log.w("ulog", "write failed", e);
        }
    }
}
