package com.beltavia;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The Flutter engine's part in tests: keeps each channel's handler and calls it. */
public class FlutterHost implements BinaryMessenger {
    public static final String NOT_IMPLEMENTED = "notImplemented";
    public final Map<String, Object> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /** What the channel's MethodCallHandler gave its Result: a value, "error:code", NOT_IMPLEMENTED, or null. */
    public Object call(String channel, String method, Map<String, Object> args) {
        Object[] reply = {null};
        ((MethodChannel.MethodCallHandler) handlers.get(channel)).onMethodCall(new MethodCall(method, args),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        reply[0] = "error:" + code;
                    }

                    public void notImplemented() {
                        reply[0] = NOT_IMPLEMENTED;
                    }
                });
        return reply[0];
    }
}
