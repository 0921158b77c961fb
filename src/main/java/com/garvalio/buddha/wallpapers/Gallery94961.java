/*
 * Shows the photos bundled as app assets in a grid and lets the user open one, set it as wallpaper
 * or share it. onCreate sizes the columns and builds a PhotoAdapter, whose ThumbnailHolder sends
 * taps to onItemClick and builds a long-press menu that returns through onContextItemSelected. The
 * wallpaper action checks the storage permission, then calls setAsWallpaper. That method copies
 * the asset into the public Pictures folder (saveToPictures), resolves a MediaStore uri
 * (findOrInsertMediaUri) and offers a "set as" chooser, with a direct WallpaperManager fallback.
 * wallpaperPending links that fallback to WallpaperChangeReceiver, which is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.garvalio.buddha.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery94961 extends AndromoActivity implements OnItemClickListener

{
    /**
     * Static so the static nested ThumbnailHolder can read it; it is computed once, when the class
     * loads.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request so the dialog's OK button reuses it;
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * -1 means not yet fetched; onCreate fills it from StartIndexProvider only in that case.
     */
    int startIndex = -1;
    PhotoAdapter adapter;
    private int selectedIndex = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException.
     * WallpaperChangeReceiver clears it after showing the success toast, so the toast appears only
     * for wallpapers this screen set itself.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Keeps the chosen item across the asynchronous permission request so
     * onRequestPermissionsResult can finish the action for the same photo.
     */
    private int pendingItemId;
    /**
     * Both are computed in onCreate from the display size; columnWidth also becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    protected RecyclerView recyclerView = null;
    // 0 = list view
    // 1 = grid view
    private int layoutMode = 1;
    /**
     * Shared by every instance of this screen; isParentReachable asks it whether the "material"
     * parent can be reached.
     */
    private static AndromoActivity.ParentActivityResolver parentResolver = new AndromoActivity.ParentActivityResolver();

    private Uri saveToPictures(int itemId, boolean is_wallpaper) {

        String path = getPhotoPath(itemId);
        if (path != "") {

            Uri uri = Uri.parse(path);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".png", so uniqueFilePath can
                // append it as is.
                String extension = filename.substring(filename.lastIndexOf("."));

                if (is_wallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }

                File picturesDirectory;

                // API 8 and later ask the platform for the public Pictures folder; older releases
                // build the same path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buddha Wallpapers");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                            "Buddha Wallpapers");
                }
                // The folder, and any missing parents, are created the first time something is
                // saved.
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }

                Uri destinationUri = null;
                String uniquePath = picturesDirectory.getAbsolutePath();
                if (uniquePath != null) {
                    uniquePath = uniqueFilePath(uniquePath, filename, extension);
                }
                if (uniquePath != null) {
                    destinationUri = Uri.parse(uniquePath);
                }

                File destinationFile = null;

                if (destinationUri != null) {
                    destinationFile = new File(destinationUri.getPath());
                }

                if (destinationFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws an IOException, which is handled by the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(path), destinationFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps. The scan runs asynchronously, which is why findOrInsertMediaUri
                        // can add the row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file to be indexed or offered.
                        destinationFile.delete();
                    }
                }

                // The uri is returned even after a failed copy has deleted the file;
                // findOrInsertMediaUri then finds neither a row nor a file and returns null.
                return destinationUri;
            }
        }
        return null;
    }

    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images
                .Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and not-found paths before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFilePath(String dir, String filename, String suffix) {
        String newFilename = filename + suffix;
        File file = new File(dir, newFilename);
        int counter = 0;
        while (file.exists()) {
            newFilename = filename + (++counter) + suffix;
            file = new File(dir, newFilename);
        }
        return "file://" + dir + File.separator + newFilename;
    }

    /**
     * Streams the asset into targetFile in 8 KiB chunks until read returns -1. Errors are logged
     * and rethrown to the caller. Both streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(targetFile));
            while (true) {
                int c = is.read(buf);
                if (c == -1) {
                    break;
                }
                os.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Turns a list position into an asset path under "Gallery94961/gallery_0/", or "" for an empty
     * entry. Positions come from the adapter, which counts entries of
     * Gallery94961_photo_index_files, and they index Gallery94961_photo_files here, so the two
     * arrays pair up by position.
     */
    private String getPhotoPath(int itemId) {
        String[] photoFileArray = getResources().getStringArray(R.array.Gallery94961_photo_files);
        String path = photoFileArray[itemId];
        if (path != "") {
            return "Gallery94961/gallery_0/" + path;
        } else {
            return "";
        }
    }

    /**
     * Needs write access to external storage, which onContextItemSelected checks first. On API 9
     * and later, or where WallpaperSupport reports chooser support, it saves a copy and offers the
     * ACTION_ATTACH_DATA chooser. If no activity can take the chooser, it uses WallpaperSupport's
     * fallback when there is one, and otherwise sets the wallpaper straight from the asset stream.
     * On older devices without chooser support it goes straight to the direct WallpaperManager
     * path.
     */
    private void setAsWallpaper(int itemId) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.isChooserSupported()) {
                String path = getPhotoPath(itemId);
                if (path != "") {
                    // wallpaperEnabled is true inside this branch, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri uri = saveToPictures(itemId, wallpaperEnabled);
                    File f = new File(uri.getPath());
                    Uri linkedUri = findOrInsertMediaUri(this, f);

                    if (linkedUri != null) {
                        // ATTACH_DATA with an image type lets the user choose any app that accepts
                        // a picture, such as a wallpaper or contact-photo picker. The grant flags
                        // pass access to the MediaStore uri on to that app.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(linkedUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Added because the chooser is started with a flag for a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        Analytics.logLabeledEvent("Photo",
                                "Set picture as",
                                path);
                        Analytics.logEvent("Photo",
                                "Set picture as");
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e1) {
                            // fall back to setting the wallpaper without the chooser
                            if (WallpaperSupport.hasWallpaperFallback()) {
                                WallpaperSupport.startWallpaperFallback(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            // Raised before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast caused by the
                                            // change finds it set and WallpaperChangeReceiver
                                            // shows the success toast.
                                            wallpaperPending = true;
                                            InputStream in = getResources().getAssets().open(path);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(in);
                                            } finally {
                                                // The asset stream is closed whether or not
                                                // setStream succeeds.
                                                in.close();
                                            }

                                            getActivityTitleForAnalytics();

                                            Analytics.logLabeledEvent("Photo",
                                                    "Set as wallpaper",
                                                    path);
                                            Analytics.logEvent("Photo",
                                                    "Set as wallpaper");
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-API-9 path without a chooser: the wallpaper is set directly from the
                // packaged asset, with no copy in Pictures.
                String path = getPhotoPath(itemId);
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(in);
                        } finally {
                            in.close();
                        }

                        getActivityTitleForAnalytics();

                        Analytics.logLabeledEvent("Photo",
                                "Set as wallpaper",
                                path);
                        Analytics.logEvent("Photo",
                                "Set as wallpaper");
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Does the same as the chooser branch of setAsWallpaper (copy, MediaStore uri, ATTACH_DATA
     * chooser, then WallpaperSupport or direct setStream fallback), but without the API-level
     * check.
     */
    private void setPictureAs(int itemId) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(itemId);
            if (path != "") {
                Uri uri = saveToPictures(itemId, wallpaperEnabled);
                File f = new File(uri.getPath());
                Uri linkedUri = findOrInsertMediaUri(this, f);

                if (linkedUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(linkedUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    Analytics.logLabeledEvent("Photo",
                            "Set picture as",
                            path);
                    Analytics.logEvent("Photo",
                            "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e1) {
                        if (WallpaperSupport.hasWallpaperFallback()) {
                            WallpaperSupport.startWallpaperFallback(this);
                        } else {
                            // fall back to setting the wallpaper without the chooser
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(path);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(in);
                                        } finally {
                                            in.close();
                                        }

                                        getActivityTitleForAnalytics();

                                        Analytics.logLabeledEvent("Photo",
                                                "Set as wallpaper",
                                                path);
                                        Analytics.logEvent("Photo",
                                                "Set as wallpaper");
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen, found by name at runtime as "Gallery94961_Content", and passes the
     * tapped position as "index_position". CLEAR_TOP reuses an existing instance of that screen
     * and removes any screens above it. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(final int index) {

        try {
            final Class<?> clickedActivity = Class.forName("com.garvalio.buddha.wallpapers.Gallery94961" + "_Content");
            final Intent intent = new Intent(this, clickedActivity);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            NavigationHelper.launch(this, intent);
        } catch (final ClassNotFoundException e) {
            // do nothing
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94961_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Names of the activities that count as parents of this screen; they are read from the
     * activity_000_classes resource array.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position and the group id chooses the action: 1 sets
     * the wallpaper, 3 shares, and 2 is consumed with no action. For the wallpaper, if storage
     * permission is missing, a rationale dialog is shown when the platform asks for one (OK
     * requests the permission); otherwise the permission is requested directly. Either way the
     * answer arrives in onRequestPermissionsResult. With the permission already granted,
     * setAsWallpaper runs at once.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Passed through when the holder had no adapter position as the menu was built.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingItemId = id;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery94961.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        setAsWallpaper(pendingItemId);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(id);
                    if (photoPath != "") {
                        // The share uri points at the app's FileAssetProvider with the asset path
                        // appended, so the receiving app reads the image from the package without
                        // a copy on storage. The type is always image/jpeg, whatever the file's
                        // extension.
                        Uri uri = Uri.parse("content://com.garvalio.buddha.wallpapers.provider.FileAssetProvider/" + photoPath);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        if (startIndex == -1) {
            startIndex = StartIndexProvider.getStartIndex(this);
        }

        setToolbarTitle(R.string.Gallery94961_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Columns are at most a third of the shorter screen side, rounded so they fill the
            // width. At 1080x1920: min(360, 640) = 360, 1080/360 = 3, no remainder, width 360. At
            // 1000x1800: min(333, 600) = 333, 1000/333 = 3, and 3 < 3.003 raises it to 4, so width
            // = 1000/4 = 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Integer division drops any remainder, so one extra column is added whenever the
            // exact quotient is larger than the truncated one.
            if (columnCount < ((double) display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }

            // Recomputed so the columns share the full width; this width is also the square
            // thumbnail size handed to PhotoAdapter.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so the grid with columnCount spans is the layout used;
            // unknown values fall back to a single-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing between cells is added only in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.garvalio.buddha.wallpapers.AndromoActivity#onDelayedAdLoad()
     */
    @Override
    public void onDelayedAdLoad() {
        // Reloads the ad into the same content ad layout used in onCreate when the base activity
        // signals a delayed load.
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2 (storage for the wallpaper) is handled here, and only when the first
     * result is a grant; it then finishes the action for pendingItemId. A denial does nothing.
     * Other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 2:
                        setAsWallpaper(pendingItemId);
                        break;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Provides one square thumbnail cell per entry of Gallery94961_photo_index_files. Images come
     * from the shared ImageCache, and clicks go to the given OnItemClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        private ImageCache imageCache = null;
        int photoFilesArrayId = R.array.Gallery94961_photo_index_files;
        Resources resources;
        String[] fileNames;

        private int imageSize;

        private OnItemClickListener clickListener;

        public PhotoAdapter(Context context, int imageSize, OnItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            fileNames = resources.getStringArray(photoFilesArrayId);
            this.imageSize = imageSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String filename = "Gallery94961/gallery_0/" + fileNames[position];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, filename);
                thumbnailHolder.thumbnail.setTag(filename);

                BitmapDrawable cachedDrawable = imageCache.getDrawable(filename, task);

                if (cachedDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated cell is not attached to the parent here; RecyclerView adds it itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(v, imageSize, clickListener);
        }

        /**
         * One grid cell. It sizes its ImageView to imageSize by imageSize, forwards taps with its
         * adapter position, and builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private OnItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int imageSize, OnItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // The long-press menu is attached only if at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    ViewGroup.LayoutParams params =
                            new LinearLayout.LayoutParams(imageSize, imageSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is
                    // changing; that value is passed on unchanged.
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id. Group ids 1 and 3 match the cases in
                // onContextItemSelected, and NO_POSITION ids are sent to the base class there.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner (not static) class so it can read and clear the activity's wallpaperPending. Wallpaper
     * changes made through the chooser or by other apps find the flag false and show no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
