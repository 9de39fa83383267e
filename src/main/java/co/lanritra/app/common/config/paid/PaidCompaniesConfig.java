/*
 * Decides whether two search features are shown: catalogue search and catalogue product search.
 * Each feature has a global flag and a company-level flag, both held in LiveData. Both flags start
 * from values cached in shared preferences. Realtime Database listeners then keep them current and
 * write each new value back to preferences. Process-lifetime observers combine a feature's two
 * flags whenever either changes and publish the result through the public getters. The database
 * listeners are attached only after the self company resolves and gives its id.
 */
package co.lanritra.app.common.config.paid;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.SharedPreferencesHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import timber.log.Timber;

/**
 * A lazily created singleton. Building it starts database reads, because the constructor attaches
 * observers and listeners.
 */
public class PaidCompaniesConfig {

    private String plan;

    private DatabaseReference companyExperimentsRef;
    private DatabaseReference paidCompaniesConfigRef;

    private static PaidCompaniesConfig ourInstance;

    /**
     * Stays null until the self company resolves. The getters treat null as a sign to run
     * fetchData again.
     */
    private String companyId;
    /**
     * Child keys that form the database paths read below.
     */
    private String CATALOGUE_SEARCH = "catalogue_search";
    private String CATALOGUE_PRODUCT_SEARCH = "catalogue_product_search";
    private String COMPANY_EXPERIMENTS = "company-experiments";
    private String PAID_COMPANIES_CONFIG = "paid-companies-config";

    /**
     * The four source flags: a company-level and a global flag for each feature. Each starts from
     * its cached preference value.
     */
    private MutableLiveData<Boolean> enableSearchCatalogueForUser = new MutableLiveData<>();
    private MutableLiveData<Boolean> globalSearchCatalogueEnable = new MutableLiveData<>();
    private MutableLiveData<Boolean> enableSearchCatalogueProductForUser = new MutableLiveData<>();
    private MutableLiveData<Boolean> globalSearchCatalogueProductEnable = new MutableLiveData<>();

    /**
     * The derived results that callers observe. Each holds the OR of its feature's global and
     * company-level flags.
     */
    private MutableLiveData<Boolean> showSearchCatalogue = new MutableLiveData<>();
    private MutableLiveData<Boolean> showSearchCatalogueProduct = new MutableLiveData<>();

    /**
     * After logout clears the instance, the next call builds a new one, which rereads preferences
     * and attaches new listeners.
     */
    public static PaidCompaniesConfig getInstance() {
        if(ourInstance == null) {
            ourInstance = new PaidCompaniesConfig();
        }

        return ourInstance;
    }

    private PaidCompaniesConfig() {
        // init must run first, because the observers and fetches use the database references and
        // seeded values it sets up.
        init();
        setSearchCatalogueChangeListener();
        setSearchCatalogueProductChangeListener();
        fetchData();
    }

    private void fetchData() {
        fetchSearchCatalogue();
        fetchSearchCatalogueProduct();
    }

    private void init() {
        plan = SharedPreferencesHelper.getInstance().getSharedPreference("plan_detail");
        DatabaseReference mFirebaseDatabaseReference = DataManager.getFirebaseRef();
        companyExperimentsRef = mFirebaseDatabaseReference.child(COMPANY_EXPERIMENTS);
        paidCompaniesConfigRef = mFirebaseDatabaseReference.child(PAID_COMPANIES_CONFIG);

        // Seeding from preferences gives the UI the last known answer before any database callback
        // arrives.
        enableSearchCatalogueForUser.setValue(SharedPreferencesHelper.getInstance().getSearchCatalogueEnableForUser());
        globalSearchCatalogueEnable.setValue(SharedPreferencesHelper.getInstance().getGlobalSearchCatalogueEnable());

        enableSearchCatalogueProductForUser.setValue(SharedPreferencesHelper.getInstance().getSearchCatalogueProductEnableForUser());
        globalSearchCatalogueProductEnable.setValue(SharedPreferencesHelper.getInstance().getGlobalSearchCatalogueProductEnable());
    }

    private void fetchSearchCatalogue() {
        // The company-level path needs the company id, so both listeners wait for the company
        // promise. If the company is null, nothing is attached.
        App.getSelfCompany().then(company -> {
            if(company != null){
                companyId = company.getId();
                cacheSearchCatalogue();
                cacheSearchCatalogueConfig();
            }
        });
    }

