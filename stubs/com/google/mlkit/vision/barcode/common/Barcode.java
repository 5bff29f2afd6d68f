package com.google.mlkit.vision.barcode.common;

/**
 * Stand-in for Google ML Kit's barcode (served only for Android devices): one decoded code.
 */
public class Barcode {

    public static final int FORMAT_CODE_128 = 1;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
