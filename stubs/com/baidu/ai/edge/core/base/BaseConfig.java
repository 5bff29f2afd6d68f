package com.baidu.ai.edge.core.base;

import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Baidu edge SDK's model config (not served): reads a model's JSON config from
 * the assets (input size, mean and scale values, colour order, product and model type).
 */
public abstract class BaseConfig {
    protected int imageWidth;
    protected int imageHeight;
    protected float[] meanValues;
    protected float[] scaleValues;
    private boolean rgb;
    private int prodType;

    public BaseConfig(AssetManager mgr, String configFilePath) throws CallException {
        try (InputStream in = mgr.open(configFilePath)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            imageWidth = json.getInt("imageWidth");
            imageHeight = json.getInt("imageHeight");
            meanValues = floats(json.getJSONArray("meanValues"));
            scaleValues = floats(json.getJSONArray("scaleValues"));
            rgb = "RGB".equals(json.getString("colorFormat"));
            prodType = json.getInt("prodType");
            setModelType(json.getInt("modelType"));
        } catch (IOException | JSONException e) {
            throw new CallException(1000, "read config error: " + configFilePath, e);
        }
    }

    private static float[] floats(JSONArray array) throws JSONException {
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }

    public boolean isRGB() {
        return rgb;
    }

    public int getProdType() {
        return prodType;
    }

    public abstract void setModelType(int modelType);

    public abstract int getModelType();

    public abstract String getSoc();
}
