/*
 * Stand-in for the Pgyer SDK's device helper (not served): the name of the screen's density bucket.
 */
package com.pgyersdk.d;

import android.content.Context;

public class a_2 {
    public static String b(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= 120) {
            return "ldpi";
        } else if (dpi <= 160) {
            return "mdpi";
        } else if (dpi <= 240) {
            return "hdpi";
        } else if (dpi <= 320) {
            return "xhdpi";
        } else if (dpi <= 480) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
