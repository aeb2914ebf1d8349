/*
 * Builds dynamic proxies that implement a given interface. With the built-in handler, each
 * interface method call shows a toast with the method name through Toasts.showForUnitTest and
 * returns a default value for the method's return type, which createDefaultInstance supplies. The
 * second overload uses the caller's handler instead.
 */
package base.stock.tools;

import androidx.fragment.app.Fragment;

import base.stock.tools.view.Toasts;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SimpleInterface {

    /**
     * The cast is unchecked, and clazz must be an interface or Proxy throws
     * IllegalArgumentException.
     */
    public static <T> T createInstance(Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InterfaceProxy());
    }

    public static <T> T createInstance(Class<T> clazz, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, handler);
    }

    /**
     * Walks up the superclass chain and reports whether Fragment appears on it; reaching Object or
     * an interface, whose superclass is null, gives false.
     */
    private static boolean isFragment(Class clazz) {
        if (clazz.getSuperclass() == null) {
            return false;
        }

        if (clazz == Fragment.class) {
            return true;
        }

        return isFragment(clazz.getSuperclass());
    }

    /**
     * Gives zero or false for primitives, null for void, an empty HashMap for Map, and the first
     * declared constant for an enum. Any other type is built with its public no-argument
     * constructor. Interfaces, abstract classes and classes without such a constructor print a
     * stack trace and give null.
     */
    private static Object createDefaultInstance(Class clazz) {
        // Each primitive type gets a zero of its own wrapper type, so the proxy can unbox it
        if (clazz == byte.class) {
            return (byte) 0;
        }
        if (clazz == short.class) {
            return (short) 0;
        }
        if (clazz == int.class) {
            return 0;
        }
        if (clazz == long.class) {
            return 0L;
        }
        if (clazz == float.class) {
            return 0f;
        }
        if (clazz == double.class) {
            return 0d;
        }

        if (clazz == boolean.class) {
            return false;
        }

        if (clazz == char.class) {
            return (char) 0;
        }

        if (clazz == void.class) {
            return null;
        }

        if (clazz == Map.class) {
            return new HashMap<>();
        }

        if (clazz.getSuperclass() == Enum.class) {
            return Objects.requireNonNull(clazz.getEnumConstants())[0];
        }

        try {
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static class InterfaceProxy implements InvocationHandler {
        @Override
        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
            // Object methods such as toString and hashCode run on the handler itself, and equals
            // compares the proxy by identity, so they show no toast.
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals")) {
                    return o == args[0];
                }
                return method.invoke(this, args);
            }

            // Any other call is reported by method name only; its arguments are ignored.
            Toasts.showForUnitTest(method.getName());

            Class<?> retClazz = method.getReturnType();
            return createDefaultInstance(retClazz);
        }
    }

}
