/*
 * Reads the system wallpaper's colours once and keeps a main colour, a secondary colour and a dark
 * flag. getInstance builds the shared instance on first use and returns that same object
 * afterwards. The fields are final, so the values stay as they were read at that time.
 */
package com.android.launcher3.uioverrides;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;

/**
 * The colours of the home screen wallpaper.
 */
public class WallpaperColorInfo {

    /**
     * Used when the system reports no colours. In that case both colours are dark gray and the
     * wallpaper counts as dark.
     */
    private static final int DEFAULT_COLOR = Color.DKGRAY;

    private static WallpaperColorInfo sInstance;

    private final int mMainColor;
    private final int mSecondaryColor;
    private final boolean mIsDark;

    private WallpaperColorInfo(Context context) {
        WallpaperColors colors = WallpaperManager.getInstance(context)
                .getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        mMainColor = colors == null ? DEFAULT_COLOR : colors.getPrimaryColor().toArgb();
        // A wallpaper of one colour has no second: the main one stands for it.
        mSecondaryColor = colors == null || colors.getSecondaryColor() == null
                ? mMainColor : colors.getSecondaryColor().toArgb();
        // A wallpaper that does not ask for dark text is a dark one.
        mIsDark = colors == null
                || (colors.getColorHints() & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) == 0;
    }

    public static synchronized WallpaperColorInfo getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used, so the static instance holds no Activity.
            sInstance = new WallpaperColorInfo(context.getApplicationContext());
        }
        return sInstance;
    }

    public int getMainColor() {
        return mMainColor;
    }

    public int getSecondaryColor() {
        return mSecondaryColor;
    }

    public boolean isDark() {
        return mIsDark;
    }
}
