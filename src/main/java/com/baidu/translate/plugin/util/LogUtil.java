/*
 * Writes plugin logs to logcat under one tag while the global switch is on. If a log file is also
 * set, each message is also appended to that file with a timestamp. The enable and disable methods
 * only flip the static state that the private print reads, and every level method funnels into
 * print; the short and long names of a level are interchangeable.
 */
package com.baidu.translate.plugin.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 插件日志工具类。关闭时（默认）不输出；开启文件日志后同时追加到缓存目录下的日志文件。
 */
public class LogUtil {

    private static final String TAG = "TransPlugin";

    private static boolean logEnabled = false;

    /** null while file logging is off */
    private static File logFile;

    public static void enableLog() {
        logEnabled = true;
    }

    public static void disableLog() {
        logEnabled = false;
    }

    public static void enableFileLog(Context context) {
        logFile = new File(StorageUtil.getCacheDir(context), "plugin_log.txt");
    }

    public static void disableFileLog() {
        logFile = null;
    }

    public static void v(String msg) {
        print(Log.VERBOSE, msg);
    }

    public static void verbose(String msg) {
        print(Log.VERBOSE, msg);
    }

    public static void log(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void logFormat(String format, Object... args) {
        print(Log.DEBUG, String.format(format, args));
    }

    public static void info(String msg) {
        print(Log.INFO, msg);
    }

    public static void w(String msg) {
        print(Log.WARN, msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, msg);
    }

    public static void error(Throwable e) {
        print(Log.ERROR, Log.getStackTraceString(e));
    }

    public static void logException(Throwable e) {
        print(Log.ERROR, Log.getStackTraceString(e));
    }

    public static void printException(Throwable e) {
        print(Log.ERROR, Log.getStackTraceString(e));
    }

    /**
     * Synchronized so that lines from several threads never interleave in the file and the switch
     * and the file are read together. The file also needs logEnabled, so enableFileLog alone
     * writes nothing.
     */
    private static synchronized void print(int priority, String msg) {
        if (!logEnabled) {
            return;
        }
        Log.println(priority, TAG, msg);
        if (logFile == null) {
            return;
        }
        FileWriter writer = null;
        try {
            logFile.getParentFile().mkdirs();
            // The file is opened in append mode and closed for every message, so nothing stays
            // buffered between calls. The parent directory is created again first in case the
            // cache was cleared.
            writer = new FileWriter(logFile, true);
            writer.write(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + " " + msg + "\n");
        } catch (IOException e) {
            // Reports through Log.w directly rather than through print, so a failing file write
            // cannot recurse into itself.
            Log.w(TAG, "Cannot write the log file", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
