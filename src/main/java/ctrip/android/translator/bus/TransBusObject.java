/*
 * Handles bus requests for the translator module, where only the asynchronous data call does any
 * work. For the action "translator/TranslateAssistantActivity", matched ignoring case, it reads
 * three query parameters from a Uri passed as the first argument. It copies them onto an intent as
 * string extras and starts TranslateAssistantActivity from the given context. The listener is
 * never called, and the synchronous and URL calls return null or do nothing.
 */
package ctrip.android.translator.bus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.translator.main.TranslateAssistantActivity;
import ctrip.base.component.bus.BusObject;

public class TransBusObject extends BusObject {

    public TransBusObject(String objectID) {
        super(objectID);
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String action, BusObject.AsyncCallResultListener callResultListener, Object... params) {
        if ("translator/TranslateAssistantActivity".equalsIgnoreCase(action)) {
            String pageSign = "";
            String sourceLanguage = "";
            String destLanguage = "";
            // Without a Uri as the first argument, all three extras stay empty strings, so the
            // activity always receives non-null values.
            if (params.length > 0 && params[0] instanceof Uri) {
                Uri uri = (Uri) params[0];

                // A missing parameter becomes "" rather than null; each key is looked up twice,
                // once for the test and once for the value.
                pageSign = uri.getQueryParameter("pagesign") == null ? "" : uri.getQueryParameter("pagesign");
                sourceLanguage = uri.getQueryParameter("sourcelanguage") == null ? "" : uri.getQueryParameter("sourcelanguage");
                destLanguage = uri.getQueryParameter("destlanguage") == null ? "" : uri.getQueryParameter("destlanguage");
            }

            Intent intent = new Intent(context, TranslateAssistantActivity.class);
            intent.putExtra("pagesign", pageSign);
            intent.putExtra("sourcelanguage", sourceLanguage);
            intent.putExtra("destlanguage", destLanguage);
            context.startActivity(intent);
        }
    }

    @Override
    public Object doURLJob(Context context, String method) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String method, BusObject.AsyncCallResultListener callResultListener) {
    }
}
