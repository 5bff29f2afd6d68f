/*
 * Converts each NV21 pixel to RGB with the JFIF YCbCr-to-RGB coefficients, then JPEG-compresses a
 * Bitmap built from those pixels into the stream.
 */
package com.beltavia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * Robolectric's runtime has no YUV-to-JPEG encoder (YuvImage's native method does nothing there):
 * this shadow encodes the NV21 data through a Bitmap instead.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

    /**
     * Rounds, then bounds the result to a colour channel: 300.4 gives 255 and -3.2 gives 0.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] storage) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Masking with 0xff reads the signed byte as 0..255.
                int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                // Four pixels in each 2x2 block share one chroma pair: the pair is on row y/2, and
                // x is rounded down to an even column, so x = 5 reads the pair at column 4.
                int uv = offsets[1] + (y / 2) * strides[1] + (x & ~1);
                // NV21 stores V before U, and each value is centred on 128.
                int v = (yuv[uv] & 0xff) - 128;
                int u = (yuv[uv + 1] & 0xff) - 128;
                argb[y * width + x] = Color.rgb(clamp(luma + 1.402f * v),
                        clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        // The result of compress becomes the result of the encode call.
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
