/*
 * Stand-in for the Pgyer SDK's string table loader (not served): it keeps the application context
 * that the SDK's other stand-ins read. The table's text stays hidden.
 */
package com.pgyersdk.c;

import android.content.Context;

public class a_2 {
    static Context a;

    public static void c(Context context) {
        a = context.getApplicationContext();
    }

    public static Context a() {
        return a;
    }
}
