/*
 * The root layout of a message window. While a listener is set, it takes over the back key and
 * turns each press-and-release into one onBackButtonClick call. Without a listener, back keys pass
 * through as usual.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * 消息窗口的根布局：返回键交给监听处理
 */
public class HAMFrameLayout extends FrameLayout {
    private OnBackButtonClickListener onBackButtonClickListener;

    public HAMFrameLayout(Context context) {
        super(context);
    }

    public HAMFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
        onBackButtonClickListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && onBackButtonClickListener != null) {
            // The press is consumed too, so the release alone reports the back button.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackButtonClickListener.onBackButtonClick();
            }
            // True for both down and up, so neither event reaches the default dispatch.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
