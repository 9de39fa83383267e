/*
 * Singleton LiveData bridge through which native code posts the latest Company and observers
 * receive it.
 */
package co.lanritra.app.reactmodules;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.Company;

/**
 * Carries changes made on native screens (the company's details) to the React Native screens,
 * which observe them to refresh.
 */
public class ReactNotifyUpdates {

    private static ReactNotifyUpdates ourInstance;

    /**
     * Holds only the latest value; a new observer gets it at once.
     */
    private final MutableLiveData<Company> companyLiveData = new MutableLiveData<>();

    public static synchronized ReactNotifyUpdates getInstance() {
        if (ourInstance == null) {
            ourInstance = new ReactNotifyUpdates();
        }
        return ourInstance;
    }

    private ReactNotifyUpdates() {
    }

    public LiveData<Company> getCompanyLiveData() {
        return companyLiveData;
    }

    public void setCompanyData(Company company) {
        // postValue can be called from any thread and delivers on the main thread; if several
        // posts come before that, observers see only the last one.
        companyLiveData.postValue(company);
    }
}
