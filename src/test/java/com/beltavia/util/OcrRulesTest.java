/*
 * Pins OcrUtils' text rules, its bitmap crops, scaling and JPEG encoding. The text rules cover
 * eleven-character phone numbers, with or without masking stars, and short names. It also checks
 * FileUtils' copying of a model asset folder into storage, which happens only once.
 */
package com.beltavia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.beltavia.ocr.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OcrRulesTest {

    @Test
    public void phoneNumbersAndNames() {
        // Surrounding whitespace is trimmed before matching.
        assertEquals("13812345678", OcrUtils.getPhoneNum(" 13812345678\n"));
        assertEquals("138****5678", OcrUtils.getPhoneNum("138****5678"));
        assertEquals("*******5678", OcrUtils.getPhoneNum("*******5678"));
        // Eleven digits alone are not enough: this prefix is rejected.
        assertEquals("", OcrUtils.getPhoneNum("12812345678"));
        // The string must be the number alone, so leading text rejects it, and so does a twelfth
        // digit.
        assertEquals("", OcrUtils.getPhoneNum("Tel13812345678"));
        assertEquals("", OcrUtils.getPhoneNum("138123456789"));
        // Only the run of Han characters at the end is kept as the name; one character, or a
        // six-character run, gives an empty string.
        assertEquals("王小明", OcrUtils.getName(" 收件人:王小明 "));
        assertEquals("李四", OcrUtils.getName("ab李四"));
        assertEquals("", OcrUtils.getName("李"));
        assertEquals("", OcrUtils.getName("张三丰收到了"));
    }

    @Test
    public void cropsScalesAndJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(200, 160, Color.RED);
        bitmap.setPixel(250, 799, Color.BLUE);
        // The top crop is 500x400 and starts at (200, 160), 20 percent in on each axis, since the
        // red pixel set there lands at (0, 0).
        Bitmap top = OcrUtils.localRectBitmap(bitmap, true);
        assertEquals(500, top.getWidth());
        assertEquals(400, top.getHeight());
        assertEquals(Color.RED, top.getPixel(0, 0));
        // The bottom crop is 500x600 and starts at (250, 200), running to the last row, since the
        // blue pixel at (250, 799) lands at (0, 599).
        Bitmap bottom = OcrUtils.localRectBitmap(bitmap, false);
        assertEquals(500, bottom.getWidth());
        assertEquals(600, bottom.getHeight());
        assertEquals(Color.BLUE, bottom.getPixel(0, 599));
        // A factor of 0.25 turns width 1000 into 250.
        assertEquals(250, OcrUtils.small(bitmap, 0.25f).getWidth());
        // With an empty Rect, the whole 1000x800 image is encoded.
        byte[] jpeg = OcrUtils.mobileBitmap2Bytes(bitmap, new Rect());
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1000, decoded.getWidth());
        assertEquals(800, decoded.getHeight());
    }

    @Test
    public void modelAssetsAreCopiedOnceThenListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The asset folder holds one file, which is copied out and listed by its path.
        String[] copied = FileUtils.getFilePaths(context, "pda_phone_num");
        assertEquals(1, copied.length);
        File file = new File(copied[0]);
        assertEquals("tesseract.properties", file.getName());
        assertArrayEquals(readAsset(context), Files.readAllBytes(file.toPath()));
        // Overwriting the copy and asking again returns the same path and leaves the file as
        // written, so an existing copy is not replaced.
        Files.write(file.toPath(), new byte[]{'#'});
        assertArrayEquals(copied, FileUtils.getFilePaths(context, "pda_phone_num"));
        assertArrayEquals(new byte[]{'#'}, Files.readAllBytes(file.toPath()));
    }

    private static byte[] readAsset(Context context) throws Exception {
        // try-with-resources closes the asset stream even if reading fails.
        try (java.io.InputStream in = context.getAssets().open("pda_phone_num/tesseract.properties")) {
            return in.readAllBytes();
        }
    }
}
