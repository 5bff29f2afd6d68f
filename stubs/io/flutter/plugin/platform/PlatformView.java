package io.flutter.plugin.platform;

import android.view.View;

/**
 * Stand-in for Flutter's platform view: a native view the engine embeds.
 */
public interface PlatformView {
    View getView();

    void dispose();
}
