/*
 * Stand-in for the Pgyer SDK's unit helper (not served): dp to whole pixels.
 */
package com.pgyersdk.f;

import android.content.Context;

public class b {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
