/*
 * Decides whether a free company must be moved onto a premium trial, and whether a blocking dialog
 * should appear once its trial and paid period run out. It combines remote flags from Firebase
 * Realtime Database keyed by country code, the country found from the device's IP address, the
 * company's paid-companies meta node, the trial start time and server time. Every public method
 * returns a jdeferred promise. Most build on the same private lookups, which answer from
 * SharedPreferences first and then from a Firebase listener. Some lookups keep their promise in a
 * field so that a call made while one is pending gets the same promise back, and results are also
 * written to fields, LiveData and SharedPreferences.
 */
package co.lanritra.app.repository.mandatorypremium;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.models.company.CompanyIpLocationModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.network.model.StartTrial;
import co.lanritra.app.repository.premium.CompaniesTrialExtendedManager;
import co.lanritra.app.repository.time.TimeManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MandatoryPremiumManager {

    /**
     * Middle segment of the Firebase path mandatory-premium-countries/<version>/<code>, so
     * changing it makes both country lookups read a different tree. The SharedPreferences flags
     * they fall back on are not keyed by it.
     */
    private static final String CONFIG_VERSION = "v3";

    private static MandatoryPremiumManager ourInstance;
    /**
     * Last answer computed by shouldStartMandatoryTrial, and null before one exists; it is
     * returned when the method short-circuits offline or for paid non-trial users.
     */
    private Boolean shouldStartMandatoryTrial = null;
    /**
     * Per-country flag last delivered by the Firebase listener; it is set only in that callback.
     */
    private Boolean isMandatoryCountry = null;
    private Boolean isAllCountriesBlockedGlobal = null;
    /**
     * Each promise field below holds the most recent promise of its method, which lets callers
     * share a lookup instead of starting a second one.
     */
    private Promise<Boolean, Exception, Void> shouldStartMandatoryTrialPromise;
    private Promise<Boolean, Exception, Void> startMandatoryTrialPromise;
    private Promise<Boolean, Exception, Void> hasUsedPremiumFeaturePromise;
    private Promise<Boolean, Exception, Void> isMandatoryCountryPromise;
    private Promise<Boolean, Exception, Void> isAllCountriesBlockedPromise;

    /**
     * Created eagerly so getMandatoryCountryLiveData never returns null, though its value stays
     * null until the first country snapshot arrives.
     */
    private MutableLiveData<Boolean> isMandatoryCountryLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> isAllCountriesBlockedLiveData;

    /**
     * Lazily created singleton shared by every caller, so the cached fields and promises live for
     * the whole process.
     */
    public static MandatoryPremiumManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new MandatoryPremiumManager();
        }
        return ourInstance;
    }

    /**
     * Resolves true when a trial should be started. If an earlier call is still pending, its
     * promise is returned. Otherwise a fresh deferred replaces the stored one and the checks run
     * as a two-stage decision.
     */
    public Promise<Boolean, Exception, Void> shouldStartMandatoryTrial() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        if (shouldStartMandatoryTrialPromise == null) {
            shouldStartMandatoryTrialPromise = promise;
        } else {
            if (shouldStartMandatoryTrialPromise.isPending()) {
                return shouldStartMandatoryTrialPromise;
            }
            shouldStartMandatoryTrialPromise = promise;
        }
        // Offline, or paid and not on trial, gives no remote check: the last computed answer is
        // returned, or false if none exists yet.
        if (!NetworkManager.isNetworkConnected() || (Utility.isPaid() && !FeaturesAccessManager.getInstance().onTrial())) {
            if (deferred.isPending()) {
                deferred.resolve(shouldStartMandatoryTrial != null ? shouldStartMandatoryTrial : false);
            }
            return shouldStartMandatoryTrialPromise;
        }
        final DeferredManager dm = new DefaultDeferredManager();
        // The indices in result1 follow the argument order of when(): 0 is the all-countries flag
        // and 1 is the premium-used flag.
        dm.when(isAllCountriesBlocked(), hasUsedPremiumFeature()).done(result1 -> {
            // Having already used premium wins over the global block, so such a company is never
            // pushed into the trial. Only this branch and the second stage store the answer in the
            // field.
            if ((Boolean) result1.get(1).getResult()) {
                shouldStartMandatoryTrial = false;
                if (deferred.isPending()) {
                    deferred.resolve(false);
                }
                return;
            }
            // Global block resolves true at once without storing the answer in the field, so later
            // offline calls still see the previous value.
            if ((Boolean) result1.get(0).getResult()) {
                if (deferred.isPending()) {
                    deferred.resolve(true);
                }
                return;
            }

            // Second stage. isMandatoryCountry checks the global flag again and otherwise looks up
            // the IP country. hasUsedPremiumFeature runs again and does a new Firebase read unless
            // SharedPreferences already holds true.
            dm.when(isMandatoryCountry(), hasUsedPremiumFeature()).done(result2 -> {
                if ((Boolean) result2.get(1).getResult()) {
                    shouldStartMandatoryTrial = false;
                    if (deferred.isPending()) {
                        deferred.resolve(false);
                    }
                } else {
                    shouldStartMandatoryTrial = (Boolean) result2.get(0).getResult();
                    if (deferred.isPending()) {
                        deferred.resolve((Boolean) result2.get(0).getResult());
                    }
                }
            }).fail(result -> {
                // Any failure of either lookup is logged and reported to callers only as a generic
                // exception.
                Timber.e(result.toString());
                if (deferred.isPending()) {
                    deferred.reject(new Exception("Something went wrong"));
                }
            });
        }).fail(result -> {
            Timber.e(result.toString());
            if (deferred.isPending()) {
                deferred.reject(new Exception("Something went wrong"));
            }
        });

        return shouldStartMandatoryTrialPromise;
    }

    /**
     * Asks the backend to start a trial for planId. It shares the pending-promise reuse of
     * shouldStartMandatoryTrial, but its local gate rejects instead of resolving. The token from
     * FirebaseHelper is fetched first and passed with the plan to the startTrial endpoint.
     */
    public Promise<Boolean, Exception, Void> startMandatoryTrial(String planId) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        if (startMandatoryTrialPromise == null) {
            startMandatoryTrialPromise = promise;
        } else {
            if (startMandatoryTrialPromise.isPending()) {
                return startMandatoryTrialPromise;
            }
            startMandatoryTrialPromise = promise;
        }
        if (!NetworkManager.isNetworkConnected() || (Utility.isPaid() && !FeaturesAccessManager.getInstance().onTrial())) {
            if (deferred.isPending()) {
                deferred.reject(new Exception("Local check failed"));
            }
            return startMandatoryTrialPromise;
        }
        FirebaseHelper.getToken().then(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                App.getInstance().getQsApiRetrofitWithoutInterceptor().startTrial(result, new StartTrial(planId)).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Retrofit treats only HTTP 2xx as successful, and the Void body is
                        // ignored. Any other status rejects with the HTTP status message.
                        if (response.isSuccessful()) {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        } else {
                            Timber.e(new Exception(response.message()));
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(response.message()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        if (deferred.isPending()) {
                            // Transport errors such as no connection or a timeout arrive here and
                            // are wrapped so the promise keeps its Exception failure type.
                            deferred.reject(new Exception(t));
                        }
                    }
                });
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                // A token failure means the request is never sent, and the same exception is
                // passed on to callers.
                Timber.e(result);
                if (deferred.isPending()) {
                    deferred.reject(result);
                }
            }
        });

        return startMandatoryTrialPromise;
    }

    /**
     * Resolves true when the blocking dialog should show. Paid users always get false, even during
     * a trial. Each call makes a new promise, with no sharing between calls.
     */
    public Promise<Boolean, Exception, Void> shouldShowBlockingDialog(String companyId) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        if(Utility.isPaid()) {
            if(deferred.isPending()) {
                deferred.resolve(false);
            }
            return promise;
        }
        // Only a mandatory or globally blocked country can be blocked. Any other country, or a
        // missing trial start time, resolves false.
        isMandatoryCountry().then(result -> {
            if (result) {
                CompaniesTrialExtendedManager.getInstance().getTrialStartTime().then(new DoneCallback<Long>() {
                    @Override
                    public void onDone(Long trialStartTime) {
                        // No recorded trial start means the grace window cannot be measured, so
                        // nothing blocks.
                        if (trialStartTime != null) {
                            // Trial lasts 14 days; block once 2 days have passed after the later of trial end and expiry
                            Long trialEndTime = trialStartTime + Utility.getDaysInMilliSec(14);
                            TimeManager.getInstance().getTime().then(timeFromServer -> {
                                // Expiry values are read only after the payment-notify lookup for
                                // companyId completes, and its result itself is not used.
                                DataManager.getPaymentNotifyCompanies(companyId).then(companies -> {
                                    Long companyExpiryTime = SharedPreferencesHelper.getInstance().getExpiryTime();
                                    // A stored expiry of null or -1 means none is cached locally,
                                    // so the account info from DataManager is used. If that is
                                    // also -1, the result is false.
                                    if (companyExpiryTime == null || companyExpiryTime == -1) {
                                        if (DataManager.companyAccountInfo.getExpiryDate() != -1) {
                                            // For example, with trial start 100,
                                            // getDaysInMilliSec(14) = 14, account expiry 120 and
                                            // getDaysInMilliSec(2) = 2, this gives max(114, 120) =
                                            // 120 and a limit of 122.
                                            Long finalExpDate = trialEndTime > DataManager.companyAccountInfo.getExpiryDate() ? trialEndTime : DataManager.companyAccountInfo.getExpiryDate();
                                            // shouldShow is true while still inside the grace
                                            // window, and the comparison is inclusive. Server time
                                            // 122 resolves false and 123 resolves true, because
                                            // the dialog flag is its negation.
                                            Boolean shouldShow = timeFromServer <= (finalExpDate + Utility.getDaysInMilliSec(2));
                                            if(deferred.isPending()) {
                                                deferred.resolve(!shouldShow);
                                            }
                                            return;
                                        }
                                        if(deferred.isPending()) {
                                            deferred.resolve(false);
                                        }
                                        return;
                                    }
                                    // Same maximum, taken with the locally stored expiry. On a tie
                                    // both values are equal, so which branch wins does not matter.
                                    Long finalExpDate = trialEndTime <= companyExpiryTime ? companyExpiryTime : trialEndTime;
                                    Boolean shouldShow = timeFromServer <= (finalExpDate + Utility.getDaysInMilliSec(2));
                                    if(deferred.isPending()) {
                                        deferred.resolve(!shouldShow);
                                    }
                                });
                            });
                        } else {
                            if(deferred.isPending()) {
                                deferred.resolve(false);
                            }
                        }
                    }
                });
            } else {
                if(deferred.isPending()) {
                    deferred.resolve(false);
                }
            }
        }).fail(result -> {
            Timber.e(result);
            if(deferred.isPending()) {
                deferred.reject(result);
            }
        });

        return promise;
    }

    /**
     * Resolves true if all countries are blocked. Otherwise it takes the IP-derived country code
     * and resolves its per-country flag. A rejection from any of the three steps is passed
     * straight on.
     */
    public Promise<Boolean, Exception, Void> isMandatoryCountry() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        isAllCountriesBlocked().then(result -> {
            if(result) {
                if(deferred.isPending()) {
                    deferred.resolve(true);
                }
                return;
            }
            getIpInfo().then(result1 -> {
                isMandatoryCountry(result1.getCountryCode()).then(result2 -> {
                    if(deferred.isPending()) {
                        deferred.resolve(result2);
                    }
                }).fail(result2 -> {
                    if(deferred.isPending()) {
                        deferred.reject(result2);
                    }
                });
            }).fail(result1 -> {
                if(deferred.isPending()) {
                    deferred.reject(result1);
                }
            });
        }).fail(result -> {
            if(deferred.isPending()) {
                deferred.reject(result);
            }
        });

        return promise;
    }

    /**
     * Returns the IP location, which is decoded from the JSON cached in SharedPreferences when
     * present. Once something is cached, no request is made here again.
     */
    public Promise<CompanyIpLocationModel, Exception, Void> getIpInfo() {
        Deferred<CompanyIpLocationModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<CompanyIpLocationModel, Exception, Void> promise = deferred.promise();
        String chachedData = SharedPreferencesHelper.getInstance().getCompanyIpLocation();
        // TextUtils.isEmpty covers both a missing and an empty stored string, and either leads to
        // the network call.
        if(TextUtils.isEmpty(chachedData)) {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getIpInfo().enqueue(new Callback<CompanyIpLocationModel>() {
                @Override
                public void onResponse(Call<CompanyIpLocationModel> call, Response<CompanyIpLocationModel> response) {
                    // A 2xx response with a null body is treated like a failed response.
                    if (response.isSuccessful() && response.body() != null) {
                        if(deferred.isPending()) {
                            // The body is stored as Gson JSON so the else branch below can rebuild
                            // the same model with fromJson.
                            String json = new Gson().toJson(response.body());
                            SharedPreferencesHelper.getInstance().setCompanyIpLocation(json);
                            deferred.resolve(response.body());
                        }
                    } else {
                        if(deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CompanyIpLocationModel> call, Throwable t) {
                    if(deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        } else {
            CompanyIpLocationModel cachedCompanyIpLocationModel = new Gson().fromJson(chachedData, CompanyIpLocationModel.class);
            if(deferred.isPending()) {
                deferred.resolve(cachedCompanyIpLocationModel);
            }
        }
        return promise;
    }
    /**
     * Resolves true when the company is on a paid plan rather than a trial. A true value already
     * cached in SharedPreferences answers at once. Otherwise the user's representing company node
     * is read once from Firebase.
     */
    private Promise<Boolean, Exception, Void> hasUsedPremiumFeature() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        if ((SharedPreferencesHelper.getInstance().getPremiumOrTrialUsed() != null && SharedPreferencesHelper.getInstance().getPremiumOrTrialUsed())) {
            hasUsedPremiumFeaturePromise = promise;
            if (deferred.isPending()) {
                deferred.resolve(SharedPreferencesHelper.getInstance().getPremiumOrTrialUsed());
            }
            return hasUsedPremiumFeaturePromise;
        }
        // On the uncached path an existing stored promise is kept and returned, while the new
        // deferred is still settled by the listener below.
        if (hasUsedPremiumFeaturePromise == null) {
            hasUsedPremiumFeaturePromise = promise;
        }
        App.getSelfUser().then(user -> {
            final String getRepresentingCompanyId = user.getRepresentingCompanyId();
            FirebaseListeners.getInstance().addValueEventListener(String.format("paid-companies-meta/%s", getRepresentingCompanyId), new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (deferred.isPending()) {
                        HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                        // A missing node means the company has no paid meta, which counts as not
                        // having used premium.
                        if (map == null) {
                            deferred.resolve(false);
                        } else if (map.get("isTrial") instanceof Boolean) {
                            // isTrial false means a paid subscription, so the result is true.
                            // Trial companies resolve false.
                            deferred.resolve(!(Boolean) map.get("isTrial"));
                        } else {
                            deferred.resolve(false);
                        }
                    }
                    // The listener is removed after its first snapshot, so it acts as a one-time
                    // read. This runs even when the deferred was already settled.
                    FirebaseListeners.getInstance().removeValueListener(String.format("paid-companies-meta/%s", getRepresentingCompanyId));
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Timber.e(databaseError.toException());
                    if (deferred.isPending()) {
                        deferred.reject(databaseError.toException());
                    }
                }
            });
        }).fail(result -> {
            if (deferred.isPending()) {
                deferred.reject(result);
            }
        });
        return hasUsedPremiumFeaturePromise;
    }

    /**
     * Resolves the flag for countryCode. A cached value resolves at once, but the listener is
     * still registered and is not removed. Later changes keep updating the field, the LiveData and
     * the cache, although they cannot settle the already resolved deferred.
     */
    private Promise<Boolean, Exception, Void> isMandatoryCountry(String countryCode) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        Boolean cachedValue = SharedPreferencesHelper.getInstance().isMandatoryCountry();
        if (cachedValue != null) {
            isMandatoryCountryPromise = promise;
            if(deferred.isPending()) {
                deferred.resolve(cachedValue);
            }
        } else {
            // With no cached value, the first promise ever stored is kept and returned, even
            // though this call's deferred is the one the listener settles.
            if(isMandatoryCountryPromise == null) {
                isMandatoryCountryPromise = promise;
            }
        }

        FirebaseListeners.getInstance().addValueEventListener(String.format("mandatory-premium-countries/%s/%s", CONFIG_VERSION, countryCode), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing node or a non-Boolean value means the country is not mandatory.
                if (dataSnapshot.getValue() instanceof Boolean) {
                    isMandatoryCountry = (Boolean) dataSnapshot.getValue();
                } else {
                    isMandatoryCountry = false;
                }
                if (isMandatoryCountryLiveData == null) {
                    isMandatoryCountryLiveData = new MutableLiveData<>();
                }
                // setValue must run on the main thread. Firebase delivers this callback on
                // Android's main thread.
                isMandatoryCountryLiveData.setValue(isMandatoryCountry);
                // The cache is written before resolving, so a later call can answer straight from
                // SharedPreferences.
                SharedPreferencesHelper.getInstance().setMandatoryCountry(countryCode, isMandatoryCountry);
                if(deferred.isPending()) {
                    deferred.resolve(isMandatoryCountry);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
            }
        });
        return isMandatoryCountryPromise;
    }

    /**
     * Same cache-then-listen pattern as the per-country lookup, but for the special ALL key, which
     * marks every country as mandatory at once.
     */
    private Promise<Boolean, Exception, Void> isAllCountriesBlocked() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        Boolean cachedValue = SharedPreferencesHelper.getInstance().isAllCountriesBlocked();
        if (cachedValue != null) {
            isAllCountriesBlockedPromise = promise;
            if(deferred.isPending()) {
                deferred.resolve(cachedValue);
            }
        } else {
            if(isAllCountriesBlockedPromise == null) {
                isAllCountriesBlockedPromise = promise;
            }
        }
        FirebaseListeners.getInstance().addValueEventListener(String.format("mandatory-premium-countries/%s/%s", CONFIG_VERSION, "ALL"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Anything other than a Boolean at the ALL key counts as not blocked.
                if (dataSnapshot.getValue() instanceof Boolean) {
                    isAllCountriesBlockedGlobal = (Boolean) dataSnapshot.getValue();
                } else {
                    isAllCountriesBlockedGlobal = false;
                }
                if (isAllCountriesBlockedLiveData == null) {
                    isAllCountriesBlockedLiveData = new MutableLiveData<>();
                }
                isAllCountriesBlockedLiveData.setValue(isAllCountriesBlockedGlobal);
                // The value cached here is what shouldStartMandatoryTrial and isMandatoryCountry
                // see on their next call before Firebase answers.
                SharedPreferencesHelper.getInstance().setIsAllCountriesBlocked(isAllCountriesBlockedGlobal);
                if(deferred.isPending()) {
                    deferred.resolve(isAllCountriesBlockedGlobal);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
            }
        });
        return isAllCountriesBlockedPromise;
    }

    /**
     * Observers see each update from the per-country listener, including updates after the first
     * answer. The value is null until a country lookup has received data.
     */
    public LiveData<Boolean> getMandatoryCountryLiveData() {
        return isMandatoryCountryLiveData;
    }
}
