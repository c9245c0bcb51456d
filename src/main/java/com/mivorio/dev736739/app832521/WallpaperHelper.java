package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.content.Intent;

/**
 * Device-specific routes for setting the wallpaper. This build knows no device that needs one, so
 * the screens take the "set as" chooser and, failing that, WallpaperManager.
 */
public class WallpaperHelper {

    /** Whether the chooser is used even below API 9, where WallpaperManager could be used directly. */
    public static boolean prefersChooser() {
        return false;
    }

    /** Whether the device has its own wallpaper screen to open when no app takes the chooser. */
    public static boolean hasCustomHandler() {
        return false;
    }

    public static void openCustomHandler(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
