package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the AGConnect app-messaging service's message model (not served): its id and kind.
 */
public abstract class AppMessage {
    private final long id;

    private final MessageType messageType;

    protected AppMessage(long id, MessageType messageType) {
        this.id = id;
        this.messageType = messageType;
    }

    public long getId() {
        return id;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
