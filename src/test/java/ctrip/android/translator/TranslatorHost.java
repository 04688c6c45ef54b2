package ctrip.android.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import ctrip.android.translator.bus.TransBusObject;
import ctrip.android.translator.main.TranslateAssistantActivity;
import ctrip.base.component.bus.Bus;
import standin.StandInServer;

/** The host's part: stand-in servers, bus registration, and opening the translator by its route. */
public class TranslatorHost {

    public static final String DEFAULT_URI = "travelapp://wireless/home_more_translate_tool?pagesign=shortcut";

    public static TranslateAssistantActivity open(String uri) throws Exception {
        StandInServer.start();
        Bus.register(new TransBusObject("translator"));
        Bus.register(new standin.VoiceRecognizer("voice"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.asyncCallData(host, "translator/TranslateAssistantActivity", null, Uri.parse(uri));
        Intent intent = shadowOf(host).getNextStartedActivity();
        TranslateAssistantActivity activity = Robolectric.buildActivity(TranslateAssistantActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts (or hints, or descriptions) of the visible views under root, one per line. */
    public static String visibleTexts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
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
