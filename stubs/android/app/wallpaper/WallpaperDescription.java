package android.app.wallpaper;

/**
 * Stand-in for the API 36 class of this name: Robolectric's WallpaperManager shadow names it, and
 * the SDK 35 runtime that the tests run on lacks it. Nothing uses it.
 */
public final class WallpaperDescription {
}
