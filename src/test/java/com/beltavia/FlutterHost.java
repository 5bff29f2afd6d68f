package com.beltavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * The Flutter engine's part in tests and the example: a Registrar over a Robolectric activity whose
 * messenger keeps each channel's handler, the platform view factories and the activity-result
 * listeners, and calls them as the engine does.
 */
public class FlutterHost implements BinaryMessenger, PluginRegistry.Registrar, PlatformViewRegistry {
    public static final String NOT_IMPLEMENTED = "notImplemented";
    public final Map<String, Object> handlers = new HashMap<>();
    public final Map<String, PlatformViewFactory> factories = new HashMap<>();
    public final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
    /** What scan_event's sink received. */
    public final List<Object> events = new CopyOnWriteArrayList<>();
    /** The latest value a Result was given, also when it comes after the call returned. */
    public volatile Object reply;
    private Activity activity;

    public FlutterHost() {
    }

    /** A host over a new Robolectric activity, with ScanPlugin registered. */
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
                events.add("error:" + code);
            }

            public void endOfStream() {
            }
        });
    }

    public void cancel() {
        ((EventChannel.StreamHandler) handlers.get("scan_event")).onCancel(null);
    }

    /** Sends a broadcast as a scanner or the system would, and delivers it. */
    public void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        idle();
    }

    /** Runs the main looper until scan_event has received count events, up to about 30 s. */
    public void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        for (PluginRegistry.ActivityResultListener listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public PlatformView createView(String viewType, int id) {
        return factories.get(viewType).create(activity, id, null);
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
        return this;
    }

    @Override
    public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        resultListeners.add(listener);
        return this;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        factories.put(viewTypeId, factory);
        return true;
    }
}
