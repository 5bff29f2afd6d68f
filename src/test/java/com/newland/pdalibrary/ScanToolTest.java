/*
 * Drives ScanTool with no scanner. The NetInit shadow answers Native's network init with a switch
 * the test sets. driverCalls invokes Native's static callbacks by reflection, so their access
 * level does not matter. The single test checks three things: Connect follows the init result, a
 * preview callback reaches the image listener unchanged, and four reports plus an adjust result
 * arrive as Handler messages in call order once the main looper runs.
 */
package com.newland.pdalibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The scanner's native driver is Robolectric's no-op natives; the test calls back as the driver does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanToolTest.NetInit.class)
public class ScanToolTest {

    /** The driver's network init, as the link answers it. */
    @Implements(Native.class)
    public static class NetInit {
        /**
         * Static so the test can set it without reaching the shadow instance Robolectric creates.
         */
        static boolean linkUp;

        @Implementation
        protected boolean JNI_InitNet(String distribute, String responsion, int localPort, int port) {
            return linkUp;
        }
    }

    private static void driverCalls(String name, Class<?>[] types, Object... args) throws Exception {
        // getDeclaredMethod needs the exact parameter types, which is why callers pass the type
        // arrays with primitive classes.
        Method method = Native.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        // The null receiver works only because these driver callbacks are static.
        method.invoke(null, args);
    }

    @Test
    public void connectsAndHandsImagesReportsAndAdjustResultsOn() throws Exception {
        ScanTool scanTool = new ScanTool(RuntimeEnvironment.getApplication());
        List<Object> images = new ArrayList<>();
        scanTool.SetOnImageListener((img, width, height, format, coords) -> {
            images.add(img);
            // Packs both sizes into one number: 800 × 1000 + 400 = 800400, as asserted below.
            images.add(width * 1000 + height);
        });
        List<Message> messages = new ArrayList<>();
        // Copies each message, because the looper recycles the original after dispatch. add
        // returns true, which marks the message handled.
        scanTool.setHandler(new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg))));
        // The failed first attempt and the successful second show that a later Connect on the same
        // ScanTool can still succeed.
        NetInit.linkUp = false;
        scanTool.Connect(800, 400);
        assertFalse(scanTool.IsConnect());
        NetInit.linkUp = true;
        scanTool.Connect(800, 400);
        assertTrue(scanTool.IsConnect());

        byte[] image = {1, 2, 3};
        Native.PreViewCallBack(image, 800, 400, 0, new CodeCoordinate());
        assertArrayEquals(image, (byte[]) images.get(0));
        assertEquals(800400, images.get(1));

        Class<?>[] report = {int.class, byte[].class, int.class};
        // A report with no payload still counts as a message; only the sensor-adjust report
        // carries bytes and a length.
        driverCalls("net_responsion", report, IntentDef.JNI_CMD.CMD_JNI_GetInfo, null, 0);
        driverCalls("net_responsion", report, IntentDef.JNI_CMD.CMD_JNI_SensorAdjust, new byte[]{7, 8}, 2);
        driverCalls("net_distribute", report, IntentDef.JNI_CMD.CMD_JNI_ImageStart, null, 0);
        driverCalls("net_distribute", report, IntentDef.JNI_CMD.CMD_JNI_ImageStop, null, 0);
        // Adds no message of its own: the five counted below are the four reports and the adjust
        // result.
        scanTool.sendSensorAdjust();
        // The five ints are 0, 10, 20, 30, 40, and the asserts show the last two end up in x2 and
        // y2.
        driverCalls("on_adjust_result", new Class<?>[]{int.class, int.class, int.class, int.class, int.class},
                0, 10, 20, 30, 40);
        // Until the looper is idled the handler has received nothing, since delivery happens on
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, messages.size());
        assertEquals(IntentDef.JNI_CMD.CMD_JNI_GetInfo, messages.get(0).what);
        assertEquals(IntentDef.JNI_CMD.CMD_JNI_SensorAdjust, messages.get(1).what);
        // The length goes in arg1 and the payload bytes in obj.
        assertEquals(2, messages.get(1).arg1);
        assertArrayEquals(new byte[]{7, 8}, (byte[]) messages.get(1).obj);
        assertEquals(IntentDef.JNI_CMD.CMD_JNI_ImageStart, messages.get(2).what);
        assertEquals(IntentDef.JNI_CMD.CMD_JNI_ImageStop, messages.get(3).what);
        assertEquals(IntentDef.JNI_CMD.CMD_JNI_AdjustResult, messages.get(4).what);
        AdjustResult adjust = (AdjustResult) messages.get(4).obj;
        assertEquals(30, adjust.x2);
        assertEquals(40, adjust.y2);
    }
}
