package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its methods, so that loading
 * WallpaperManager on SDK 35 needs the name to exist. Nothing creates or uses it.
 */
public final class WallpaperDescription {
}
