/*
 * Writes bitmaps to disk, either on the caller's thread with an explicit path or on a new thread
 * with a timestamped name in the image directory. The bitmap is recycled only when the caller asks
 * for it, and that includes the early failure paths.
 */
package com.baidu.translate.plugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存类
 */
public class ImageSaver {
    /**
     * 将Bitmap保存成文件。调用函数会阻塞线程
     *
     * @param bitmap
     * @param filePath
     * @param recycle  是否回收bitmap资源
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, boolean recycle) {
        // Defaults to JPEG; the format only changes the encoder, not the file extension in
        // filePath.
        return saveBitmap(bitmap, filePath, CompressFormat.JPEG, recycle);
    }

    /** 回收bitmap资源 */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /** 保存图片 */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, CompressFormat format, boolean recycle) {
        boolean result = false;
        try {
            // 保存成文件
            if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    try {
                        file.getParentFile().mkdirs();
                    } catch (Exception e) {
                        LogUtil.error(e);
                        if (recycle) {
                            recycleBitmap(bitmap);
                        }
                        return result;
                    }
                }
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    LogUtil.error(e);
                    if (recycle) {
                        recycleBitmap(bitmap);
                    }
                    return result;
                }
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                if (format != null) {
                    compressFormat = format;
                }
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the maximum; PNG ignores the quality value.
                boolean compressed = bitmap.compress(compressFormat, 100, fos);
                fos.flush();
                fos.close();

                if (recycle) {
                    recycleBitmap(bitmap);
                }
                // The result reflects only whether compress succeeded; stream exceptions are
                // caught below and leave it false.
                result = compressed;
            }
        } catch (IOException e) {
            LogUtil.error(e);
        } catch (RuntimeException e) {
            LogUtil.error(e);
        } catch (OutOfMemoryError e) {
            LogUtil.error(e);
        }
        return result;
    }

    /**
     * 在后台线程将bitmap保存成文件
     *
     * @param bitmap
     * @param context
     * @return 文件路径
     */
    public static String saveBitmapAsync(Context context, final Bitmap bitmap) {
        // The path is returned at once while the file may still be being written, so a caller that
        // reads it immediately may find it missing or partial. The bitmap is never recycled here,
        // so the caller still owns it.
        final String path = StorageUtil.getImageDir(context) + System.currentTimeMillis() + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                saveBitmap(bitmap, path, false);
                LogUtil.verbose("保存图片耗时：" + (System.currentTimeMillis() - start));
            }
        }).start();
        return path;
    }

}
