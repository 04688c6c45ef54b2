// Stand-in for the host travel app's logger (not available outside the host).
package ctrip.foundation.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
