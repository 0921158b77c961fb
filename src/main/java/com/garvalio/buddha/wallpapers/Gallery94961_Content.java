/*
 * Shows one full-size gallery photo, chosen by the launching intent's index, with a toolbar and Up
 * back to the gallery. onCreate first runs AndromoActivity.onCreate, which calls setContentView
 * and the toolbar hooks below, then builds the asset path and asks ImageCache for it. On a cache
 * miss the cache starts an ImageLoadTask that fills the view later.
 */
package com.garvalio.buddha.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery: R.array.Gallery94961_photo_files at the intent's
 * "index_position".
 */
public class Gallery94961_Content extends AndromoActivity {
    private static AndromoActivity.ParentActivityResolver parentResolver = new AndromoActivity.ParentActivityResolver();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery94961_activity_title);

        // Without the extra the index is 0, and an index past the array's end throws
        // ArrayIndexOutOfBoundsException.
        int index = StartIndexProvider.getStartIndex(this);
        String path = "Gallery94961/gallery_0/" + getResources().getStringArray(R.array.Gallery94961_photo_files)[index];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before the cache lookup because ImageLoadTask sets the image only while
        // the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable cachedDrawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));
        if (cachedDrawable != null) {
            photo.setImageDrawable(cachedDrawable);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94961_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{Gallery94961.class.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // True when the Gallery94961 class loads, which makes the base class show Up.
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
