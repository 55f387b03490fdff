package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its fields, so loading the
 * shadow on SDK 35 (which lacks it) fails; this empty placeholder lets the shadow load. Nothing
 * uses it on SDK 35.
 */
public final class WallpaperDescription {
}
