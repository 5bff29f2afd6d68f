/*
 * Holds the window layout values for one message, as ViewInflaterFactory.create computes them:
 * size, window type and flags, gravity, orientation and screen width. Each field is set once in
 * the constructor.
 */
package com.huawei.agconnect.appmessaging.display;

/**
 * 消息窗口的参数
 */
public class ViewInflater {
    /**
     * Either a pixel count or a ViewGroup.LayoutParams constant such as MATCH_PARENT or
     * WRAP_CONTENT.
     */
    private final int width;

    private final int height;

    private final int windowType;

    private final int windowFlags;

    private final int gravity;

    private final boolean landscape;

    /**
     * The screen width in pixels, read from the display metrics when this was created.
     */
    private final int displayWidth;

    public ViewInflater(int width, int height, int windowType, int windowFlags, int gravity, boolean landscape,
        int displayWidth) {
        this.width = width;
        this.height = height;
        this.windowType = windowType;
        this.windowFlags = windowFlags;
        this.gravity = gravity;
        this.landscape = landscape;
        this.displayWidth = displayWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWindowType() {
        return windowType;
    }

    public int getWindowFlags() {
        return windowFlags;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }
}
