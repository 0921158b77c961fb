/*
 * Tests the Set as wallpaper flow behind the WRITE_EXTERNAL_STORAGE permission. Choosing the menu
 * entry is expected to request the permission with request code 2, or to show a rationale dialog
 * first when one is due. Once the permission is granted, the photo's bytes go to a file in the
 * public Pictures folder and an ACTION_ATTACH_DATA chooser starts for its MediaStore Uri. A
 * denied, cancelled or declined request must start nothing and save nothing. When no app can take
 * the chooser, the wallpaper is set directly through WallpaperManager and one toast reports the
 * change.
 */
package com.garvalio.buddha.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] PERMISSIONS = {WRITE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved files are expected in a Buddha Wallpapers folder under the public Pictures directory.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Buddha Wallpapers");

    /** Long-presses the tile and picks "Set as wallpaper" in its menu. */
    static void chooseSetAsWallpaper(RecyclerView recycler, int position) {
        // Dialog list position 0 is the wallpaper entry.
        recycler.getChildAt(position).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    /**
     * Returns the raw bytes of the photo at the given position so they can be compared with a
     * saved file byte for byte.
     */
    private static byte[] asset(Activity activity, int position) throws Exception {
        String name = activity.getResources().getStringArray(R.array.Gallery94961_photo_files)[position];
        try (InputStream in = activity.getAssets().open(LaunchGallery.FOLDER + "/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void grantedRequestSavesThePhotoUnderAFreeNameAndOffersItToSetAs() throws Exception {
        RecyclerView recycler = LaunchGallery.launchAndLoad();
        Activity activity = (Activity) recycler.getContext();
        ShadowActivity shadow = shadowOf(activity);

        chooseSetAsWallpaper(recycler, 2);

        // Without the permission, the first choice only requests it. Robolectric records the
        // request and starts the system request-permissions activity.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(WRITE);
        // The callback is called by hand because Robolectric shows no permission dialog. The grant
        // before it lets later permission checks pass.
        activity.onRequestPermissionsResult(2, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});

        // The first save takes the plain name wallpaper.jpg.
        assertArrayEquals(asset(activity, 2), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set picture as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The attach-data Uri is an entry under MediaStore's external images, so the saved file is
        // expected to be registered there.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // Permission held now: the second request goes straight on, and keeps the first file.
        chooseSetAsWallpaper(recycler, 3);
        // With wallpaper.jpg taken, the second save gets wallpaper1.jpg and leaves the first file
        // unchanged.
        assertArrayEquals(asset(activity, 3), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertArrayEquals(asset(activity, 2), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void deniedOrCancelledRequestAndDeclinedRationaleDoNothing() throws Exception {
        RecyclerView recycler = LaunchGallery.launchAndLoad();
        Activity activity = (Activity) recycler.getContext();
        chooseSetAsWallpaper(recycler, 0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // A denial and empty result arrays, as a cancelled request returns, must both be ignored
        // without error.
        activity.onRequestPermissionsResult(2, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);

        // With a rationale due, choosing again shows the rationale dialog instead of requesting
        // the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        chooseSetAsWallpaper(recycler, 0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper once so that anything posted by the button's handler happens before
        // the checks.
        LaunchGallery.runUntil(() -> true);

        assertNull(shadowOf(activity).getNextStartedActivity());
        // Passes when the folder is missing or empty.
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void rationalePositiveButtonRequestsThePermission() throws Exception {
        RecyclerView recycler = LaunchGallery.launchAndLoad();
        ShadowActivity shadow = shadowOf((Activity) recycler.getContext());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        chooseSetAsWallpaper(recycler, 1);
        // No request is made yet: the rationale dialog comes first, and its positive button makes
        // the request.
        assertNull(shadow.getLastRequestedPermission());

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchGallery.runUntil(() -> true);

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndItsChangeToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes Robolectric resolve only activities it knows, so no app
        // answers the chooser's intent.
        shadowOf(app).checkActivities(true);
        RecyclerView recycler = LaunchGallery.launchAndLoad();
        Activity activity = (Activity) recycler.getContext();

        // A change broadcast sent before any request must not show a toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        LaunchGallery.runUntil(() -> true);
        assertEquals("no request is pending", 0, ShadowToast.shownToastCount());

        chooseSetAsWallpaper(recycler, 1);

        byte[] photo = asset(activity, 1);
        // Compares decoded pixels because WallpaperManager keeps a bitmap, not the file's bytes.
        assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two broadcasts must yield one toast, so only the first change after a request is
        // reported.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        LaunchGallery.runUntil(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
