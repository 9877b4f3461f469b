/*
 * Stores the shape choice in the launcher's preferences. apply redraws an adaptive icon into a
 * bitmap clipped to that shape. handlePreferenceUi ties a ListPreference to the same key and
 * reloads the apps after each change, so their icons are drawn again in the new shape.
 */
package com.cyrovel.launcher.customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.preference.ListPreference;

import com.android.launcher3.Utilities;
import com.cyrovel.launcher.utils.AppReloader;

/**
 * The shape that the drawer gives adaptive icons (Android O and later): "circle", "square",
 * "rounded", or "" for the system's own.
 */
public class IconShapeOverride {

    public static final String KEY_PREFERENCE = "pref_override_icon_shape";

    public static boolean isSupported(Context context) {
        return Utilities.ATLEAST_OREO;
    }

    /**
     * A choice in pref is stored at once and the running drawer reloads with it.
     */
    public static void handlePreferenceUi(ListPreference pref) {
        Context context = pref.getContext();
        pref.setValue(getShape(context));
        pref.setOnPreferenceChangeListener((preference, newValue) -> {
            // commit writes before the reload starts, so the reloaded apps read the new shape;
            // returning true also lets the preference keep the value it shows.
            Utilities.getPrefs(context).edit().putString(KEY_PREFERENCE, (String) newValue).commit();
            AppReloader.get(context).reload();
            return true;
        });
    }

    public static String getShape(Context context) {
        return Utilities.getPrefs(context).getString(KEY_PREFERENCE, "");
    }

    /**
     * icon in the chosen shape where it is adaptive and a shape is chosen; else icon itself.
     */
    public static Drawable apply(Context context, Drawable icon) {
        Path path = new Path();
        // An icon with no intrinsic width, such as one that reports -1, is drawn at 192 pixels.
        int size = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 192;
        switch (getShape(context)) {
            case "circle":
                // For size 192 the circle has its centre at (96, 96) and a radius of 96.
                path.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
                break;
            case "square":
                path.addRect(0, 0, size, size, Path.Direction.CW);
                break;
            case "rounded":
                // The corner radius is a quarter of the size: 48 for a size of 192.
                path.addRoundRect(new RectF(0, 0, size, size), size / 4f, size / 4f, Path.Direction.CW);
                break;
            default:
                return icon;
        }
        // A non-adaptive icon is returned unchanged even when a shape is chosen.
        if (!(icon instanceof AdaptiveIconDrawable)) return icon;
        AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) icon;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipPath(path);
        // The layers reach a quarter of the size beyond the icon on each side.
        int inset = size / 4;
        // The background is drawn first so that the foreground lies over it; a missing layer is
        // skipped.
        for (Drawable layer : new Drawable[] {adaptive.getBackground(), adaptive.getForeground()}) {
            if (layer == null) continue;
            // For size 192 the inset is 48, so each layer spans from -48 to 240, 288 pixels
            // across, and only its middle shows through the clip.
            layer.setBounds(-inset, -inset, size + inset, size + inset);
            layer.draw(canvas);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
