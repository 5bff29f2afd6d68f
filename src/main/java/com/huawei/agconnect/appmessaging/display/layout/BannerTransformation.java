/*
 * A Picasso transformation that shrinks a message image to the screen, keeping its aspect ratio.
 * It compares the image's width with the screen width in portrait, or its height with the screen
 * height in landscape. CardTransformation shares scaleDown.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.graphics.Bitmap;

import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.squareup.picasso.Transformation;

/**
 * 图片适配屏幕：竖屏不超过屏幕宽度，横屏不超过屏幕高度
 */
public class BannerTransformation implements Transformation {
    private final boolean isLandscape;

    public BannerTransformation(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int limit = isLandscape ? ScreenUtils.getDisplayMetrics().heightPixels
            : ScreenUtils.getDisplayMetrics().widthPixels;
        int side = isLandscape ? source.getHeight() : source.getWidth();
        return scaleDown(source, limit, side);
    }

    /**
     * Scales the bitmap by limit / side when side is longer than limit; Picasso wants the source
     * recycled when another bitmap is returned.
     */
    static Bitmap scaleDown(Bitmap source, int limit, int side) {
        if (side <= limit) {
            return source;
        }
        // Example: limit 1080 and side 2160 give a scale of 0.5, so a 2160x900 bitmap becomes
        // 1080x450.
        float scale = (float) limit / side;
        Bitmap result = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
            Math.round(source.getHeight() * scale), true);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The orientation is part of the key, so Picasso caches portrait and landscape results
        // separately.
        return "banner" + isLandscape;
    }
}
