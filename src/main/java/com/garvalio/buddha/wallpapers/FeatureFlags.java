/*
 * Reports the wallpaper feature as enabled: isWallpaperDisabled always returns false.
 */
package com.garvalio.buddha.wallpapers;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
