package com.beltavia.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.baidu.ai.edge.core.ocr.OcrResultModel;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan box over the camera preview: the dimmed surround, the box and its tip text, and the
 * boxes of what was found. Full mode makes the whole view the box.
 */
public class ScanBoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Graphic> mGraphics = new ArrayList<>();
    private String mTipText = "";
    private int mTopOffset = 0;
    private boolean mIsFull = false;
    // the rotated preview image's width (the camera's preview height), set by QRCodeView
    int mPreviewWidth;
    // preview image pixels per view pixel, from the last getScanBoxAreaRect
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    public ScanBoxView(Context context) {
        super(context);
        // 14 sp is turned into pixels for this screen, so the tip text follows the user's font
        // scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTipText(String tipText) {
        // A null tip becomes empty, and onDraw draws no tip for it.
        mTipText = tipText == null ? "" : tipText;
        invalidate();
    }

    /**
     * The box's distance from the top of the view, in px.
     */
    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
        invalidate();
    }

    public void setFull(boolean full) {
        mIsFull = full;
        invalidate();
    }

    public void add(Graphic graphic) {
        // There is no redraw here. The graphic shows on the next invalidate, such as from clear or
        // setTipText.
        mGraphics.add(graphic);
    }

    /**
     * Drops the OCR boxes.
     */
    public void clear() {
        // Code boxes survive, so an OCR refresh does not wipe them.
        mGraphics.removeIf(graphic -> !(graphic instanceof HmsScanGraphic));
        invalidate();
    }

    /**
     * Drops the Huawei code boxes.
     */
    public void clearHmsScan() {
        mGraphics.removeIf(graphic -> graphic instanceof HmsScanGraphic);
        invalidate();
    }

    private Rect getFramingRect() {
        if (mIsFull) {
            return new Rect(0, 0, getWidth(), getHeight());
        }
        // The box is the width less a tenth on each side and half as tall as it is wide. A 1080 px
        // view gives an 864 x 432 box starting at x 108.
        int margin = getWidth() / 10;
        int height = (getWidth() - 2 * margin) / 2;
        // The top is clamped so the box fits inside the view. A view shorter than the box gets top
        // 0, and its bottom is cut at the view's height.
        int top = Math.max(0, Math.min(mTopOffset, getHeight() - height));
        return new Rect(margin, top, getWidth() - margin, Math.min(top + height, getHeight()));
    }

    /**
     * The box in the rotated preview image, previewHeight tall, which the preview stretches over
     * the whole view.
     */
    public Rect getScanBoxAreaRect(int previewHeight) {
        // The scales are saved for the graphics, which divide by them to map preview pixels back
        // to view pixels. A preview 720 wide on a 1080 px view gives 0.667. Until this is first
        // called, both scales are 1.
        mScaleX = (float) mPreviewWidth / getWidth();
        mScaleY = (float) previewHeight / getHeight();
        Rect box = getFramingRect();
        // Truncating to int can shrink each side by under one preview pixel.
        return new Rect((int) (box.left * mScaleX), (int) (box.top * mScaleY), (int) (box.right * mScaleX), (int) (box.bottom * mScaleY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = getFramingRect();
        mPaint.setStyle(Paint.Style.FILL);
        // Alpha 0x99 covers about 60 percent.
        mPaint.setColor(0x99000000);
        // The four rects around the box dim all but the box. In full mode each one is empty.
        canvas.drawRect(0, 0, getWidth(), box.top, mPaint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, mPaint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, mPaint);
        mPaint.setColor(Color.WHITE);
        if (!mTipText.isEmpty()) {
            // The tip sits one and a half text sizes below the box, but never below the view's
            // bottom.
            canvas.drawText(mTipText, box.centerX(), Math.min(box.bottom + mPaint.getTextSize() * 1.5f, getHeight()), mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        canvas.drawRect(box, mPaint);
        for (Graphic graphic : mGraphics) {
            graphic.draw(canvas);
        }
    }

    /**
     * A found thing's outline, in one colour.
     */
    public abstract static class Graphic {
        final ScanBoxView mView;
        final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Stroke width 4 matches the scan box outline.
         */
        Graphic(ScanBoxView view, int color) {
            mView = view;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
        }

        abstract void draw(Canvas canvas);
    }

    /**
     * An OCR line's polygon; its points are in the scan box crop of the preview image.
     */
    public static class OcrScanGraphic extends Graphic {
        private final OcrResultModel mModel;

        public OcrScanGraphic(ScanBoxView view, OcrResultModel model, int color) {
            super(view, color);
            mModel = model;
        }

        @Override
        void draw(Canvas canvas) {
            Rect box = mView.getFramingRect();
            Path path = new Path();
            List<Point> points = mModel.getPoints();
            for (int i = 0; i < points.size(); i++) {
                // OCR points are relative to the crop, so the box's corner is added back after
                // scaling to view pixels.
                float x = box.left + points.get(i).x / mView.mScaleX;
                float y = box.top + points.get(i).y / mView.mScaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Closing joins the last point back to the first.
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * A code's border; it is in the whole preview image.
     */
    public static class HmsScanGraphic extends Graphic {
        private final HmsScan mScan;

        public HmsScanGraphic(ScanBoxView view, HmsScan scan, int color) {
            super(view, color);
            mScan = scan;
        }

        @Override
        void draw(Canvas canvas) {
            Rect border = mScan.getBorderRect();
            // The border is in whole-preview pixels, so it is only scaled, with no box offset.
            canvas.drawRect(border.left / mView.mScaleX, border.top / mView.mScaleY,
                    border.right / mView.mScaleX, border.bottom / mView.mScaleY, mPaint);
        }
    }
}
