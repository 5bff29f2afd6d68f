/*
 * Adds a message template's layout as a window on an activity and removes it again, allowing at
 * most one message window at a time. currentView records the template last accepted by show. show
 * refuses a template with the same message id, or any template while the current layout is still
 * on screen. It resets currentView when the activity is finishing or addView throws. dismiss
 * removes the layout only when it is showing and reports whether it did, which AppMessageDisplayer
 * uses to decide on its dismissal callback.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.display.template.BaseTemplate;
import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.huawei.agconnect.common.api.Logger;

public class DisplayWindowManager {
    private static final String TAG = "";

    /**
     * Created eagerly at class load; the private constructor blocks other instances.
     */
    private static DisplayWindowManager INSTANCE = new DisplayWindowManager();

    private BaseTemplate currentView;

    private DisplayWindowManager() {
    }

    private WindowManager.LayoutParams createLayoutParams(final BaseTemplate templateView) {
        ViewInflater viewInflater = templateView.getViewInflater();

        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(
                        viewInflater.getWidth(), viewInflater.getHeight(), viewInflater.getWindowType(),
                        viewInflater.getWindowFlags(),
                        PixelFormat.TRANSLUCENT);
        // vertical offset from the screen edge for top and bottom placements
        if (viewInflater.getGravity() == Gravity.TOP) {
            // With plain TOP gravity, y is 64 px when ScreenUtils.useCompactTopOffset is true and
            // 128 px otherwise. The gravity test uses ==, so a combined value such as TOP |
            // CENTER_HORIZONTAL leaves y at 0.
            if (ScreenUtils.useCompactTopOffset()) {
                layoutParams.y = 64;
            } else {
                layoutParams.y = 128;
            }
        }

        if (viewInflater.getGravity() == Gravity.BOTTOM) {
            layoutParams.y = 64;
        }
        // The dim amount has effect only if the inflater's flags include FLAG_DIM_BEHIND; a
        // windowAnimations value of 0 sets no animation style.
        layoutParams.dimAmount = 0.3f;
        layoutParams.gravity = viewInflater.getGravity();
        layoutParams.windowAnimations = 0;
        return layoutParams;
    }

    public static DisplayWindowManager getInstance() {
        return INSTANCE;
    }

    private WindowManager getWindowManager(Activity activity) {
        return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    private boolean isViewShowing() {
        // isShown is false once the layout is detached or hidden, so a stale currentView counts as
        // not showing.
        return currentView != null && currentView.getLayout().isShown();
    }

    public boolean dismiss(Activity activity) {
        if (isViewShowing() && getWindowManager(activity) != null) {
            // removeViewImmediate detaches synchronously, so isShown is already false when this
            // method returns.
            getWindowManager(activity).removeViewImmediate(currentView.getLayout());
            currentView = null;
            return true;
        } else {
            currentView = null;
            return false;
        }
    }

    public boolean show(final BaseTemplate templateView, final Activity activity) {
        // A template for the message already held is refused even if its layout is no longer
        // visible.
        if (currentView != null && currentView.getMessage().getId() == templateView.getMessage().getId()) {
            return false;
        }
        if (isViewShowing()) {
            Logger.i(TAG, "some messaging has been showing");
            return false;
        }
        // Set before the finishing and addView checks, so each failure path below must reset it.
        currentView = templateView;

        final WindowManager windowManager = getWindowManager(activity);
        HAMFrameLayout messageContainerLayout = (HAMFrameLayout) currentView.getLayout();
        WindowManager.LayoutParams layoutParams = createLayoutParams(currentView);

        if (activity.isFinishing()) {
            Logger.i(TAG, "the current activity is finishing, ignore show msg");
            currentView = null;
            return false;
        }
        if (windowManager != null) {
            try {
                // addView can throw, for example WindowManager.BadTokenException when the
                // activity's window token is no longer valid.
                windowManager.addView(messageContainerLayout, layoutParams);
            } catch (Exception e) {
                Logger.e(TAG, "BadTokenException when add view" + e.getMessage());
                currentView = null;
                return false;
            }
        }
        return true;
    }
}
