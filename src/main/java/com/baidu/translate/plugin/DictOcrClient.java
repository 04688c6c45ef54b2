/*
 * Forwards OCR word lookup and its settings to one OcrWordLookup engine built from the given
 * Context, timing each lookup and logging the time of successful ones. release frees the engine
 * and also resets the shared TtsPlayer.
 */
package com.baidu.translate.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.translate.plugin.annotation.KeepMember;
import com.baidu.translate.plugin.data.model.DictResult;
import com.baidu.translate.plugin.tts.TtsPlayer;
import com.baidu.translate.plugin.util.OcrWordLookup;
import com.baidu.translate.plugin.util.LogUtil;

@KeepMember
public class DictOcrClient {

    private final OcrWordLookup engine;

    @KeepMember
    public DictOcrClient(Context context) {
        engine = new OcrWordLookup(context);
    }

    @KeepMember
    public DictResult ocr(Bitmap bitmap) {
        // Defaults the scan flag to true.
        return ocr(bitmap, true);
    }

    @KeepMember
    public DictResult ocr(Bitmap bitmap, boolean scan) {
        // The elapsed time covers only the engine lookup; it is logged only when error is 0, and
        // results with other codes are returned unchanged.
        long start = System.currentTimeMillis();
        DictResult dictResult = engine.lookupWord(bitmap, scan);
        if (dictResult.error == 0) {
            LogUtil.v("Success with time:" + (System.currentTimeMillis() - start));
        }
        return dictResult;
    }

    @KeepMember
    public void release() {
        engine.release();
        // Also stops the shared TtsPlayer session's playback, not just this client's engine.
        TtsPlayer.getInstance(null).reset();
    }

    @KeepMember
    public void setDatabasePath(String path) {
        engine.setDatabasePath(path);
    }

    @KeepMember
    public void setDoubleCheckWord(boolean check) {
        engine.setDoubleCheckWord(check);
    }

    @KeepMember
    public void setOcrAppKey(String appKey) {
        engine.setOcrAppKey(appKey);
    }

    @KeepMember
    public void setOcrModelPath(String path) {
        engine.setOcrModelPath(path);
    }
}
