package com.beltavia;

import android.app.Application;
import android.content.Context;

/**
 * The host app's application: keeps its context for the sound and OCR helpers.
 */
public class AppApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
