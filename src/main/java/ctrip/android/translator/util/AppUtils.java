/*
 * Static helpers for the translator screens: a network check, a status text shown briefly on a
 * TextView, dp-to-pixel conversion, lowercase hex MD5 and a request signature built on it, Base64
 * of a file's bytes, the first cached city name from the location library, and the status bar
 * height. The methods share no state except the main-thread handler. showTemporaryText keys its
 * pending hide on the TextView itself.
 */
package ctrip.android.translator.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

public class AppUtils {

    // One handler for all calls, so a new call removes the hide that an earlier call posted.
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED; a null
     * manager, a null array or an empty array gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivitymanager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo[] networkinfo = connectivitymanager.getAllNetworkInfo();
            if (networkinfo != null && networkinfo.length > 0) {
                for (NetworkInfo anInfo : networkinfo) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Touches the view directly, so it must run on the main thread. The text shows at once and the
     * view hides 2000 ms of uptime later; calling again within that time restarts the 2 s.
     */
    public static void showTemporaryText(String msg, final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(msg);
        // Remove already posted callbacks
        handler.removeCallbacksAndMessages(textView);
        // Passing textView as the token is what lets removeCallbacksAndMessages above find and
        // drop this hide on the next call.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.GONE);
            }
        }, textView, SystemClock.uptimeMillis() + 2000);
    }

    public static int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: density 2.75 and 10 dp give 27.5
        // + 0.5 = 28.
        return (int) (metrics.density * valueInDp + 0.5f);
    }

    /**
     * Returns 32 lowercase hex characters, or null if anything in the try throws, including a null
     * input. getBytes uses the platform default charset, so non-ASCII text hashes as that
     * charset's bytes.
     */
    public static final String md5(final String toEncrypt) {
        final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] bs = toEncrypt.getBytes();
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bs);
            bs = digest.digest();
            final int length = bs.length;
            final char[] chars = new char[length * 2];
            int k = 0;
            for (int i = 0; i < length; i++) {
                final byte b = bs[i];
                // The mask undoes sign extension: byte 0xA5 (-91) widens to 0xFFFFFFA5, >>> 4
                // gives 0x0FFFFFFA, and & 0xf leaves 0xA. With the low nibble 5, the pair written
                // is "a5".
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            return new String(chars);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // MD5 of app id + request + request type + secret key
    public static String buildRequestSign(int reqType, String req) {
        String localId = "YOUR_APP_ID";
        String localPwd = "YOUR_SECRET_KEY";
        // reqType is appended as decimal text, so req "x" and reqType 3 sign the string localId +
        // "x3" + localPwd.
        String sign =
                localId + req + reqType + localPwd;
        return md5(sign);
    }

    /**
     * Reads the whole file into one array sized by File.length() and encodes it with the caller's
     * Base64 flags; a missing file throws IOException.
     */
    public static String fileToBase64(String path, int flags) throws IOException {
        File f = new File(path);
        FileInputStream inputStream = new FileInputStream(f);
        int len = (int) f.length();
        byte[] buffer = new byte[len];
        inputStream.read(buffer);
        inputStream.close();
        return Base64.encodeToString(buffer, flags);
    }

    /**
     * Only the first city entity is read; "" comes back when nothing is cached, the list is null
     * or empty, or its first entry is null.
     */
    public static String getCachedCityName() {
        String cityName = "";
        CTCtripCity city = CTLocationUtil.getCachedCtripCity();
        if (city != null) {
            ArrayList<CTCtripCity.CityEntity> entities = city.CityEntities;
            if (entities != null && entities.size() > 0 && entities.get(0) != null) {
                cityName = entities.get(0).CityName;
            }
        }
        return cityName;
    }

    /**
     * The top of the window's visible display frame is taken as the height of whatever sits above
     * it.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
}
