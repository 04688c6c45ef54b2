/*
 * Gives one static entry point for alpha, Y and translationY. It routes to ViewPropertyAnimation
 * below API 11 and to the native View property methods otherwise, so callers need no version
 * checks of their own.
 */
package com.baidu.translate.plugin.animation;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 用于兼容2.2/2.3的视图属性设置
 */
public final class ViewPropertyCompat {

    public static void setAlpha(View view, float alpha) {
        if (ViewPropertyAnimation.isLegacy) {
            ViewPropertyAnimation.getInstance(view).setAlpha(alpha);
        } else {
            ViewApi11.setAlpha(view, alpha);
        }
    }

    public static float getY(View view) {
        // On the legacy path even the getters go through getInstance, which attaches a
        // default-valued ViewPropertyAnimation to the view if none is current.
        return (ViewPropertyAnimation.isLegacy ? ViewPropertyAnimation.getInstance(view).getY() : ViewApi11.getY(view));
    }

    public static void setY(View view, float value) {
        if (ViewPropertyAnimation.isLegacy) {
            ViewPropertyAnimation.getInstance(view).setY(value);
        } else {
            ViewApi11.setY(view, value);
        }
    }

    public static float getTranslationY(View view) {
        // The legacy instance stores only top + translationY, so subtracting the layout top
        // recovers the translation. Example: top 200, Y 150 gives −50.
        return (ViewPropertyAnimation.isLegacy ? ViewPropertyAnimation.getInstance(view).getY() - view.getTop() : ViewApi11.getTranslationY(view));
    }

    public static void setTranslationY(View view, float value) {
        if (ViewPropertyAnimation.isLegacy) {
            ViewPropertyAnimation.getInstance(view).setTranslationY(value);
        } else {
            ViewApi11.setTranslationY(view, value);
        }
    }

    @TargetApi(11)
    private static final class ViewApi11 {
        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static float getY(View view) {
            return view.getY();
        }

        static void setY(View view, float value) {
            view.setY(value);
        }

        static float getTranslationY(View view) {
            return view.getTranslationY();
        }

        static void setTranslationY(View view, float value) {
            view.setTranslationY(value);
        }
    }
}
