// Stand-in for the OCR engine (the engine and its licence are not available).
package com.baidu.engocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class CPUSceneClassification {

    /**
     * Authenticates the app key; always refuses.
     */
    public static void a(Context context, String key) {
        throw new SecurityException("OCR app key refused");
    }

    public int checkNeonSupport() {
        return 0;
    }

    public int seqLCDNNModelTableInit(AssetManager assets, String modelPath) {
        return 0;
    }

    public void seqLCDNNModelTableRelease() {
    }

    /**
     * Prepares the image for recognition.
     */
    public Bitmap a(Bitmap bitmap, boolean pad) {
        return null;
    }

    /**
     * Scales the image to the given height.
     */
    public Bitmap a(Bitmap bitmap, int height) {
        return null;
    }

    /**
     * The image's pixels.
     */
    public byte[] a(Bitmap bitmap) {
        return new byte[0];
    }

    /**
     * Offset of the result's coordinates.
     */
    public int a() {
        return 0;
    }

    public void setNumberOfThreads(int count) {
    }

    public SeqLCDNNResult seqLCDNNVarsizeImageScore(byte[] pixels, int width, int height, int type) {
        return null;
    }
}
