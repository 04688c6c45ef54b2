/*
 * Chooses where the plugin keeps cached files, prepares the image subdirectory, and extracts an
 * app version from a user-agent string. The cache path feeds TtsPlayer's audio cache and, through
 * getImageDir, ImageSaver's output.
 */
package com.baidu.translate.plugin.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 存储/SD卡管理类
 * 
 */
public class StorageUtil {

    /** 获取缓存路径 */
    public static String getCacheDir(Context context) {
        // A null context gives a fixed folder on external storage. Mounted external storage gives
        // Android/data/<package> there. Otherwise the result is the app's internal cache directory
        // with a trailing slash.
        if (context == null) {
            return Environment.getExternalStorageDirectory().getPath() + "/baidu/translate/cache";
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName();
        } else {
            return context.getCacheDir().getAbsolutePath() + "/";
        }
    }

    /** 获取图片目录路径 */
    public static String getImageDir(Context context) {
        String dir = getCacheDir(context) + "/image/";
        // An empty ".nomedia" file keeps the media scanner from indexing the saved images into
        // galleries.
        File file = new File(dir, ".nomedia");
        // Failures to create the directory or the marker file are only logged; the path is
        // returned either way.
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        return dir;
    }

    /** userAgent识别版本号 */
    public static String parseAppVersion(String userAgent) {
        String versionName = "";
        try {
            // The slashed form of the token is tried first, so the token followed by "/8.1 X"
            // yields "8.1"; the token followed directly by "8.1 X" also yields "8.1". Without the
            // token the result stays empty.
            if (!TextUtils.isEmpty(userAgent) && userAgent.contains("baiduboxapp/")) {
                int offset = userAgent.indexOf("baiduboxapp/");
                versionName = userAgent.substring(offset + "baiduboxapp/".length(), userAgent.length());
                // The text after the token is cut at the first space; with no space, the rest of
                // the string is kept.
                if (versionName.indexOf(' ') != -1) {
                    versionName = versionName.substring(0, versionName.indexOf(' '));
                } else {
                    versionName = versionName.substring(0, versionName.length());
                }
                LogUtil.verbose("versionName = " + versionName);
            } else if (!TextUtils.isEmpty(userAgent) && userAgent.contains("baiduboxapp")) {
                int offset = userAgent.indexOf("baiduboxapp");
                versionName = userAgent.substring(offset + "baiduboxapp".length(), userAgent.length());
                if (versionName.indexOf(' ') != -1) {
                    versionName = versionName.substring(0, versionName.indexOf(' '));
                } else {
                    versionName = versionName.substring(0, versionName.length());
                }
                LogUtil.verbose("versionName = " + versionName);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return versionName;
    }

}
