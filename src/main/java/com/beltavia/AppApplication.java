package com.beltavia;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

/**
 * The host app's application: keeps its context for the sound and OCR helpers, and keeps the
 * latest fix of the location client it starts.
 */
public class AppApplication extends Application {

    private static Context context;
    private AMapLocationClient client;
    private AMapLocation location;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept, not an activity, so the static field stays valid for
        // the whole process.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The latest fix; the first call starts the location client, so it gives null until a fix comes.
     */
    public AMapLocation getLocation() {
        if (client == null) {
            // Both privacy calls come before the client is made, and they repeat on every call
            // until a client exists.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            try {
                client = new AMapLocationClient(this);
                client.setLocationListener(aMapLocation -> {
                    // Only fixes with error code 0 replace the kept one, so a failed fix leaves
                    // the last good fix in place.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        location = aMapLocation;
                    }
                });
                client.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return location;
    }
}
