// Stand-in for the Firebase Realtime Database client (not served by any registry here): a small
// in-memory database in this process. Runs and tests fill it through setValue.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final FirebaseDatabase database;
    private final String path;
    private final Object value;

    DataSnapshot(FirebaseDatabase database, String path, Object value) {
        this.database = database;
        this.path = path;
        this.value = copy(value);
    }

    public String getKey() {
        List<String> keys = FirebaseDatabase.segments(path);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String pathString) {
        Object node = value;
        for (String key : FirebaseDatabase.segments(pathString)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(database, path + "/" + pathString, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(database, path + "/" + entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /**
     * Long, Double, Boolean, String, or a Map of the children; null when there is no data.
     */
    public Object getValue() {
        return copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : database.gson.fromJson(database.gson.toJsonTree(value), valueType);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
