package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.agconnect.appmessaging.model.MessageType;

/**
 * 按消息类型创建窗口参数
 */
public class ViewInflaterFactory {

    private ViewInflaterFactory() {
    }

    public static ViewInflater create(Activity activity, MessageType messageType, boolean isLandscape,
        boolean isFullScreen) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Full screen adds FLAG_FULLSCREEN to every type, banner included.
        int flags = isFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        // Any type other than BANNER and CARD takes the centred wrap-content path below.
        if (messageType == MessageType.BANNER) {
            // The banner leaves the activity usable and is told of touches outside it.
            return new ViewInflater(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, Gravity.TOP, isLandscape, metrics.widthPixels);
        }
        // A card spans the shorter side of the screen less 24 dp each side; a picture takes its own size.
        int width = messageType == MessageType.CARD
            ? Math.min(metrics.widthPixels, metrics.heightPixels) - (int) (metrics.density * 48)
            : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Without FLAG_NOT_TOUCH_MODAL, a card or picture also takes touches outside it. A 1080 x
        // 2340 screen at density 3 gives a card 1080 - 144 = 936 px wide.
        return new ViewInflater(width, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
            flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND, Gravity.CENTER, isLandscape, metrics.widthPixels);
    }
}
