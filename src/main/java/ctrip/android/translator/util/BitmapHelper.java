/*
 * Bitmap utilities for a captured image: read the EXIF orientation as degrees, rotate by it, save
 * as JPEG, write raw bytes to a file, build a rect from a size, and make a grayscale copy. The
 * instance methods hang off a lazily created singleton that holds no state, while writeBytesToFile
 * and toGrayscale are static. Most failures are reported through a null or default return rather
 * than an exception.
 */
package ctrip.android.translator.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * bitmap操作辅助工具<br>
 * (1)旋转操作<br>
 * (2)保存jpeg<br>
 * (3)创建Rect<br>
 */
public class BitmapHelper {

    /**
     * Created on the first getInstance call and reused afterward; the class has no fields, so
     * every instance behaves the same.
     */
    private static BitmapHelper instance = null;

    private BitmapHelper() {

    }

    public static BitmapHelper getInstance() {
        if (instance == null) {
            instance = new BitmapHelper();
        }
        return instance;
    }

    /**
     * Rotates about the centre, and createBitmap sizes the result to the rotated bounds, so a
     * 400x300 source turned 90 degrees comes back 300x400. Running out of memory yields null, so
     * callers must check the result; the source bitmap is left as it was.
     */
    public Bitmap rotateBitmap(Bitmap source, int degree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, source.getWidth() / 2f, source.getHeight() / 2f);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError ignored) {
        }
        return rotatedBitmap;
    }

    /**
     * Gives the degrees to pass to rotateBitmap for the three pure rotation tags. Normal, flipped
     * or transposed orientations, a missing tag and an unreadable file all give 0.
     */
    public int getExifRotation(String imgPath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Writes at JPEG quality 100, replacing any existing file at path. Returns null if opening or
     * writing throws IOException, otherwise the File.
     */
    public File saveBitmapAsJpeg(String path, Bitmap bitmap) {
        File file = new File(path);
        try {
            BufferedOutputStream ostream =
                    new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public Rect createRect(final int width, final int height) {
        return new Rect(0, 0, width, height);
    }

    /**
     * Joins directory and name with "/" and overwrites any file already there; IOException reaches
     * the caller.
     */
    public static void writeBytesToFile(byte[] bytes, String imgDir, String imgName) throws IOException {
        File file = new File(imgDir + "/" + imgName);
        OutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    public static android.graphics.Bitmap toGrayscale(android.graphics.Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // RGB_565 has no alpha channel, so the grey copy is always opaque whatever the source's
        // transparency.
        android.graphics.Bitmap bmpGrayscale =
                android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap
                        .Config
                        .RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns the colour matrix into a per-pixel luminance mix, so R, G and B come
        // out equal.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
}
