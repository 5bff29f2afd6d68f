/*
 * Integer codes 1 to 4 for choosing a barcode engine; nothing here checks that a value is one of
 * them.
 */
package com.beltavia.ocr.engine;

public class BarcodeEngineType {
    /**
     * 使用麒麟引擎
     */
    public static final int KYLIN = 1;
    public static final int BA_WANG_LONG = 2;
    public static final int BA_WANG_ZXING = 3;
    public static final int BA_WANG_ZBAR = 4;
}
