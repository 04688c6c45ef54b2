/*
 * Brings the translator up as the host does. open starts StandInServer and registers
 * TransBusObject as "translator" and standin.VoiceRecognizer as "voice" on Bus. It then sends the
 * route from a plain host activity and builds TranslateAssistantActivity from the intent that call
 * started. openOrders runs OrderFetchTask for page 1, waits for either callback and builds
 * OrderTransActivity with the list it got. visibleTexts turns a view tree into the newline-joined
 * text the tests compare.
 */
package ctrip.android.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ctrip.android.translator.bus.TransBusObject;
import ctrip.android.translator.main.OrderTransActivity;
import ctrip.android.translator.main.TranslateAssistantActivity;
import ctrip.android.translator.model.TransOrderModel;
import ctrip.android.translator.request.OrderFetchTask;
import ctrip.base.component.bus.Bus;
import standin.StandInServer;

/** The host's part: stand-in servers, bus registration, and opening the translator by its route. */
public class TranslatorHost {

    /**
     * Carries only pagesign=shortcut, with no sourcelanguage or destlanguage, for tests that don't
     * set the languages by route.
     */
    public static final String DEFAULT_URI = "travelapp://wireless/home_more_translate_tool?pagesign=shortcut";

    /**
     * Call order matters: both bus objects must be registered before asyncCallData, because Bus
     * drops a route whose host name has no object.
     */
    public static TranslateAssistantActivity open(String uri) throws Exception {
        StandInServer.start();
        // Bus keeps one object per host name, so each open replaces the objects registered by an
        // earlier call.
        Bus.register(new TransBusObject("translator"));
        Bus.register(new standin.VoiceRecognizer("voice"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Bus takes "translator" from the text before the first "/", passes the whole route as the
        // action, the parsed Uri as the only param and no listener. The next line relies on this
        // call starting an activity from host; getNextStartedActivity gives null if nothing was
        // started.
        Bus.asyncCallData(host, "translator/TranslateAssistantActivity", null, Uri.parse(uri));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup runs create, start, postCreate, resume and visible on the activity built from that
        // intent.
        TranslateAssistantActivity activity = Robolectric.buildActivity(TranslateAssistantActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper during startup, so callers see the activity
        // after its posted work is done.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The host's orders: fetches page 1 from the order server and opens the order translator with it. */
    public static OrderTransActivity openOrders() throws Exception {
        StandInServer.start();
        // Holds at most the one list a callback delivers; the anonymous callback can only capture
        // final locals. An empty holder means no callback has come yet.
        final ArrayList<ArrayList<TransOrderModel>> page = new ArrayList<ArrayList<TransOrderModel>>();
        OrderFetchTask task = new OrderFetchTask(RuntimeEnvironment.getApplication());
        task.setCallback(new OrderFetchTask.OrderCallback() {
            public void onOrdersLoaded(ArrayList<TransOrderModel> orderList) {
                page.add(orderList);
            }

            // An empty list still fills the holder, so the wait loop also ends when there are no
            // orders.
            public void onNoOrders() {
                page.add(new ArrayList<TransOrderModel>());
            }
        });
        // Passes 1 as the page and runs on the thread pool. The loop below idles the main looper
        // so results posted back to it are delivered.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        // Waits at most 500 passes of 10 ms, about 5 s. If no callback arrives, page stays empty
        // and page.get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 500 && page.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTransActivity.class)
                .putParcelableArrayListExtra("orderlist", page.get(0)).putExtra("city", "上海");
        OrderTransActivity activity = Robolectric.buildActivity(OrderTransActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts (or hints, or descriptions) of the visible views under root, one per line. */
    public static String visibleTexts(View root) {
        StringBuilder sb = new StringBuilder();
        // A view that is INVISIBLE or GONE returns "" and its whole subtree is skipped.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        // The content description counts only for views that aren't TextViews. A TextView uses its
        // text, or its hint when the text is empty, even if that hint is null.
        CharSequence text = root.getContentDescription();
        if (root instanceof TextView) {
            text = ((TextView) root).length() > 0 ? ((TextView) root).getText() : ((TextView) root).getHint();
        }
        if (text != null && text.length() > 0) {
            sb.append(text).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
