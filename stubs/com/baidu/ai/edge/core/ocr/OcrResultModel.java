package com.baidu.ai.edge.core.ocr;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu edge SDK's OCR result (not served): one text line and its box corners in
 * pixels.
 */
public class OcrResultModel {
    private String label;
    private final List<Point> points = new ArrayList<>();

    public OcrResultModel() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void addPoints(int x, int y) {
        points.add(new Point(x, y));
    }
}
