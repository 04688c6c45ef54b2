/*
 * Walks the photo-translation path end to end. openCamera opens the translator through
 * TranslatorHost, grants the camera permission and builds TranslateCameraActivity from the intent
 * it starts. takePhoto answers the camera's capture request with a JPEG of printed text lines, and
 * scrawl, OK and waitForResult then produce recognition and translation results. The fields
 * translator, cameraIntent and camera are filled by openCamera and read by every later helper, so
 * it must run first, directly or through openScrawlScreen. Scrawl-screen views are found by
 * resource name through OcrResources, popups through the application's latest popup window, and
 * waitFor pumps the main looper for up to 30 seconds while background work finishes.
 */
package ctrip.android.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.translate.plugin.tts.TtsPlayer;
import com.baidu.translate.plugin.util.OcrPreferences;
import com.baidu.translate.plugin.util.OcrResources;
import com.baidu.translate.plugin.util.StorageUtil;
import com.baidu.translate.plugin.widget.ScrawlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ctrip.android.translator.camera.TranslateCameraActivity;
import ctrip.android.translator.main.TranslateAssistantActivity;

/** Photo translation (T10, P1-P4, P7): the translator's photo button, the camera, the scrawl screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTranslateTest {

    private TranslateAssistantActivity translator;
    private Intent cameraIntent;
    /**
     * Built with Robolectric from the translator's started intent, not launched by the system.
     */
    private TranslateCameraActivity camera;

    /** The host opens the translator (English to Chinese); the photo button is pressed and the camera allowed. */
    private void openCamera() throws Exception {
        translator = TranslatorHost.open(TranslatorHost.DEFAULT_URI);
        translator.findViewById(R.id.image_translate).performClick();
        // The photo button requests the permission; the test grants it and delivers the result
        // itself, 0 being PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(translator).getLastRequestedPermission();
        shadowOf(translator.getApplication()).grantPermissions(request.requestedPermissions);
        translator.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        cameraIntent = shadowOf(translator).getNextStartedActivity();
        camera = Robolectric.buildActivity(TranslateCameraActivity.class, cameraIntent).setup().get();
    }

    /** Camera screen, a photo of the lines; the first-use guide shows and Back closes it. */
    private void openScrawlScreen(String... lines) throws Exception {
        openCamera();
        takePhoto(lines);
        // The mask's grandparent is the whole screen; its second child is the first-use guide.
        ViewGroup screen = (ViewGroup) view("plugin_bdtrans_mask_view").getParent().getParent();
        assertEquals(2, screen.getChildCount()); // the layout and the guide over it
        // Back hides the guide rather than leaving the camera screen.
        camera.onBackPressed();
        assertEquals(View.GONE, screen.getChildAt(1).getVisibility());
    }

    /** The system camera writes a photo of the printed lines where it was told and returns. */
    private void takePhoto(String... lines) throws Exception {
        // The camera screen asks the system camera for a picture with ACTION_IMAGE_CAPTURE; the
        // test plays that camera.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(72);
        for (int i = 0; i < lines.length; i++) {
            // Lines are 130 apart and centred on baseline 265: one line sits at 265, two lines at
            // 200 and 330.
            canvas.drawText(lines[i], 40, 265 + 130 * i - 65 * (lines.length - 1), paint);
        }
        // Written to the file named in EXTRA_OUTPUT, since the capture returns no data.
        FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // Ready once the preview view exists and holds a decoded bitmap.
        waitFor(() -> view("plugin_bdtrans_ocr_preview_image") != null
                && ((BitmapDrawable) ((ImageView) view("plugin_bdtrans_ocr_preview_image")).getDrawable()).getBitmap() != null);
    }

    private View view(String name) {
        return camera.findViewById(OcrResources.getViewId(camera, name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View inPopup(String name) {
        // The id is looked up through the popup's own context, matching the popup's content.
        return popup().getContentView().findViewById(OcrResources.getViewId(popup().getContentView().getContext(), name));
    }

    /** A finger stroke over the screen; the photo's text lies between y 185 and 285. */
    private void scrawl(float y0, float y1) {
        View scrawl = view("plugin_bdtrans_mask_view");
        long t = SystemClock.uptimeMillis();
        scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves from x 10 to 310 in steps of 30, with y going evenly from y0 to y1; for
            // scrawl(185, 285) the fifth move is at (160, 235).
            scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + 30 * i, y0 + (y1 - y0) * i / 10, 0));
        }
        scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 310, y1, 0));
        idle();
    }

    /** Scrawls over the text, presses OK and waits for the result panel. */
    private void recognize() throws Exception {
        // 185 to 285 covers a one-line photo's text at baseline 265.
        scrawl(185, 285);
        click("plugin_bdtrans_camera_ok_btn");
        waitForResult();
    }

    private void waitForResult() throws Exception {
        // A result panel is added as a child of the container, so any child means a result
        // arrived.
        waitFor(() -> ((ViewGroup) view("plugin_bdtrans_ocr_container")).getChildCount() > 0);
    }

    private void click(String name) {
        view(name).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // Fails inside the loop once the 30-second deadline passes, instead of waiting
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void t10PhotoButtonAsksForCameraAndOpensCameraScreen() throws Exception {
        openCamera();
        assertEquals(0, shadowOf(translator).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(translator).getLastRequestedPermission().requestedPermissions[0]);
        // Translator language ids 1 and 0 reach the camera as en and zh in OcrPreferences.
        assertEquals(1, cameraIntent.getIntExtra("fromLanguageId", -1));
        assertEquals(0, cameraIntent.getIntExtra("toLanguageId", -1));
        assertEquals("en", OcrPreferences.getOcrFrom(camera));
        assertEquals("zh", OcrPreferences.getOcrTo(camera));
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // Cancelling the system camera closes the camera screen.
        assertTrue(camera.isFinishing());
        // Japanese as the source (kept from an earlier choice): no camera.
        camera.getSharedPreferences("lock", 0).edit().putInt("FROM_LANGUAGE_ID", 2).commit();
        TranslateAssistantActivity jp = TranslatorHost.open(TranslatorHost.DEFAULT_URI);
        jp.findViewById(R.id.image_translate).performClick();
        assertEquals("图片翻译仅支持源语言为中文或英文", ((TextView) jp.findViewById(R.id.pic_trans_tips)).getText().toString());
        // Refused before any permission request, so no camera screen is opened.
        assertNull(shadowOf(jp).getLastRequestedPermission());
    }

    @Test
    public void p1ScrawlAndOkShowsLineAndItsTranslation() throws Exception {
        openScrawlScreen("HELLO WORLD");
        // OK stays disabled until something has been scrawled.
        assertFalse(view("plugin_bdtrans_camera_ok_btn").isEnabled());
        scrawl(185, 285);
        assertTrue(view("plugin_bdtrans_camera_ok_btn").isEnabled());
        assertTrue(view("plugin_bdtrans_camera_rescrawl_btn").isEnabled());
        assertEquals("英语翻译为中文", text("plugin_bdtrans_ocr_noti_text"));
        click("plugin_bdtrans_camera_ok_btn");
        // The scan line shows right after OK, before the reply.
        assertEquals(View.VISIBLE, view("plugin_bdtrans_scan_line").getVisibility());
        waitForResult();
        assertEquals("HELLO WORLD", text("plugin_bdtrans_ocr_src_text"));
        assertEquals("你好世界", text("plugin_bdtrans_ocr_dst_text"));
        // Only the scrawled part was sent.
        Bitmap sent = BitmapFactory.decodeFile(StorageUtil.getCacheDir(camera) + "/ocr.jpg");
        // The sent ocr.jpg is shorter than the 480-high photo, so only the scrawled strip was
        // cropped and sent.
        assertTrue(sent.getHeight() < 480);
    }

    @Test
    public void p1ErrorPopupsHelpAndClose() throws Exception {
        openScrawlScreen("HELLO WORLD");
        // A stroke at 130 to 160 misses the text, so recognition finds nothing and the error popup
        // opens.
        scrawl(130, 160); // above the text
        click("plugin_bdtrans_camera_ok_btn");
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow error = popup();
        assertEquals(View.VISIBLE, inPopup("plugin_bdtrans_ocr_recognize_error_layout").getVisibility());
        inPopup("plugin_bdtrans_ocr_help").performClick();
        // Help opens a second popup while the error popup stays open.
        assertTrue(popup() != error && popup().isShowing());
        inPopup("plugin_bdtrans_ocr_help_back").performClick();
        assertFalse(popup().isShowing());
        error.getContentView().findViewById(OcrResources.getViewId(camera, "plugin_bdtrans_ocr_error_close_btn")).performClick();
        assertFalse(error.isShowing());
        assertEquals(View.INVISIBLE, view("plugin_bdtrans_ocr_container").getVisibility()); // no cover over the photo
        // No network.
        shadowOf((ConnectivityManager) camera.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scrawl(185, 285);
        click("plugin_bdtrans_camera_ok_btn");
        assertTrue(error.isShowing());
        assertEquals(View.VISIBLE, error.getContentView().findViewById(OcrResources.getViewId(camera, "plugin_bdtrans_ocr_network_error_layout")).getVisibility());
    }

    @Test
    public void p1MaskShowsOverAPictureSetAfterRelease() {
        ScrawlView mask = new ScrawlView(RuntimeEnvironment.getApplication(), null);
        mask.layout(0, 0, 100, 100);
        // release() comes before setSrcBitmap, so the mask must still draw for a picture set after
        // it.
        mask.release();
        mask.setSrcBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(shown));
        // Both bitmaps start fully transparent, so the alpha 0x80 at the centre comes from the
        // mask's half-opaque cover alone.
        assertEquals(0x80, Color.alpha(shown.getPixel(50, 50)));
    }

    @Test
    public void p2SpeechThatFailedToDownloadFailsAgainWhenAskedAgain() throws Exception {
        List<Integer> errors = Collections.synchronizedList(new ArrayList<>());
        TtsPlayer player = TtsPlayer.getInstance(RuntimeEnvironment.getApplication());
        player.setListener(new TtsPlayer.PlaybackListener() {
            public void onError(int errorCode, String description) {
                errors.add(errorCode);
            }

            public void onStop() {
            }
        });
        for (int i = 0; i < 2; i++) {
            // Nothing listens on port 1, so each download fails.
            player.synthesizeAndPlay("http://127.0.0.1:1/ttssdk", Collections.singletonMap("text", "HELLO"));
            // Waits until no thread named "play-tts" is left, so the attempt has finished before
            // the next one starts.
            while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("play-tts"))) {
                Thread.sleep(20);
            }
        }
        // Both attempts report the same error, so the failed download was not treated as done the
        // second time.
        assertEquals(Arrays.asList(1030, 1030), errors);
    }

    @Test
    public void p2ResultPanelSpeaksCopiesMergesExpandsAndDrags() throws Exception {
        final List<Object> played = new ArrayList<>();
        // Every playback gets a 100 ms clip with no preparation delay and is recorded, so the
        // number of sounds played can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        openScrawlScreen("HELLO WORLD", "GOOD MORNING");
        recognize();
        ViewGroup list = (ViewGroup) view("plugin_bdtrans_ocr_result_listview");
        assertEquals(2, list.getChildCount());
        // The panel stands between the language bar and the bottom bar.
        assertEquals(view("plugin_bdtrans_top_lang_choose_layout").getBottom(), view("plugin_bdtrans_ocr_container").getTop());
        assertEquals(view("plugin_bdtrans_take_picture_and_option_layout").getTop(), view("plugin_bdtrans_ocr_container").getBottom());
        assertEquals(View.GONE, view("plugin_bdtrans_search_layout").getVisibility());
        // Speaker: source, then translation; the icon shows playing until both are done.
        int normal = ((TextView) view("plugin_bdtrans_ocr_src_text")).getCurrentTextColor();
        click("plugin_bdtrans_tts_btn");
        // The source text's colour marks playing and changes at once on the click.
        assertTrue(normal != ((TextView) view("plugin_bdtrans_ocr_src_text")).getCurrentTextColor());
        waitFor(() -> {
            // Advances the clock 100 ms each round so both clips can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((TextView) view("plugin_bdtrans_ocr_src_text")).getCurrentTextColor() == normal;
        });
        // Two sounds: the source line, then its translation.
        assertEquals(2, played.size());
        // A failing playback shows the normal icon again, on the UI thread.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        view("plugin_bdtrans_tts_btn").performClick();
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("play-tts"))) {
            Thread.sleep(20);
        }
        // The reset is posted to the main looper, so the colour only returns after idle().
        assertTrue(normal != ((TextView) view("plugin_bdtrans_ocr_src_text")).getCurrentTextColor());
        idle();
        assertEquals(normal, ((TextView) view("plugin_bdtrans_ocr_src_text")).getCurrentTextColor());
        // Copy.
        click("plugin_bdtrans_dst_copy_textview");
        assertEquals("你好世界", ((ClipboardManager) camera.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // Selecting the second row moves the buttons there.
        list.getChildAt(1).performClick();
        idle();
        // Selecting row 1 hides row 0's copy and speak buttons.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(OcrResources.getViewId(camera, "plugin_bdtrans_ocr_item_operate_layout")).getVisibility());
        // Merge and split.
        click("plugin_bdtrans_ocr_result_merge_layout");
        assertEquals("分行翻译", text("plugin_bdtrans_ocr_result_merge_text"));
        // Merged source lines are joined with a space and the translations with nothing between
        // them.
        assertEquals("HELLO WORLD GOOD MORNING", text("plugin_bdtrans_ocr_src_text"));
        assertEquals("你好世界早上好", text("plugin_bdtrans_ocr_dst_text"));
        click("plugin_bdtrans_ocr_result_merge_layout");
        // Merging again splits back into one row per line.
        assertEquals(2, list.getChildCount());
        // Expand and collapse.
        click("plugin_bdtrans_ocr_result_zoom_btn");
        assertEquals("收起", text("plugin_bdtrans_ocr_result_zoom_btn"));
        click("plugin_bdtrans_ocr_result_zoom_btn");
        assertEquals("展开", text("plugin_bdtrans_ocr_result_zoom_btn"));
        // Drag the panel up.
        View panel = ((ViewGroup) view("plugin_bdtrans_ocr_container")).getChildAt(0);
        float top = panel.getTranslationY();
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 350, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 350, 0));
        // A 50 px drag up moves the panel's translationY down by 50, within half a pixel.
        assertEquals(top - 50, panel.getTranslationY(), 0.5);
    }

    /** Drags a wheel by whole rows (positive: to later items) and lets it settle, frame by frame. */
    private static void spin(View wheel, int rows) {
        long t = SystemClock.uptimeMillis();
        // A row is a third of the wheel's height; rows = 2 drags up two thirds from the middle.
        float y = wheel.getHeight() / 2f, to = y - rows * wheel.getHeight() / 3f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, to, 0));
        // Forty 20 ms frames with computeScroll let the wheel's scroll finish and snap to a row.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            wheel.computeScroll();
        }
    }

    @Test
    public void p3PickerConfirmsRefusesSameLanguageCancelsAndSwaps() throws Exception {
        openScrawlScreen("HELLO WORLD");
        recognize();
        // Confirm English to Japanese: the shown result is recognized again.
        click("plugin_bdtrans_top_lang_choose_layout");
        View right = inPopup("plugin_bdtrans_picture_trans_right_wheelview");
        // Two rows down the right wheel from Chinese gives Japanese.
        spin(right, 2);
        click("plugin_bdtrans_lang_remind_icon");
        assertFalse(popup().isShowing());
        assertEquals("日语", text("plugin_bdtrans_lang_to_text"));
        // The result already shown is recognised again with the new target.
        waitFor(() -> view("plugin_bdtrans_ocr_dst_text") != null && text("plugin_bdtrans_ocr_dst_text").equals("こんにちは世界"));
        // The same language on both sides is refused.
        click("plugin_bdtrans_top_lang_choose_layout");
        // One row back lands on the source language, English, which the picker refuses.
        spin(inPopup("plugin_bdtrans_picture_trans_right_wheelview"), -1);
        click("plugin_bdtrans_lang_remind_icon");
        assertTrue(popup().isShowing());
        assertEquals("源语言和目标语言不能相同", text("plugin_bdtrans_ocr_noti_text"));
        // Cancel keeps the saved pair.
        click("plugin_bdtrans_lang_cancel_btn");
        assertFalse(popup().isShowing());
        // The refused choice was never saved; the confirmed Japanese target remains.
        assertEquals("jp", OcrPreferences.getOcrTo(camera));
        // Swap: the result is recognized again with Japanese to English.
        click("plugin_bdtrans_lang_exchange_btn");
        assertEquals("日语", text("plugin_bdtrans_lang_from_text"));
        assertEquals("英语", text("plugin_bdtrans_lang_to_text"));
        // Swapping clears the result panel before recognising again.
        assertEquals(0, ((ViewGroup) view("plugin_bdtrans_ocr_container")).getChildCount());
        waitForResult();
    }

    @Test
    public void p3JapanesePhotoIsReadAndPortugueseTargetTranslated() throws Exception {
        openScrawlScreen("こんにちは");
        click("plugin_bdtrans_top_lang_choose_layout");
        // The left wheel moves one row to Japanese and the right one four rows to Portuguese.
        spin(inPopup("plugin_bdtrans_picture_trans_left_wheelview"), 1);
        spin(inPopup("plugin_bdtrans_picture_trans_right_wheelview"), 4);
        click("plugin_bdtrans_lang_remind_icon");
        assertEquals("日语", text("plugin_bdtrans_lang_from_text"));
        assertEquals("葡萄牙语", text("plugin_bdtrans_lang_to_text"));
        recognize();
        assertEquals("olá", text("plugin_bdtrans_ocr_dst_text"));
    }

    @Test
    public void p4RescrawlDropsLateReplyRetakeOpensFreshScreenBackClosesInTurn() throws Exception {
        openScrawlScreen("HELLO WORLD");
        scrawl(185, 285);
        click("plugin_bdtrans_camera_ok_btn");
        // Rescrawl right after OK, while the reply is still pending.
        click("plugin_bdtrans_camera_rescrawl_btn");
        long end = System.currentTimeMillis() + 3000;
        // A fixed three seconds of idling gives a late reply time to arrive; none may show.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(0, ((ViewGroup) view("plugin_bdtrans_ocr_container")).getChildCount());
        assertEquals("用手指涂抹要翻译的文字", text("plugin_bdtrans_ocr_noti_text"));
        // Retake: the camera comes back; the next photo opens a fresh scrawl screen, with no guide.
        recognize();
        click("plugin_bdtrans_camera_rephoto_btn");
        takePhoto("HELLO WORLD");
        // The new photo opens a fresh screen: no result, OK disabled, the first prompt again.
        assertEquals(0, ((ViewGroup) view("plugin_bdtrans_ocr_container")).getChildCount());
        assertFalse(view("plugin_bdtrans_camera_ok_btn").isEnabled());
        assertEquals("用手指涂抹要翻译的文字", text("plugin_bdtrans_ocr_noti_text"));
        // The guide appears only the first time the screen opens.
        assertEquals(1, ((ViewGroup) view("plugin_bdtrans_mask_view").getParent().getParent()).getChildCount()); // no guide
        // Back closes help, then the picker, then leaves (the guide: see openScrawlScreen).
        scrawl(130, 160);
        click("plugin_bdtrans_camera_ok_btn");
        waitFor(() -> popup() != null && popup().isShowing());
        inPopup("plugin_bdtrans_ocr_help").performClick();
        PopupWindow help = popup();
        click("plugin_bdtrans_top_lang_choose_layout");
        PopupWindow picker = popup();
        camera.onBackPressed();
        // Back closes help first even though the picker was opened after it.
        assertFalse(help.isShowing());
        assertTrue(picker.isShowing());
        camera.onBackPressed();
        assertFalse(picker.isShowing());
        // Closing the picker with Back does not leave the camera screen; the next Back does.
        assertFalse(camera.isFinishing());
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void p7OpeningScrawlScreenDeletesOldCacheFilesInPluginFolderOnly() throws Exception {
        openCamera();
        File folder = new File(StorageUtil.getCacheDir(camera));
        // old is inside the plugin cache folder, recent is new, and outside sits one folder up.
        File old = new File(folder, "tts/old"), recent = new File(folder, "recent"), outside = new File(folder.getParentFile(), "old");
        // The L keeps this in long: 31 days is 2,678,400,000 ms, over the int maximum of
        // 2,147,483,647.
        long month = 31L * 24 * 60 * 60 * 1000;
        for (File file : new File[]{old, recent, outside}) {
            file.getParentFile().mkdirs();
            file.createNewFile();
            file.setLastModified(file == recent ? System.currentTimeMillis() : System.currentTimeMillis() - month);
        }
        takePhoto("HELLO WORLD");
        // Deletion starts when the scrawl screen opens, so the test waits until the old file is
        // gone.
        waitFor(() -> !old.exists());
        assertTrue(recent.exists());
        assertTrue(outside.exists());
    }
}
