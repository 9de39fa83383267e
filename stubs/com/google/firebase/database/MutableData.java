// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory tree in the app's process.
package com.google.firebase.database;

import co.lanritra.standin.DatabaseBackend;

public class MutableData {
    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return DatabaseBackend.toPlain(node);
    }

    public void setValue(Object value) {
        node = DatabaseBackend.toNode(value);
    }
}
