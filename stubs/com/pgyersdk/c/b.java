/*
 * Stand-in for the Pgyer SDK's hidden string table (not served): it decodes nothing and gives back
 * the string's id in place of its text.
 */
package com.pgyersdk.c;

public class b {
    public static String a(int id) {
        return String.valueOf(id);
    }
}
