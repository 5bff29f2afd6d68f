package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google ML Kit's barcode scanner options (served only for Android devices): the
 * formats to look for, as zxing formats.
 */
public class BarcodeScannerOptions {

    final List<BarcodeFormat> formats;

    private BarcodeScannerOptions(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public static class Builder {
        private final List<BarcodeFormat> formats = new ArrayList<>();

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            add(format);
            for (int more : moreFormats) {
                add(more);
            }
            return this;
        }

        private void add(int format) {
            // Other formats are dropped here, unlike ML Kit.
            if (format == Barcode.FORMAT_CODE_128) {
                formats.add(BarcodeFormat.CODE_128);
            }
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
