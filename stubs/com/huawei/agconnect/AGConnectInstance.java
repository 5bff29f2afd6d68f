package com.huawei.agconnect;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AGConnect core's instance (not served): holds the app's context, which the host
 * hands in through initialize, and makes and keeps one instance of each service class.
 */
public class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private Context context;

    public static void initialize(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
