/*
 * Turns camera frames into a cropped, rotated Bitmap, and encodes a Bitmap as Base64 text. The
 * frame overload dispatches on the frame's runtime class. NV21 byte data takes an in-memory JPEG
 * round trip before decoding, while packed ARGB int data is wrapped directly into a bitmap. Both
 * paths then share the same crop-and-rotate steps, where region gives fractions of the decoded
 * size.
 */
package com.beltavia.ocr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Base64;

import com.beltavia.ocr.params.AFrame;
import com.beltavia.ocr.params.ARGBFrame;
import com.beltavia.ocr.params.NV21Frame;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    private final static String TAG = "BitmapUtils";

    /**
     * Returns null for any frame that is neither an NV21Frame nor an ARGBFrame; the casts rely on
     * data matching the subclass (byte[] for NV21, int[] for ARGB).
     */
    public static Bitmap createBitmap(AFrame aFrame, float[] region, int rotation) {
        if (aFrame instanceof NV21Frame) {
            return createBitmap((byte[]) aFrame.data, aFrame.width, aFrame.height, region, rotation);
        } else if (aFrame instanceof ARGBFrame) {
            return createBitmap((int[]) aFrame.data, aFrame.width, aFrame.height, region, rotation);
        }
        return null;
    }

    public static Bitmap createBitmap(byte[] data, int width, int height, float[] region, int rotation) {
        //转换为Bitmap
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // YuvImage offers JPEG compression as its way out of NV21, so the whole frame is
        // compressed at quality 100 and decoded again below.
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 100, stream);
        byte[] byteArray = stream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full size, so the region fractions map onto the frame's
        // own width and height.
        options.inSampleSize = 1;
        Bitmap srcBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        //获取剪切区域
        int[] cutRect = new int[4];
        if (region != null && region.length == 4) {
            float l = region[0];
            float t = region[1];
            float r = region[2];
            float b = region[3];
            // region is {left, top, right, bottom} as fractions of the size, truncated to ints and
            // clamped to the bitmap; e.g. width 640 with l=0.25 and r=0.75 gives x from 160 to
            // 480, a crop 320 wide. Precondition: r must exceed l and b exceed t so the crop size
            // is positive.
            cutRect[0] = Math.max((int) (l * srcBitmap.getWidth()), 0);
            cutRect[1] = Math.max((int) (t * srcBitmap.getHeight()), 0);
            cutRect[2] = Math.min((int) (r * srcBitmap.getWidth()), srcBitmap.getWidth());
            cutRect[3] = Math.min((int) (b * srcBitmap.getHeight()), srcBitmap.getHeight());
        } else {
            cutRect[0] = 0;
            cutRect[1] = 0;
            cutRect[2] = srcBitmap.getWidth();
            cutRect[3] = srcBitmap.getHeight();
        }
        //剪切、旋转
        Matrix matrix = new Matrix();
        // The rotation is in degrees and is applied to the cropped area only; a 90 or 270 turn
        // swaps the output width and height.
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(srcBitmap, cutRect[0], cutRect[1], cutRect[2] - cutRect[0], cutRect[3] - cutRect[1], matrix, true);
    }

    /**
     * Pixels are read with a stride of width, so data must hold at least width*height packed ARGB
     * ints.
     */
    public static Bitmap createBitmap(int[] data, int width, int height, float[] region, int rotation) {
        //转换为Bitmap
        Bitmap srcBitmap = Bitmap.createBitmap(data, 0, width, width, height, Bitmap.Config.ARGB_8888);
        //获取剪切区域
        int[] cutRect = new int[4];
        if (region != null && region.length == 4) {
            float l = region[0];
            float t = region[1];
            float r = region[2];
            float b = region[3];
            cutRect[0] = Math.max((int) (l * srcBitmap.getWidth()), 0);
            cutRect[1] = Math.max((int) (t * srcBitmap.getHeight()), 0);
            cutRect[2] = Math.min((int) (r * srcBitmap.getWidth()), srcBitmap.getWidth());
            cutRect[3] = Math.min((int) (b * srcBitmap.getHeight()), srcBitmap.getHeight());
        } else {
            cutRect[0] = 0;
            cutRect[1] = 0;
            cutRect[2] = srcBitmap.getWidth();
            cutRect[3] = srcBitmap.getHeight();
        }
        //剪切、旋转
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(srcBitmap, cutRect[0], cutRect[1], cutRect[2] - cutRect[0], cutRect[3] - cutRect[1], matrix, true);
    }

    public static String encodeToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        byte[] byteArray = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, so the string is multi-line for
        // larger images.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
