package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * Stand-in for the AGConnect app-messaging service's display interface (not served): the service
 * hands each message that is due to it.
 */
public interface AGConnectAppMessagingDisplay {

    void displayMessage(AppMessage appMessage, AGConnectAppMessagingCallback callback);
}
