package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

/**
 * Stand-in for Flutter's platform view factory: the engine calls create for each new view id.
 */
public abstract class PlatformViewFactory {
    /**
     * Unlike Flutter, the codec is dropped.
     */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
