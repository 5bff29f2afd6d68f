/*
 * Runs OcrUtils' recognition on text drawn into bitmaps. getOcrByCn needs storage read permission,
 * and without it gives empty results and never readies the engine. getOcrPhone reads each line,
 * takes the name from the line above the number, and reads B as 8. Both save a crop of the number,
 * and the crop's size and the reported corner points must fit the drawn text's bounds. Setup nulls
 * two static singletons so each test builds its engines under that test's permission state.
 */
package com.beltavia.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.ai.edge.core.ocr.OcrResultModel;
import com.beltavia.ocr.engine.AntImageOCREngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OcrUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Paint paint = new Paint();

    @Before
    public void dropSingletons() throws Exception {
        // Resetting the static fields keeps an engine built in one test, with or without
        // permission, from being reused in the next.
        for (Field f : new Field[]{OcrUtils.class.getDeclaredField("ocrUtils"),
                AntImageOCREngine.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // Paint is an instance field, so color and size are set again before each test.
        paint.setColor(Color.BLACK);
        paint.setTextSize(80);
    }

    /** Draws each line at x 60, baselines 120 px apart; returns the last line's bounds. */
    private Rect draw(Bitmap bitmap, String... lines) {
        // The white fill makes the dark text the only contrast the OCR sees.
        new Canvas(bitmap).drawColor(Color.WHITE);
        Rect bounds = new Rect();
        for (int i = 0; i < lines.length; i++) {
            new Canvas(bitmap).drawText(lines[i], 60, 140 + 120 * i, paint);
            paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
            // getTextBounds is relative to the baseline origin, so shifting it by (60, baseline)
            // gives bitmap coordinates, for example a top of 140 plus a negative ascent.
            bounds.offset(60, 140 + 120 * i);
        }
        return bounds;
    }

    private static void assertAround(Rect text, List<Point> points, String crop) throws IOException {
        for (Point p : points) {
            // Each corner point may lie up to 10 px outside the drawn text's bounds.
            assertTrue(p.toString(), p.x >= text.left - 10 && p.x <= text.right + 10);
            assertTrue(p.toString(), p.y >= text.top - 10 && p.y <= text.bottom + 10);
        }
        byte[] jpeg = Files.readAllBytes(Paths.get(crop));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved crop may differ from the text bounds by 20 px in width and height.
        assertEquals(text.width(), saved.getWidth(), 20);
        assertEquals(text.height(), saved.getHeight(), 20);
    }

    @Test
    public void getOcrByCnReadsTheNumberAndSavesItsCrop() throws IOException {
        // The permission is granted before getInstance, while the engine is still unbuilt.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        Bitmap bitmap = Bitmap.createBitmap(800, 240, Bitmap.Config.ARGB_8888);
        Rect text = draw(bitmap, "13812345678");
        OcrModel model = OcrUtils.getInstance().getOcrByCn(bitmap);
        assertEquals("13812345678", model.getPhone());
        // One recognised line means the whole number was read as a single line.
        assertEquals(1, model.getList().size());
        assertAround(text, model.getList().get(0).getPoints(), model.getOcrImg());
    }

    @Test
    public void withoutStoragePermissionTheAntEngineIsNeverCreated() {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        Bitmap bitmap = Bitmap.createBitmap(800, 240, Bitmap.Config.ARGB_8888);
        draw(bitmap, "13812345678");
        OcrModel model = OcrUtils.getInstance().getOcrByCn(bitmap);
        // Without the permission, phone and image path are empty strings and the list is null, not
        // empty.
        assertEquals("", model.getPhone());
        assertEquals("", model.getOcrImg());
        assertNull(model.getList());
        assertFalse(AntImageOCREngine.isReady(app));
    }

    @Test
    public void getOcrPhoneReadsEachLineTheNameAboveAndTheNumberWithBAs8() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(800, 360, Bitmap.Config.ARGB_8888);
        // Two lines with baselines 140 and 260 in an 800x360 bitmap; the returned bounds are those
        // of the number line.
        Rect text = draw(bitmap, "收件人 王小红", "13B12345678");
        OcrModel model = OcrUtils.getInstance().getOcrPhone(bitmap);
        assertEquals("13812345678", model.getPhone());
        assertEquals("王小红", model.getName());
        List<OcrResultModel> list = model.getList();
        assertEquals(2, list.size());
        // The label keeps what was read with the space removed, while the raw number label keeps
        // the B; only the phone value is turned into 8.
        assertEquals("收件人王小红", list.get(0).getLabel());
        assertEquals("13B12345678", list.get(1).getLabel());
        assertAround(text, list.get(1).getPoints(), model.getOcrImg());
    }
}
