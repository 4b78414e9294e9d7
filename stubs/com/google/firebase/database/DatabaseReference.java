/*
 * Stand-in for the Firebase Realtime Database's reference to a node (see FirebaseDatabase).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCount;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A child with a new key: the time in 8 characters, then a count, so keys sort by time. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            // The last 12 characters count up from zero within one millisecond, where Firebase's
            // push() uses random characters.
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return child(encode(now, 8) + encode(pushCount, 12));
        }
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores a map as it is, a bean as the map of its getter properties, a plain value as it is. */
    public void setValue(Object value) {
        // The write happens at once under a lock and returns nothing, where Firebase's setValue
        // returns a Task and completes asynchronously.
        synchronized (database) {
            Map<String, Object> node = database.root;
            String[] names = path.split("/");
            for (int i = 0; i < names.length - 1; i++) {
                Object next = node.get(names[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(names[i], next);
                }
                node = castNode(next);
            }
            if (value == null) {
                node.remove(names[names.length - 1]);
            } else {
                node.put(names[names.length - 1], toStored(value));
            }
        }
    }

    /** Calls the listener on the main looper, after the current work, with what the node holds then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(read()));
            }
        });
    }

    private Object read() {
        synchronized (database) {
            Object node = database.root;
            for (String name : path.split("/")) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = castNode(node).get(name);
            }
            return node;
        }
    }

    private static Object toStored(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    stored.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
                }
            }
            return stored;
        }
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            // Only get-prefixed getters are read; Firebase also reads is-prefixed boolean getters
            // and public fields.
            if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                    && method.getDeclaringClass() != Object.class && !Modifier.isStatic(method.getModifiers())) {
                try {
                    Object property = method.invoke(value);
                    if (property != null) {
                        stored.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toStored(property));
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot read " + name, e);
                }
            }
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castNode(Object node) {
        return (Map<String, Object>) node;
    }
}
