/*
 * Checks sharing end to end. A long press on the fourth tile followed by the menu's second entry
 * must start a chooser around an ACTION_SEND of a JPEG whose stream Uri points into
 * FileAssetProvider. Reading that Uri through the content resolver must return the asset's exact
 * bytes. An unknown asset name must fail with FileNotFoundException instead of returning an empty
 * stream.
 */
package com.garvalio.buddha.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareHandsOutAUriThatReadsThePhotosBytes() throws Exception {
        RecyclerView recycler = LaunchGallery.launchAndLoad();
        Activity activity = (Activity) recycler.getContext();

        // Dialog list position 1 is Share and position 0 is Set as wallpaper, matching the menu
        // order that GalleryTest checks.
        recycler.getChildAt(3).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        String path = LaunchGallery.FOLDER + "/" + activity.getResources().getStringArray(R.array.Gallery94961_photo_files)[3];
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is the provider authority followed by the asset path, from which
        // FileAssetProvider strips the leading slash.
        assertEquals("content://com.garvalio.buddha.wallpapers.provider.FileAssetProvider/" + path, stream.toString());
        try (InputStream shared = activity.getContentResolver().openInputStream(stream);
             InputStream asset = activity.getAssets().open(path)) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }

        Uri missing = Uri.parse("content://com.garvalio.buddha.wallpapers.provider.FileAssetProvider/Gallery94961/gallery_0/none.jpg");
        // The provider turns the missing asset's IOException into FileNotFoundException, which
        // openInputStream passes on.
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver().openInputStream(missing));
    }
}
