/*
 * Wraps Java reflection so plugin code can look up classes, public fields and methods, create
 * instances and call methods by name without handling checked exceptions. Given null input, each
 * helper returns null or 0 or does nothing, and it logs the reflection exceptions it catches
 * instead of throwing them. Calls can therefore be chained: a null from getClass passes through
 * newInstance and invoke as a no-op.
 */
package com.synelio.plugin.classmanager;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class for object construction and management in plugins.
 */
public class ClassManager {

    public ClassManager() {
    }

    /**
     * 加载class
     */
    public static Class<?> getClass(String clazz) {
        Class<?> c = null;
        try {
            if (clazz != null) {
                // Class.forName uses the caller's class loader and initializes the class, running
                // its static blocks.
                c = Class.forName(clazz);
            }
        } catch (ClassNotFoundException e) {
            Log.d("ClassManager", "ClassNotFoundException: " + clazz);
        }

        return c;
    }

    /**
     * 加载Field
     */
    public static Field getField(Class<?> c, String field) {
        Field f = null;

        try {
            if (c != null && field != null) {
                // getField finds only public fields, inherited ones included.
                f = c.getField(field);
            }
        } catch (NoSuchFieldException e) {
            Log.d("ClassManager", " NoSuchFieldException: " + field + " in " + c.getName());
        }

        return f;
    }

    public static int toInt(Field field) {
        int resource = 0;

        try {
            // The object argument is ignored for static fields such as the R.string constants. For
            // an instance field, getInt throws IllegalArgumentException, which is logged and
            // leaves the result 0.
            if (field != null)
                resource = field.getInt(new int[0]);
        } catch (IllegalArgumentException e) {
            Log.d("ClassManager", "toInt IllegalAccessException");
        } catch (IllegalAccessException e) {
            Log.d("ClassManager", "toInt IllegalAccessException");
        }

        return resource;
    }

    public static Class<?> getFieldClass(Field field) {
        Class<?> r = null;

        try {
            if (field != null) {
                r = field.getDeclaringClass();
            }
        } catch (IllegalArgumentException e) {
            Log.d("ClassManager", "getFieldClass IllegalArgumentException");
        }

        return r;
    }

    /**
     * 创建实例
     */
    public static Object newInstance(Class<?> clazz) {
        Object object = null;

        try {
            if (clazz != null) {
                // Needs an accessible no-argument constructor, otherwise the exception is logged
                // and null returned.
                object = clazz.newInstance();
            }
        } catch (InstantiationException e) {
            Log.d("ClassManager", "newInstance: InstantiationException");
        } catch (IllegalAccessException e) {
            Log.d("ClassManager", "newInstance: IllegalAccessException");
        }

        return object;
    }

    /**
     * 加载Method
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class[] parm) {
        Method m = null;

        try {
            if (clazz != null && methodName != null) {
                // Only public methods, inherited ones included, are found; parm must list the
                // exact parameter types, and null means none.
                m = clazz.getMethod(methodName, parm);
            }
        } catch (NoSuchMethodException e) {
            Log.d("ClassManager", " NoSuchMethodException: %s" + methodName + " in " + clazz.getName());
        }

        return m;
    }


    /**
     * Invoke an instance method by name.
     */
    public static void invoke(Object instance, String methodName, Object[] parm, Class[] arg) {
        // The method's return value is discarded, and an exception thrown inside it is only logged
        // as InvocationTargetException.
        if (instance != null && arg != null && methodName != null) {
            try {
                Class<?> c = instance.getClass(); // 先获取实例的class
                Method method = c.getMethod(methodName, arg); // 获取该class中对应参数类型的method对象

                method.setAccessible(true); // 该方法能够让java语言的访问限制失效，从而可以访问那些原本无法访问的成员，如方法，字段，构造函数

                // parm is spread as the argument list and must match arg in count and types,
                // otherwise an unchecked IllegalArgumentException escapes.
                method.invoke(instance, parm); // 调用实例的method
            }
            catch (NoSuchMethodException e) {
                Log.d("ClassManager", methodName + ": NoSuchMethodException");
            } catch (IllegalAccessException e) {
                Log.d("ClassManager", methodName + ": IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.d("ClassManager", methodName + ": InvocationTargetException");
            }
        }
    }
}
