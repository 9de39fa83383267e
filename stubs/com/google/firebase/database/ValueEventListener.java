// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory tree in the app's process.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
