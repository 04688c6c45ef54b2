/*
 * Drives the translator activity under Robolectric through text translation, language choice,
 * history, full screen, copy, shortcut and link jobs. It then checks the duplicate, empty,
 * offline, server error, timeout and rate-limit paths. Each test opens a fresh activity after
 * reset() clears the static RequestThrottle state, and reset() runs again afterwards to stop any
 * HTTP server the test started. Answers arrive asynchronously, so waitFor polls while idling the
 * main looper until a condition on the history panel or the progress dialog holds. The history
 * panel's children are the records, newest at index 0.
 */
package ctrip.android.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import ctrip.android.translator.main.TranseResultFullScreenActivity;
import ctrip.android.translator.main.TranslateAssistantActivity;
import ctrip.android.translator.util.RequestThrottle;
import ctrip.android.translator.widget.CopyDialog;
import standin.StandInServer;

/** Text translation through the translator screen (jobs T2 to T8), then its rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslationTest {

    /**
     * Reassigned whenever a test reopens or recreates the screen, so the helpers always read the
     * current activity.
     */
    private TranslateAssistantActivity activity;
    /**
     * Non-null only while a test uses server(); reset() stops it and repoints translate.url.
     */
    private HttpServer ownServer;

    @Before
    public void setUp() throws Exception {
        // Runs the same clearing as after a test, so throttle state left by an earlier test class
        // cannot block the first request here.
        reset();
        activity = TranslatorHost.open(TranslatorHost.DEFAULT_URI); // English to Chinese
    }

    // The throttle is static, so no test leaves it blocked for the next; nor translate.url on its own server.
    @After
    public void reset() throws Exception {
        // Zero counts, zero window starts and both allowed flags true return the throttle to its
        // untouched state. rateLimitsShowTheirMessages relies on this between its three phases.
        RequestThrottle.windowCount = RequestThrottle.shortWindowCount = 0;
        RequestThrottle.windowStart = RequestThrottle.shortWindowStart = 0;
        RequestThrottle.burstAllowed = RequestThrottle.longAllowed = true;
        if (ownServer != null) {
            ownServer.stop(0);
            ownServer = null;
            StandInServer.start(); // translate.url back to the stand-in
        }
    }

    // --- jobs

    @Test
    public void t2TranslateButtonShowsProgressThenRecordOnTopAndEnterTranslates() throws Exception {
        type("good morning");
        activity.findViewById(R.id.trans_word_btn).performClick();
        // The progress dialog is a fragment, so executing pending transactions makes it findable
        // under its tag now rather than after the next looper idle.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(progressDialog().getDialog().isShowing());
        // The record appears only once the answer is delivered on the main thread, which waitFor
        // pumps; the dialog must be gone as well.
        waitFor(() -> records() == 1 && progressDialog() == null);
        assertRecord(0, "good morning", "早上好");

        type("hello");
        enter();
        waitFor(() -> records() == 2);
        // Index 0 holding the newer pair proves new records go on top.
        assertRecord(0, "hello", "你好");
    }

    @Test
    public void t2TapOnProgressDialogCancelsRequest() throws Exception {
        // A 2 s delay keeps the request in flight long enough to tap the dialog.
        server(2000, "{\"trans_result\":[{\"src\":\"hello\",\"dst\":\"你好\"}]}");
        type("hello");
        activity.findViewById(R.id.trans_word_btn).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ((ViewGroup) progressDialog().getView()).getChildAt(0).performClick(); // support-v4 wraps the dialog's view
        idle();
        assertNull(progressDialog());
        // Waiting past the server's 2 s reply and idling again proves that the late answer is
        // dropped rather than added.
        Thread.sleep(2500);
        idle();
        assertEquals(0, records());
    }

    @Test
    public void t2LeavingWhileTranslatingStillShowsTheAnswer() throws Exception {
        server(500, "{\"trans_result\":[{\"src\":\"hello\",\"dst\":\"你好\"}]}");
        type("hello");
        activity.findViewById(R.id.trans_word_btn).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Saving instance state, as Home does, means later fragment changes come after
        // onSaveInstanceState. The record and the dialog's removal must still come through.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle()); // Home
        waitFor(() -> records() == 1 && progressDialog() == null);
        assertRecord(0, "hello", "你好");
    }

    @Test
    public void t3LanguageDialogAndSwapSetTheNextRequestsCodes() throws Exception {
        choose(R.id.language2, "rightdialog", 1); // target English = source: the source turns Chinese
        assertEquals("中文(简体)", text(R.id.language1_text));
        assertEquals("英语", text(R.id.language2_text));
        translate("早上好");
        assertRecord(0, "早上好", "good morning");

        // Swapping exchanges both sides, so the source becomes English again and the next request
        // goes from English to Chinese.
        activity.findViewById(R.id.exchange_btn).performClick();
        assertEquals("英语", text(R.id.language1_text));
        translate("good morning");
        assertRecord(0, "good morning", "早上好");
    }

    @Test
    public void t3LanguageDialogWorksAfterTheScreenIsRecreated() throws Exception {
        // Built through Robolectric's controller rather than TranslatorHost, so that it can be
        // recreated while the language dialog is open.
        ActivityController<TranslateAssistantActivity> controller = Robolectric.buildActivity(TranslateAssistantActivity.class).setup();
        controller.get().findViewById(R.id.language2).performClick();
        idle();
        // After recreation the fragment manager restores the dialog, and the item click must now
        // update the new activity's label and dismiss the dialog.
        activity = controller.recreate().get();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rightdialog");
        ListView list = (ListView) dialog.getView().findViewById(R.id.language_list);
        // Position 2 and id 2 pick the third row; its label is what the target side must show
        // afterwards.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle();
        assertEquals("日语", text(R.id.language2_text));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rightdialog"));
    }

    @Test
    public void t4HistorySurvivesRestartAndIsDeletedAndCleared() throws Exception {
        translate("hello");
        translate("world");
        // The back arrow finishes the activity. Reopening a fresh one proves the history is read
        // back from storage, newest first.
        activity.findViewById(R.id.trans_title_back).performClick();
        assertTrue(activity.isFinishing());
        activity = TranslatorHost.open(TranslatorHost.DEFAULT_URI);
        assertEquals(2, records());
        assertRecord(0, "world", "世界");
        assertRecord(1, "hello", "你好");

        // The delete button inside the top record removes only that record.
        panel().getChildAt(0).findViewById(R.id.rubbish_btn).performClick();
        assertEquals(1, records());
        assertRecord(0, "hello", "你好");

        activity.findViewById(R.id.trans_results_clear).performClick();
        // Cancel in the confirm dialog must keep the history; only the ensure button clears it,
        // shows the tip and hides the clear button.
        ShadowDialog.getLatestDialog().findViewById(R.id.trans_cancle_btn).performClick();
        assertEquals(1, records());
        activity.findViewById(R.id.trans_results_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.trans_ensure_btn).performClick();
        assertEquals(0, records());
        assertEquals("已清除", text(R.id.pic_trans_tips));
        assertEquals(View.GONE, activity.findViewById(R.id.trans_results_clear).getVisibility());
    }

    @Test
    public void t4HistoryWithQuotesSurvivesRestart() throws Exception {
        translate("hotel");
        // Embedded quotes check that the saved history, stored as JSON text, still parses after a
        // restart.
        translate("the \"airport\"");
        activity.findViewById(R.id.trans_title_back).performClick();
        activity = TranslatorHost.open(TranslatorHost.DEFAULT_URI);
        assertEquals(2, records());
        assertEquals("the \"airport\"", from(0));
    }

    @Test
    public void t5FullScreenShowsTheTranslation() throws Exception {
        translate("thank you");
        panel().getChildAt(0).findViewById(R.id.fullscreen_btn).performClick();
        // The started intent is taken from the shadow and used to build the full-screen activity,
        // because Robolectric does not launch it on its own.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TranseResultFullScreenActivity full = Robolectric.buildActivity(TranseResultFullScreenActivity.class, intent).setup().get();
        assertEquals("谢谢", ((TextView) full.findViewById(R.id.trans_result_text)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());
    }

    @Test
    public void t6LongPressOpensCopyDialogThatCopies() throws Exception {
        translate("airport");
        View item = panel().getChildAt(0);
        // Only ACTION_DOWN is sent and the looper advances 1.5 s, past the long-press timeout, so
        // the long press fires.
        item.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ShadowDialog.getLatestDialog().findViewById(R.id.copyimageView).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("机场", clipboard.getText().toString());
        // The copy button must both fill the clipboard and dismiss the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void t6ShortTapOpensNoCopyDialog() throws Exception {
        translate("airport");
        View scroll = activity.findViewById(R.id.trans_scroll);
        long now = SystemClock.uptimeMillis();
        // A down and an up 100 ms apart, followed by 1.5 s of looper time: the up cancels the
        // pending long press, so no CopyDialog may be the latest dialog.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CopyDialog);
    }

    @Test
    public void t7AddToDesktopSendsShortcutBroadcast() {
        activity.findViewById(R.id.trans_title_right_text).performClick();
        // The first broadcast the application sent must be the shortcut install.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        // The shortcut's intent carries the same uri the screen was opened with.
        assertEquals(TranslatorHost.DEFAULT_URI,
                ((Intent) broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getData().toString());
        assertEquals("添加快捷桌面成功", text(R.id.pic_trans_tips));
    }

    @Test
    public void t8LogoOpensDownloadPageInWebView() {
        activity.findViewById(R.id.baidu_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the path is checked, so host and scheme are not pinned.
        assertEquals("/appdownload/download.html", intent.getData().getPath());
    }

    // --- rules and error paths

    @Test
    public void duplicateEmptyAndNoNetworkShowTheirMessages() throws Exception {
        translate("hello");
        // Submitting the text already on top must be refused with the duplicate tip.
        type("hello");
        activity.findViewById(R.id.trans_word_btn).performClick();
        assertEquals("该翻译已经有记录", text(R.id.pic_trans_tips));

        // Whitespace-only input counts as empty; this time it is submitted with the Enter key.
        type("  ");
        enter();
        assertEquals("输入内容不能为空，请重新输入", ShadowToast.getTextOfLatestToast());

        // Marking every network disconnected through the shadows makes the connectivity check
        // fail.
        for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        type("world");
        activity.findViewById(R.id.trans_word_btn).performClick();
        assertEquals("请检查网络连接", text(R.id.pic_trans_tips));
        // Only the first hello is kept: the duplicate, empty and offline attempts add nothing.
        assertEquals(1, records());
    }

    @Test
    public void serverErrorAndTimeoutShowTheirMessages() throws Exception {
        // An error body sent with status 200 must still be reported as a failed translation.
        server(0, "{\"error_code\":\"54003\",\"error_msg\":\"Invalid Access Limit\"}");
        translateFails("busy", "翻译失败");
        server(11000, "{}"); // longer than the task's 10 s timeout
        translateFails("slow", "访问超时");
    }

    @Test
    public void rateLimitsShowTheirMessages() throws Exception {
        // Presets the short window as if three requests had just been made, so this fourth one is
        // refused as too fast.
        RequestThrottle.shortWindowStart = System.currentTimeMillis();
        RequestThrottle.shortWindowCount = 3;
        type("hello");
        activity.findViewById(R.id.trans_word_btn).performClick();
        assertEquals("您操作太快，请稍后再试", ShadowToast.getTextOfLatestToast());

        reset();
        // A long window already holding 100 requests refuses the next with the too-frequent
        // message and adds no record.
        RequestThrottle.windowStart = System.currentTimeMillis();
        RequestThrottle.windowCount = 100;
        type("hello");
        activity.findViewById(R.id.trans_word_btn).performClick();
        assertEquals("您使用太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records());

        reset(); // photo uses count too: the fourth within a second is refused
        ShadowToast.reset();
        // Three photo taps inside the short window pass silently. The ShadowToast.reset() above
        // makes a null latest toast prove that none was shown.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.image_translate).performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        activity.findViewById(R.id.image_translate).performClick();
        assertEquals("您操作太快，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsTwentyDroppingTheOldestAndScrollingHidesLanguageBar() throws Exception {
        // Builds twenty stored records r0 to r19 in the JSON shape read from the lock preferences;
        // the last entry shows at the top.
        StringBuilder saved = new StringBuilder("{\"data\":[");
        for (int i = 0; i < 20; i++) {
            saved.append(i > 0 ? "," : "").append("{\"fromText\":\"r").append(i).append("\",\"toText\":\"r").append(i).append("\",\"toLanguageId\":\"0\"}");
        }
        // commit() writes synchronously, so the reopened activity reads the preset history.
        activity.getSharedPreferences("lock", 0).edit().putString("trans_result_set", saved + "]}").commit();
        activity = TranslatorHost.open(TranslatorHost.DEFAULT_URI);
        assertEquals(20, records());
        assertRecord(0, "r19", "r19");
        // A twenty-first record pushes out r0: the list stays at 20, with r1 now at the bottom.
        translate("hello");
        assertEquals(20, records());
        assertRecord(0, "hello", "你好");
        assertRecord(19, "r1", "r1");

        View scroll = activity.findViewById(R.id.trans_scroll);
        long t = SystemClock.uptimeMillis();
        // Dragging up by 300 px hides the language bar, and dragging back down shows it again.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.language_choise).getVisibility());
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.language_choise).getVisibility());
    }

    @Test
    public void startNotThroughBusLogsEntryAsNull() {
        // Built directly rather than through TranslatorHost, the activity gets no entry extra, so
        // its last line on that log tag must record Entry=null.
        Robolectric.buildActivity(TranslateAssistantActivity.class).setup();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CtripActionLog");
        String trace = logs.get(logs.size() - 1).msg;
        assertTrue(trace, trace.startsWith("trace O_TranEntry") && trace.contains("Entry=null"));
    }

    // --- helpers

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.enter_text)).setText(text);
    }

    /**
     * Both down and up are sent, since the key handling may act on either.
     */
    private void enter() {
        View edit = activity.findViewById(R.id.enter_text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private void translate(String text) throws Exception {
        type(text);
        activity.findViewById(R.id.trans_word_btn).performClick();
        // Ends only when the new text is the top record and the progress dialog is gone; the
        // screen is not ready for the next step before both hold.
        waitFor(() -> records() > 0 && from(0).equals(text) && progressDialog() == null);
    }

    private void translateFails(String text, String message) throws Exception {
        type(text);
        activity.findViewById(R.id.trans_word_btn).performClick();
        // One idle lets the click's work start before waiting for the dialog to close.
        idle();
        waitFor(() -> progressDialog() == null);
        assertEquals(message, text(R.id.pic_trans_tips));
        assertEquals(0, records());
    }

    /**
     * Opens the language dialog for one side, clicks the given row, and checks that the dialog
     * fragment is removed afterwards.
     */
    private void choose(int side, String tag, int row) {
        activity.findViewById(side).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = (ListView) dialog.getView().findViewById(R.id.language_list);
        // The row's position and its id are both passed as row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private DialogFragment progressDialog() {
        // The progress dialog's fragment tag; null means no request is showing progress.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RECOMMEND");
    }

    private LinearLayout panel() {
        return (LinearLayout) activity.findViewById(R.id.trans_panel);
    }

    private int records() {
        return panel().getChildCount();
    }

    private String from(int index) {
        return ((TextView) panel().getChildAt(index).findViewById(R.id.from_content)).getText().toString();
    }

    private void assertRecord(int index, String from, String to) {
        assertEquals(from, from(index));
        assertEquals(to, ((TextView) panel().getChildAt(index).findViewById(R.id.to_content)).getText().toString());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 15 s, idling the main looper each round so that callbacks
        // posted from the request thread run. It fails with "timed out" once the deadline passes.
        for (long end = System.nanoTime() + 15_000_000_000L; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            idle();
        }
    }

    /** Points translate.url at a server of this test's own that answers body after sleepMillis. */
    private void server(final int sleepMillis, final String body) throws IOException {
        // Stopping an earlier server first lets one test switch replies, as
        // serverErrorAndTimeoutShowTheirMessages does.
        if (ownServer != null) {
            ownServer.stop(0);
        }
        // Port 0 takes any free port, which is read back below to build the url.
        ownServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps one slow reply from blocking the next request.
        ownServer.setExecutor(Executors.newCachedThreadPool());
        ownServer.createContext("/translate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Any failure while sleeping or writing is swallowed, and close() still runs,
                    // so the exchange is always released.
                    Thread.sleep(sleepMillis);
                    byte[] bytes = body.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                } catch (Exception e) {
                    // the client has gone
                }
                exchange.close();
            }
        });
        ownServer.start();
        // The system property redirects the app's requests to this server until reset() restarts
        // StandInServer.
        System.setProperty("translate.url", "http://127.0.0.1:" + ownServer.getAddress().getPort() + "/translate");
    }
}
