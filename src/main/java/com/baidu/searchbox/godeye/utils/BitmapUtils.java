/*
 * Decodes a JPEG file or byte array at a downscale fitted to the screen, then rotates the bitmap
 * by a degree the caller passes in, usually one that decodeImageDegree read from the same image's
 * EXIF orientation. Decoding takes two passes. A bounds-only pass fills in the image size,
 * getSampleSize turns that size into a power-of-two sample size, and the second pass decodes the
 * pixels, which rotate then turns upright.
 */
package com.baidu.searchbox.godeye.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads a photo's EXIF rotation and decodes it sized for the screen and turned upright.
 */
public class BitmapUtils {

    /** The EXIF rotation of the image file in degrees; 0 when unknown. */
    public static int decodeImageDegree(String path) {
        try {
            return toDegree(new ExifInterface(path));
        } catch (IOException e) {
            return 0;
        }
    }

    /** The EXIF rotation of the JPEG data in degrees; 0 when unknown. */
    public static int decodeImageDegree(byte[] jpeg) {
        try {
            return toDegree(new ExifInterface(new ByteArrayInputStream(jpeg)));
        } catch (IOException e) {
            return 0;
        }
    }

    private static int toDegree(ExifInterface exif) {
        // Only the three plain rotations are mapped. A missing tag reads as ORIENTATION_NORMAL,
        // and mirrored or transposed orientations also give 0, so no flip is ever applied.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Decodes the file, sized for the screen and rotated by degree; null on failure. */
    public static Bitmap createBitmap(Context context, String path, int degree) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass allocates no pixels and only fills outWidth and outHeight. If the data
        // cannot be decoded they are -1, the sample-size loop never runs and gives 1, and the
        // second decode returns null, which rotate passes through.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = getSampleSize(options);
        options.inJustDecodeBounds = false;
        return rotate(BitmapFactory.decodeFile(path, options), degree);
    }

    /** Decodes the data, sized for the screen and rotated by degree; null on failure. */
    public static Bitmap createBitmap(Context context, byte[] data, int degree) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = getSampleSize(options);
        options.inJustDecodeBounds = false;
        return rotate(BitmapFactory.decodeByteArray(data, 0, data.length, options), degree);
    }

    /**
     * The largest power of two that still leaves the image at least as large as the screen. The
     * screen is read without a context, which is null once the caller's fragment is detached.
     */
    private static int getSampleSize(BitmapFactory.Options options) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        int imageLong = Math.max(options.outWidth, options.outHeight);
        int imageShort = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // The long side is compared with the long side and the short with the short, so a portrait
        // photo fits a landscape screen too. For a 4000×3000 image on a 1920×1080 screen: trying 2
        // gives 2000≥1920 and 1500≥1080, so the size becomes 2; trying 4 gives 1000<1920, which
        // stops the loop at 2.
        while (imageLong / (sampleSize * 2) >= screenLong && imageShort / (sampleSize * 2) >= screenShort) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        // The remainder keeps its sign, so 450 becomes 90, while -90 stays -90 and Matrix turns it
        // the other way.
        degree = degree % 360;
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same bitmap when the matrix changes nothing, and recycling
        // it then would destroy the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
