package com.baidu.translate.plugin;

import android.content.Context;

import com.baidu.translate.plugin.c.KeepMember;
import com.baidu.translate.plugin.h.OcrRequester;
import com.baidu.translate.plugin.h.ResourceUtils;
import com.baidu.translate.plugin.h.LogUtils;

@KeepMember
public class TransConfig {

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
        OcrRequester.setCuid(cuid);
    }

    @KeepMember
    public static void setAppKey(String appId, String apiKey) {
        OcrRequester.setAppKey(appId, apiKey);
    }

    @KeepMember
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        // Turning debug on also enables logging. Turning it off leaves logging as it was.
        if (debug) {
            setLoggable(true);
        }
    }

    @KeepMember
    public static void setLoggable(boolean loggable) {
        if (loggable) {
            LogUtils.enableLog();
        } else {
            LogUtils.disableLog();
        }
    }

    @KeepMember
    public static void setLoogableOnFile(Context context, boolean save) {
        // Enabling file logs also enables general logging. Disabling turns off only file logging.
        if (save) {
            LogUtils.enableLog();
            LogUtils.enableFileLog(context);
        } else {
            LogUtils.disableFileLog();
        }
    }

    @KeepMember
    public static void setPackageName(String packageName) {
        ResourceUtils.setPackageName(packageName);
    }

    @KeepMember
    public static void setSearchEnabled(boolean enable) {
        searchEnabled = enable;
    }

    @KeepMember
    public void setUA(String userAgent) {
        OcrRequester.setUA(userAgent);
    }

}
