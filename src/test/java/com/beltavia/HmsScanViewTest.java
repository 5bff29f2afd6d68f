package com.beltavia;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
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
import android.hardware.Camera;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.beltavia.draw.HwScanView;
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
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImage.class)
public class HmsScanViewTest {
    private static final String CHANNEL = "com.zlxx365.scan/scanview_7";
    private static final String WAYBILL = "YT1234567890123";
    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterHost host = new FlutterHost();
    private HmsScanView view;
    private HwScanView hw;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new HmsScanView(activity, activity, host, 7);
        hw = (HwScanView) view.getView();
        hw.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY));
        hw.layout(0, 0, 480, 640);
    }

    private Object call(String method, Object... keyValues) {
        Map<String, Object> args = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return host.call(CHANNEL, method, args);
    }

    private Camera camera() {
        return ReflectionHelpers.getField(hw, "mCamera");
    }

    /** A portrait scene (code in the scan box, text under it) as the camera's landscape 640x480 NV21 frame. */
    private void scan(String code, String text) {
        Bitmap scene = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        boolean[] bars = new Code128Writer().encode(code);
        for (int i = 0; i < bars.length; i++) {
            if (bars[i]) {
                canvas.drawRect(70 + 2 * i, 20, 72 + 2 * i, 100, paint);
            }
        }
        paint.setTextSize(40);
        canvas.drawText(text, 90, 160, paint);
        int[] pixels = new int[480 * 640];
        scene.getPixels(pixels, 0, 480, 0, 0, 480, 640);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = (byte) Color.red(pixels[x * 480 + 479 - y]);
            }
        }
        shadowOf(camera()).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> sent() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.zlxx356.barcode".equals(i.getAction())).collect(Collectors.toList());
    }

    private Intent last() {
        List<Intent> sent = sent();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void probe() {
        System.out.println("preview " + camera().getParameters().getPreviewSize().width + "x" + camera().getParameters().getPreviewSize().height);
        call("showPhoto");
        scan(WAYBILL, "");
        System.out.println(sent().size());
        for (Intent i : sent()) System.out.println(i.getExtras());
    }
}
