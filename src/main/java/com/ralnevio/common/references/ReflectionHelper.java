package com.ralnevio.common.references;

import com.ralnevio.common.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection calls into optional or native-backed classes (the core wrapper, the BLE module).
 * A method that cannot be found gives null, and invoking null or a failing method gives null.
 */
public abstract class ReflectionHelper {

    /**
     * The first method of the class with this name, whatever its parameters.
     */
    public static Method findMethodByName(Class<?> clazz, String name) {
        if (clazz == null) return null;
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name)) return method;
        }
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    public static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        if (target == null) return null;
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e2) {
                LogUtils.logException(e2);
                return null;
            }
        }
    }

    /**
     * target is null for a static method. An exception thrown by the method itself is logged.
     */
    public static Object invokeMethod(Object target, Method method, Object... args) {
        if (method == null) return null;
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            LogUtils.logException(e);
        } catch (InvocationTargetException e) {
            LogUtils.logException(e.getCause() != null ? e.getCause() : e);
        }
        return null;
    }
}
