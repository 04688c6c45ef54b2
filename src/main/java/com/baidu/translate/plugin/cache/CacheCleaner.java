/*
 * Deletes files older than thirty days from the plugin's cache directory on a background thread.
 * The walk recurses into subdirectories and removes only files, never directories.
 */
package com.baidu.translate.plugin.cache;

import android.content.Context;

import com.baidu.translate.plugin.util.StorageUtil;

import java.io.File;

/**
 * 缓存清理
 */
public class CacheCleaner {

    private long maxAgeSeconds;
    private File cacheDir;

    /** 清扫的时候不允许并发 */
    private Object lock = new Object();

    public CacheCleaner(Context context) {
        cacheDir = new File(StorageUtil.getCacheDir(context));
        maxAgeSeconds = 30 * 24 * 60 * 60; // 只保留最近30天的文件
    }

    private void deleteExpired(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            int len = listFiles == null ? 0 : listFiles.length;
            for (int i = 0; i < len; i++) {
                deleteExpired(listFiles[i]);
            }
        } else if (file.exists()) {
            long age = System.currentTimeMillis() - file.lastModified();
            // lastModified is in milliseconds, so the age limit in seconds is scaled by 1000:
            // 2592000 s becomes 2592000000 ms.
            if (age > maxAgeSeconds * 1000) {
                file.delete();
            }
        }
    }

    /**
     * 开启线程清理缓存文件
     */
    public void cleanAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock stops overlapping cleanAsync calls from walking the tree at the same
                // time.
                synchronized (lock) {
                    deleteExpired(cacheDir);
                }
            }
        }).start();
    }
}
