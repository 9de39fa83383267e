/*
 * Lazily created singleton for one company experiment flag, read under the key
 * resellerGroupCreationAllowed with a default of false. Its value reaches callers in two ways,
 * both inherited from CompanyExperiment: as LiveData for observers and as a promise for one-off
 * checks.
 */
package co.lanritra.app.repository.companyexperiments;

import androidx.lifecycle.LiveData;

import co.lanritra.app.repository.catalogueexperiments.CompanyExperiment;

import org.jdeferred.Promise;

/**
 * Whether the company may create a reseller group (company-experiments/{companyId}/
 * resellerGroupCreationAllowed); not allowed unless set.
 */
public class ResellerGroupCreationAllowed extends CompanyExperiment<Boolean> {

    private static ResellerGroupCreationAllowed ourInstance;

    public static ResellerGroupCreationAllowed getInstance() {
        if (ourInstance == null) {
            ourInstance = new ResellerGroupCreationAllowed();
        }
        return ourInstance;
    }

    private ResellerGroupCreationAllowed() {
        setDefaultValue(false);
        setKey("resellerGroupCreationAllowed");
        attachListener();
    }

    public LiveData<Boolean> getVisibility() {
        return getValueMutableLiveData();
    }

    /**
     * Returns the inherited value promise. When there is none, the listener is attached once more,
     * and if a promise is still missing the caller gets null.
     */
    public Promise<Boolean, Exception, Void> isResellerGroupCreationAllowed() {
        Promise<Boolean, Exception, Void> promise = getValuePromise();
        if (promise == null) {
            // The listener was cancelled; it is attached again and its first value awaited.
            attachListener();
            promise = getValuePromise();
        }
        return promise;
    }
}
