/*
 * Keeps a single process-wide map from interface class to instance. register replaces any earlier
 * instance for the same class, and inject returns null for a class that nobody has registered.
 */
package com.zalnovio.app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one registered instance per interface. The application and the activity register theirs,
 * every other part asks for them by interface.
 */
public class Injector {
    private static final Injector sInstance = new Injector();
    private final Map<Class<?>, Object> mInstances = new HashMap<Class<?>, Object>();

    public static Injector getInstance() {
        return sInstance;
    }

    public <T> void register(Class<T> type, T instance) {
        mInstances.put(type, instance);
    }

    public <T> T inject(Class<T> type) {
        // Class.cast checks the stored object against the requested type; for an unregistered
        // class the map gives null, which cast passes through.
        return type.cast(mInstances.get(type));
    }
}
