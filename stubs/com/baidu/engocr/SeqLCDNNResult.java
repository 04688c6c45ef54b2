// Stand-in for the OCR engine's recognition result (the engine is not available): the words of a
// line with their left and right edges, from tesseract's word boxes.
package com.baidu.engocr;

import android.text.TextUtils;

import java.util.List;

public class SeqLCDNNResult {

    private final String[] words;
    private final int[] lefts;
    private final int[] rights;

    /** Rows of tesseract's tsv output, one per word. */
    SeqLCDNNResult(List<String[]> rows) {
        words = new String[rows.size()];
        lefts = new int[rows.size()];
        rights = new int[rows.size()];
        for (int i = 0; i < words.length; i++) {
            String[] f = rows.get(i);
            words[i] = f[11].trim();
            lefts[i] = Integer.parseInt(f[6]);
            rights[i] = lefts[i] + Integer.parseInt(f[8]);
        }
    }

    /**
     * Scales the result's coordinates.
     */
    public void a(float scale) {
        for (int i = 0; i < words.length; i++) {
            lefts[i] = (int) (lefts[i] * scale);
            rights[i] = (int) (rights[i] * scale);
        }
    }

    /**
     * Number of words.
     */
    public int b() {
        return words.length;
    }

    /**
     * The recognized text.
     */
    public String c() {
        return TextUtils.join(" ", words);
    }

    /**
     * Left edge of word i.
     */
    public int b(int i) {
        return lefts[i];
    }

    /**
     * Right edge of word i.
     */
    public int c(int i) {
        return rights[i];
    }

    /**
     * The words.
     */
    public String[] d() {
        return words;
    }
}
