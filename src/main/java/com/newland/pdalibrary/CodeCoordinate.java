package com.newland.pdalibrary;

/**
 * The code's position in a scanner image, filled by the native driver.
 */
public class CodeCoordinate {
}
