/*
 * Sends messages to logcat, to a buffered file, or to both, chosen by the bit flags in mode and
 * filtered by the threshold in level. The d and e methods drop output when level is too high, pass
 * the text to writeToFile when bit 0x02 is set, and call Log.println when bit 0x01 is set,
 * returning its result or 0. writeToFile lazily builds one shared LogBuffer under mLock, prefixes
 * each line with a timestamp and flushes the lines to a file once maxBufferSize of them are held.
 */
package com.uc.util.base.log;

import android.os.Environment;
import android.util.Log;

import com.uc.util.base.file.FileDeleter;
import com.uc.util.base.string.StringUtils;

import java.io.File;

/**
 * 日志输出工具类
 */
public final class DebugLog {
    private static LogBuffer instance;
    /**
     * A zero-length array used only as the monitor that guards instance and its buffer.
     */
    private static byte[] mLock = new byte[0];
    
    
    public static void writeToFile(String text){
        synchronized (mLock) {
            //1.获得实例
            if (instance == null) {
                instance = new LogBuffer();
                // 确定log保存位置：SD卡/UCDownloads/，以ucm为基础名，已存在时追加数字
                String name = "ucm";
                int i = 0;
                String path = Environment.getExternalStorageDirectory().getPath() + "/UCDownloads/";
                File dir = new File(path + name + ".log");
                // Picks an unused file name by appending the counter to the current name, so the
                // name grows cumulatively: ucm, ucm0, ucm01, ucm012.
                while (dir.exists()) {
                    name += i++;
                    dir = new File(path + name + ".log");
                }
                LogBuffer logBuffer = instance;
                String dirString = path;
                String fileName = name + ".log";
                if (StringUtils.isNotEmpty(dirString)) {
                    logBuffer.dir = dirString;
                    if (logBuffer.dir.charAt(dirString.length() - 1) != '/') {
                        logBuffer.dir = dirString + "/";
                    }
                }
                if (StringUtils.isNotEmpty(fileName)) {
                    logBuffer.fileName = fileName;
                }
                // This overrides the default of 20, so nothing reaches the file until 50 lines are
                // buffered.
                instance.maxBufferSize = 50;
            }
            // 2.添加log
            LogBuffer logBuffer = instance;
            // The buffer is still created for a null text, which is then dropped.
            if (text == null) {
                return;
            }
            // 添加时间前缀
            String prefix = logBuffer.dateFormat.format(System.currentTimeMillis());
            logBuffer.buffer.add(prefix + text);
            // 超过最大缓存区，存储到文件，一般不会＜0
            if (logBuffer.maxBufferSize > 0 && logBuffer.buffer.size() >= logBuffer.maxBufferSize) {
                // 首次创建文件，可能失败
                if (logBuffer.file == null) {
                    // If createFile yields null, nothing is written and lines keep piling up, with
                    // creation retried on every later call past the threshold.
                    logBuffer.file = FileDeleter.createFile(logBuffer.dir + logBuffer.fileName);
                }
                // 写缓存区到文件
                if (logBuffer.file != null) {
                    try {
                        FileDeleter.writeLines(logBuffer.file, logBuffer.buffer);
                        // The buffer is cleared only after a successful write, so after a failure
                        // every later call retries with all pending lines.
                        logBuffer.buffer.clear();
                    } catch (Throwable e) {
                        // ioexception,out of memory can not handle
                    }
                }
            }
        }
    }
    /**
     * 日志输出级别，超过阈值时不输出。 default 0
     */
    public static int level = 0;

    /**
     * Mode选项，描述日志的输出形式
     * 
     */
    public static int mode = 0x01;
    
    /** 输出调试日志 */
    public static int d(String tag, String msg) {
        if (tag == null || msg == null) {
            return 0;
        }
        // 不输出
        if (level > 1) {
            return 0;
        }
        // 输出文件
        if (0x02 == (mode & 0x02)) {
            writeToFile(tag + "   " + msg);
        }
        // 输出adb
        if (0x01 == (mode & 0x01)) {
            return Log.println(Log.DEBUG, tag, msg);
        }
        return 0;
    }
    
    /** 输出错误日志 */
    public static int e(String tag, String msg) {
        if (msg == null) {
            return 0;
        }
        // 不输出
        if (level > 4) {
            return 0;
        }
        // 输出文件
        if (0x02 == (mode & 0x02)) {
            writeToFile(tag + "   " + msg);
        }
        // 输出adb
        if (0x01 == (mode & 0x01)) {
            return Log.println(Log.ERROR, tag, msg);
        }
        return 0;
    }
    
    /** 输出错误日志及异常堆栈 */
    public static int e(String tag, String msg, Throwable tr) {
        if (tag == null) {
            return 0;
        }
        // 不输出
        if (level > 4) {
            return 0;
        }
        // 输出文件
        if (0x02 == (mode & 0x02)) {
            writeToFile(tag + "   " + msg + "\n" + Log.getStackTraceString(tr));
        }
        // 输出adb
        if (0x01 == (mode & 0x01)) {
            return Log.println(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(tr));
        }
        return 0;
    }
}
