// Stand-in for top.niunaijun.blackreflection.BlackReflection (the library is not served here),
// written from the engine's calls: create() gives an object of a mirror interface that reflects on
// the class named by the mirror's @BClassName, statically (caller null) or on the caller.
// _new(...) constructs (@BConstructor), name() reads a field (@BField, @BStaticField) or calls a
// static method (@BStaticMethod), _set_name(v) writes a field, _check_name() gives the Field or
// Method or null when the running framework lacks it. withException false turns a failure into
// null.
package top.niunaijun.blackreflection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BConstructor;
import top.niunaijun.blackreflection.annotation.BField;
import top.niunaijun.blackreflection.annotation.BStaticField;

public final class BlackReflection {
    private BlackReflection() {
    }

    public static <T> T create(Class<T> mirror, Object caller) {
        return create(mirror, caller, true);
    }

    public static <T> T create(Class<T> mirror, Object caller, boolean withException) {
        return mirror.cast(Proxy.newProxyInstance(mirror.getClassLoader(), new Class<?>[]{mirror},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return proxy == args[0];
                            case "hashCode": return System.identityHashCode(proxy);
                            default: return mirror.getName() + "(" + caller + ")";
                        }
                    }
                    try {
                        return call(mirror, caller, method, args);
                    } catch (Throwable e) {
                        if (!withException) {
                            return null;
                        }
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }));
    }

    private static Object call(Class<?> mirror, Object caller, Method method, Object[] args)
            throws ReflectiveOperationException {
        String name = method.getName();
        Class<?> target;
        try {
            target = Class.forName(mirror.getAnnotation(BClassName.class).value(), true,
                    mirror.getClassLoader());
        } catch (ClassNotFoundException e) {
            if (name.startsWith("_check_")) {
                return null;
            }
            throw e;
        }
        Class<?>[] types = method.getParameterTypes();
        if (name.startsWith("_check_")) {
            return member(target, name.substring(7));
        }
        if (name.startsWith("_set_")) {
            field(target, name.substring(5)).set(caller, args[0]);
            return null;
        }
        if (method.isAnnotationPresent(BConstructor.class)) {
            Constructor<?> constructor = target.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        }
        if (method.isAnnotationPresent(BField.class) || method.isAnnotationPresent(BStaticField.class)) {
            return field(target, name).get(caller);
        }
        Method m = method(target, name, types);
        m.setAccessible(true);
        return m.invoke(caller, args);
    }

    /** The field or, failing that, the first method of that name; null when neither exists. */
    private static AccessibleObject member(Class<?> target, String name) {
        try {
            return field(target, name);
        } catch (NoSuchFieldException e) {
            for (Class<?> c = target; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name)) {
                        m.setAccessible(true);
                        return m;
                    }
                }
            }
            return null;
        }
    }

    private static Field field(Class<?> target, String name) throws NoSuchFieldException {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(target.getName() + "." + name);
    }

    private static Method method(Class<?> target, String name, Class<?>[] types)
            throws NoSuchMethodException {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(target.getName() + "." + name);
    }
}
