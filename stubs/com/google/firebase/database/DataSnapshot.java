// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory tree in the app's process.
package com.google.firebase.database;

import co.lanritra.standin.DatabaseBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    /** A stored node of the backend (never changed), or null. */
    private final Object node;
    /** Child keys in query order, or null for key order. */
    private final List<String> order;

    DataSnapshot(DatabaseReference ref, Object node, List<String> order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    public Object getValue() {
        return DatabaseBackend.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.convert(DatabaseBackend.toPlain(node), valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (!(node instanceof Map)) return out;
        Map<?, ?> children = (Map<?, ?>) node;
        List<String> keys = order;
        if (keys == null) {
            keys = new ArrayList<>();
            for (Object k : children.keySet()) keys.add((String) k);
        }
        for (String k : keys) out.add(new DataSnapshot(ref.child(k), children.get(k), null));
        return out;
    }
}
