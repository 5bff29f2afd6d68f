package com.baidu.ai.edge.core.ocr;

import android.graphics.Bitmap;

import com.baidu.ai.edge.core.base.BaseException;

import java.util.List;

/**
 * Stand-in for the Baidu edge SDK's OCR interface (not served): the text lines read from a bitmap
 * whose confidence reaches the threshold.
 */
public interface OcrInterface {
    List<OcrResultModel> ocr(Bitmap bitmap, float confidence) throws BaseException;
}
