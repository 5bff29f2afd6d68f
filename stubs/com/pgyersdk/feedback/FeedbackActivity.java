/*
 * Stand-in for the Pgyer SDK's feedback screen (not served): a plain Activity.
 */
package com.pgyersdk.feedback;

import android.app.Activity;

public class FeedbackActivity extends Activity {
}
