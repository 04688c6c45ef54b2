/*
 * Opens the translator through its bus route with pagesign, sourcelanguage and destlanguage in the
 * query. It then checks that the two language labels follow the en and zh codes and that the entry
 * trace on the action log tag repeats all three values.
 */
package ctrip.android.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ctrip.android.translator.main.TranslateAssistantActivity;

@RunWith(RobolectricTestRunner.class)
public class TranslatorEntryTest {

    @Test
    public void busRouteOpensTranslatorAndLogsEntry() throws Exception {
        TranslateAssistantActivity activity = TranslatorHost.open(
                "travelapp://wireless/home_more_translate_tool?pagesign=shortcut&sourcelanguage=en&destlanguage=zh");
        // For sourcelanguage=en the first label shows the Chinese name for English, and for
        // destlanguage=zh the second shows Simplified Chinese.
        assertEquals("英语", ((TextView) activity.findViewById(R.id.language1_text)).getText().toString());
        assertEquals("中文(简体)", ((TextView) activity.findViewById(R.id.language2_text)).getText().toString());
        String trace = null;
        // Only the last message that starts with the entry trace prefix is kept. If none was
        // logged, trace stays null and the contains call below throws NullPointerException.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CtripActionLog")) {
            if (item.msg.startsWith("trace O_TranEntry")) {
                trace = item.msg;
            }
        }
        assertTrue(trace, trace.contains("Entry=shortcut") && trace.contains("LanFrom=en") && trace.contains("LanTo=zh"));
    }
}
