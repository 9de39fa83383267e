// Stand-in for Realm Java's RealmAsyncTask (Realm can't run on a JVM): returned by executeTransactionAsync.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
