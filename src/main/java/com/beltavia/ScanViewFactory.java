/*
 * Builds the scan platform view for Flutter. The activity and messenger given at construction go
 * to every HmsScanView it creates, along with the Flutter context and the view id.
 */
package com.beltavia;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the full-screen scan view, one HmsScanView for each view id Flutter asks for.
 */
public class ScanViewFactory extends PlatformViewFactory {

    private final Activity activity;
    private final BinaryMessenger messenger;

    public ScanViewFactory(Activity activity, BinaryMessenger messenger) {
        // Creation args from Flutter are decoded with the standard message codec; create then
        // ignores them.
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new HmsScanView(activity, context, messenger, viewId);
    }
}
