package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/**
 * Stand-in for Google ML Kit's input image (served only for Android devices): a bitmap and how far
 * it is turned.
 */
public class InputImage {

    public final Bitmap bitmap;
    public final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }
}
