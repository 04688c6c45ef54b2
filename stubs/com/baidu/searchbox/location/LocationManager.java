// Stand-in for the plugin host's location service (not available outside the host).
package com.baidu.searchbox.location;

public class LocationManager {

    public interface LocationScanCloseListener {
    }

    public interface LocationListener {
    }
}
