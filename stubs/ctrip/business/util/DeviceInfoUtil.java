// Stand-in for the host travel app's device helper (not available outside the host).
package ctrip.business.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DeviceInfoUtil {

    /**
     * Width and height in pixels.
     */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static int getPixelFromDip(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
