// Stand-in for the host travel app's location service (not available outside the host).
package ctrip.android.location;

public class CTLocationUtil {

    /**
     * No city has been located outside the host.
     */
    public static CTCtripCity getCachedCtripCity() {
        return null;
    }
}
