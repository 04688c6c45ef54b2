// Stand-in for the host travel app's module bus object (not available outside the host).
package ctrip.base.component.bus;

import android.content.Context;

public abstract class BusObject {

    public interface AsyncCallResultListener {
        void asyncCallResult(String result, Object... data);
    }

    private String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public abstract Object doDataJob(Context context, String action, Object... params);

    public abstract void doAsyncDataJob(Context context, String action, AsyncCallResultListener callResultListener, Object... params);

    public abstract Object doURLJob(Context context, String method);

    public abstract void doAsyncURLJob(Context context, String method, AsyncCallResultListener callResultListener);
}
