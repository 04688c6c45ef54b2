// Stand-in for the host travel app's permission callbacks (not available outside the host).
package ctrip.android.basebusiness.permission;

public interface PermissionListener {

    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);

    void onShowRequestPermissionRationale(int requestCode, boolean showRequestPermissionRationale, String... permissions);

    void onPermissionsError(int requestCode, int[] grantResults, String errorInfo, String... permissions);
}
