/*
 * Drives the voice flow of TranslateAssistantActivity. The voice icon must ask for RECORD_AUDIO
 * with request code 1, and the test grants it and hands the result back itself. Tests set the
 * voice.heard system property before opening the panel and tap the recorder view. They advance the
 * main looper and check the panel titles, the visible texts under trans_panel, the black overlay
 * and the result trace. The last test checks that destroying the activity leaves no scheduled
 * executor thread that was not there before.
 */
package ctrip.android.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ctrip.android.translator.main.TranslateAssistantActivity;

/** T9: voice icon, microphone permission (code 1), the panel, the recognizer, the translation. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslationTest {

    /**
     * Clears the property so it can't carry into the next test;
     * heardNothingAsksAgainAndClosePutsThePanelAway relies on it being unset.
     */
    @After
    public void tearDown() {
        System.clearProperty("voice.heard");
    }

    /** Voice icon, permission granted, panel (recording starts at once), slide-in done. */
    private TranslateAssistantActivity openPanel() throws Exception {
        TranslateAssistantActivity activity = TranslatorHost.open(TranslatorHost.DEFAULT_URI);
        activity.findViewById(R.id.voice_speaking_icon).performClick();
        // The click must have requested RECORD_AUDIO first, with request code 1, which is the same
        // code handed back below.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Grants the permission in the shadow application so later permission checks see it.
        // Robolectric only records the request, so the test calls onRequestPermissionsResult
        // itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.RECORD_AUDIO },
                new int[] { PackageManager.PERMISSION_GRANTED });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return activity;
    }

    /** Taps the middle of the recorder, as the user does to stop (and start again). */
    private void tapRecorder(TranslateAssistantActivity activity) {
        // The recorder is taken to be the first child of microphone_view_panel.
        View recorder = ((ViewGroup) activity.findViewById(R.id.microphone_view_panel)).getChildAt(0);
        // Half the width serves as both x and y, so the touch lands in the middle only when the
        // view is as tall as it is wide.
        int middle = recorder.getWidth() / 2;
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the recorder must act on the down event
        // alone.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, middle, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(TranslateAssistantActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void heardSpeechIsTranslatedIntoAVoiceRecord() throws Exception {
        // Set before openPanel so the recognizer is registered and started while the property is
        // in place.
        System.setProperty("voice.heard", "good morning");
        TranslateAssistantActivity activity = openPanel();
        // With no language given by route, the panel asks the user to speak English.
        assertEquals("请说英语", text(activity, R.id.trans_voice_second_title));
        tapRecorder(activity);
        // Under Robolectric, SystemClock follows the looper clock that idleFor advances by 600 ms
        // a pass. The 10000 ms deadline is therefore reached after at most 17 passes (16 × 600 =
        // 9600, 17 × 600 = 10200). The 50 ms real sleep gives work on other threads time to post
        // back.
        long end = SystemClock.uptimeMillis() + 10000;
        while (!TranslatorHost.visibleTexts(activity.findViewById(R.id.trans_panel)).contains("早上好")
                && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        // The heard text must be the first visible line under trans_panel, with its translation
        // right after it.
        assertTrue(TranslatorHost.visibleTexts(activity.findViewById(R.id.trans_panel)).startsWith("good morning\n早上好\n"));
        assertEquals(View.GONE, activity.findViewById(R.id.voice_root_black).getVisibility());
        String trace = null;
        // The last result trace is checked; it must report voice mode and a T result. A missing
        // trace leaves trace null and throws NullPointerException.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CtripActionLog")) {
            if (item.msg.startsWith("trace O_tranResult")) {
                trace = item.msg;
            }
        }
        assertTrue(trace, trace.contains("Mode=Voice") && trace.contains("Result=T"));
    }

    @Test
    public void heardNothingAsksAgainAndClosePutsThePanelAway() throws Exception {
        // voice.heard is unset here, so the tap that stops recording yields the titles asking the
        // user to say it again.
        TranslateAssistantActivity activity = openPanel();
        tapRecorder(activity);
        assertEquals("没有听清您说的话", text(activity, R.id.trans_voice_title));
        assertEquals("请再说一遍", text(activity, R.id.trans_voice_second_title));
        // A second tap starts recording again, and the button text changes to the prompt for
        // ending it.
        tapRecorder(activity);
        assertEquals("点击结束收音", text(activity, R.id.trans_micro_text));
        activity.findViewById(R.id.trans_btn_voice_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.voice_root_black).getVisibility());
        // After closing, nothing under trans_panel is visible.
        assertEquals("", TranslatorHost.visibleTexts(activity.findViewById(R.id.trans_panel)));
    }

    @Test
    public void panelForASourceWithoutRecorderOpensAndCloses() throws Exception {
        // FROM_LANGUAGE_ID 2 in the "lock" preferences makes the source language the one the title
        // names as Japanese. commit writes synchronously, so the value is in place before the
        // activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("lock", 0).edit()
                .putInt("FROM_LANGUAGE_ID", 2).commit();
        TranslateAssistantActivity activity = openPanel();
        assertEquals("请说日语", text(activity, R.id.trans_voice_second_title));
        activity.findViewById(R.id.trans_btn_voice_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.voice_root_black).getVisibility());
    }

    @Test
    public void closingTheTranslatorStopsTheSpeakingIconsTicker() throws Exception {
        // The snapshot taken before creating the activity lets threads of other scheduled
        // executors already running be ignored.
        Set<Thread> before = tickers();
        // Built directly, without TranslatorHost, and taken through the whole lifecycle to
        // destroy.
        Robolectric.buildActivity(TranslateAssistantActivity.class).setup().pause().stop().destroy();
        // Executor threads end some time after shutdown, so this polls for up to 50 × 20 ms, about
        // 1 s, until no new ticker thread remains.
        for (int i = 0; i < 50 && !before.containsAll(tickers()); i++) {
            Thread.sleep(20);
        }
        assertTrue(before.containsAll(tickers()));
    }

    /** Threads of scheduled executors, such as the speaking icon's frame ticker. */
    private static Set<Thread> tickers() {
        Set<Thread> tickers = new HashSet<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(entry.getValue()).contains("ScheduledThreadPoolExecutor")) {
                tickers.add(entry.getKey());
            }
        }
        return tickers;
    }
}
