package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the AGConnect app-messaging service's message kinds (not served).
 */
public enum MessageType {
    BANNER,
    CARD,
    PICTURE
}
