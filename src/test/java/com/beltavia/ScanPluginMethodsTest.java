/*
 * Calls ScanPlugin's scan_method methods through FlutterHost and checks their replies and their
 * effects on Robolectric's shadow services: ping, device facts, location, Bluetooth, a scan screen
 * started for a result, sounds and vibration, cache clearing, a device-id file and update checks.
 * Several tests poll with sleep loops because the plugin writes files or locations from other
 * threads. showScan answers through the activity-result listener the plugin registered, after the
 * call has returned, so its answer is read from host.reply.
 */
package com.beltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.zxing.oned.Code128Writer;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;
import com.zlxx365.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanPluginMethodsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterHost host = FlutterHost.withScanPlugin();

    @Test
    public void pingPrintsThePingOfTheHost() {
        // The reply is the command's printed output, which becomes the assert message if the check
        // fails.
        String output = (String) host.method("ping", "url", "127.0.0.1");
        assertTrue(output, output.contains("1 received"));
    }

    @Test
    public void deviceFacts() {
        assertEquals("Android 15", host.method("getPlatformVersion"));
        assertEquals(false, host.method("isSupportOcr"));
        assertEquals("YTO", host.method("gussCompany", "no", "YT1234567890123"));
        assertEquals(FlutterHost.NOT_IMPLEMENTED, host.method("noSuchMethod"));
        // getIMEI needs READ_PHONE_STATE granted and returns the device id set on the shadow
        // TelephonyManager.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("868123456789012");
        assertEquals("868123456789012", host.method("getIMEI"));
        assertEquals(true, host.method("isPda"));
        host.activity().getApplicationInfo().processName = "com.beltavia.station";
        // isPda turns from true to false once the process name is changed, so it depends on that
        // name.
        assertEquals(false, host.method("isPda"));
    }

    @Test
    public void getLocationGivesBlanksBeforeTheFirstFixThenTheFix() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Before any fix arrives, the reply still comes back with "" as latitude.
        Map<?, ?> location = (Map<?, ?>) host.method("getLocation");
        assertEquals("", location.get("latitude"));
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(5);
        // Up to 300 rounds: each one stamps the fix with the current wall and elapsed time,
        // simulates it, advances the looper by 500 ms and asks again. The loop ends as soon as
        // latitude is no longer "".
        for (int i = 0; i < 300 && "".equals(location.get("latitude")); i++) {
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            location = (Map<?, ?>) host.method("getLocation");
        }
        // the SDK's map coordinates (GCJ-02) lie a few hundred metres off
        assertEquals(31.23, (Double) location.get("latitude"), 0.01);
        assertEquals(121.47, (Double) location.get("longitude"), 0.01);
    }

    @Test
    public void enableBluetoothTurnsTheAdapterOn() {
        // The shadow default adapter starts disabled, so the change can only come from
        // enableBluetooth.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("success", host.method("enableBluetooth"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void showScanAnswersWithTheCodeTheScanScreenReads() {
        host.method("showScan");
        ShadowActivity.IntentForResult started = shadowOf(host.activity()).getNextStartedActivityForResult();
        // showScan started an activity for a result, and its intent builds the ScanKitActivity
        // screen.
        ActivityController<ScanKitActivity> screen = Robolectric.buildActivity(ScanKitActivity.class, started.intent).setup();
        Camera camera = ReflectionHelpers.getField(screen.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized from the preview size at 1.5 bytes per pixel for NV21. An all-255
        // frame holds no code, so the screen stays open.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(screen.get().isFinishing());
        boolean[] bars = new Code128Writer().encode("YT1234567890123");
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < bars.length; x++) {
                // The bar code is drawn one pixel per module from column 20 on every row, black
                // (0) on white.
                frame[y * size.width + 20 + x] = bars[x] ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(screen.get().isFinishing());
        // Hands the screen's result to the listener the plugin registered, and that listener sets
        // host.reply.
        host.resultListener.onActivityResult(started.requestCode, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        assertEquals("YT1234567890123", host.reply);
        screen.destroy();
        // Destroying the scan screen releases its camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void mediaVibrateQueuesTheCodesSoundAndVibratesOnErrors() {
        List<DataSource> played = new ArrayList<>();
        // Records each data source the player loads and gives each one a length of 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        MediaPlayerUtil.release();
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        host.method("mediaVibrate", "code", 202, "name", "SF");
        assertFalse(shadowOf(vibrator).isVibrating());
        // Code 202 with SF plays without vibrating, and code 603 starts the vibrator.
        host.method("mediaVibrate", "code", 603);
        assertTrue(shadowOf(vibrator).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time lets the queued sounds play in order: sf for the first call,
        // then cfsm for 603.
        assertEquals(Arrays.asList(sound(R.raw.sf), sound(R.raw.cfsm)), played);
        MediaPlayerUtil.release();
    }

    private DataSource sound(int id) {
        // Builds the android.resource URI from the package name and resource id, so it compares
        // equal to the source the player was given.
        return DataSource.toDataSource(AppApplication.getContext(), Uri.parse("android.resource://" + app.getPackageName() + "/" + id));
    }

    @Test
    public void clearCacheDeletesTheSavedFiles() throws Exception {
        // The file sits in a subfolder of the basic file path, so clearCache must remove nested
        // files too.
        File saved = new File(FileHelper.getBasicFilePath(), "img/1.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1});
        host.method("clearCache");
        assertFalse(saved.exists());
    }

    @Test
    public void getYunDaDeviceIdReadsTheThriceEncodedFile() throws Exception {
        String content = "YD8800123";
        // The id is Base64-encoded three times without line breaks, and the plugin must undo all
        // three layers to return the original id.
        for (int i = 0; i < 3; i++) {
            content = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "yundabmapp/devsn_new.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        assertEquals("YD8800123", host.method("getYunDaDeviceId"));
    }

    @Test
    public void checkUpdateFetchesAPublishedNewerBuild() throws Exception {
        // With no published build, checkUpdate gives the first reply string.
        PgyUpdateManager.publish(null);
        assertEquals("已是最新版本", host.method("checkUpdate"));

        byte[] apk = {'P', 'K', 3, 4};
        File published = new File(app.getFilesDir(), "app.apk");
        Files.write(published.toPath(), apk);
        // Publishes build 2 whose download URL points at a 4-byte file starting with the zip
        // signature "PK".
        PgyUpdateManager.publish(new AppBean(2, published.toURI().toString()));
        assertEquals("正在后台更新版本", host.method("checkUpdate"));
        File fetched = new File(app.getCacheDir(), "pgyer_update.apk");
        // Waits up to 100 × 100 ms = 10 s for the download in the background to fill
        // pgyer_update.apk in the cache directory.
        for (int i = 0; i < 100 && fetched.length() < apk.length; i++) {
            Thread.sleep(100);
        }
        assertTrue(Arrays.equals(apk, Files.readAllBytes(fetched.toPath())));
        // Once the app's own package is removed, the check fails, and FlutterHost turns the error
        // code into "error:checkUpdateFailed".
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("error:checkUpdateFailed", host.method("checkUpdate"));
    }
}
