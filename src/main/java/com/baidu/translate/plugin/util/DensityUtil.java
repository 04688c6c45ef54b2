/*
 * Converts dp sizes to pixels using the screen density.
 */
package com.baidu.translate.plugin.util;

import android.content.Context;

/**
 * 像素转换类
 * 
 */
public class DensityUtil {

    /**
     * dip转化成 px
     * 
     * @param context
     * @param sizeInDip
     *        dip
     * @return px
     */
    public static int dpToPx(Context context, int sizeInDip) {
        // Rounds half away from zero: at density 1.5, 3 gives 5 and -3 gives -5.
        return (int) ((sizeInDip >= 0 ? 0.5f : -0.5f) + context.getResources().getDisplayMetrics().density
                * sizeInDip);
    }
}
