/*
 * Starts the given intent from the given activity with no further handling.
 */
package com.garvalio.buddha.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class NavigationHelper {
    private NavigationHelper() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
