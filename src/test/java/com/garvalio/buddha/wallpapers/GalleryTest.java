/*
 * Robolectric tests of the gallery's first screen and the two ways out of it: a tap opens the
 * photo screen and a long press opens the context menu. Each test starts from
 * LaunchGallery.launchAndLoad, which launches the manifest's launcher activity with an empty image
 * cache and waits until every laid-out tile has its image. The tests then check the views, the
 * started intents and the menu that the app's code produced.
 */
package com.garvalio.buddha.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Up counts as shown when the support action bar's display options include DISPLAY_HOME_AS_UP,
     * the flag that setDisplayHomeAsUpEnabled(true) sets.
     */
    private static boolean showsUp(Activity activity) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        return (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startShowsOneLoadedSquareTilePerIndexPhotoInTheComputedColumns() throws Exception {
        RecyclerView recycler = LaunchGallery.launchAndLoad();
        Activity activity = (Activity) recycler.getContext();
        String[] files = activity.getResources().getStringArray(R.array.Gallery94961_photo_index_files);

        assertEquals("Buddha Wallpapers", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertFalse("the gallery is the root screen", showsUp(activity));
        // One laid-out child is expected per index file, which holds only while every tile fits on
        // the test display.
        assertEquals(files.length, recycler.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // assetShown matches by decoded pixels, so each tile must show the image of the index
            // file at its own position.
            assertEquals(LaunchGallery.FOLDER + "/" + files[i], LaunchGallery.assetShown(thumbnail));
        }
        // Robolectric's display is 320x470 px: min(106, 156) = 106 gives 3 columns, raised to 4 of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Four columns of 80 px span the 320 px display width. The test also expects a 4 px gap
        // between the first tile's right edge and the second tile's left edge.
        assertEquals(80, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void tappingATileOpensItsPhotoWithUpBackToTheGallery() throws Exception {
        RecyclerView recycler = LaunchGallery.launchAndLoad();
        Activity gallery = (Activity) recycler.getContext();

        // Taps the second tile. The gallery is expected to start Gallery94961_Content with
        // index_position 1.
        recycler.getChildAt(1).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery94961_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Robolectric does not launch started intents, so the test builds the photo screen from
        // the intent. Its image may come from the cache or from a background ImageLoadTask, hence
        // the wait.
        Activity content = Robolectric.buildActivity(Gallery94961_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        LaunchGallery.runUntil(() -> photo.getDrawable() != null);
        String second = content.getResources().getStringArray(R.array.Gallery94961_photo_files)[1];
        assertEquals(LaunchGallery.FOLDER + "/" + second, LaunchGallery.assetShown(photo));

        assertTrue(showsUp(content));
        // The parent activity intent, the target of Up, must name Gallery94961.
        assertEquals(Gallery94961.class.getName(),
                ((AppCompatActivity) content).getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPosition() throws Exception {
        RecyclerView recycler = LaunchGallery.launchAndLoad();

        // performLongClick returns true only when a listener consumed the long press.
        assertTrue(recycler.getChildAt(2).performLongClick());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(dialog).getTitle().toString());
        // The menu behind the dialog is read from the window's private mContextMenu field.
        ContextMenu menu = ReflectionHelpers.getField(((Activity) recycler.getContext()).getWindow(), "mContextMenu");
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // Both items share item id 2 and differ only by group id: 1 for wallpaper and 3 for share.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }
}
