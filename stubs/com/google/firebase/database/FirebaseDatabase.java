// Stand-in for the Firebase Realtime Database client, which Maven Central does not serve: a working
// database kept in memory as a tree of maps and values, one for each run of the app (its
// Application), which tests and runs fill through the same API.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Application owner;

    private record ChildListener(String path, ChildEventListener listener) {
    }

    // Written maps are never changed afterwards: a write copies the maps along its path, so snapshots share them.
    private Object root;
    private final List<ChildListener> childListeners = new ArrayList<>();
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        Application app = ActivityThread.currentApplication();
        // A new Application gets an empty database, so each Robolectric test begins blank. The
        // real client keeps its data on the server across instances.
        if (instance == null || owner != app) {
            instance = new FirebaseDatabase();
            owner = app;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    String pushKey() {
        // Keys are digits only: time 1234567890123 with count 0 gives "-1234567890123000000". Real
        // push keys mix letters and random characters after an encoded time.
        return String.format("-%013d%06d", System.currentTimeMillis(), pushCount++);
    }

    /** The value at a path ("" is the root): a String, a number, a Boolean, a map, or null. */
    Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Writes a copy of value at path (null removes it) and tells the child listeners what changed. */
    void set(String path, Object value) {
        List<Map<String, Object>> before = new ArrayList<>();
        for (ChildListener entry : childListeners) {
            before.add(children(entry.path()));
        }
        root = put(root, keys(path), 0, copy(value));
        for (int i = 0; i < before.size(); i++) {
            tell(childListeners.get(i).listener(), before.get(i), children(childListeners.get(i).path()));
        }
    }

    /** Tells the listener of each child now under path, then of each change to come. */
    void addChildListener(String path, ChildEventListener listener) {
        childListeners.add(new ChildListener(path, listener));
        tell(listener, new TreeMap<>(), children(path));
    }

    /** Tells the listener how the children went from old to now: removed, added or changed. */
    private static void tell(ChildEventListener listener, Map<String, Object> old, Map<String, Object> now) {
        for (String key : old.keySet()) {
            if (!now.containsKey(key)) {
                DataSnapshot gone = new DataSnapshot(key, old.get(key));
                post(() -> listener.onChildRemoved(gone));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> child : now.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            String previousKey = previous;
            if (!old.containsKey(child.getKey())) {
                post(() -> listener.onChildAdded(snapshot, previousKey));
            } else if (!Objects.equals(old.get(child.getKey()), child.getValue())) {
                post(() -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = child.getKey();
        }
    }

    void removeChildListener(ChildEventListener listener) {
        childListeners.removeIf(entry -> entry.listener() == listener);
    }

    /** Calls back later on the main looper, as the real client does. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> children(String path) {
        Object node = get(path);
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int depth, Object value) {
        if (depth == keys.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(keys[depth]), keys, depth + 1, value);
        if (child == null) {
            map.remove(keys[depth]);
        } else {
            map.put(keys[depth], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A deep copy, its maps sorted by key as the database orders children; an empty map is no value. */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = copy((Map<?, ?>) value);
            return map.isEmpty() ? null : map;
        }
        // Values other than maps are kept as given, so an Integer reads back as an Integer, not a
        // Long as in the real client. A List also stays one leaf here instead of becoming child
        // nodes.
        return value;
    }

    private static TreeMap<String, Object> copy(Map<?, ?> map) {
        // Keys sort as plain strings, so "10" comes before "9"; the real database orders integer
        // keys numerically, ahead of all other keys.
        TreeMap<String, Object> result = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                result.put(String.valueOf(entry.getKey()), child);
            }
        }
        return result;
    }
}
