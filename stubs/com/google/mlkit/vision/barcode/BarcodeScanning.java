package com.google.mlkit.vision.barcode;

/**
 * Stand-in for Google ML Kit's barcode scanning entry (served only for Android devices).
 */
public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
