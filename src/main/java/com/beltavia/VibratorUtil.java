package com.beltavia;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * A short vibration on the device's vibrator, for error prompts.
 */
public class VibratorUtil {

    public static void Vibrate(final Activity activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // One 200 ms pulse; this form of vibrate takes milliseconds.
        vib.vibrate(200);
    }
}
