/*
 * TransactionHelper calls exactly one of these per transaction, after the Realm is closed.
 */
package co.lanritra.app.repository.realmdb;

/**
 * The outcome of a database transaction, delivered on the main thread.
 */
public interface ResultCallback {

    void onSuccess();

    void onError(Throwable error);
}
