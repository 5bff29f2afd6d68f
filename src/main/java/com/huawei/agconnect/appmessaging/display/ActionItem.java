/*
 * Pairs a clickable view of a message with its effect: CLICK carries the url to open, DISMISS only
 * closes the message.
 */
package com.huawei.agconnect.appmessaging.display;

import android.view.View;

/**
 * 消息中可点击的视图及其动作
 */
public class ActionItem {

    public enum ActionType {
        CLICK,
        DISMISS
    }

    private final View view;

    private final ActionType actionType;

    /**
     * Null for the DISMISS items made by BaseTemplate.addAction.
     */
    private final String actionUrl;

    public ActionItem(View view, ActionType actionType, String actionUrl) {
        this.view = view;
        this.actionType = actionType;
        this.actionUrl = actionUrl;
    }

    public View getView() {
        return view;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
