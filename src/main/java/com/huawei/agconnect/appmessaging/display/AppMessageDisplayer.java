/*
 * Shows in-app messages as overlay windows on the current activity and reports their lifecycle
 * back to the messaging service. registerDisplayListener installs a listener that stores the
 * delivered message and its callback in shared fields, then displayWhenReady posts showMessage to
 * the activity's content view. showMessage builds the banner, picture or card template, wires
 * touch, back and click handlers, loads the image, and then hands the view to DisplayWindowManager
 * through showView. currentMessage doubles as the busy flag: while it is set, new messages are
 * ignored. Pausing removes the window but keeps the message for redisplay, while dismissal and
 * activity destruction clear it.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.display.image.ImageLoader;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.display.layout.OnBackButtonClickListener;
import com.huawei.agconnect.appmessaging.display.template.BannerTemplateView;
import com.huawei.agconnect.appmessaging.display.template.BaseTemplate;
import com.huawei.agconnect.appmessaging.display.template.CardTemplateView;
import com.huawei.agconnect.appmessaging.display.template.PictureTemplateView;
import com.huawei.agconnect.appmessaging.internal.AppMessagingImpl;
import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.common.api.Logger;
import com.squareup.picasso.Callback;

@Singleton
public class AppMessageDisplayer {

    private static final String TAG =
            "";

    /**
     * Cast to the concrete implementation to reach isDisplayEnable and setDisplayListener.
     */
    private final AppMessagingImpl appMessagingImpl =
            (AppMessagingImpl) AGConnectAppMessaging.getInstance();
    /**
     * Set when a message is accepted and cleared only by dismiss; non-null means a message is
     * pending or visible.
     */
    private AppMessage currentMessage;
    private AGConnectAppMessagingCallback messageCallback;

    /**
     * Obtained from the AGConnect service registry instead of by direct construction.
     */
    public static AppMessageDisplayer getInstance() {
        return AGConnectInstance.getInstance().getService(AppMessageDisplayer.class);
    }

    /**
     * Returns null for any type other than banner, picture or card, which showMessage logs as
     * unsupported and then abandons.
     */
    private BaseTemplate createMessageView(final MessageType messageType, ViewInflater viewInflater,
                                           LayoutInflater layoutInflater) {
        BaseTemplate targetView;
        switch (messageType) {
            case BANNER:
                targetView = new BannerTemplateView(currentMessage, viewInflater, layoutInflater);
                break;
            case PICTURE:
                targetView = new PictureTemplateView(currentMessage, viewInflater, layoutInflater);
                break;
            case CARD:
                targetView = new CardTemplateView(currentMessage, viewInflater, layoutInflater);
                break;
            default:
                targetView = null;
        }
        return targetView;
    }

    /**
     * Cancels image loading registered under this activity class before removing the window.
     * onMessageDismiss runs only if a window was actually removed, but the message and callback
     * are cleared in every case, so the next delivered message can be accepted.
     */
    private void dismiss(Activity activity, AGConnectAppMessagingCallback.DismissType dismissType) {
        ImageLoader.cancel(activity.getClass());
        boolean succeed = DisplayWindowManager.getInstance().dismiss(activity);
        if (succeed && messageCallback != null && currentMessage != null) {
            messageCallback.onMessageDismiss(currentMessage, dismissType);
        }

        currentMessage = null;
        messageCallback = null;
    }

    /**
     * Every action view dismisses the message when tapped. Only CLICK actions first report the
     * click and open the action URL, so other action types behave as a close button.
     */
    private void bindClickListeners(final Activity activity, final BaseTemplate templateView) {
        for (final ActionItem action : templateView.getActions()) {
            action.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action.getActionType() == ActionItem.ActionType.CLICK) {
                        messageCallback.onMessageClick(templateView.getMessage());
                        openUrl(activity, action.getActionUrl());
                    }
                    dismiss(activity, AGConnectAppMessagingCallback.DismissType.CLICK);
                }
            });
        }
    }

    /**
     * Null or empty URLs are skipped, and the intent starts only when some activity resolves it,
     * so an unhandled link does not throw ActivityNotFoundException.
     */
    private void openUrl(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    private void showView(final BaseTemplate templateView, final Activity activity) {
        // currentMessage is null when the message was dismissed while its image was loading, so
        // the late image callback must not show it.
        if (currentMessage == null) {
            Logger.i(TAG, "the current activity is not showing, ignore show msg this time");
            return;
        }
        boolean succeed = DisplayWindowManager.getInstance().show(templateView, activity);
        // Display is reported only when DisplayWindowManager actually added the window.
        if (succeed && messageCallback != null) {
            messageCallback.onMessageDisplay(currentMessage);
        }
    }

    private void displayWhenReady(final Activity activity) {
        if (!appMessagingImpl.isDisplayEnable()) {
            Logger.i(TAG, "displayEnable is false");
            return;
        }
        // Queues showMessage on the main thread through the content view, so templates and windows
        // are created on the UI thread even if the listener was called elsewhere.
        activity.findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                showMessage(activity);
            }
        });
    }

    private void showMessage(final Activity activity) {
        // Either field may have been cleared by a dismissal between posting and running.
        if (currentMessage == null || messageCallback == null) {
            return;
        }

        // Orientation and full-screen state choose the inflater, which supplies the window size,
        // type, flags and gravity that DisplayWindowManager later uses.
        boolean isLandscape = ScreenUtils.isLandscape(activity);
        boolean isFullScreen = ScreenUtils.isFullScreen(activity.getApplication());

        final MessageType messageType = currentMessage.getMessageType();
        ViewInflater viewInflater =
                ViewInflaterFactory.create(activity, messageType, isLandscape, isFullScreen);
        LayoutInflater layoutInflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater == null) {
            Logger.e(TAG, "get LAYOUT_INFLATER_SERVICE error");
            return;
        }

        final BaseTemplate templateView =
                createMessageView(messageType, viewInflater, layoutInflater);

        if (templateView == null) {
            Logger.e(TAG, "un_support message type");
            return;
        }

        HAMFrameLayout messageContainer = (HAMFrameLayout) templateView.getLayout();

        messageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives only when the inflater's window flags request outside
                // touches; all other touches return false and reach the child views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss(activity, AGConnectAppMessagingCallback.DismissType.CLICK_OUTSIDE);
                    return true;
                }
                return false;
            }
        });
        messageContainer.setOnBackButtonClickListener(new OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                dismiss(activity, AGConnectAppMessagingCallback.DismissType.BACK_BUTTON);
            }
        });

        bindClickListeners(activity, templateView);

        // the message is shown whether or not its image could be loaded
        ImageLoader.load(messageType, isLandscape, templateView.getPictureUrl(),
                templateView.getImage(), activity.getClass(),
                new Callback() {
                    @Override
                    public void onSuccess() {
                        showView(templateView, activity);
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.e(TAG, "download message image error");
                        showView(templateView, activity);
                    }
                });
    }

    /**
     * Unlike dismiss, no dismissal callback is sent and currentMessage stays set, so
     * displayMessage keeps rejecting new messages until redisplay or destruction.
     */
    public void onActivityPause(Activity activity) {
        // the message and its callback stay for redisplay when the activity resumes
        ImageLoader.cancel(activity.getClass());
        DisplayWindowManager.getInstance().dismiss(activity);
    }

    public void registerDisplayListener(final Activity activity) {
        if (!appMessagingImpl.isDisplayEnable()) {
            Logger.i(TAG, "displayEnable is false");
            return;
        }
        appMessagingImpl.setDisplayListener(new AGConnectAppMessagingDisplay() {
            @Override
            public void displayMessage(AppMessage appMessage, AGConnectAppMessagingCallback appMessageLifecycleListener) {
                // A second message delivered while one is pending or visible is dropped, not
                // queued.
                if (currentMessage != null) {
                    Logger.i(TAG, "message is being shown");
                    return;
                }
                currentMessage = appMessage;
                messageCallback = appMessageLifecycleListener;
                displayWhenReady(activity);
            }
        });
    }

    /**
     * Does nothing when no message is held; otherwise repeats the posted show path, which works
     * after a pause because pausing cleared DisplayWindowManager's current view.
     */
    public void redisplay(Activity activity) {
        if (currentMessage == null) {
            return;
        }
        displayWhenReady(activity);
    }

    /**
     * UNKNOWN_DISMISS_TYPE is reported only if the window was still showing; the held message and
     * callback are cleared regardless.
     */
    public void onActivityDestroy(Activity activity) {
        dismiss(activity, AGConnectAppMessagingCallback.DismissType.UNKNOWN_DISMISS_TYPE);
    }
}
