package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * Stand-in for the AGConnect app-messaging service's callback (not served): what the display
 * reports back about a message it was handed.
 */
public interface AGConnectAppMessagingCallback {

    enum DismissType {
        CLICK,
        CLICK_OUTSIDE,
        BACK_BUTTON,
        UNKNOWN_DISMISS_TYPE
    }

    void onMessageDisplay(AppMessage appMessage);

    void onMessageClick(AppMessage appMessage);

    void onMessageDismiss(AppMessage appMessage, DismissType dismissType);
}
