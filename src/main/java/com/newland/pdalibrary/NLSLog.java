/*
 * Writes info-level messages to logcat under the tag NLSLog.
 */
package com.newland.pdalibrary;

import android.util.Log;

public class NLSLog {
	private static final String TAG = "NLSLog";

	public static void Info(String msg) {
		Log.i(TAG, msg);
	}
}
