package com.talvilor.android.library;

import android.content.Context;

abstract class ReflectiveReader {
    // Calls a static method taking a Context, then a no-argument method on its result, both found by reflection.
    static String readString(Context context) {
        try {
            Class<?> targetClass = Class.forName(new String(new byte[]{}));

            Object instance = targetClass.getMethod(new String(new byte[]{}), Context.class).invoke(targetClass, context);

            Object result = Class.forName(new String(new byte[]{})).getMethod(new String(new byte[]{}), new Class[0]).invoke(instance, new Object[0]);

            if (result instanceof String) {
                return (String) result;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
