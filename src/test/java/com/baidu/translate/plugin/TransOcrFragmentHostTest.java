/*
 * Hosts TransOcrFragment in a RootActivity as an embedding app would, feeding it pictures through
 * setImagePath and both setBitmap overloads, request parameters through setters and TransConfig,
 * and recording the events it reports. photo() writes a two-colour JPEG tagged with EXIF
 * rotate-90. redOnTop() waits for each new preview bitmap and reads one pixel to tell which way
 * the picture was turned. add, click and await pump the main looper so transactions, clicks and
 * background decoding finish before each check. The second test sets a picture before the fragment
 * is attached.
 */
package com.baidu.translate.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox.godeye.ImageSearchViewCallback;
import com.baidu.searchbox.godeye.framework.RootActivity;
import com.baidu.translate.plugin.util.OcrPreferences;
import com.baidu.translate.plugin.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ctrip.android.translator.R;
import standin.StandInServer;

/** P5: a host embeds the scrawl screen and drives it through its setters and TransConfig. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransOcrFragmentHostTest {

    private RootActivity host;
    /**
     * The last preview bitmap redOnTop saw; the next call waits for a different one, so each
     * setter's own result is checked.
     */
    private Bitmap shown;

    @Test
    public void hostSetsPicturesAndRequestParamsAndReceivesEvents() throws Exception {
        StandInServer.start();
        host = Robolectric.buildActivity(RootActivity.class).setup().get();
        OcrPreferences.setFirstIn(host, false);
        // File logging is switched on because the request parameters are read back from
        // plugin_log.txt below.
        TransConfig.setLoogableOnFile(host, true);
        TransConfig.setAppKey("app-1", "key-1");
        TransOcrFragment fragment = add(new TransOcrFragment());
        fragment.setCuid("cuid-1");
        fragment.setUA("Mozilla/5.0 baiduboxapp/8.6.5 (Baidu; P1 10)");
        final List<String> events = new ArrayList<String>();
        // Each event is stored as "category label", the form the assertions below compare.
        fragment.setEventCallback((category, label) -> events.add(category + " " + label));

        File file = photo();
        // The same bytes feed both setBitmap overloads, so only the extra angle differs between
        // them.
        byte[] jpeg = Files.readAllBytes(file.toPath());

        final ImageView preview = fragment.getView().findViewById(R.id.plugin_bdtrans_ocr_preview_image);
        fragment.setImagePath(file.getPath());
        // The 400x200 photo turned 90 becomes 200 wide and 400 high, which is the width redOnTop
        // checks.
        assertTrue(redOnTop(preview)); // turned 90: the left half is on top
        // 90 plus 180 is 270 in all, which puts the blue half on top.
        fragment.setBitmap(jpeg, 180); // EXIF 90 plus the capture's 180
        assertFalse(redOnTop(preview));
        // Without an angle only the EXIF 90 applies, so red is on top again.
        fragment.setBitmap(jpeg);
        assertTrue(redOnTop(preview));

        // The host has no package of its own here (a plugin's case): the version comes from the UA.
        shadowOf(host.getPackageManager()).removePackage(host.getPackageName());
        // The swap comes first, so the language pair reported after OK already reads
        // from=zh&to=en.
        click(fragment, R.id.plugin_bdtrans_lang_exchange_btn);
        View scrawl = fragment.getView().findViewById(R.id.plugin_bdtrans_mask_view);
        long t = SystemClock.uptimeMillis();
        float y = scrawl.getHeight() / 2f;
        // One horizontal stroke across the mask's full width at half height, then OK; the events
        // arrive in the order swap, language pair, window.
        scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, scrawl.getWidth() - 10, y, 0));
        scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, scrawl.getWidth() - 10, y, 0));
        click(fragment, R.id.plugin_bdtrans_camera_ok_btn);
        await(() -> events.size() >= 3);
        assertEquals("trans_FD_0021 exchangeLangs", events.get(0));
        assertEquals("trans_FD_0022 from=zh&to=en", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("trans_FD_0023 window="));
        // The log lives in the plugin's cache folder from StorageUtil, not the activity's own
        // cache dir.
        String log = new String(Files.readAllBytes(new File(StorageUtil.getCacheDir(host), "plugin_log.txt").toPath()), "UTF-8");
        for (String param : new String[] {"app_id=app-1", "app_key=key-1", "cuid=cuid-1", "appVersion=8.6.5"}) {
            assertTrue(param, log.contains(param));
        }

        // With the host's image-search callback set, the events go there instead.
        final List<String> statistics = new ArrayList<String>();
        TransOcrFragment searching = new TransOcrFragment();
        // The dynamic proxy records every call as method name plus arguments and returns null.
        searching.setImageSearchViewCallback((ImageSearchViewCallback) Proxy.newProxyInstance(
                ImageSearchViewCallback.class.getClassLoader(), new Class[] {ImageSearchViewCallback.class},
                (proxy, method, args) -> {
                    statistics.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        add(searching);
        int before = events.size();
        click(searching, R.id.plugin_bdtrans_lang_exchange_btn);
        // The category "trans_FD_0021" reaches the callback split into "0021" and "FD", followed
        // by the label.
        assertEquals(Arrays.asList("onImageStatistic [0021, FD, exchangeLangs]"), statistics);
        // With the callback set, nothing is added to the event list.
        assertEquals(before, events.size());
    }

    @Test
    public void pictureSetBeforeTheFragmentIsAddedShows() throws Exception {
        host = Robolectric.buildActivity(RootActivity.class).setup().get();
        OcrPreferences.setFirstIn(host, false);
        TransOcrFragment fragment = new TransOcrFragment();
        fragment.setBitmap(Files.readAllBytes(photo().toPath()));
        // The fixed pause is the only wait before attaching; redOnTop then polls for the preview.
        Thread.sleep(500); // decoded while detached
        add(fragment);
        assertTrue(redOnTop((ImageView) fragment.getView().findViewById(R.id.plugin_bdtrans_ocr_preview_image)));
    }

    /** A photo whose EXIF says "turn 90": red left half, blue right half. */
    private File photo() throws Exception {
        // Red left half, blue right half; after the EXIF turn the red half is on top.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 200, blue);
        // Uses host, so a test must build the activity before calling photo().
        File file = new File(host.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The orientation tag is written into the same file, which setImagePath and the byte
        // overloads then read.
        exif.saveAttributes();
        return file;
    }

    private TransOcrFragment add(TransOcrFragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Idling the main looper runs the commit, so the fragment's view exists when add returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void click(TransOcrFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the preview to show a new picture, 200 wide; tells whether its top is red. */
    private boolean redOnTop(final ImageView preview) throws Exception {
        // Waits for a non-null bitmap that differs from the last one seen, so a preview left from
        // an earlier setter is not mistaken for the new one.
        await(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) preview.getDrawable()).getBitmap() != shown);
        shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        // Pixel (100, 10) is the centre column near the top of the 200-wide preview.
        int colour = shown.getPixel(100, 10);
        return Color.red(colour) > Color.blue(colour);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of idle plus 20 ms, about ten seconds, before the final check fails
        // with "timed out".
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
