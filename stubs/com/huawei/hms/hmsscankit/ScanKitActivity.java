package com.huawei.hms.hmsscankit;

import android.app.Activity;

/**
 * Stand-in for Huawei HMS ScanKit's camera scan screen (Huawei's own UI, not served): a plain
 * screen that ScanUtil.startScan opens for a result.
 */
public class ScanKitActivity extends Activity {
}
