package com.huawei.agconnect.appmessaging.display.layout;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.squareup.picasso.Transformation;

/**
 * 图片适配卡片的图片视图宽度
 */
public class CardTransformation implements Transformation {
    private final ImageView target;

    public CardTransformation(ImageView target) {
        this.target = target;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The view has no width until its window is shown; the screen width bounds it till then.
        int width = target.getWidth() > 0 ? target.getWidth() : ScreenUtils.getDisplayMetrics().widthPixels;
        return BannerTransformation.scaleDown(source, width, source.getWidth());
    }

    @Override
    public String key() {
        // The key follows the view's width, so a bitmap fitted before layout, under key "card0",
        // isn't reused once the view has a width.
        return "card" + target.getWidth();
    }
}
