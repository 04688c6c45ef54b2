/*
 * Looks up layouts, strings, ids, drawables and colors by name at runtime through
 * Resources.getIdentifier, so resources can come from a package set with setPackageName instead of
 * the calling context's own. Each lookup uses that stored package, or the context's package when
 * none is set. A missing resource gives the caller null or 0 rather than an exception, and most
 * getters also log the miss.
 */
package com.baidu.translate.plugin.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OcrResources {

    /**
     * Shared by every lookup; null or empty means context.getPackageName() is used instead.
     */
    private static String packageName;

    /**
     * Returns null when the name is not found. Otherwise it inflates with root supplying only
     * layout params, because attachToRoot is false.
     */
    public static View inflateLayout(Context context, String layoutName, ViewGroup root) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        int resourceId = context.getResources().getIdentifier(layoutName, "layout", pkg);
        View view = null;
        if (resourceId == 0) {
            LogUtil.log("Layout: " + layoutName + " does't exist!");
        } else {
            view = LayoutInflater.from(context).inflate(resourceId, root, false);
        }
        return view;
    }

    /**
     * Works like getStringResource but passes args to getString for format substitution, so a
     * "%1$d items" string with args 3 gives "3 items".
     */
    public static String getFormattedString(Context context, String stringName, Object... args) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        int resourceId = context.getResources().getIdentifier(stringName, "string", pkg);
        String string = null;
        if (resourceId == 0) {
            LogUtil.log("String: " + stringName + " does't exist!");
        } else {
            string = context.getResources().getString(resourceId, args);
        }
        return string;
    }

    /**
     * Unlike the other getters, this one does not log a miss and simply returns 0.
     */
    public static int getLayoutId(Context context, String layoutName) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        return context.getResources().getIdentifier(layoutName, "layout", pkg);
    }

    public static int getViewId(Context context, String idName) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        int resourceId = context.getResources().getIdentifier(idName, "id", pkg);
        if (resourceId == 0) {
            LogUtil.log("Id: " + idName + " does't exist!");
        }
        return resourceId;
    }

    public static int getDrawableId(Context context, String iconName) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        int resourceId = context.getResources().getIdentifier(iconName, "drawable", pkg);
        if (resourceId == 0) {
            LogUtil.log("Drawable: " + iconName + " does't exist!");
        }
        return resourceId;
    }

    public static String getStringResource(Context context, String stringName) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        int resourceId = context.getResources().getIdentifier(stringName, "string", pkg);
        String string = null;
        if (resourceId == 0) {
            LogUtil.log("String: " + stringName + " does't exist!");
        } else {
            string = context.getResources().getString(resourceId);
        }
        return string;
    }

    /**
     * Changes every later lookup in the process, because the field is static.
     */
    public static void setPackageName(String packageName) {
        OcrResources.packageName = packageName;
    }

    /**
     * A missing name returns 0, which is the same int as a fully transparent black color.
     */
    public static int getColorValue(Context context, String colorName) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        int resourceId = context.getResources().getIdentifier(colorName, "color", pkg);
        if (resourceId == 0) {
            LogUtil.log("Color: " + colorName + " does't exist!");
            return 0;
        }
        return context.getResources().getColor(resourceId);
    }

}
