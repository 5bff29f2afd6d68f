/*
 * Draws a status badge as a custom View: a translucent black rounded rectangle covering the view,
 * then either a level icon or a centred number, then a caption along the bottom. a stores a level
 * and a count and schedules a redraw, and onDraw reads those fields each time it runs. A level of
 * -1 selects number mode; any other level draws a white rounded bar, a lower half-arc with a
 * T-shaped stem and up to seven stacked strokes.
 */
package com.pgyersdk.feedback.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 状态图标控件
 */
public class n extends View
{

    private Context context;


    /**
     * Values from 1 to 7 add strokes cumulatively; anything above 7 draws the same as 7, and 0 or
     * any negative other than -1 draws none.
     */
    private int level = 0;

    /**
     * Shown only when level is -1; a value of zero or below is drawn as 0 and stored back as 0 by
     * onDraw.
     */
    private int count = 10;

    /**
     * Compared against "mdpi" and "hdpi" in onDraw to pick the caption size.
     */
    private String densityName;

    public n(Context context)
    {
        super(context);
        this.context = context;
        densityName = com.pgyersdk.d.a_2.b(context);
    }

    /**
     * 更新界面
     *
     * @param level 等级，-1 是计数模式
     * @param count 计数模式下显示的数值
     */
    public void a(int level, int count)
    {
        this.level = level;
        this.count = count;
        // postInvalidate, unlike invalidate, may be called off the UI thread, so updates can come
        // from any thread; onDraw then picks up both new values.
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // The alpha byte 5f makes the background translucent black; paint2 is the 2-pixel white
        // outline used for the arc and for every line.
        paint.setColor(Color.parseColor("#5f000000"));
        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2);
        paint2.setAntiAlias(true);

        int top = com.pgyersdk.f.b.a(context, 15f);
        int right = com.pgyersdk.f.b.a(context, 18f);
        int horMargin = com.pgyersdk.f.b.a(context, 13f);

        RectF rightRect = new RectF(-com.pgyersdk.f.b.a(context, right), top, getHeight() - top * 2 - right, getHeight() - top);

