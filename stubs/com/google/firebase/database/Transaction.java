// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory tree in the app's process.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    private Transaction() {
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
