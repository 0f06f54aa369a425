/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: the JSON subtree read at one path.
 * Children come in Firebase's key order (keys that are 32-bit integers first, by value, then the
 * others in string order); values are mapped with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** False for a missing path, a null value, or an object without children. */
    public boolean exists() {
        return value != null && !value.isJsonNull()
                && !(value.isJsonObject() && value.getAsJsonObject().size() == 0);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
            children.sort((a, b) -> compareKeys(a.key, b.key));
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields directly; Firebase's getValue maps through public getters, setters and
        // fields with its own mapper.
        return exists() ? new Gson().fromJson(value, valueType) : null;
    }

    private static int compareKeys(String a, String b) {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            int n = Integer.parseInt(key);
            return String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
