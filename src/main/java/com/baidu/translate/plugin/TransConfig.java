/*
 * Holds two static flags, debug mode and search enabled, read through isDebugMode and
 * isSearchEnabled, and forwards the other settings to TransApi, OcrResources and LogUtil. setCuid
 * and setUA are instance methods but touch no instance field, so any instance changes the same
 * shared settings.
 */
package com.baidu.translate.plugin;

import android.content.Context;

import com.baidu.translate.plugin.annotation.KeepMember;
import com.baidu.translate.plugin.util.TransApi;
import com.baidu.translate.plugin.util.OcrResources;
import com.baidu.translate.plugin.util.LogUtil;

@KeepMember
public class TransConfig {

    /**
     * Defaults: debug off and search on, until the setters below change them.
     */
    private static boolean debugMode = false;
    private static boolean searchEnabled = true;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isSearchEnabled() {
        return searchEnabled;
    }

    @KeepMember
    public void setCuid(String cuid) {
        TransApi.setCuid(cuid);
    }

    @KeepMember
    public static void setAppKey(String appId, String apiKey) {
        TransApi.setAppKey(appId, apiKey);
    }

    @KeepMember
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        // Turning debug on also enables logging, but turning it off leaves logging as it was.
        if (debug) {
            setLoggable(true);
        }
    }

    @KeepMember
    public static void setLoggable(boolean loggable) {
        if (loggable) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }
    }

    @KeepMember
    public static void setLoogableOnFile(Context context, boolean save) {
        // save=true enables general and file logging together; save=false disables only file
        // logging and leaves general logging on if it was on.
        if (save) {
            LogUtil.enableLog();
            LogUtil.enableFileLog(context);
        } else {
            LogUtil.disableFileLog();
        }
    }

    @KeepMember
    public static void setPackageName(String packageName) {
        OcrResources.setPackageName(packageName);
    }

    @KeepMember
    public static void setSearchEnabled(boolean enable) {
        searchEnabled = enable;
    }

    @KeepMember
    public void setUA(String userAgent) {
        TransApi.setUA(userAgent);
    }

}
