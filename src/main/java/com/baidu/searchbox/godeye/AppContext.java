/*
 * Holds process-wide state for the image-search screens: one lazily built AppContext, a Volley
 * request queue in a static field, the current and back fragment types, a host callback and a map
 * of Long values. getInstance creates the instance and the map, setContext stores the Android
 * context and builds the queue, and destroy resets the static fields and drops the instance. After
 * destroy, the next getInstance starts over and setContext must run again before any request can
 * be queued.
 */
package com.baidu.searchbox.godeye;

import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.godeye.framework.RootFragment;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

public class AppContext {
    
    /**
     * Static and built only once, from the first non-null context given to setContext; a later
     * change of context does not rebuild it.
     */
    private static RequestQueue requestQueue;
    
    private static final boolean DEBUG = AppConfig.GLOBAL_DEBUG;
	private static final String TAG = "AppContext";
    
    private static AppContext instance = null;
    
    private static boolean running = false;
    
    public static RootFragment.FragmentType backFragmentType = null;
    
    public static RootFragment.FragmentType currentFragmentType = null;
    
    public static boolean isCategoryScanView = true;
    public static boolean isSupportTrackAr = false;
    
    public static ImageSearchViewCallback imageSearchViewCallback;
    
    public static HashMap<String, Long> ktsMap = null;
    
    /**
     * Synchronized guards only this method, not the other fields. running becomes true here only
     * when a new instance is made, and ktsMap is recreated here after destroy has set it to null.
     */
    public static synchronized AppContext getInstance(){
        if (instance == null) {
            instance = new AppContext();
            running = true;
        }
        if (ktsMap == null) {
            ktsMap = new HashMap<String, Long>();
        }
        return instance;
    }
    
    public static void cancleRequest(String tag){
        if(requestQueue != null){
            requestQueue.cancelAll(tag);
        }
    }
    
    private Context context = null;
    public String appVersion = "";
    public static boolean isNewGoodCase = false;
    
    public Context getContext() {
        return context;
    }

    /**
     * A null context, or the same one again, keeps the old context and appVersion but still sets
     * running to true.
     */
    public void setContext(Context context) {
        running = true;
        if (context != null && this.context != context) {
            this.context = context;
            appVersion = AppConfig.getAppVersion(this.context);
        }
        if (requestQueue == null && this.context != null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }
    }
    
    public boolean isRunning() {
		return running;
	}
    
    /* 保存startActivityForResult的结果 */
    public int resultCode;
    public Intent resultData;
    public void setActivityResult(int resultCode, Intent resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
    }
    
    /* 释放资源 */
    public void destroy() {
        running = false;
        isCategoryScanView = true;
        isSupportTrackAr = false;
        backFragmentType = null;
        currentFragmentType = null;
        resultCode = 0;
        resultData = null;
        appVersion = "";
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (imageSearchViewCallback != null) {
            imageSearchViewCallback = null;
        }
        if (ktsMap != null) {
            ktsMap.clear();
            ktsMap = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
