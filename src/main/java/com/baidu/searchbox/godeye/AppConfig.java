package com.baidu.searchbox.godeye;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Holds build flags and app-version lookup; only private constructor, so never instantiated.
 */
public final class AppConfig {
	
    public static boolean fake = false;
    public static boolean test = false;
    public static boolean build = false;
    
    private AppConfig() {
		super();
	}  
    
	/**
	 * Only version code that getAppVersion maps to a fixed version name.
	 */
	public static final int DEFAULT_VERSION_CODE = 14;
    public static boolean resultShare = true;
	public static final boolean SEARCHBOX_BARCODEDECODE = true;
	public static final boolean BARCODE_DEBUG = false;
	
	public static final boolean GLOBAL_DEBUG = false;

	public static final String SHARED_PREFERENCES_NAME_CONFIGEFILE = "Setting";

	public static String getAppVersion(Context context) {
		// Also returned unchanged if the package lookup throws.
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Example: versionCode 14 gives "7.1"; any other code gives the package's version name.
			versionName = (pi.versionCode == DEFAULT_VERSION_CODE) ? "7.1" : pi.versionName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
