// Stand-in for the host travel app's permission helper (not available outside the host).
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionsDispatcher {

    /**
     * Calls back at once when every permission is held; otherwise asks the listener for a
     * rationale where one is due, or requests the permissions from the activity.
     */
    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    listener.onShowRequestPermissionRationale(requestCode, true, permissions);
                } else {
                    requestPermissions(activity, requestCode, permissions);
                }
                return;
            }
        }
        // PERMISSION_GRANTED is 0.
        listener.onPermissionsGranted(requestCode, new int[permissions.length], permissions);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * The activity hands its result on here; an empty result counts as denied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else {
            listener.onPermissionsDenied(requestCode, grantResults, permissions);
        }
    }
}
