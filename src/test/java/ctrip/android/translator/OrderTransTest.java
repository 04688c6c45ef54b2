/*
 * Drives OrderTransActivity as opened by TranslatorHost.openOrders. Each order row expands to show
 * a translation of its text. The title button opens a language picker behind a dark cover that
 * Back or a tap closes. Dragging past the list's end loads further pages. An unreachable
 * translate.url gives a failure toast. rowAt scrolls a row into view and translate() waits for its
 * spinner. settle, idle and waitFor pump the main looper so clicks, animations and background
 * replies land before each check.
 */
package ctrip.android.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import ctrip.android.translator.main.OrderTransActivity;
import ctrip.android.translator.main.TranseResultFullScreenActivity;
import ctrip.android.translator.model.TransOrderModel;

@RunWith(RobolectricTestRunner.class)
public class OrderTransTest {

    /**
     * Each row's label is an order kind and id separated by four spaces, expected in this order in
     * rows 0 to 4.
     */
    private static final String[] KINDS = {"机票订单    1201001", "酒店订单    3402001", "跟团游订单    5603001", "自由行订单    7804001", "用车订单    9005001"};

    @Test
    public void orderTextsTranslateIntoTheChosenLanguage() throws Exception {
        OrderTransActivity activity = TranslatorHost.openOrders();
        ListView list = (ListView) activity.findViewById(R.id.trans_order_list);
        String[] english = {"shanghai airport departure", "tokyo hotel", "tokyo group tour", "osaka independent travel", "tokyo airport car rental"};
        for (int i = 0; i < KINDS.length; i++) {
            View row = rowAt(list, i);
            assertEquals(KINDS[i], ((TextView) row.findViewById(R.id.trans_order_id)).getText().toString());
            assertEquals(english[i], translate(row));
        }
        View title = activity.findViewById(R.id.trans_title_btn_icon);
        View dark = activity.findViewById(R.id.order_root_black);
        // The title opens the picker with the dark cover; Back must close it without leaving the
        // activity.
        title.performClick();
        settle();
        back(activity);
        assertEquals(View.GONE, dark.getVisibility());
        title.performClick();
        settle();
        // Tapping the cover also closes the picker, and its option views leave the hierarchy, so
        // trans_lan_3 is no longer found.
        dark.performClick();
        settle();
        assertNull(activity.findViewById(R.id.trans_lan_3));
        title.performClick();
        settle();
        // The third option is Japanese; every row's translation then comes back in Japanese.
        activity.findViewById(R.id.trans_lan_3).performClick();
        settle();
        assertEquals("日语", ((TextView) activity.findViewById(R.id.trans_lan_text)).getText().toString());
        String[] japanese = {"上海空港出発", "東京ホテル", "東京団体旅行", "大阪個人旅行", "東京空港レンタカー"};
        for (int i = 0; i < KINDS.length; i++) {
            assertEquals(japanese[i], translate(rowAt(list, i)));
        }
        rowAt(list, 4).findViewById(R.id.trans_fullscreen_btn).performClick();
        // The full-screen activity is built by hand from the intent the row button started, since
        // Robolectric only records started intents.
        Activity full = Robolectric.buildActivity(TranseResultFullScreenActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // visibleTexts ends each shown text with a newline, hence the trailing "\n".
        assertEquals("東京空港レンタカー\n", TranslatorHost.visibleTexts(full.findViewById(R.id.trans_result_panel)));
        back(activity);
        // With no picker open, Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilAShortOne() throws Exception {
        final ListView list = (ListView) TranslatorHost.openOrders().findViewById(R.id.trans_order_list);
        // The first drag loads to 20 orders and the second to 22; that second page is short, so
        // loading stops.
        for (final int count : new int[] {20, 22}) {
            list.setSelection(list.getCount() - 1);
            dragUp(list);
            waitFor(() -> list.getCount() - list.getFooterViewsCount() == count);
        }
        // After the short page the loading footer is removed.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("3402005", ((TransOrderModel) list.getItemAtPosition(21)).getOrderId());
    }

    @Test
    public void unreachableServerShowsFailureAndCollapses() throws Exception {
        ListView list = (ListView) TranslatorHost.openOrders().findViewById(R.id.trans_order_list);
        // Nothing listens on port 1, and the property is set after the list has loaded, so only
        // the row's translation request fails.
        System.setProperty("translate.url", "http://127.0.0.1:1/translate");
        View row = rowAt(list, 0);
        row.findViewById(R.id.trans_order_content).performClick();
        waitFor(() -> "网络加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the row collapses again instead of keeping an empty result.
        assertEquals(View.GONE, row.findViewById(R.id.trans_order_result).getVisibility());
    }

    private static View rowAt(ListView list, int position) {
        list.setSelection(position);
        idle();
        // ListView children are only the visible rows, so the position is made relative to the
        // first visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    // Expands the row's first text and returns its translation; the spinner turns meanwhile.
    private static String translate(View row) throws Exception {
        row.findViewById(R.id.trans_order_content).performClick();
        final View spinner = row.findViewById(R.id.trans_order_loding_panel);
        // Checked right after the click, before any idling, while the request is still pending.
        assertTrue(spinner.getVisibility() == View.VISIBLE && spinner.findViewById(R.id.trans_order_loading_img).getAnimation() != null);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        return ((TextView) row.findViewById(R.id.trans_order_result_text)).getText().toString();
    }

    private static void dragUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Drags from y 300 up to 100, then lifts one second after the press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 100, 0));
        idle();
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private static void settle() {
        // Advances the looper clock 300 ms so animations and delayed posts finish, not just queued
        // tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 10 ms plus idling, then the final assert fails if the condition
        // still does not hold.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }
}
