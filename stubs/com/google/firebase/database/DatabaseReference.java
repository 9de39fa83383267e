// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory tree in the app's process.
package com.google.firebase.database;

import co.lanritra.standin.DatabaseBackend;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String path) {
        super(normalize(path), null, null, null);
    }

    public DatabaseReference child(String pathString) {
        // No check is made on the path's characters here, unlike the real SDK, which throws
        // DatabaseException for a path containing '.', '#', '$', '[' or ']'.
        return new DatabaseReference(path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(DatabaseBackend.push(path));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        DatabaseBackend.set(path, value);
        return done();
    }

    public void setValue(Object value, CompletionListener listener) {
        DatabaseBackend.set(path, value);
        done(listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        DatabaseBackend.update(path, update);
        return done();
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        DatabaseBackend.update(path, update);
        done(listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    /**
     * Runs the handler on the current value and writes its result if nothing wrote the node in
     * between (else runs it again, up to 25 times). The handler runs on the calling thread;
     * onComplete is posted to the main looper.
     */
    public void runTransaction(Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Object result = null;
        for (int attempt = 0; ; attempt++) {
            if (attempt == 25) {
                error = new DatabaseError(DatabaseError.MAX_RETRIES, "The transaction had too many retries");
                result = DatabaseBackend.node(path);
                break;
            }
            Object current = DatabaseBackend.node(path);
            Transaction.Result r;
            try {
                r = handler.doTransaction(new MutableData(current));
            } catch (RuntimeException e) {
                error = new DatabaseError(DatabaseError.USER_CODE_EXCEPTION,
                        "User code called from the Firebase Database runloop threw an exception:\n" + e);
                result = current;
                break;
            }
            if (r == null) {
                // No result: the transaction is aborted.
                result = current;
                break;
            }
            if (DatabaseBackend.compareAndSet(path, current, r.data.node)) {
                committed = true;
                result = r.data.node;
                break;
            }
        }
        DatabaseError e = error;
        boolean c = committed;
        DataSnapshot s = new DataSnapshot(this, result, null);
        post(() -> handler.onComplete(e, c, s));
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // The task succeeds on the main looper's next turn with no server to confirm it, while the
        // real SDK completes it only once the server acknowledges the write.
        post(() -> source.setResult(null));
        return source.getTask();
    }

    private void done(CompletionListener listener) {
        // The listener always gets a null error here, so a write is never reported as denied,
        // unlike the real SDK.
        if (listener != null) post(() -> listener.onComplete(null, this));
    }

    private static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (out.length() > 0) out.append('/');
            out.append(s);
        }
        return out.toString();
    }
}
