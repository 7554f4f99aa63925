/*
 * Wraps any interface in a dynamic proxy that appends each call's method name and arguments to two
 * parallel lists, so index i of names matches index i of args. last and count then search those
 * lists by name.
 */
package com.dravanex.scale.standin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a listener of any interface that records each call (name and arguments).
 */
public class CallRecorder {
    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                // hashCode and equals use the proxy's own identity and toString returns a fixed
                // text, so Object methods are answered without ever being recorded.
                return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : method.getName().equals("equals") ? proxy == a[0] : "recorder";
            }
            names.add(method.getName());
            args.add(a == null ? new Object[0] : a);
            // Boolean methods get false, because returning null for a primitive return type makes
            // the proxy throw NullPointerException.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    /** Arguments of the last call of that name, or null. */
    public Object[] last(String name) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (names.get(i).equals(name)) {
                return args.get(i);
            }
        }
        return null;
    }

    public int count(String name) {
        int n = 0;
        for (String s : names) {
            if (s.equals(name)) {
                n++;
            }
        }
        return n;
    }
}
