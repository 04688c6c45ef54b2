/*
 * Plays synthesized speech and caches each download under a name derived from the request URL and
 * parameters. synthesizeAndPlay leaves the main thread and plays a cached file if one exists.
 * Otherwise it downloads the file and plays it, unless a newer request or reset replaced it in the
 * meantime. currentKey and pendingKey are shared across threads, and reset, playFile and the final
 * check share this object's lock.
 */
package com.baidu.translate.plugin.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.translate.plugin.http.HttpClient;
import com.baidu.translate.plugin.http.HttpRequestParams;
import com.baidu.translate.plugin.http.HttpResponse;
import com.baidu.translate.plugin.util.StorageUtil;

import java.io.File;
import java.util.Map;

public class TtsPlayer {
    private static TtsPlayer instance;

    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    private String cacheDir;

    private volatile String currentKey;//保存当前url
    private volatile String pendingKey;//保存正在合成音频的url

    private TtsPlayer(Context context) {
        this.cacheDir = StorageUtil.getCacheDir(context);
    }

    /**
     * The first context fixes the cache directory for the life of the process; every call, even
     * one that returns an existing instance, resets it first.
     */
    public static TtsPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TtsPlayer(context);
        }
        instance.reset();

        return instance;
    }

    private void reportErrorCode(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode, ErrorMessages.getErrorMessage(errorCode));
        }
    }

    private void reportError(int errorCode, int subCode) {
        if (listener != null) {
            listener.onError(errorCode, ErrorMessages.getErrorMessage(errorCode) + "(status: " + subCode + ")");
        }
    }

    private synchronized void playFile(String filePath) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A file that fails to play is deleted, so the next request for the same text
            // downloads it again instead of replaying the cached copy.
            File file = new File(filePath);
            file.delete();

            reportErrorCode(1050);
        }

        // On natural completion the player resets itself, which releases the MediaPlayer and
        // clears both keys, before it notifies the listener.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void synthesizeAndPlay(final String url, final Map<String, String> params) {
        // Called on the main thread, it restarts itself on a new "play-tts" thread, because the
        // download below blocks.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synthesizeAndPlay(url, params);
                }
            });
            thread.setName("play-tts");
            thread.start();
        } else {
            if (TextUtils.isEmpty(url)) {
                reportErrorCode(1040);
                return;
            }

            //尝试播放缓存文件
            HttpRequestParams requestParams = new HttpRequestParams(params);
            String key = HttpClient.appendParams(url, requestParams);
            currentKey = key;
            // The cache file name is a digest of the URL and parameters, so identical requests
            // share one file.
            File audio = new File(cacheDir, HttpClient.buildUrlDigest(url, requestParams));
            requestParams.setDownloadPath(audio.getAbsolutePath());
            if (audio.exists()) {
                playFile(audio.getPath());
            } else if (!key.equals(pendingKey)) {
                if (!audio.getParentFile().exists()) {
                    try {
                        if (!audio.getParentFile().mkdirs()) {
                            reportErrorCode(1060);
                            return;
                        }
                    } catch (Exception e) {
                        reportErrorCode(1060);
                        return;
                    }
                }

                //获取缓存文件
                pendingKey = key;
                HttpClient client = new HttpClient();
                HttpResponse response = client.get(null, key, requestParams);
                // Cleared as soon as the call returns, whether it succeeded or not, so a later
                // identical request can retry.
                pendingKey = null;
                if (response.isSuccess()) {
                    // 仅在未被新的请求替换时播放
                    synchronized (this) {
                        // A reset or a different request changes currentKey during the download;
                        // in that case the file stays cached but is not played.
                        if (key.equals(currentKey)) {
                            playFile(audio.getAbsolutePath());
                        }
                    }
                } else {
                    if (audio.exists()) {
                        audio.delete();
                    }
                    reportError(1030, response.statusCode);
                }
            }
        }
    }

    /**
     * Clearing currentKey here is what stops an in-flight download from playing once it completes.
     */
    public synchronized void reset() {
        pendingKey = null;
        currentKey = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface PlaybackListener {
        void onError(int errorCode, String description);

        void onStop();
    }
}
