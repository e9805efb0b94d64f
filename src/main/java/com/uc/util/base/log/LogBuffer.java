/*
 * Holds the state of one file log: target directory and file name, flush threshold, pending lines,
 * the lazily created file, and the timestamp prefix format.
 */
package com.uc.util.base.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 日志缓冲区
 * 
 */
public final class LogBuffer {
    /** 存放路径 */
    String dir = "/mnt/sdcard/";
    /** 文件名字 */
    String fileName = "debuglog.txt";
    /** 最大缓存区大小 */
    int maxBufferSize = 20;
    /** 缓存区 */
    ArrayList<String> buffer = new ArrayList<String>();

    /** 日志文件 */
    File file;
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "[yyyy-MM-dd HH:mm:ss]<<<< ");
}
