/*
 * Drives the scan plugin through a FlutterHost on a device that reports itself as an N5S. Setup
 * clears two static singletons, grants storage read permission, sets the product name, starts
 * listening, and feeds the scanner driver a rendered label with a phone number. Each test sends
 * scan broadcasts through scan() and checks the event the host receives. Between scans, host
 * method calls switch OCR, the OCR engine, photo saving and save-image mode. These switches change
 * only the fields of events that come after them.
 */
package com.beltavia;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.beltavia.ocr.engine.AntImageOCREngine;
import com.beltavia.util.OcrUtils;
import com.newland.pdalibrary.Native;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** The Newland N5S: scans come as Xdl broadcasts, the scanner's image through its driver. */
@RunWith(RobolectricTestRunner.class)
public class ScanPluginNewlandTest {
    /**
     * A new host is built in every setup, and its events list collects every event the plugin
     * sends during one test.
     */
    private FlutterHost host;

    @Before
    public void startOnN5S() throws Exception {
        // Nulls both static instances by reflection so each test builds them again under its own
        // permission and device settings; otherwise objects built by an earlier test could carry
        // over.
        for (Field f : new Field[]{OcrUtils.class.getDeclaredField("ocrUtils"), AntImageOCREngine.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // Set before the plugin is created, so anything it reads at construction already sees the
        // N5S name.
        ShadowSystemProperties.override("ro.product.name", "N5S");
        host = FlutterHost.withScanPlugin();
        host.listen();
        // The default label holds a valid eleven-digit number, so tests that start OCR without
        // feeding their own image have text to read.
        image("13812345678");
    }

    /** The driver's image: the text on an 800x240 label, turned as the N5S sees it, in gray NV21. */
    private static void image(String text) {
        // The label is drawn landscape; the loop below turns it into the portrait frame the driver
        // receives.
        Bitmap label = Bitmap.createBitmap(800, 240, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setTextSize(80);
        new Canvas(label).drawColor(Color.WHITE);
        new Canvas(label).drawText(text, 60, 140, paint);
        // Holds a 240-wide, 800-high NV21 frame: 240*800 = 192000 luma bytes plus half that again
        // for chroma, 288000 bytes in all.
        byte[] nv21 = new byte[240 * 800 * 3 / 2];
        for (int y = 0; y < 800; y++) {
            for (int x = 0; x < 240; x++) {
                // Output row y, column x takes label pixel (y, 239 - x), a quarter turn clockwise;
                // for example output (0, 0) takes label pixel (0, 239), the label's bottom-left
                // corner. The red channel of a black-or-white pixel serves as its luma.
                nv21[y * 240 + x] = (byte) Color.red(label.getPixel(y, 239 - x));
            }
        }
        // A chroma byte of 128 means zero colour difference, so the frame decodes as pure gray.
        java.util.Arrays.fill(nv21, 240 * 800, nv21.length, (byte) 128);
        // The frame goes to the driver's static preview callback as width 240 and height 800,
        // matching the buffer layout above.
        Native.PreViewCallBack(nv21, 240, 800, 0, null);
    }

    private Map<?, ?> scan() throws InterruptedException {
        // Records the count first so the new event is found by index even when earlier scans in
        // the same test already added events.
        int count = host.events.size();
        // Mimics the scanner's result broadcast, with the number in the extra the plugin reads.
        host.broadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "YT1234567890123"));
        // Blocks until exactly one more event has arrived, so the event at index count belongs to
        // this scan.
        host.awaitEvents(count + 1);
        Map<?, ?> event = (Map<?, ?>) host.events.get(count);
        assertEquals("YT1234567890123", event.get("text"));
        // The company code comes from the number's prefix rules that ScanUtilsTest checks, so
        // every scan here expects the same code.
        assertEquals("YTO", event.get("company"));
        return event;
    }

    @Test
    public void ocrOnGivesTheNumberAndThePhoneReadFromTheImage() throws Exception {
        // The plugin must report OCR support for this device before startOcr is used.
        assertEquals(true, host.method("isSupportOcr"));
        host.method("startOcr");
        Map<?, ?> event = scan();
        assertEquals("13812345678", event.get("phone"));
        // With OCR on, the event carries the number read from the image and the path of an image
        // file that must exist on disk.
        assertTrue(new File((String) event.get("ocrImg")).exists());
        host.method("stopOcr");
        // After stopOcr the phone key stays in the event but holds "*".
        assertEquals("*", scan().get("phone"));
    }

    @Test
    public void changeOcrEngineToBaiduReadsBAs8() throws Exception {
        // Puts B where the 8 was: the default engine gives "*" for this image, and after switching
        // to engine 1 the same image yields the number with B read as 8.
        image("13B12345678");
        host.method("startOcr");
        assertEquals("*", scan().get("phone"));
        host.method("changeOcrEngine", "engine", 1);
        assertEquals("13812345678", scan().get("phone"));
    }

    @Test
    public void disableOcrSendsTheScanAtOnce() throws Exception {
        host.method("disableOcr");
        // Unlike stopOcr, disableOcr drops the phone key from the event altogether.
        assertFalse(scan().containsKey("phone"));
        host.method("enableOcr");
        // enableOcr brings the phone key back, holding "*" because OCR has not been started.
        assertEquals("*", scan().get("phone"));
    }

    @Test
    public void showPhotoSavesTheImageWithTheScan() throws Exception {
        host.method("showPhoto");
        // With showPhoto on, img holds the path of a saved file; hidePhoto leaves img as an empty
        // string rather than removing it.
        assertTrue(new File((String) scan().get("img")).exists());
        host.method("hidePhoto");
        assertEquals("", scan().get("img"));
    }

    @Test
    public void aShelfNumberInSaveImageModelSendsTheNextScanAtOnce() throws Exception {
        host.method("startSaveImageModel", "waybillNo", "JH-01");
        // Only the first scan after a shelf number is sent without a phone key; the next scan has
        // the key again with "*".
        assertFalse(scan().containsKey("phone"));
        assertEquals("*", scan().get("phone"));
        host.method("startSaveImageModel", "waybillNo", "JH-02");
        // Starting the mode with another shelf number and then stopping it leaves the next scan
        // with "*", as if the mode had never been used.
        host.method("stopSaveImageModel");
        assertEquals("*", scan().get("phone"));
    }
}
