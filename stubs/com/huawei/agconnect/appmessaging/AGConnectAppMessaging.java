package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.internal.AppMessagingImpl;

/**
 * Stand-in for the AGConnect app-messaging service's entry point (not served): the one
 * AppMessagingImpl.
 */
public abstract class AGConnectAppMessaging {

    public static AGConnectAppMessaging getInstance() {
        return AGConnectInstance.getInstance().getService(AppMessagingImpl.class);
    }
}
