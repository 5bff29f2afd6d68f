/*
 * Stand-in for the Pgyer SDK's common request parameters (not served): the app's package and
 * version, the device model and the Android version, as a new mutable map. It carries no key.
 */
package com.pgyersdk.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public static Map<String, String> b() {
        Map<String, String> params = new HashMap<String, String>();
        Context context = com.pgyersdk.c.a_2.a();
        if (context != null) {
            params.put("packageName", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("versionName", info.versionName);
                params.put("versionCode", String.valueOf(info.versionCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        return params;
    }
}
