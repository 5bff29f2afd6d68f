/*
 * Holds the model settings read by the base config and turns them into the JSON preprocessing
 * string that XeyeManager passes to the native instance. getXeyeConfig builds an object that
 * enables preprocessing, asks for the original image in results, and sets the resize target from
 * imageHeight and imageWidth, the mean values and the first scale value. The model type is kept
 * locally through its setter and getter, and the SoC name is always empty.
 */
package com.baidu.ai.edge.core.xeye;

import android.content.res.AssetManager;
import android.util.Log;

import com.baidu.ai.edge.core.base.BaseConfig;
import com.baidu.ai.edge.core.base.CallException;

import org.json.JSONException;
import org.json.JSONObject;

public class XeyeConfig extends BaseConfig {

    private int modelType;

    public XeyeConfig(AssetManager mgr, String configFilePath) throws CallException {
        super(mgr, configFilePath);
    }

    @Override
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public String getSoc() {
        return "";
    }

    /**
     * Returns an empty string if a JSONException interrupts building, otherwise the compact
     * serialized object; the result is logged in both cases.
     */
    public String getXeyeConfig() {
        String xeyeConfig = "";
        JSONObject json = new JSONObject();
        try {
            json.put("enable_preprocess", 1);
            JSONObject result = new JSONObject();
            result.put("with_original_image", 1);
            json.put("result", result);

            JSONObject preprocess = new JSONObject();

            JSONObject resize = new JSONObject();
            resize.put("height", imageHeight);
            resize.put("width", imageWidth);
            preprocess.put("resize", resize);

            // channel order of the mean values follows the model's color format
            JSONObject mean = new JSONObject();
            if (isRGB()) {
                mean.put("", meanValues[2]);
                mean.put("", meanValues[1]);
                mean.put("", meanValues[0]);
            } else {
                mean.put("", meanValues[0]);
                mean.put("", meanValues[1]);
                mean.put("", meanValues[2]);
            }

            preprocess.put("mean", mean);

            preprocess.put("enable_resize", 1);
            preprocess.put("enable_mean", 1);
            preprocess.put("enable_scale", 1);
            // Only the first entry of scaleValues is written, as one scale for all channels.
            preprocess.put("scale", scaleValues[0]);
            json.put("preprocess", preprocess);
            xeyeConfig = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("", xeyeConfig);
        return xeyeConfig;
    }
}
