/*
 * Runs one asynchronous Realm write and reports how it ended.
 */
package co.lanritra.app.repository.realmdb;

import io.realm.Realm;

import timber.log.Timber;

/**
 * Runs a write transaction on a Realm instance, reports the outcome to the callback (if any) and
 * closes the instance.
 */
public class TransactionHelper {

    public void performTransaction(Realm realm, Realm.Transaction transaction, ResultCallback callback) {
        // This call owns the Realm it is given: both outcomes close it before the callback runs,
        // so callers must not use or close it afterwards.
        realm.executeTransactionAsync(transaction, () -> {
            realm.close();
            if (callback != null) {
                callback.onSuccess();
            }
        }, error -> {
            realm.close();
            Timber.e(error);
            if (callback != null) {
                callback.onError(error);
            }
        });
    }
}
