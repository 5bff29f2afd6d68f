/*
 * Stand-in for the Pgyer SDK's string helper (not served): tells a null or empty string.
 */
package com.pgyersdk.f;

public class k {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
