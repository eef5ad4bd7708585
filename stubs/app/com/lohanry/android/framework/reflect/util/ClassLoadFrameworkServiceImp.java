// Replacement (own code written from its callers) for the framework's class-load service.
package com.lohanry.android.framework.reflect.util;

import com.lohanry.android.framework.service.FrameworkService;
import com.lohanry.android.framework.tools.Logger;

import java.lang.reflect.Constructor;

/**
 * Creates objects by reflection. Failures are logged and give null.
 */
public class ClassLoadFrameworkServiceImp implements FrameworkService {

    private static final String TAG = "ClassLoadService";

    /**
     * Loads the named class and creates it with its no-argument constructor.
     */
    public Object loadClassAndInit(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            Logger.error(TAG, "cannot create " + className + ": " + e);
            return null;
        }
    }

    /**
     * Creates cls with the constructor, of any visibility, whose parameters take args.
     */
    public Object newInstance(Class<?> cls, Object... args) {
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                } catch (Throwable e) {
                    Logger.error(TAG, "cannot create " + cls.getName() + ": " + e);
                    return null;
                }
            }
        }
        Logger.error(TAG, "no matching constructor in " + cls.getName());
        return null;
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                if (parameterTypes[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(parameterTypes[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
