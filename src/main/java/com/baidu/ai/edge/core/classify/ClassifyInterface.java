package com.baidu.ai.edge.core.classify;

import android.graphics.Bitmap;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.IStatisticsResultModel;

import java.util.List;

/**
 * Runs classification on a Bitmap, either returning the results directly or delivering them later
 * through OnResultListener.
 */
public interface ClassifyInterface {

    /**
     * 物体识别
     *
     * @param bitmap
     * @return
     * @throws BaseException
     */
    List<ClassificationResultModel> classify(Bitmap bitmap) throws BaseException;

    /**
     * 物体识别
     *
     * @param bitmap
     * @param threshold
     * @return
     * @throws BaseException
     */
    List<ClassificationResultModel> classify(Bitmap bitmap, float threshold) throws BaseException;

    /**
     * 物体识别
     *
     * @param bitmap
     * @param listener
     */
    void classify(Bitmap bitmap, ClassifyInterface.OnResultListener listener);

    /**
     * 物体识别 for device
     *
     * @param bitmap
     * @return
     * @throws BaseException
     */
    IStatisticsResultModel classifyPro(Bitmap bitmap) throws BaseException;

    /**
     * 释放资源
     */
    void destroy() throws BaseException;

    /**
     * ClassifyOnline calls these from a thread it starts itself, so a listener that updates UI has
     * to switch threads on its own.
     */
    public interface OnResultListener {
        void onResult(List<ClassificationResultModel> results);

        void onError(BaseException e);
    }
}
