/*
 * Exercises the OCR frame types and helpers. BitmapUtils.createBitmap crops NV21 and ARGB frames
 * by fractional rectangles and rotates them. DataBuffer packs frames or floats into a ByteBuffer
 * and keeps that buffer while the size stays the same. Frames check their data length to decide
 * validity. AlgoResult turns a flat coordinate array into points.
 */
package com.beltavia.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.beltavia.ocr.params.AFrame;
import com.beltavia.ocr.params.ARGBFrame;
import com.beltavia.ocr.params.AlgoResult;
import com.beltavia.ocr.params.NV21Frame;
import com.beltavia.ocr.utils.BitmapUtils;
import com.beltavia.ocr.utils.DataBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /** 64x32 NV21 frame: the left half black, the right half white, no colour. */
    private static byte[] halfWhiteNv21() {
        // 64*32 luma bytes plus half again for chroma, 3072 bytes; filling with 128 leaves the
        // chroma neutral.
        byte[] data = new byte[64 * 32 * 3 / 2];
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 64; x++) {
                // 16 and 235 are the video-range black and white luma levels.
                data[y * 64 + x] = (byte) (x < 32 ? 16 : 235);
            }
        }
        return data;
    }

    @Test
    public void createBitmapCropsAndRotatesNv21AndArgbFrames() {
        NV21Frame nv21 = new NV21Frame(halfWhiteNv21(), 64, 32);
        // The crop array is left, top, right, bottom as fractions; 0.5..1 of width 64 gives 32
        // columns, and the full height gives 32 rows.
        Bitmap right = BitmapUtils.createBitmap(nv21, new float[]{0.5f, 0f, 1f, 1f}, 0);
        assertEquals(32, right.getWidth());
        assertEquals(32, right.getHeight());
        assertTrue(Color.red(right.getPixel(4, 16)) > 200);
        // A null crop takes the whole frame; a 90 degree turn swaps the sides to 32x64.
        Bitmap turned = BitmapUtils.createBitmap(nv21, null, 90);
        assertEquals(32, turned.getWidth());
        assertEquals(64, turned.getHeight());
        // After the turn, the black left half lies on top: row 4 is dark and row 60 is bright.
        assertTrue(Color.red(turned.getPixel(16, 4)) < 60);
        assertTrue(Color.red(turned.getPixel(16, 60)) > 200);

        // Row-major 4x2: the top row is red, green, blue, white; the bottom row is black, yellow,
        // cyan, magenta.
        int[] pixels = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE,
                Color.BLACK, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        ARGBFrame argb = new ARGBFrame(pixels, 4, 2);
        // Cropping 0.5..1 on both axes leaves the 2x1 bottom-right corner, the pixels at (2, 1)
        // and (3, 1).
        Bitmap cut = BitmapUtils.createBitmap(argb, new float[]{0.5f, 0.5f, 1f, 1f}, 0);
        assertEquals(2, cut.getWidth());
        assertEquals(1, cut.getHeight());
        assertEquals(Color.CYAN, cut.getPixel(0, 0));
        assertEquals(Color.MAGENTA, cut.getPixel(1, 0));
        Bitmap rotated = BitmapUtils.createBitmap(argb, null, 90);
        assertEquals(2, rotated.getWidth());
        assertEquals(4, rotated.getHeight());
    }

    @Test
    public void dataBufferIsReusedUntilTheFrameChanges() {
        DataBuffer buffer = new DataBuffer();
        // put returns true for a frame type it knows; 24 bytes is a 4x4 NV21 frame (16 luma plus 8
        // chroma).
        assertTrue(buffer.put(new NV21Frame(new byte[24], 4, 4)));
        ByteBuffer first = buffer.get();
        assertEquals(24, first.capacity());
        buffer.put(new NV21Frame(new byte[24], 4, 4));
        // A frame of the same size reuses the buffer already held.
        assertSame(first, buffer.get());
        buffer.put(new ARGBFrame(new int[]{1, 2, 3, 4}, 2, 2));
        assertNotSame(first, buffer.get());
        // Four ints take 16 bytes, so a new buffer replaces the 24-byte one; the third int reading
        // 3 shows the ints are stored in order.
        assertEquals(16, buffer.get().capacity());
        assertEquals(3, buffer.get().asIntBuffer().get(2));
        buffer.put(new float[]{1.5f, 2.5f});
        assertEquals(2.5f, buffer.get().asFloatBuffer().get(1), 0f);
        buffer.clear();
        // After clear, get returns null until the next put.
        assertEquals(null, buffer.get());
        // A valid frame that is neither NV21 nor ARGB is refused.
        assertFalse(buffer.put(new AFrame<Object>() {
            @Override
            public boolean isValid() {
                return true;
            }
        }));
    }

    @Test
    public void framesAreValidOnlyWithDataOfTheirSize() {
        // An NV21 frame needs exactly width*height*3/2 bytes: 24 for 4x4, so 16 bytes fails, and
        // the no-argument constructor has no data.
        assertTrue(new NV21Frame(new byte[24], 4, 4).isValid());
        assertFalse(new NV21Frame(new byte[16], 4, 4).isValid());
        assertFalse(new NV21Frame().isValid());
        assertTrue(new ARGBFrame(new int[12], 4, 3).isValid());
        assertFalse(new ARGBFrame(new int[11], 4, 3).isValid());
        // An ARGB frame needs width*height ints, yet a zero-sized frame is invalid even though its
        // empty array matches.
        assertFalse(new ARGBFrame(new int[0], 0, 0).isValid());
    }

    @Test
    public void algoResultPairsFlattenedCoordinates() {
        // Five floats give two points, (1,2) and (3,4); the leftover 5 forms no point.
        AlgoResult result = new AlgoResult("13812345678", 0.9f, new float[]{1, 2, 3, 4, 5});
        assertEquals(2, result.pos.length);
        assertEquals(3f, result.pos[1].x, 0f);
        assertEquals(4f, result.pos[1].y, 0f);
    }
}
