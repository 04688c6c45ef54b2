/*
 * Keeps no state and does nothing; the constructor ignores its context.
 */
package com.baidu.searchbox.godeye.utils;

import android.content.Context;

/**
 * Key time stamps of a screen. RootFragment only creates one; nothing is recorded yet.
 */
public class KeyTimeStamp {

    public KeyTimeStamp(Context context) {
    }
}
