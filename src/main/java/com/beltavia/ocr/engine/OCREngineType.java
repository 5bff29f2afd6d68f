/*
 * Integer codes 1 to 3 for choosing an OCR engine.
 */
package com.beltavia.ocr.engine;

public class OCREngineType {
    /**
     * 使用麒麟引擎
     */
    public static final int KYLIN = 1;
    public static final int BAI_LONG = 2;
    public static final int YI_LOING = 3;
}
