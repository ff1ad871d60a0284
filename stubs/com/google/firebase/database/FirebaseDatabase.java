// Stand-in for the Firebase Realtime Database client (not served by any registry here): a small
// in-memory database in this process. Runs and tests fill it through setValue.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the whole database in memory in this process, unlike Firebase, which syncs with a server
 * and needs an initialized app. Data is lost when the process ends, and onCancelled is never
 * called.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /**
     * Children are ordered as Firebase orders keys: whole numbers first, by value, then the rest
     * by name.
     */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long first = asNumber(a), second = asNumber(b);
        if (first != null && second != null) {
            return Long.compare(first, second);
        } else if (first != null || second != null) {
            return first != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final Gson gson = new Gson();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        List<String> keys = segments(path);
        // Gson builds the tree from all non-transient fields, private ones included, while
        // Firebase's own mapper reads public fields and getters, so a model class may store
        // differently here.
        Object data = toTree(gson.toJsonTree(value));
        if (keys.isEmpty()) {
            root.clear();
            if (data instanceof Map) {
                root.putAll((Map<String, Object>) data);
            }
        } else {
            Map<String, Object> parent = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                Object child = parent.get(key);
                if (!(child instanceof Map)) {
                    child = new TreeMap<String, Object>(KEY_ORDER);
                    parent.put(key, child);
                }
                parent = (Map<String, Object>) child;
            }
            String last = keys.get(keys.size() - 1);
            if (data == null) {
                parent.remove(last);
            } else {
                parent.put(last, data);
            }
        }
        for (Registration registration : new ArrayList<>(listeners)) {
            if (related(registration.path, path)) {
                dispatch(registration.path, registration.listener);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        if (keep) {
            listeners.add(new Registration(path, listener));
        }
        dispatch(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        listeners.removeIf(registration -> registration.path.equals(path) && registration.listener == listener);
    }

    /**
     * Listeners hear about their node on the main thread, with the data as it is when they run.
     */
    private void dispatch(String path, ValueEventListener listener) {
        mainHandler.post(() -> listener.onDataChange(new DataSnapshot(this, path, read(path))));
    }

    private static boolean related(String listened, String changed) {
        return listened.isEmpty() || changed.isEmpty() || listened.equals(changed)
                || listened.startsWith(changed + "/") || changed.startsWith(listened + "/");
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Values are kept as Firebase keeps them: objects as maps, whole numbers as Long, other
     * numbers as Double, arrays as maps keyed by index; null and empty objects hold nothing.
     */
    private static Object toTree(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) primitive.getAsLong() : (Object) number;
            }
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        // Arrays become maps keyed by index, as in Firebase, but Firebase's getValue can return
        // such a node as a List, while DataSnapshot here always returns a Map.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putChild(map, String.valueOf(i), array.get(i));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                putChild(map, entry.getKey(), entry.getValue());
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, JsonElement element) {
        Object child = toTree(element);
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Long asNumber(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
