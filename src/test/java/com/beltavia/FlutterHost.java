package com.beltavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * The Flutter engine's part in tests and the example: a Registrar over a Robolectric activity that
 * keeps each channel's handler, view factory and the activity-result listener, and calls them.
 */
public class FlutterHost implements BinaryMessenger, PluginRegistry.Registrar {
    /**
     * This differs from null, which means the handler gave no reply before returning.
     */
    public static final String NOT_IMPLEMENTED = "notImplemented";
    public final Map<String, Object> handlers = new HashMap<>();
    public final Map<String, PlatformViewFactory> factories = new HashMap<>();
    /** What scan_event's sink received. */
    public final List<Object> events = new CopyOnWriteArrayList<>();
    /** The latest value a Result was given, also when it comes after the call returned. */
    public volatile Object reply;
    private Activity activity;
    public PluginRegistry.ActivityResultListener resultListener;

    /** A host over a new Robolectric activity, ScanPlugin registered. */
    public static FlutterHost withScanPlugin() {
        FlutterHost host = new FlutterHost();
        host.activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanPlugin.registerWith(host);
        return host;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /** What the channel's MethodCallHandler gave its Result: a value, "error:code", NOT_IMPLEMENTED, or null. */
    public Object call(String channel, String method, Map<String, Object> args) {
        // Cleared first so an earlier call's reply is not returned. A handler that answers after
        // onMethodCall returns leaves null here and sets reply later.
        reply = null;
        ((MethodChannel.MethodCallHandler) handlers.get(channel)).onMethodCall(new MethodCall(method, args),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        reply = result;
                    }

                    public void error(String code, String message, Object details) {
                        reply = "error:" + code;
                    }

                    public void notImplemented() {
                        reply = NOT_IMPLEMENTED;
                    }
                });
        return reply;
    }

    /** A scan_method call with its arguments as name, value pairs. */
    public Object method(String method, Object... nameValues) {
        Map<String, Object> args = new HashMap<>();
        // nameValues must alternate String names and values. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            args.put((String) nameValues[i], nameValues[i + 1]);
        }
        return call("scan_method", method, args);
    }

    public void listen() {
        ((EventChannel.StreamHandler) handlers.get("scan_event")).onListen(null, new EventChannel.EventSink() {
            public void success(Object event) {
                events.add(event);
            }

            public void error(String code, String message, Object details) {
            }

            public void endOfStream() {
            }
        });
    }

    public void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // Idling the main looper runs the receivers, so their events are in before broadcast
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until scan_event has received count events, up to about 30 s. */
    public void awaitEvents(int count) throws InterruptedException {
        // This is 300 rounds of 100 ms. On timeout it returns without failing, so callers must
        // assert the count.
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public Activity activity() {
        return activity;
    }

    @Override
    public Context context() {
        return activity.getApplicationContext();
    }

    @Override
    public BinaryMessenger messenger() {
        return this;
    }

    @Override
    public PlatformViewRegistry platformViewRegistry() {
        // The registry reports true only when no factory was held under that type. A later factory
        // replaces the earlier one.
        return (type, factory) -> factories.put(type, factory) == null;
    }

    @Override
    public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        resultListener = listener;
        return this;
    }
}
