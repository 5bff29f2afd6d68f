package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's messenger (the host program, not served): the engine keeps
 * the handler that each named channel registers and calls it; no message encoding.
 */
public interface BinaryMessenger {
    /** Keeps a channel's MethodCallHandler or StreamHandler; null removes it. */
    void setMessageHandler(String channel, Object handler);
}
