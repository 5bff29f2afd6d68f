/*
 * Loads each native library named in libraryNames; a load failure is printed and swallowed, and
 * the method returns true in every case.
 */
package com.beltavia.ocr.utils;

public class OtherUtils {
    static private boolean isLoaded;
    private static String[] libraryNames = {"mmocr"};

    public static boolean loadNativeLibrary() {
        try {
            for (String libraryName : libraryNames)
                System.loadLibrary(libraryName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }
}
