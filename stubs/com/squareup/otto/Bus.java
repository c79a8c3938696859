// Stand-in for Square's Otto event bus (com.squareup.otto), written from this project's callers.
package com.squareup.otto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small synchronous event bus. register() collects the host's public one-argument
 * {@link Subscribe} methods, inherited ones included; post() calls, in registration order, every
 * registered method whose parameter type accepts the event. Delivery works on a snapshot, so a
 * handler may post, register or unregister; a host unregistered during a delivery gets nothing
 * more from it. There is no thread check: the callers post on the main thread.
 */
public class Bus {

    private static final class Registration {
        final Object host;
        final List<Method> methods;

        Registration(Object host, List<Method> methods) {
            this.host = host;
            this.methods = methods;
        }
    }

    private final List<Registration> registrations = new ArrayList<Registration>();

    /** Registers every @Subscribe method of host. Registering a host again changes nothing. */
    public void register(Object host) {
        if (host == null) {
            throw new NullPointerException("host");
        }
        List<Method> methods = findSubscribers(host.getClass());
        synchronized (registrations) {
            if (indexOf(host) < 0) {
                registrations.add(new Registration(host, methods));
            }
        }
    }

    /** @throws IllegalArgumentException if host is not registered */
    public void unregister(Object host) {
        if (host == null) {
            throw new NullPointerException("host");
        }
        synchronized (registrations) {
            int index = indexOf(host);
            if (index < 0) {
                throw new IllegalArgumentException("Missing event handler for an annotated method. Is "
                        + host.getClass() + " registered?");
            }
            registrations.remove(index);
        }
    }

    public void post(Object event) {
        if (event == null) {
            throw new NullPointerException("event");
        }
        List<Registration> snapshot;
        synchronized (registrations) {
            snapshot = new ArrayList<Registration>(registrations);
        }
        for (Registration registration : snapshot) {
            for (Method method : registration.methods) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                synchronized (registrations) {
                    if (!registrations.contains(registration)) {
                        break;
                    }
                }
                invoke(method, registration.host, event);
            }
        }
    }

    private int indexOf(Object host) {
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).host == host) {
                return i;
            }
        }
        return -1;
    }

    private static List<Method> findSubscribers(Class<?> type) {
        List<Method> methods = new ArrayList<Method>();
        // A method overridden in a subclass is found once, from the subclass.
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(Subscribe.class) || method.isBridge()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Modifier.isPublic(method.getModifiers())
                        || Modifier.isStatic(method.getModifiers())) {
                    throw new IllegalArgumentException("@Subscribe method " + method
                            + " must be public, not static, and take exactly one argument");
                }
                if (seen.add(method.getName() + "(" + params[0].getName() + ")")) {
                    // Public methods of non-public classes (anonymous, private nested) still
                    // need this to be invoked by reflection.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    private static void invoke(Method method, Object host, Object event) {
        try {
            method.invoke(host, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Could not dispatch event " + event.getClass() + " to " + method, cause);
        }
    }
}
