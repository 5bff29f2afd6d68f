package com.baidu.ai.edge.core.base;

import android.content.Context;

/**
 * Stand-in for the Baidu edge SDK's model manager base (not served): keeps the context and tells
 * the subclass once it is set up.
 */
public abstract class BaseManager {
    protected Context context;

    public BaseManager(Context context, Object jni, BaseConfig config, String modelName) throws CallException {
        this.context = context;
        onInitialized();
    }

    protected abstract void onInitialized() throws CallException;

    public void destroy() throws BaseException {
    }
}
