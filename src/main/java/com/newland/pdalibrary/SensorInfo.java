package com.newland.pdalibrary;

/**
 * The scanner sensor's details, filled by the native driver.
 */
public class SensorInfo {
}
