/*
 * Copies plain text to the system clipboard and chooses the clipboard API by platform level.
 */
package com.baidu.translate.plugin.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

/** 复制文本工具类 */
public class ClipboardUtil {

    /** 复制文本 */
    public static void copyText(Context context, String text) {
        // Honeycomb (API 11) added ClipData; older devices only have the text-only
        // android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            copyTextModern(context, text);
        } else {
            copyTextLegacy(context, text);
        }
    }

    private static void copyTextLegacy(Context context, String text) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void copyTextModern(Context context, String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument of newPlainText is the clip's label, so "text/plain" is used here as
        // a label, not as a MIME type.
        clipboard.setPrimaryClip(ClipData.newPlainText("text/plain", text));
    }
}
