/*
 * Decides whether the resell catalogue option is offered, using three database flags. These are a
 * global experiment, a company-specific experiment and a paid-companies setting. Each flag has its
 * own LiveData, starts at false and is replaced by Realtime Database listeners. An observer on
 * each flag recombines all three and publishes the result to showResellCatalogueOption and the
 * "resell_enabled" preference. The published value starts from that preference, so callers see the
 * last known answer first. The company flag waits for the self company to resolve.
 */
package co.lanritra.app.common.config.resell;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.lanritra.app.App;
import co.lanritra.app.Company;
import co.lanritra.app.DataManager;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.SharedPreferencesHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.jdeferred.DoneCallback;

import lombok.AccessLevel;
import lombok.Getter;

/**
 * An eager singleton, created when the class loads. Creating it immediately attaches the observers
 * and listeners.
 */
public class ResellCatalogueConfig {
    private String EXPERIMENTS = "experiments";
    private String COMPANY_EXPERIMENTS = "company-experiments";
    /**
     * The same paid-companies-config node that the paid search config reads, here under the
     * resellAllowed key.
     */
    private String PAID_COMPANY_EXPERIMENTS = "paid-companies-config";
    private DatabaseReference experimentsRef;
    private DatabaseReference companyExperimentsRef;
    private DatabaseReference paidCompanyRef;
    /**
     * Set once the self company resolves. An empty value makes the getter refetch.
     */
    private String companyId;
    private MutableLiveData<Boolean> showResellCatalogueOption = new MutableLiveData<>();

    /**
     * Lombok generates private getters, which the class uses to read and write these three
     * sources.
     */
    @Getter(AccessLevel.PRIVATE)
    private MutableLiveData<Boolean> resellExperimentValue = new MutableLiveData<>();

    @Getter(AccessLevel.PRIVATE)
    private MutableLiveData<Boolean> resellPaidConfigValue = new MutableLiveData<>();

    @Getter(AccessLevel.PRIVATE)
    private MutableLiveData<Boolean> resellCompanyExperimentValue = new MutableLiveData<>();

    private String RESELL_ALLOWED = "resellAllowed";

    private static final ResellCatalogueConfig ourInstance = new ResellCatalogueConfig();

    public static ResellCatalogueConfig getInstance() {
        return ourInstance;
    }

    /**
     * init sets all three sources to false before the observers are attached, so every combination
     * receives non-null values.
     */
    private ResellCatalogueConfig() {
        init();
        setDataChangeListener();
        fetchData();
    }

    private synchronized void setDataChangeListener() {
        getResellExperimentValue().observe(ProcessLifecycleOwner.get(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Each observer puts its new value in its own slot and reads the current values of
                // the other two.
                updateResellAllowedValue(aBoolean, getResellPaidConfigValue().getValue(), getResellCompanyExperimentValue().getValue());
            }
        });

        getResellPaidConfigValue().observe(ProcessLifecycleOwner.get(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateResellAllowedValue(getResellExperimentValue().getValue(), aBoolean, getResellCompanyExperimentValue().getValue());
            }
        });

        getResellCompanyExperimentValue().observe(ProcessLifecycleOwner.get(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateResellAllowedValue(getResellExperimentValue().getValue(), getResellPaidConfigValue().getValue(), aBoolean);
            }
        });
    }

    // Resell is offered when any of the three sources allows it
    private void updateResellAllowedValue(Boolean aBoolean, Boolean aBoolean1, Boolean aBoolean2) {
        // Example: experiment false, company true, paid false gives true. Only all three false
        // gives false. Each result is also written to "resell_enabled".
        if(!aBoolean && !aBoolean1 && !aBoolean2) {
            showResellCatalogueOption.setValue(false);
            SharedPreferencesHelper.getInstance().putSharedPreference("resell_enabled", false);
        }else {
            showResellCatalogueOption.setValue(true);
            SharedPreferencesHelper.getInstance().putSharedPreference("resell_enabled", true);
        }
    }

    private void init() {
        DatabaseReference mFirebaseDatabaseReference = DataManager.getFirebaseRef();
        experimentsRef = mFirebaseDatabaseReference.child(EXPERIMENTS);
        companyExperimentsRef = mFirebaseDatabaseReference.child(COMPANY_EXPERIMENTS);
        paidCompanyRef = mFirebaseDatabaseReference.child(PAID_COMPANY_EXPERIMENTS);
        // postValue delivers later on the main thread, whereas the source flags below are set at
        // once with setValue.
        showResellCatalogueOption.postValue(SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("resell_enabled"));
        getResellPaidConfigValue().setValue(false);
        getResellCompanyExperimentValue().setValue(false);
        getResellExperimentValue().setValue(false);
    }

    private void fetchData() {
        fetchResellExperiments();
        fetchResellCompanyExperiments();
        fetchResellPaidCompanyConfig();
    }

    private void fetchResellPaidCompanyConfig() {
        paidCompanyRef.child(RESELL_ALLOWED).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing or non-Boolean node counts as false.
                if(snapshot != null && snapshot.getValue() != null && snapshot.getValue() instanceof Boolean) {

                    // The paid flag needs a stored plan as well. For example, a database value of
                    // true with an empty "plan_detail" preference still gives false.
                    if((boolean)snapshot.getValue() && !TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSharedPreference("plan_detail"))) {
                        getResellPaidConfigValue().setValue(true);
                    }else {
                        getResellPaidConfigValue().setValue(false);
                    }
                }else {
                    getResellPaidConfigValue().setValue(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Reports cancellations through ErrorHandler. The source value stays as it was.
                if(error != null) {
                    ErrorHandler.getInstance().sendErrorReport(error.getMessage());
                }
            }
        });
    }

    private void fetchResellCompanyExperiments() {
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                // Setting companyId here tells getShowResellOptionAllowed that the fetch has
                // already happened.
                companyId= company.getId();
                // Reads company-experiments/<companyId>/resellAllowed for this company only.
                companyExperimentsRef.child(companyId).child(RESELL_ALLOWED).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot != null && snapshot.getValue() != null && snapshot.getValue() instanceof Boolean) {
                            if((boolean)snapshot.getValue()) {
                                getResellCompanyExperimentValue().setValue(true);
                            }else {
                                getResellCompanyExperimentValue().setValue(false);
                            }
                        }else {
                            getResellCompanyExperimentValue().setValue(false);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        if(error != null) {
                            ErrorHandler.getInstance().sendErrorReport(error.getMessage());
                        }
                    }
                });
            }
        });
    }

    private void fetchResellExperiments() {
        // Global flag under experiments/resellAllowed. It applies to every company.
        experimentsRef.child(RESELL_ALLOWED).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot != null && snapshot.getValue() != null && snapshot.getValue() instanceof Boolean) {
                    if((boolean)snapshot.getValue()) {
                        getResellExperimentValue().setValue(true);
                    }else {
                        getResellExperimentValue().setValue(false);
                    }
                }else {
                    getResellExperimentValue().setValue(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                if(error != null) {
                    ErrorHandler.getInstance().sendErrorReport(error.getMessage());
                }
            }
        });
    }

    public LiveData<Boolean> getShowResellOptionAllowed(){
        // While companyId is empty, each call runs fetchData again, which attaches all three
        // listeners once more.
        if(TextUtils.isEmpty(companyId)) {
            fetchData();
        }
        return showResellCatalogueOption;
    }

    /**
     * Clears only companyId. The singleton stays, and the next getter call fetches again.
     */
    public void logout() {
        companyId = null;
    }

}
