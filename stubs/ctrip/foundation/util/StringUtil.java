// Stand-in for the host travel app's string helper (not available outside the host).
package ctrip.foundation.util;

public class StringUtil {

    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }
}
