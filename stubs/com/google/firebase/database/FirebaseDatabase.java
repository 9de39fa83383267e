// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory tree in the app's process.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        // Works without an initialized FirebaseApp, unlike the real SDK, which throws
        // IllegalStateException.
        return INSTANCE;
    }

    /** There is one in-process database, whatever the URL. */
    public static FirebaseDatabase getInstance(String url) {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
