package com.amap.ams.gnss;

import com.amap.location.support.location.AbstractLocator;

/**
 * Stand-in for AMap's soft GNSS locator, which the location jar refers to but does not ship:
 * it locates nothing; the system's GPS provider gives the fixes.
 */
public class GnssSoftLocator extends AbstractLocator {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void startLocation() {
    }

    @Override
    public void stopLocation() {
    }
}
