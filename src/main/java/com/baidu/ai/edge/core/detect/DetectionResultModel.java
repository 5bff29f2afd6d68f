/*
 * A mutable holder for one detected object: the detector fills label, confidence and bounds
 * through the setters, and callers read them back. OnlineModelsTest expects the bounds in bitmap
 * pixels.
 */
package com.baidu.ai.edge.core.detect;

import android.graphics.Rect;

/**
 * One detected object: its label, confidence and bounds in the image.
 */
public class DetectionResultModel {
    private String label;
    private float confidence;
    /**
     * Null until setBounds is called. The getter hands back this same Rect object.
     */
    private Rect bounds;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
