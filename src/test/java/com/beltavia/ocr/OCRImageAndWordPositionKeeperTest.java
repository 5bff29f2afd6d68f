/*
 * Checks OCRImageAndWordPositionKeeper, which holds one mail number's JPEG and word rectangles at
 * a time. Lookups answer only for that number, cropReceiverImage cuts the smallest rectangle
 * covering the receivers' words, and keeping a new number drops the old one.
 */
package com.beltavia.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.beltavia.ocr.model.OCRReceiver;
import com.beltavia.ocr.utils.OCRImageAndWordPositionKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OCRImageAndWordPositionKeeperTest {

    @Test
    public void keptImageAndWordsServeTheirMailNumberOnly() {
        Bitmap image = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Map<String, Rect> words = new HashMap<>();
        words.put("13812345678", new Rect(10, 10, 50, 20));
        words.put("张三", new Rect(60, 30, 80, 40));
        // The image and words are stored under the mail number; every lookup below passes that
        // number first.
        OCRImageAndWordPositionKeeper.keep("YT1234567890123", jpeg.toByteArray(), words);

        assertEquals(new Rect(10, 10, 50, 20),
                OCRImageAndWordPositionKeeper.getWordRect("YT1234567890123", "13812345678"));
        // A word not in the map gives null, and so does the right word under another mail number.
        assertNull(OCRImageAndWordPositionKeeper.getWordRect("YT1234567890123", "other"));
        assertNull(OCRImageAndWordPositionKeeper.getWordRect("JT1234567890123", "13812345678"));
        Bitmap kept = OCRImageAndWordPositionKeeper.getOCRImage("YT1234567890123");
        assertNotNull(kept);
        assertEquals(100, kept.getWidth());
        assertNull(OCRImageAndWordPositionKeeper.getOCRImage("JT1234567890123"));

        OCRReceiver phone = new OCRReceiver("13812345678");
        phone.setSourceWord("13812345678");
        OCRReceiver name = new OCRReceiver("13812345678");
        name.setSourceWord("张三");
        // The crop covers (10,10,50,20) and (60,30,80,40), giving (10,10,80,40): 70 wide and 30
        // tall.
        Bitmap crop = OCRImageAndWordPositionKeeper.cropReceiverImage(Arrays.asList(phone, name));
        assertEquals(70, crop.getWidth());
        assertEquals(30, crop.getHeight());
        // A receiver with no source word matches no rectangle, so no crop is made.
        assertNull(OCRImageAndWordPositionKeeper.cropReceiverImage(Collections.singletonList(new OCRReceiver("1"))));

        // Keeping a second number with no words replaces everything, so the first number's image
        // is gone as well.
        OCRImageAndWordPositionKeeper.keep("JT1234567890123", jpeg.toByteArray(), new HashMap<>());
        assertNull(OCRImageAndWordPositionKeeper.getWordRect("JT1234567890123", "13812345678"));
        assertNull(OCRImageAndWordPositionKeeper.getOCRImage("YT1234567890123"));
    }
}
