/*
 * Declares a detector contract with blocking calls that return labelled boxes or statistics, a
 * callback form of detect that reports through OnResultListener, and destroy to release the
 * detector.
 */
package com.baidu.ai.edge.core.detect;

import android.graphics.Bitmap;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.IStatisticsResultModel;

import java.util.List;

public interface DetectInterface {
    List<DetectionResultModel> detect(Bitmap bitmap) throws BaseException;

    List<DetectionResultModel> detect(Bitmap bitmap, float threshold) throws BaseException;

    IStatisticsResultModel detectPro(Bitmap bitmap) throws BaseException;

    void detect(Bitmap bitmap, float threshold, OnResultListener onResultListener);

    void destroy() throws BaseException;

    /**
     * Receives either the result list or the failure from the callback form of detect.
     */
    interface OnResultListener {
        void onResult(List<DetectionResultModel> results);

        void onError(BaseException e);
    }
}
