// Stand-in for Realm Java (its native library can't load on a JVM): every instance works on one in-memory store
// shared by the whole process (see MemoryStore). Transactions serialise writers across threads; they are not
// rolled back when they throw.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.Collection;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private boolean closed;

    private Realm() {
    }

    /** The store is in memory and needs nothing from the context. */
    public static void init(android.content.Context context) {
    }

    public static Realm getDefaultInstance() {
        // Works without init, unlike Realm, which throws IllegalStateException here when no
        // default configuration has been set.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(() -> MemoryStore.rows(clazz));
    }

    /** Stores a copy of the object; throws if an object with the same primary key is stored. */
    public void insert(RealmModel object) {
        MemoryStore.copy(object, false);
    }

    /** Stores a copy of the object, updating the stored one with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        MemoryStore.copy(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            MemoryStore.copy(object, true);
        }
    }

    /** Like insertOrUpdate, and returns the stored (managed) object. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // An object whose class has no primary key is appended here, unlike Realm, which throws
        // IllegalArgumentException for it.
        return MemoryStore.copy(object, true);
    }

    /** Creates and stores a new object with this primary key; throws if the key is taken. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return MemoryStore.create(clazz, primaryKeyValue);
    }

    public void beginTransaction() {
        MemoryStore.WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        MemoryStore.WRITE_LOCK.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction on the calling thread, then posts onSuccess (or onError with what it threw) to the
     * main looper. Without onError the exception is thrown to the caller.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                                  Transaction.OnError onError) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            executeTransaction(transaction);
            if (onSuccess != null) main.post(onSuccess::onSuccess);
        } catch (RuntimeException e) {
            if (onError == null) throw e;
            main.post(() -> onError.onError(e));
        }
        return new FinishedTask();
    }

    /** Deletes every object of every class. */
    public void deleteAll() {
        MemoryStore.deleteAll();
    }

    /** Realm-level listeners can't be added to this stand-in, so there is nothing to remove. */
    public void removeAllChangeListeners() {
    }

    @Override
    public void close() {
        // Only sets the flag; a closed instance still reads and writes, unlike Realm, which throws
        // IllegalStateException.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private static final class FinishedTask implements RealmAsyncTask {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
