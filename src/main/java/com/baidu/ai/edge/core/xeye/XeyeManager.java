/*
 * Creates the native detection instance for a model when the manager is built, and stops it on
 * destroy. The constructor gives XeyeJni the JSON from XeyeConfig.getXeyeConfig, the product and
 * model types, and the "model" and "config" subpaths of the app's files directory. It also passes
 * the listener that receives results. A nonzero id from native creation counts as failure and is
 * raised as CallException code 6000. In compute mode the instance instead runs once on a sample
 * image from assets.
 */
package com.baidu.ai.edge.core.xeye;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.BaseManager;
import com.baidu.ai.edge.core.base.CallException;

import java.io.IOException;
import java.io.InputStream;

public class XeyeManager extends BaseManager {

    private boolean computeMode = false;
    public Bitmap demoBitmap;

    public XeyeManager(Context context, XeyeConfig config, String modelName, XeyeJni.XeyeListener listener)
            throws BaseException {
        super(context, new XeyeJni(), config, modelName);
        int mModelId;
        if (!computeMode) {
            mModelId = XeyeJni.createXeyeInstance(context, context.getAssets(), null,
                    modelName, config.getXeyeConfig(),
                    config.getProdType(), config.getModelType(),
                    context.getFilesDir().toString() + "/model",
                    context.getFilesDir().toString() + "/config",
                    listener
            );
        } else {
            mModelId = XeyeJni.createXeyeComputeInstance(context, context.getAssets(), null,
                    modelName, config.getXeyeConfig(),
                    config.getProdType(), config.getModelType(),
                    context.getFilesDir().toString() + "/model",
                    context.getFilesDir().toString() + "/config",
                    listener
            );
            // compute mode runs once on a bundled sample image
            loadDemoImageAndCompute();
        }

        // Zero means success; any other value throws from the constructor, so no manager object is
        // produced for a failed instance.
        if (mModelId != 0) {
            Log.e("XeyeManager", "createXeyeInstance failed");
            throw new CallException(6000, "createXeyeInstance failed");
        }
    }

    private void loadDemoImageAndCompute() {
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open("xeye-detect/ironman.jpg");
            demoBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int width = demoBitmap.getWidth();
        int height = demoBitmap.getHeight();
        // getPixels fills one packed ARGB int per pixel, with the row stride equal to the width,
        // so a 640x480 image needs 307200 entries.
        int[] pixels = new int[width * height];
        demoBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        XeyeJni.compute(pixels, width, height);
    }

    @Override
    protected void onInitialized() throws CallException {
    }


    @Override
    public void destroy() throws BaseException {
        stop();
    }

    public void stop() {
        XeyeJni.stop();
    }

}
