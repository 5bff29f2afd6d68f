package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's message codec type; this stand-in encodes nothing.
 */
public interface MessageCodec<T> {
}
