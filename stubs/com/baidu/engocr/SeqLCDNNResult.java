// Stand-in for the OCR engine's recognition result (the engine is not available).
package com.baidu.engocr;

public class SeqLCDNNResult {

    /**
     * Scales the result's coordinates.
     */
    public void a(float scale) {
    }

    /**
     * Number of words.
     */
    public int b() {
        return 0;
    }

    /**
     * The recognized text.
     */
    public String c() {
        return "";
    }

    /**
     * Left edge of word i.
     */
    public int b(int i) {
        return 0;
    }

    /**
     * Right edge of word i.
     */
    public int c(int i) {
        return 0;
    }

    /**
     * The words.
     */
    public String[] d() {
        return new String[0];
    }
}
