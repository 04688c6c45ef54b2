// Stand-in for the host travel app's user action log (not available outside the host).
package ctrip.business.ubt;

import android.util.Log;

import java.util.Map;

public class CtripActionLogUtil {

    private static final String TAG = "CtripActionLog";

    public static void logPage(String pageId) {
        Log.d(TAG, "page " + pageId);
    }

    public static void logCode(String code) {
        Log.d(TAG, "code " + code);
    }

    public static void logTrace(String traceId, Map<String, Object> data) {
        Log.d(TAG, "trace " + traceId + " " + data);
    }
}
