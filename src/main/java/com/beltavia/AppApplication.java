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
    private AMapLocation location;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            AMapLocationClient client = new AMapLocationClient(context);
            client.setLocationListener(aMapLocation -> {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    location = aMapLocation;
                }
            });
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return context;
    }

    public AMapLocation getLocation() {
        return location;
    }
}
