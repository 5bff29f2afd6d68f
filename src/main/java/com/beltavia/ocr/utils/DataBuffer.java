/*
 * Holds one reusable direct ByteBuffer that frames or raw arrays are copied into, reallocating
 * only when the shape changes. mWidth, mHeight and mFormat act as the cache key; for raw byte and
 * float arrays mWidth holds the element count instead. get returns the same buffer that the next
 * put overwrites, so readers must finish before then.
 */
package com.beltavia.ocr.utils;

import com.beltavia.ocr.params.AFrame;
import com.beltavia.ocr.params.ARGBFrame;
import com.beltavia.ocr.params.NV21Frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataBuffer {

    private ByteBuffer mBuffer;
    private int mWidth;
    private int mHeight;
    private int mFormat;

    private boolean putAFrame(ARGBFrame aFrame) {
        int[] data = aFrame.data;
        if (mWidth != aFrame.width || mHeight != aFrame.height || mFormat != aFrame.format) {
            mBuffer = null;
            // Four bytes per int pixel in native order, so the int view writes in the layout
            // native code reads; 640x480 needs 1,228,800 bytes.
            mBuffer = ByteBuffer.allocateDirect(aFrame.width * aFrame.height * 4).order(ByteOrder.nativeOrder());
            mWidth = aFrame.width;
            mHeight = aFrame.height;
            mFormat = aFrame.format;
        }
        ((Buffer) mBuffer).clear();
        // The int view starts at position 0 and moving it leaves the byte buffer's own position at
        // 0.
        mBuffer.asIntBuffer().put(data);
        return true;
    }

    private boolean putAFrame(NV21Frame aFrame) {
        byte[] data = aFrame.data;
        if (mWidth != aFrame.width || mHeight != aFrame.height || mFormat != aFrame.format) {
            mBuffer = null;
            // NV21 is a full-size Y plane plus a half-size interleaved VU plane, 1.5 bytes per
            // pixel; 640x480 needs 460,800 bytes.
            mBuffer = ByteBuffer.allocateDirect(aFrame.width * aFrame.height * 3 / 2);
            mWidth = aFrame.width;
            mHeight = aFrame.height;
            mFormat = aFrame.format;
        }
        ((Buffer) mBuffer).clear();
        mBuffer.put(data);
        return true;
    }

    /**
     * Zeroing the key makes the next put allocate afresh.
     */
    public void clear() {
        mWidth = 0;
        mHeight = 0;
        mFormat = 0;
        mBuffer = null;
    }

    public ByteBuffer get() {
        return mBuffer;
    }

    public boolean put(AFrame aFrame) {
        if (aFrame instanceof NV21Frame) {
            return putAFrame((NV21Frame) aFrame);
        } else if (aFrame instanceof ARGBFrame) {
            return putAFrame((ARGBFrame) aFrame);
        }
        return false;
    }

    public boolean put(byte[] data) {
        // Only the length is compared to mWidth; mHeight and mFormat keep their earlier values.
        if (mWidth != data.length) {
            mBuffer = null;
            mBuffer = ByteBuffer.allocateDirect(data.length);
            mWidth = data.length;
        }
        ((Buffer) mBuffer).clear();
        mBuffer.put(data);
        return true;
    }

    public boolean put(float[] data) {
        // The capacity test catches a buffer left by a byte put of the same length, which would be
        // four times too small for floats.
        if (mWidth != data.length || mBuffer.capacity() != data.length * 4) {
            mBuffer = null;
            mBuffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder());
            mWidth = data.length;
        }
        ((Buffer) mBuffer).clear();
        mBuffer.asFloatBuffer().put(data);
        return true;
    }

}
