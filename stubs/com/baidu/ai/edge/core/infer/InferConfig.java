package com.baidu.ai.edge.core.infer;

import android.content.res.AssetManager;

import com.baidu.ai.edge.core.base.BaseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import tesseract.Tesseract;

/**
 * Stand-in for the Baidu edge SDK's inference config (not served): the settings file of an asset
 * folder, naming tesseract's language and page segmentation mode, and the thread count.
 */
public class InferConfig {
    final Properties settings = new Properties();
    int thread;

    public InferConfig(AssetManager assets, String folder) throws BaseException {
        try (InputStream in = assets.open(folder + "/" + Tesseract.SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            throw new BaseException(1001, "model files missing in " + folder, e);
        }
    }

    public void setThread(int thread) {
        this.thread = thread;
    }
}