    private void cacheSearchCatalogueConfig() {
        // A value listener fires once with the current value and again on every change, until it
        // is removed.
        paidCompaniesConfigRef.child(CATALOGUE_SEARCH).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node leaves the cached preference and the current LiveData value
                // unchanged.
                if(snapshot.getValue() != null) {
                    boolean enable = (boolean)snapshot.getValue();
                    SharedPreferencesHelper.getInstance().setGlobalSearchCatalogueEnable(enable);
                    globalSearchCatalogueEnable.setValue(enable);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e(error.toException());
            }
        });
    }

    private void cacheSearchCatalogue() {
        // Reads company-experiments/<companyId>/catalogue_search, so companyId must already be
        // set.
        companyExperimentsRef.child(companyId).child(CATALOGUE_SEARCH).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.getValue() != null) {
                    boolean enable = (boolean)snapshot.getValue();
                    SharedPreferencesHelper.getInstance().setSearchCatalogueEnableForUser(enable);
                    enableSearchCatalogueForUser.setValue(enable);
                }
                snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void setSearchCatalogueChangeListener() {
        // Bound to ProcessLifecycleOwner, so the observer lasts for the whole process rather than
        // a single screen.
        enableSearchCatalogueForUser.observe(ProcessLifecycleOwner.get(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Argument order is global first, then company-level. The second observer below
                // passes the same order.
                setShowSearchCatalogue(globalSearchCatalogueEnable.getValue(), aBoolean);
            }
        });

        globalSearchCatalogueEnable.observe(ProcessLifecycleOwner.get(), aBoolean -> {
            setShowSearchCatalogue(aBoolean, enableSearchCatalogueForUser.getValue());
        });
    }

    /**
     * Returns the OR of the two flags. For example, global false and company true gives true, and
     * both false gives false.
     */
    private void setShowSearchCatalogue(boolean enableForAll, boolean enableForUser) {
        if(enableForAll) {
            showSearchCatalogue.setValue(true);
        }else if(enableForUser) {
            showSearchCatalogue.setValue(true);
        }else {
            showSearchCatalogue.setValue(false);
        }
    }

    /**
     * Until companyId is set, each call starts fetchData again. Each such call makes another pair
     * of company lookups.
     */
    public LiveData<Boolean> getShowSearchCatalogue(){
        if(companyId == null) {
            fetchData();
        }
        return showSearchCatalogue;
    }

    /**
     * The product-search counterpart of fetchSearchCatalogue. It sets the same companyId field.
     */
    private void fetchSearchCatalogueProduct() {
        App.getSelfCompany().then(company -> {
            if(company != null){
                companyId = company.getId();
                cacheSearchCatalogueProduct();
                cacheSearchCatalogueProductConfig();
            }
        });
    }

    private void cacheSearchCatalogueProductConfig() {
        // Global product-search flag under paid-companies-config/catalogue_product_search.
        paidCompaniesConfigRef.child(CATALOGUE_PRODUCT_SEARCH).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.getValue() != null) {
                    boolean enable = (boolean)snapshot.getValue();
                    SharedPreferencesHelper.getInstance().setGlobalSearchCatalogueProductEnable(enable);
                    globalSearchCatalogueProductEnable.setValue(enable);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e(error.toException());
            }
        });
    }

    private void cacheSearchCatalogueProduct() {
        // Reads company-experiments/<companyId>/catalogue_product_search.
        companyExperimentsRef.child(companyId).child(CATALOGUE_PRODUCT_SEARCH).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.getValue() != null) {
                    boolean enable = (boolean)snapshot.getValue();
                    SharedPreferencesHelper.getInstance().setSearchCatalogueProductEnableForUser(enable);
                    enableSearchCatalogueProductForUser.setValue(enable);
                }
                snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void setSearchCatalogueProductChangeListener() {
        enableSearchCatalogueProductForUser.observe(ProcessLifecycleOwner.get(), aBoolean -> {
            setShowSearchCatalogueProduct(globalSearchCatalogueProductEnable.getValue(), aBoolean);
        });

        globalSearchCatalogueProductEnable.observe(ProcessLifecycleOwner.get(), aBoolean -> {
            setShowSearchCatalogueProduct(aBoolean, enableSearchCatalogueProductForUser.getValue());
        });
    }

    /**
     * The same OR rule as setShowSearchCatalogue, applied to the product-search flags.
     */
    private void setShowSearchCatalogueProduct(boolean enableForAll, boolean enableForUser) {
        if(enableForAll) {
            showSearchCatalogueProduct.setValue(true);
        }else if(enableForUser) {
            showSearchCatalogueProduct.setValue(true);
        }else {
            showSearchCatalogueProduct.setValue(false);
        }
    }

    /**
     * Same retry rule as getShowSearchCatalogue: the fetch runs again while companyId is null.
     */
    public LiveData<Boolean> getShowSearchCatalogueProduct(){
        if(companyId == null) {
            fetchData();
        }
        return showSearchCatalogueProduct;
    }

    /**
     * Only drops the static reference. Observers already holding the old LiveData keep it.
     */
    public void logout() {
        ourInstance = null;
    }
}
