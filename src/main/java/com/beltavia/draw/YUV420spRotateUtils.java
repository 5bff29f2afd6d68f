package com.beltavia.draw;

/**
 * Turns NV21 (YUV420sp) camera frames and converts YV12 frames to NV21.
 */
public class YUV420spRotateUtils {

    /**
     * Turns a width x height NV21 frame 90 degrees clockwise; the result is height wide and width
     * tall.
     */
    public static byte[] rotateYUVDegree90(byte[] data, int imageWidth, int imageHeight) {
        // The output has the same size as the input, 3/2 of width*height. 640x480 gives 460800
        // bytes.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                // Source column x, read bottom to top, becomes output row x.
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        // The VU plane starts after the width*height Y bytes and has half as many rows.
        int uv = imageWidth * imageHeight;
        for (int x = 0; x < imageWidth; x += 2) {
            // Each V,U pair moves as one, so the pair order holds. Width and height must be even.
            for (int y = imageHeight / 2 - 1; y >= 0; y--) {
                yuv[i++] = data[uv + y * imageWidth + x];
                yuv[i++] = data[uv + y * imageWidth + x + 1];
            }
        }
        return yuv;
    }

    /**
     * Turns a width x height NV21 frame 270 degrees clockwise; the result is height wide and width
     * tall.
     */
    public static byte[] rotateYUVDegree270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                // Columns from right to left, each read top to bottom, become the output rows.
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        int uv = imageWidth * imageHeight;
        // The pairs start at width - 2 so that each x, x + 1 pair stays whole.
        for (int x = imageWidth - 2; x >= 0; x -= 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i++] = data[uv + y * imageWidth + x];
                yuv[i++] = data[uv + y * imageWidth + x + 1];
            }
        }
        return yuv;
    }

    /**
     * YV12 keeps the V plane and then the U plane; NV21 interleaves them as V, U after the Y plane.
     */
    public static byte[] yv12Tonv21(byte[] data, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        byte[] nv21 = new byte[ySize * 3 / 2];
        System.arraycopy(data, 0, nv21, 0, ySize);
        // quarter is the size of each chroma plane, e.g. 640x480 gives 76800. V is taken first, so
        // it leads each NV21 pair.
        for (int i = 0; i < quarter; i++) {
            nv21[ySize + 2 * i] = data[ySize + i];
            nv21[ySize + 2 * i + 1] = data[ySize + quarter + i];
        }
        return nv21;
    }
}
