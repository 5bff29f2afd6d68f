/*
 * Drives an HmsScanView platform view through its method channel and checks the
 * "com.zlxx356.barcode" broadcasts it sends. setUp makes AsyncTask work run inline, builds the
 * view over a FlutterHost with view id 7 and lays its HwScanView out at 480x640. scan() draws a
 * Code 128 bar code and a line of text, turns them into a landscape NV21 frame and feeds that
 * frame to the view camera's preview callback. The tests then read the extras of the recorded
 * broadcasts.
 */
package com.beltavia;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.beltavia.draw.HwScanView;
import com.beltavia.draw.ScanBoxView;
import com.beltavia.ocr.engine.AntImageOCREngine;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HmsScanViewTest {
    private static final String CHANNEL = "com.zlxx365.scan/scanview_7";
    private static final String WAYBILL = "YT1234567890123";
    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterHost host = new FlutterHost();
    private HmsScanView view;
    private HwScanView hw;

    @Before
    public void setUp() {
        // Runnable::run makes each AsyncTask's background work run on the calling thread, so a
        // frame's result is ready when scan() idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new HmsScanView(activity, activity, host, 7);
        hw = (HwScanView) view.getView();
        // Measuring and laying out at exactly 480x640 gives the view and its scan box a real size.
        // The expected box rectangles in cameraFlashlightAndBoxMethods rest on this size.
        hw.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY));
        hw.layout(0, 0, 480, 640);
    }

    /**
     * Pairs the varargs as name, value, name, value on this view's channel. An odd count makes
     * keyValues[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private Object call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return host.call(CHANNEL, method, args);
    }

    private Camera camera() {
        // Reads the private mCamera field by reflection on each call, so after stopCamera and
        // startCamera it returns the new camera.
        return ReflectionHelpers.getField(hw, "mCamera");
    }

    /** A portrait scene (code in the scan box, text under it) as the camera's landscape 640x480 NV21 frame. */
    private void scan(String code, String text) {
        Bitmap scene = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // encode gives one boolean per module. An empty code draws no bars, so the scene then
        // holds only the text.
        boolean[] bars = code.isEmpty() ? new boolean[0] : new Code128Writer().encode(code);
        for (int i = 0; i < bars.length; i++) {
            if (bars[i]) {
                // Each dark module becomes a 2 px wide bar starting at x = 70, spanning y from 20
                // to 100. For example, module 5 covers x from 80 to 82.
                canvas.drawRect(70 + 2 * i, 20, 72 + 2 * i, 100, paint);
            }
        }
        paint.setTextSize(40);
        canvas.drawText(text, 90, 160, paint);
        int[] pixels = new int[480 * 640];
        scene.getPixels(pixels, 0, 480, 0, 0, 480, 640);
        // An NV21 frame is the 640x480 Y plane followed by the interleaved V/U samples at a
        // quarter of that size, 640 * 480 * 3 / 2 = 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Setting every chroma byte to 128 leaves no colour, so only the luma plane carries the
        // picture.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Landscape pixel (x, y) takes the red value of portrait row x, column 479 - y.
                // For example, landscape (0, 0) reads portrait pixel (479, 0), the top-right
                // corner. Red serves as luma because the scene is only black and white.
                frame[y * 640 + x] = (byte) Color.red(pixels[x * 480 + 479 - y]);
            }
        }
        // The shadow camera hands the frame to the registered preview callback. Idling the main
        // looper then runs anything posted, which includes the broadcast.
        shadowOf(camera()).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> sent() {
        // The shadow application records every broadcast, and this filter keeps only the scan
        // result action.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.zlxx356.barcode".equals(i.getAction())).collect(Collectors.toList());
    }

    private Intent last() {
        List<Intent> sent = sent();
        // Throws if nothing has been sent yet, so callers use it only after a scan expected to
        // broadcast.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void engine3SendsAWaybillNumberOnceAndJhCodesAsFrameResults() {
        call("showPhoto");
        scan(WAYBILL, "");
        // The first waybill scan broadcasts the value, the company derived from the number and a
        // non-empty saved image.
        assertEquals(1, sent().size());
        assertEquals(WAYBILL, last().getStringExtra("value"));
        assertEquals("YTO", last().getStringExtra("company"));
        assertTrue(new File(last().getStringExtra("img")).length() > 0);
        scan(WAYBILL, "");
        // Scanning the same waybill again sends nothing.
        assertEquals(1, sent().size());
        call("startSpot");
        // This code is not broadcast: after it and JH-42 the count is only 2, and the last value
        // is JH-42.
        scan("ab1234567890", "");
        scan("JH-42", "");
        assertEquals("JH-42", last().getStringExtra("value"));
        // A JH code carries no company extra.
        assertNull(last().getStringExtra("company"));
        scan("JH-42", "");
        assertEquals(2, sent().size());
        // clearNo makes both codes sent before count as new, so JH-42 and the waybill each go out
        // again and the count rises from 2 to 4.
        call("clearNo");
        scan("JH-42", "");
        scan(WAYBILL, "");
        assertEquals(4, sent().size());
        assertEquals(WAYBILL, last().getStringExtra("value"));
    }

    @Test
    public void aViewInflatedFromALayoutScans() {
        // The set-up view is disposed first. A bare HwScanView is then built with a null
        // AttributeSet, as layout inflation would call it, and it is driven directly by startSpot
        // without the channel.
        view.dispose();
        hw = new HwScanView(hw.getContext(), null);
        hw.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY));
        hw.layout(0, 0, 480, 640);
        hw.startSpot();
        scan(WAYBILL, "");
        assertEquals(WAYBILL, last().getStringExtra("value"));
    }

    @Test
    public void engines1To4ReadTheSameFrame() {
        // startSpot runs before each scan, and the same waybill is broadcast once for each engine,
        // three times in all.
        for (int engine : new int[]{1, 2, 4}) {
            call("changeBarcodeEngine", "engine", engine);
            call("startSpot");
            scan(WAYBILL, "");
            assertEquals(WAYBILL, last().getStringExtra("value"));
        }
        assertEquals(3, sent().size());
    }

    @Test
    public void phoneOcrSendsThePhoneBesideTheCode() {
        // an engine made earlier without the permission stays cached
        ReflectionHelpers.setStaticField(AntImageOCREngine.class, "instance", null);
        // Granted before enableOcr so the freshly created OCR engine sees the permission.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        call("enableOcr");
        // With OCR on, the text under the code is sent as phone, together with a non-empty ocrImg
        // file.
        scan(WAYBILL, "13812345678");
        assertEquals("13812345678", last().getStringExtra("phone"));
        assertTrue(new File(last().getStringExtra("ocrImg")).length() > 0);
        call("startOcr");
        // After startOcr then stopOcr, a scan holding only text sends nothing, so the count stays
        // at 1.
        call("stopOcr");
        scan("", "13912345678");
        assertEquals(1, sent().size());
        call("startOcr");
        // Once OCR is started, a text-only frame is broadcast. Its value is the waybill read
        // before and its phone is the new number.
        scan("", "13912345678");
        assertEquals(2, sent().size());
        assertEquals(WAYBILL, last().getStringExtra("value"));
        assertEquals("13912345678", last().getStringExtra("phone"));
        call("disableOcr");
        call("startSpot");
        scan("JT5820193746102", "13912340000");
        assertEquals("JT5820193746102", last().getStringExtra("value"));
        // With OCR disabled the phone extra is the empty string, not null.
        assertEquals("", last().getStringExtra("phone"));
        call("enableOcr");
        // OCR engine 2 reads "15B87654321" and sends the phone as "15887654321".
        call("changeOcrEngine", "engine", 2);
        call("startSpot");
        scan(WAYBILL, "15B87654321");
        assertEquals(4, sent().size());
        assertEquals("15887654321", last().getStringExtra("phone"));
    }

    @Test
    public void saveImageModeSavesOneFrameAndStops() {
        // Save-image mode sends one broadcast with scanYype "isSaveImageModel" and an img whose
        // file name starts with the given waybillNo. A second scan sends nothing.
        call("startSaveImageModel", "waybillNo", WAYBILL);
        scan(WAYBILL, "");
        assertEquals("isSaveImageModel", last().getStringExtra("scanYype"));
        File img = new File(last().getStringExtra("img"));
        assertTrue(img.getName().startsWith(WAYBILL) && img.length() > 0);
        scan(WAYBILL, "");
        assertEquals(1, sent().size());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void cameraFlashlightAndBoxMethods() {
        Camera first = camera();
        call("openFlashlight");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, first.getParameters().getFlashMode());
        call("closeFlashlight");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, first.getParameters().getFlashMode());
        ScanBoxView box = ReflectionHelpers.getField(hw, "mScanBoxView");
        call("setFull");
        // With setFull, getScanBoxAreaRect(640) covers the whole 480x640 view.
        assertEquals(new Rect(0, 0, 480, 640), box.getScanBoxAreaRect(640));
        call("setMin");
        call("setScanTopOffset", "offset", 10);
        assertEquals(new Rect(48, 30, 432, 222), box.getScanBoxAreaRect(640));
        call("setScanText", "text", "Scan the waybill");
        assertEquals("Scan the waybill", ReflectionHelpers.getField(box, "mTipText"));
        // offScan replies "ok". An unknown method such as "fly" gets notImplemented.
        assertEquals("ok", call("offScan"));
        assertEquals(FlutterHost.NOT_IMPLEMENTED, call("fly"));
        call("stopCamera");
        // stopCamera releases the first camera. startCamera opens a second one, and dispose
        // releases that second camera.
        assertTrue(shadowOf(first).isReleased());
        call("startCamera");
        Camera second = camera();
        assertFalse(shadowOf(second).isReleased());
        view.dispose();
        assertTrue(shadowOf(second).isReleased());
    }
}
