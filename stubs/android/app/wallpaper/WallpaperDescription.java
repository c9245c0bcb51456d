package android.app.wallpaper;

/**
 * Stand-in, for the tests and the start only: Robolectric 4.18.1's WallpaperManager shadow names
 * this Android 16 class in its method signatures, and the Android 15 (SDK 35) framework it runs
 * here lacks it, so WallpaperManager could not load at all. Nothing calls it; it only has to exist.
 */
public final class WallpaperDescription {
}
