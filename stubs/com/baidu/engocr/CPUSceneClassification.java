// Stand-in for the OCR engine (the engine and its licence are not available). Its licence check
// always refuses. Its recognition hands the image to Debian's tesseract-ocr for word boxes.
package com.baidu.engocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CPUSceneClassification {

    /**
     * Authenticates the app key; always refuses.
     */
    public static void a(Context context, String key) {
        throw new SecurityException("OCR app key refused");
    }

    /** Non-zero: the CPU can run the engine. */
    public int checkNeonSupport() {
        return 1;
    }

    public int seqLCDNNModelTableInit(AssetManager assets, String modelPath) {
        return 0;
    }

    public void seqLCDNNModelTableRelease() {
    }

    /**
     * Prepares the image for recognition: a copy, so the caller may recycle its own.
     */
    public Bitmap a(Bitmap bitmap, boolean pad) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Scales the image to the given height.
     */
    public Bitmap a(Bitmap bitmap, int height) {
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height, true);
    }

    /**
     * The image's pixels, one grey byte each.
     */
    public byte[] a(Bitmap bitmap) {
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] pixels = new byte[colors.length];
        for (int i = 0; i < colors.length; i++) {
            int c = colors[i];
            pixels[i] = (byte) ((((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3);
        }
        return pixels;
    }

    /**
     * Offset of the result's coordinates.
     */
    public int a() {
        return 0;
    }

    public void setNumberOfThreads(int count) {
    }

    /**
     * Reads the line of text in the grey pixels with tesseract (one line, word boxes); null on failure.
     */
    public SeqLCDNNResult seqLCDNNVarsizeImageScore(byte[] pixels, int width, int height, int type) {
        try {
            File image = File.createTempFile("ocr", ".pgm");
            FileOutputStream out = new FileOutputStream(image);
            out.write(("P5 " + width + " " + height + " 255\n").getBytes("US-ASCII"));
            out.write(pixels);
            out.close();
            Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout", "--psm", "7", "tsv").start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            List<String[]> words = new ArrayList<String[]>();
            String line;
            while ((line = reader.readLine()) != null) {
                // level page_num block_num par_num line_num word_num left top width height conf text
                String[] f = line.split("\t");
                if (f.length == 12 && "5".equals(f[0]) && !f[11].trim().isEmpty()) {
                    words.add(f);
                }
            }
            p.waitFor();
            image.delete();
            return new SeqLCDNNResult(words);
        } catch (Exception e) {
            return null;
        }
    }
}
