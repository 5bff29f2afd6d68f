package com.baidu.ai.edge.core.xeye;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Xeye camera's native interface (a device): an instance is created (0) for a
 * config with a positive resize size and runs until stop(); compute does nothing.
 */
public class XeyeJni {
    private static boolean running;

    public interface XeyeListener {
    }

    /** The third argument is passed null by its caller. */
    public static int createXeyeInstance(Context context, AssetManager mgr, Object reserved, String modelName,
            String config, int prodType, int modelType, String modelDir, String configDir, XeyeListener listener) {
        return create(config);
    }

    public static int createXeyeComputeInstance(Context context, AssetManager mgr, Object reserved, String modelName,
            String config, int prodType, int modelType, String modelDir, String configDir, XeyeListener listener) {
        return create(config);
    }

    public static void compute(int[] pixels, int width, int height) {
    }

    public static void stop() {
        running = false;
    }

    /** The device's state, for tests. */
    public static boolean isRunning() {
        return running;
    }

    private static int create(String config) {
        try {
            JSONObject resize = new JSONObject(config).getJSONObject("preprocess").getJSONObject("resize");
            if (resize.getInt("width") > 0 && resize.getInt("height") > 0) {
                running = true;
                return 0;
            }
        } catch (JSONException e) {
            // an unreadable config is not usable
        }
        return -1;
    }
}
