package io.flutter.plugin.platform;

/**
 * Stand-in for Flutter's platform view registry: the host keeps each view type's factory.
 */
public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
