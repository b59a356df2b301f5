package com.quasara.hzhui.util;

import java.lang.reflect.Method;

/**
 * Calls methods by name, including hidden and non-public ones declared in a superclass.
 */
public class ReflectUtil {

    /**
     * Invokes the method name(parameterTypes) on obj with args and returns its result (boxed for a
     * primitive, null for void). Throws NoSuchMethodException when no class in obj's hierarchy
     * declares it, and whatever the call throws.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Method method = findMethod(obj.getClass(), methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /**
     * As invokeMethod, for calls whose result is not needed.
     */
    public static void invokeMethodNotReturn(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        invokeMethod(obj, methodName, parameterTypes, args);
    }

    private static Method findMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return cls.getMethod(methodName, parameterTypes);
    }
}
