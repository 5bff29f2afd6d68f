package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's standard codec; arguments pass as plain objects.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
