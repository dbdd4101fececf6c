// Stands in for com.google.firebase.database.DataSnapshot: the value read at a path (a Map for a node). The refusing
// stand-in server never delivers one.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    public <T> T getValue(Class<T> valueType) {
        // Casts only, where Firebase converts types.
        return valueType.cast(value);
    }
}
