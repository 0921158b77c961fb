package com.garvalio.buddha.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric, its host here, as a launcher would, and prints what the first
 * screen shows: its title, then each tile's position and the asset its image was read from.
 * Run with: mvn -q test -Dtest=LaunchGallery
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGallery {
    static final String FOLDER = "Gallery94961/gallery_0";

    /**
     * Starts the manifest's launcher activity and makes it visible. As in a new process, the app's
     * image cache starts empty.
     */
    static Activity launch() throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until done, or for 5 seconds, while images load in the background. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** The launched gallery, once every tile shows its image. */
    static RecyclerView launchAndLoad() throws Exception {
        RecyclerView recycler = launch().findViewById(R.id.recycler);
        runUntil(() -> {
            boolean loaded = recycler.getChildCount() > 0;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                loaded &= ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            return loaded;
        });
        return recycler;
    }

    /** The asset whose decoded image is the one the view shows, or null. */
    static String assetShown(ImageView view) throws IOException {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        AssetManager assets = view.getContext().getAssets();
        for (String name : assets.list(FOLDER)) {
            try (InputStream in = assets.open(FOLDER + "/" + name)) {
                if (BitmapFactory.decodeStream(in).sameAs(((BitmapDrawable) view.getDrawable()).getBitmap())) {
                    return FOLDER + "/" + name;
                }
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        RecyclerView recycler = launchAndLoad();
        Activity activity = (Activity) recycler.getContext();
        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < recycler.getChildCount(); i++) {
            System.out.println("tile " + recycler.getChildAdapterPosition(recycler.getChildAt(i)) + ": "
                    + assetShown(recycler.getChildAt(i).findViewById(R.id.thumbnail)));
        }
    }
}
