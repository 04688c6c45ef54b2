// Stand-in for the host app's voice recognizer on bus route voice/voiceRecognizerListener (a
// device). What it hears is the text of the setting voice.heard; empty means it heard nothing.
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import ctrip.base.component.bus.BusObject;

public class VoiceRecognizer extends BusObject {

    public VoiceRecognizer(String host) {
        super(host);
    }

    /**
     * params[0] holds status ("0" start, "1" stop, "2" cancel) and language. Answers come later on
     * the main thread, as a device's do: on start a volume (cmd "6"); on stop the end (cmd "1") and
     * the heard text (cmd "0"), or an error where nothing was heard. A cancel is not answered.
     */
    @Override
    public void doAsyncDataJob(Context context, String action, final AsyncCallResultListener callResultListener, Object... params) {
        final String status = ((Map<?, ?>) params[0]).get("status").toString();
        final String heard = System.getProperty("voice.heard", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status.equals("0")) {
                    callResultListener.asyncCallResult("6", 10);
                } else if (status.equals("1")) {
                    callResultListener.asyncCallResult("1");
                    if (heard.isEmpty()) {
                        callResultListener.asyncCallResult("error", "nothing heard");
                    } else {
                        callResultListener.asyncCallResult("0", heard);
                    }
                }
            }
        });
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        return null;
    }

    @Override
    public Object doURLJob(Context context, String method) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String method, AsyncCallResultListener callResultListener) {
    }
}
