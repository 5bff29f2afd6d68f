package com.beltavia;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.lang.reflect.Method;

/** Robolectric's native runtime holds YuvImage's JPEG encoder but no shadow calls it: this one does. */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
            int[] strides, int quality, OutputStream stream, byte[] storage) throws ReflectiveOperationException {
        Method encoder = YuvImage.class.getDeclaredMethod("$$robo$$nativeCompressToJpeg$nativeBinding", byte[].class,
                int.class, int.class, int.class, int[].class, int[].class, int.class, OutputStream.class, byte[].class);
        encoder.setAccessible(true);
        return (boolean) encoder.invoke(null, yuv, format, width, height, offsets, strides, quality, stream, storage);
    }
}
