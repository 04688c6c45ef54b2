/*
 * Runs one translation request off the UI thread. onPreExecute notifies the callback, and
 * doInBackground builds a signed GET request and parses the answer into a two-element array.
 * onPostExecute logs a trace when a mode was given, then picks the success or failure callback
 * from that array. The array is [src, dst] on success and [null, error] on failure, so element 0
 * alone tells the outcome.
 */
package ctrip.android.translator.request;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.translator.util.AppUtils;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Translates one text through the translation server (setting "translate.url"). The arguments of
 * execute are, in order: source code, target code, text, source log code, target log code, city.
 * The callback runs on the UI thread. A failure reports "timeout" for a timeout, the server's
 * error code (e.g. "54003") for an error answer, and "error" otherwise.
 */
public class TextTranslateTask extends AsyncTask<String, Void, String[]> {

    public interface TranslateCallback {
        void OnGetTranslateResultSuccess(String src, String dst);

        void OnGetTranslateResultFailed(String errorType);

        void OnGetTranslateResultPre();
    }

    private static final String TRANSLATE_URL = "http://api.fanyi.baidu.com/api/trans/vip/translate";
    private static final int TIMEOUT = 10000;

    private TranslateCallback callback;
    // Only a task made with a mode writes the result trace; the other callers log their own.
    private String mode;
    private long startMillis;
    private String[] params;

    public TextTranslateTask(TranslateCallback callback) {
        this.callback = callback;
    }

    public TextTranslateTask(TranslateCallback callback, String mode, long startMillis) {
        this.callback = callback;
        this.mode = mode;
        this.startMillis = startMillis;
    }

    @Override
    protected void onPreExecute() {
        callback.OnGetTranslateResultPre();
    }

    @Override
    protected String[] doInBackground(String... params) {
        this.params = params;
        // The salt is the current time modulo 100000, a value from 0 to 99999, and the sign covers
        // both the salt and the text.
        int salt = (int) (System.currentTimeMillis() % 100000);
        try {
            // Only the text is URL-encoded; the language codes go in as given.
            String url = System.getProperty("translate.url", TRANSLATE_URL)
                    + "?q=" + URLEncoder.encode(params[2], "UTF-8") + "&from=" + params[0] + "&to=" + params[1]
                    + "&salt=" + salt + "&sign=" + AppUtils.buildRequestSign(salt, params[2]);
            JSONObject json = new JSONObject(get(url));
            // An error answer takes precedence over any result array in the same response.
            if (json.has("error_code")) {
                return new String[]{null, json.getString("error_code")};
            }
            JSONObject result = json.getJSONArray("trans_result").getJSONObject(0);
            return new String[]{result.getString("src"), result.getString("dst")};
        } catch (SocketTimeoutException e) {
            return new String[]{null, "timeout"};
        } catch (Exception e) {
            return new String[]{null, "error"};
        }
    }

    /** The body of a GET of url, read as UTF-8. */
    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // getInputStream throws for an HTTP error status, which doInBackground reports as "error".
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded only after it has all been read, so a multi-byte character split
        // across two 4 KB reads stays intact.
        return body.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(String[] result) {
        // A traced task reads the fourth to sixth execute arguments, so it needs all six. Duration
        // counts from the caller's startMillis, not from the start of execution.
        if (mode != null) {
            Map<String, Object> tags = new HashMap<String, Object>();
            tags.put("Mode", mode);
            tags.put("From", params[3]);
            tags.put("To", params[4]);
            tags.put("Result", result[0] != null ? "T" : "F");
            tags.put("Duration", System.currentTimeMillis() - startMillis);
            tags.put("Source", mode);
            tags.put("city", params[5]);
            CtripActionLogUtil.logTrace("O_tranResult", tags);
        }
        if (result[0] != null) {
            callback.OnGetTranslateResultSuccess(result[0], result[1]);
        } else {
            callback.OnGetTranslateResultFailed(result[1]);
        }
    }
}
