/*
 * A RelativeLayout holding one ImageView that fills it, with FIT_CENTER scaling and a 6-pixel top
 * margin; getImageView exposes that ImageView so callers can set the picture.
 */
package com.beltavia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScanCodeView extends RelativeLayout
{
    private ImageView imageView;

    public ScanCodeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    private void initView(Context context, AttributeSet attrs)
    {
        // 铺满父布局的图片视图
        imageView = new ImageView(context);
        LayoutParams containerLayoutParams;
        containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margin is a raw pixel value, not scaled for density, so it looks smaller on denser
        // screens.
        containerLayoutParams.topMargin = 6;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, containerLayoutParams);
    }
}
