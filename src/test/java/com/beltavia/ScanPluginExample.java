/*
 * Prints the replies to a few scan_method calls, the scan_event list after one scanner broadcast,
 * and the platform view the registered factory builds. It asserts nothing, so it only fails on an
 * exception.
 */
package com.beltavia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.flutter.plugin.platform.PlatformView;

/**
 * Starts the plugin as the Flutter engine does and prints what comes back. Run it with
 * mvn -q -o test -Dtest=ScanPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPluginExample {

    @Test
    public void run() {
        FlutterHost host = FlutterHost.withScanPlugin();
        host.listen();
        System.out.println("getPlatformVersion: " + host.method("getPlatformVersion"));
        System.out.println("gussCompany YT1234567890123: " + host.method("gussCompany", "no", "YT1234567890123"));
        System.out.println("gussCompany 773012345678901: " + host.method("gussCompany", "no", "773012345678901"));
        System.out.println("isSupportOcr: " + host.method("isSupportOcr"));
        // the device's audio: each sound the plugin plays lasts 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Runs when the plugin loads a sound, so this line shows that mediaVibrate played one.
            System.out.println("mediaVibrate 202 SF: a sound played");
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // Code 202 with name SF plays a sound, the same combination that plays without vibrating
        // in the methods test.
        host.method("mediaVibrate", "code", 202, "name", "SF");
        host.broadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "JT1234567890123"));
        System.out.println("scan_event: " + host.events);
        // Creates the full-screen scan view with view id 1 and null arguments. Printing the
        // handler keys afterwards shows the channel that view registered next to the plugin's.
        PlatformView view = host.factories.get("com.zlxx365.scan/hwFullScanview").create(host.activity(), 1, null);
        System.out.println("platform view: " + view.getView().getClass().getSimpleName()
                + ", channel " + host.handlers.keySet());
        view.dispose();
        // Frees the player that mediaVibrate used, as the methods test also does after its sounds.
        MediaPlayerUtil.release();
    }
}
