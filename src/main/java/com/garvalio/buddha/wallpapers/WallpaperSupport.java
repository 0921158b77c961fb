package com.garvalio.buddha.wallpapers;

import android.content.Context;
import android.content.Intent;

public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * Asked only below API 9, where the "set as" chooser is not offered.
     */
    public static boolean isChooserSupported() {
        return false;
    }

    /**
     * No fallback screen: when no app takes the chooser, the wallpaper is set directly.
     */
    public static boolean hasWallpaperFallback() {
        return false;
    }

    public static void startWallpaperFallback(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
