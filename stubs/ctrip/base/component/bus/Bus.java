// Stand-in for the host travel app's module bus (not available outside the host).
package ctrip.base.component.bus;

import android.content.Context;

import java.util.HashMap;

public class Bus {

    private static HashMap<String, BusObject> busObjects = new HashMap<String, BusObject>();

    /**
     * The host registers each module's bus object under its host name.
     */
    public static void register(BusObject busObject) {
        busObjects.put(busObject.getHost(), busObject);
    }

    /**
     * The route's part before "/" names the bus object; the whole route is handed on as the action.
     */
    public static void asyncCallData(Context context, String route, BusObject.AsyncCallResultListener listener, Object... params) {
        BusObject busObject = busObjects.get(route.substring(0, route.indexOf("/")));
        if (busObject != null) {
            busObject.doAsyncDataJob(context, route, listener, params);
        }
    }
}
