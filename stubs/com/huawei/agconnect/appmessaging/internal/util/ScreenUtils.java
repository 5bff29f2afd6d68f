package com.huawei.agconnect.appmessaging.internal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

/**
 * Stand-in for the AGConnect app-messaging service's screen helper (not served): answers from the
 * device's display metrics and the context's configuration and theme.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFullScreen(Context context) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowFullscreen});
        try {
            return array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }

    /**
     * The top offsets are in pixels: below xhdpi the smaller one keeps about the same gap.
     */
    public static boolean useCompactTopOffset() {
        return getDisplayMetrics().density < 2;
    }
}
