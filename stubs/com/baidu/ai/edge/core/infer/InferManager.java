package com.baidu.ai.edge.core.infer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.ocr.OcrInterface;
import com.baidu.ai.edge.core.ocr.OcrResultModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

/**
 * Stand-in for the Baidu edge SDK's on-device inference (not served): reads text lines with
 * Debian's tesseract as its config says, their box corners in pixels.
 */
public class InferManager implements OcrInterface {
    private final InferConfig config;

    public InferManager(Context context, InferConfig config, String serialNum) {
        this.config = config;
    }

    @Override
    public List<OcrResultModel> ocr(Bitmap bitmap, float confidence) throws BaseException {
        List<Tesseract.Line> lines;
        try {
            lines = Tesseract.read(bitmap, config.settings, config.thread);
        } catch (IOException e) {
            throw new BaseException(1002, "inference failed", e);
        }
        List<OcrResultModel> models = new ArrayList<>();
        for (Tesseract.Line line : lines) {
            if (line.confidence >= confidence) {
                OcrResultModel model = new OcrResultModel();
                model.setLabel(line.text);
                Rect b = line.box;
                model.addPoints(b.left, b.top);
                model.addPoints(b.right, b.top);
                model.addPoints(b.right, b.bottom);
                model.addPoints(b.left, b.bottom);
                models.add(model);
            }
        }
        return models;
    }
}
