package com.huawei.hms.ml.scan;

/**
 * Stand-in for Huawei HMS ScanKit's stream analyzer (not served); it holds nothing to free.
 */
public class HmsScanAnalyzer {

    public boolean destory() {
        return true;
    }
}
