/*
 * Builds signed text-to-speech request parameters and hands them to the shared TtsPlayer, which
 * downloads or reuses cached audio and plays it on a background thread. speak sets the caller's
 * callback as the player's listener before starting, and stop releases the same player.
 */
package com.baidu.translate.plugin.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.translate.plugin.callback.TTSPlayCallback;
import com.baidu.translate.plugin.util.TransApi;

import java.util.Map;

public class TtsManager {
    private Context context;

    public TtsManager(Context context) {
        this.context = context;
    }

    private static final String ttsBaseUrl = TransApi.getBaseUrl() + "ttssdk";

    static Map<String, String> buildParams(Context context, String text, String type) {
        // '#' and '&' in the text become spaces; null or empty text is left as is.
        if (!TextUtils.isEmpty(text)) {
            if (text.indexOf("#") != -1) {
                text = text.replaceAll("#", " ");
            }
            if (text.indexOf("&") != -1) {
                text = text.replaceAll("&", " ");
            }
        }
        // null becomes "trans_zh"; "en" becomes "trans_en"; values already prefixed "trans_" or
        // "dict_" pass through unchanged.
        if (type == null) {
            type = "trans_zh";
        } else if (!type.startsWith("trans_") && !type.startsWith("dict_")) {
            type = "trans_" + type;
        }

        Map<String, String> params = TransApi.buildCommonParams(context);
        params.put("req", "tts");
        params.put("type", type);
        params.put("text", text);
        params.put("spd", String.valueOf(4));
        // Signing must come after every put, because sign reads req and text from the map and adds
        // timestamp and sign entries to it.
        TransApi.signParams(params);
        return params;
    }


    public void speak(String text, String type, final TTSPlayCallback callback) {
        Map<String, String> params = buildParams(context, text, type);
        // getInstance also resets the player, so any sound that is playing or still downloading is
        // dropped before the new request starts.
        TtsPlayer player = TtsPlayer.getInstance(context);
        if (callback == null) {
            player.setListener(null);
        } else {
            player.setListener(new TtsPlayer.PlaybackListener() {
                @Override
                public void onError(final int errorCode, final String description) {
                    // Failures come from the synthesis thread; the callback touches views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTTSPlayFailed(errorCode, description);
                        }
                    });
                }

                @Override
                public void onStop() {
                    callback.onTTSPlayStop();
                }
            });
        }
        player.synthesizeAndPlay(ttsBaseUrl, params);
    }

    public void stop() {
        TtsPlayer player = TtsPlayer.getInstance(context);
        player.reset();
    }
}
