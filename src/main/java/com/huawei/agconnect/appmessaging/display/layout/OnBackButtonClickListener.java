/*
 * The callback HAMFrameLayout invokes once for each back key release.
 */
package com.huawei.agconnect.appmessaging.display.layout;

/**
 * 返回键监听
 */
public interface OnBackButtonClickListener {
    void onBackButtonClick();
}
