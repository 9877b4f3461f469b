/*
 * Static helpers that each read one attribute of the context's theme through
 * obtainStyledAttributes. Each takes the value with a fallback and recycles the TypedArray before
 * returning. isDarkTheme hands its work to ExtKt.isDark.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.prisanex.utils.ExtKt;

/**
 * Reads values of the current theme's attributes.
 */
public class Themes {

    public static float getDialogCornerRadius(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[] {android.R.attr.dialogCornerRadius});
        // A theme without this attribute gives a radius of 0.
        float radius = ta.getDimension(0, 0);
        // The value is copied into a local first, because the TypedArray must not be used after
        // recycle.
        ta.recycle();
        return radius;
    }

    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[] {attr});
        // The fallback 0 is fully transparent, so a missing attribute draws nothing.
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }

    public static boolean getAttrBoolean(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[] {attr});
        // A missing attribute reads as false.
        boolean value = ta.getBoolean(0, false);
        ta.recycle();
        return value;
    }

    public static int getAttrInteger(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[] {attr});
        // A missing attribute reads as 0.
        int value = ta.getInteger(0, 0);
        ta.recycle();
        return value;
    }

    /**
     * Whether the launcher's screens are dark: the theme chosen in the settings, else the system's
     * night mode (Q and later) or the wallpaper's darkness.
     */
    public static boolean isDarkTheme(Context context) {
        return ExtKt.isDark(context);
    }
}
