/*
 * Stand-in for the Firebase Realtime Database's snapshot of a node (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A map or a plain value where that is asked; otherwise the bean, built through its setters. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return (T) value;
        }
        // Failed conversions throw IllegalArgumentException here, where Firebase throws
        // DatabaseException; map keys with no matching setter are skipped, and public fields are
        // never set.
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Cannot convert " + value + " to " + valueType.getName());
        }
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : DatabaseReference.castNode(value).entrySet()) {
                String setter = "set" + Character.toUpperCase(entry.getKey().charAt(0)) + entry.getKey().substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        method.invoke(bean, convert(entry.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + valueType.getName(), e);
        }
    }

    private static Object convert(Object stored, Class<?> type) {
        if (stored instanceof Number) {
            Number number = (Number) stored;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        return stored;
    }
}
