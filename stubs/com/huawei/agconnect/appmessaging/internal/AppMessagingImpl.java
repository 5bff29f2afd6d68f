package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * Stand-in for the AGConnect app-messaging service (not served): keeps the display switch and the
 * registered display; onMessageTriggered plays the service's part of handing a message to it.
 */
public class AppMessagingImpl extends AGConnectAppMessaging {
    private boolean displayEnable = true;

    private AGConnectAppMessagingDisplay displayListener;

    public boolean isDisplayEnable() {
        return displayEnable;
    }

    public void setDisplayEnable(boolean displayEnable) {
        this.displayEnable = displayEnable;
    }

    public void setDisplayListener(AGConnectAppMessagingDisplay displayListener) {
        this.displayListener = displayListener;
    }

    public void onMessageTriggered(AppMessage message, AGConnectAppMessagingCallback callback) {
        if (displayListener != null) {
            displayListener.displayMessage(message, callback);
        }
    }
}
