package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's reflection helper: reads a static constant, and calls an
 * instance method, by name.
 */
public class Cocos2dxReflectionHelper {

    public static <T> T getConstantValue(Class<?> aClass, String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T invokeInstanceMethod(Object instance, String methodName, Class<?>[] parameterTypes,
            Object[] parameters) {
        try {
            return (T) instance.getClass().getMethod(methodName, parameterTypes).invoke(instance, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