        RectF bgRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bgRect, com.pgyersdk.f.b.a(context, 10f), com.pgyersdk.f.b.a(context, 10f),
                paint);

        // 图标的状态
        if (level != -1)
        {
            Paint paint3 = new Paint();
            paint3.setColor(Color.WHITE);
            paint3.setStyle(Paint.Style.FILL_AND_STROKE);
            paint3.setStrokeWidth(2);
            paint3.setAntiAlias(true);
            RectF statusRect = new RectF(right, top, right + com.pgyersdk.f.b.a(context, 10f), top + com.pgyersdk.f.b.a
                    (context, 24f));
            RectF statusRectBottom = new RectF(horMargin, com.pgyersdk.f.b.a(context, 25f), horMargin + com.pgyersdk.f.b.a
                    (context, 20f), com.pgyersdk.f.b.a(context, 45f));
            canvas.drawRoundRect(statusRect, com.pgyersdk.f.b.a(context, 5f), com.pgyersdk.f.b.a(context, 5f), paint3);
            // A 0 to 180 degree sweep starts at the 3 o'clock position and runs clockwise through
            // the bottom, so only the lower half of the oval is drawn, with no lines to its
            // centre.
            canvas.drawArc(statusRectBottom, 0, 180f, false, paint2);
            canvas.drawLine(com.pgyersdk.f.b.a(context, 23f), com.pgyersdk.f.b.a(context, 45f), com.pgyersdk.f.b.a
                    (context, 23f), com.pgyersdk.f.b.a(context, 53f), paint2);
            canvas.drawLine(com.pgyersdk.f.b.a(context, 18f), com.pgyersdk.f.b.a(context, 53f), com.pgyersdk.f.b.a
                    (context, 28f), com.pgyersdk.f.b.a(context, 53f), paint2);

            // Each stroke starts at the same x, but each one above the first is raised by one more
            // space and extended by one more lenth. At level 3, for example, strokes lie at
            // f.b.a(53), f.b.a(53) minus space and f.b.a(53) minus 2 spaces, and end 0, 1 and 2
            // lenths past f.b.a(40) plus initX.
            int space = com.pgyersdk.f.b.a(context, 6f);

            int lenth = com.pgyersdk.f.b.a(context, 2.5f);
            int initX = com.pgyersdk.f.b.a(context, 5f);

            if (level >= 1)
            {
                canvas.drawLine(com.pgyersdk.f.b.a(context, 35f) + initX, com.pgyersdk.f.b.a
                        (context, 53f), com.pgyersdk.f.b.a(context, 40f) + initX, com.pgyersdk.f.b.a(context, 53f), paint2);
            }
            if (level >= 2)
            {
                canvas.drawLine(com.pgyersdk.f.b.a(context, 35f) + initX, com.pgyersdk.f.b.a(context, 53f) - space, com.pgyersdk.f.b
                        .a(context, 40f) + initX + lenth, com.pgyersdk.f.b.a(context, 53f) - space, paint2);
            }
            if (level >= 3)
            {
                canvas.drawLine(com.pgyersdk.f.b.a(context, 35f) + initX, com.pgyersdk.f.b.a(context, 53f) - space * 2, com.pgyersdk.f.b
                        .a(context, 40f) + initX + lenth * 2, com.pgyersdk.f.b.a(context, 53f) - space * 2, paint2);
            }
            if (level >= 4)
            {
                canvas.drawLine(com.pgyersdk.f.b.a(context, 35f) + initX, com.pgyersdk.f.b.a(context, 53f) - space * 3, com.pgyersdk.f.b
                        .a(context, 40f) + initX + lenth * 3, com.pgyersdk.f.b.a(context, 53f) - space * 3, paint2);
            }
            if (level >= 5)
            {
                canvas.drawLine(com.pgyersdk.f.b.a(context, 35f) + initX, com.pgyersdk.f.b.a(context, 53f) - space * 4, com.pgyersdk.f.b
                        .a(context, 40f) + initX + lenth * 4, com.pgyersdk.f.b.a(context, 53f) - space * 4, paint2);
            }
            if (level >= 6)
            {
                canvas.drawLine(com.pgyersdk.f.b.a(context, 35f) + initX, com.pgyersdk.f.b.a(context, 53f) - space * 5, com.pgyersdk.f.b
                        .a(context, 40f) + initX + lenth * 5, com.pgyersdk.f.b.a(context, 53f) - space * 5, paint2);
            }
            if (level >= 7)
            {
                canvas.drawLine(com.pgyersdk.f.b.a(context, 35f) + initX, com.pgyersdk.f.b.a(context, 53f) - space * 6, initX + com.pgyersdk.f.b
                        .a(context, 40f) + lenth * 6, com.pgyersdk.f.b.a(context, 53f) - space * 6, paint2);
            }

        } else
        {
            // 计数模式
            Paint paint3 = new Paint();
            paint3.setColor(Color.WHITE);
            paint3.setTextSize(80);
            String text = count + "";
            // Clamps zero and negative counts to 0 in both the text and the field, so a later
            // redraw also shows 0.
            if (count <= 0)
            {
                text = 0 + "";
                count = 0;
            }
            float countWidth = paint3.measureText(text);
            Paint.FontMetrics fontMetrics = paint3.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float iconHeight = getHeight();
            // Centres the text box vertically, then lifts it by f.b.a(5). With height 200, top -74
            // and bottom 20, textHeight is 94, the box spans 53 to 147, and the baseline sits at
            // 200 - 53 - 20 = 127 before that lift.
            float baseY = iconHeight - (iconHeight - textHeight) / 2 - fontMetrics.bottom - com.pgyersdk.f.b.a
                    (context, 5f);
            canvas.drawText(text, (getWidth() - countWidth) / 2, baseY, paint3);
        }

        // 文字信息
        Paint paint3 = new Paint();
        paint3.setColor(Color.WHITE);
        // Sizes are raw pixels; a null or any other density name falls through to 17.
        if ("mdpi".equals(densityName))
        {
            paint3.setTextSize(13);
        } else if ("hdpi".equals(densityName))
        {
            paint3.setTextSize(14);
        } else
        {
            paint3.setTextSize(17);
        }
        String text = com.pgyersdk.c.b.a(1076);

        float countWidth = paint3.measureText(text);
        Paint.FontMetrics fontMetrics = paint3.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float iconHeight = getHeight();
        // Puts the caption's baseline one text height above the bottom edge, lowered by f.b.a(2);
        // the x value centres it by halving the spare width.
        float baseY = iconHeight - textHeight + com.pgyersdk.f.b.a(context, 2f);
        canvas.drawText(text, (getWidth() - countWidth) / 2, baseY, paint3);
    }
}
