/*
 * Checks the YUV rotation and YV12-to-NV21 helpers on a 4x2 frame whose bytes equal their indices,
 * so each expected array shows where every input byte lands. It also checks how ScanBoxView maps
 * its box onto a preview image.
 */
package com.beltavia.draw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanDrawTest {
    // a 4x2 NV21 frame: Y rows 0 1 2 3 / 4 5 6 7, then one V U V U row
    private static final byte[] FRAME = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    @Test
    public void yuvRotationsTurnBothPlanesAndYv12BecomesNv21() {
        // At 90 degrees, each output row is an input column read bottom-up, so the first row is
        // (4, 0). The two VU pairs keep their order as the 2x4 frame's two chroma rows.
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 8, 9, 10, 11},
                YUV420spRotateUtils.rotateYUVDegree90(FRAME, 4, 2));
        // At 270 degrees, the first row is column 3 read top-down (3, 7), and the two VU pairs
        // swap places while each pair stays whole.
        assertArrayEquals(new byte[]{3, 7, 2, 6, 1, 5, 0, 4, 10, 11, 8, 9},
                YUV420spRotateUtils.rotateYUVDegree270(FRAME, 4, 2));
        // YV12: Y, then the V plane 8 9, then the U plane 10 11
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 9, 11},
                YUV420spRotateUtils.yv12Tonv21(FRAME, 4, 2));
    }

    @Test
    public void scanBoxAreaStaysInsideTheStretchedPreviewImage() {
        ScanBoxView box = new ScanBoxView(RuntimeEnvironment.getApplication());
        // The preview width is set directly; the preview height is the argument of
        // getScanBoxAreaRect.
        box.mPreviewWidth = 480;
        box.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2160, MeasureSpec.EXACTLY));
        box.layout(0, 0, 1080, 2160);
        box.setTopOffset(216);
        // The view is mapped onto a 480x640 image: x scales by 480/1080, so view x 108..972
        // becomes 48..432; y scales by 640/2160, so the top offset of 216 becomes 64.
        assertEquals(new Rect(48, 64, 432, 192), box.getScanBoxAreaRect(640));
        box.setTopOffset(5000);
        // An offset far past the bottom is pulled back so the box ends at 640 and keeps its height
        // of 128.
        assertEquals(new Rect(48, 512, 432, 640), box.getScanBoxAreaRect(640));
        box.setFull(true);
        // Full mode returns the whole preview image.
        assertEquals(new Rect(0, 0, 480, 640), box.getScanBoxAreaRect(640));
    }
}
