package com.garvalio.buddha.wallpapers;

import android.app.Activity;
import android.content.Context;

public final class StartIndexProvider {
    private StartIndexProvider() {
    }

    /**
     * The "index_position" extra of the activity's intent, 0 without one.
     */
    public static int getStartIndex(Context context) {
        return ((Activity) context).getIntent().getIntExtra("index_position", 0);
    }
}
