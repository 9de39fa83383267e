/*
 * Keeps one cached plan model that says which features, limits and trial or payment state apply to
 * the account. The constructor loads it from the saved JSON and then from a feature-access
 * endpoint. refreshCache gets a Firebase token, calls the endpoint, saves the response as JSON and
 * rebuilds the model. It then passes the plan to the Intercom helper and the payment plan manager
 * and settles a jdeferred promise. The synchronous queries read the shared currentPlanModel field,
 * and several of them start a refresh and return a fallback while no model is loaded. The
 * promise-returning queries resolve from the model when it exists and otherwise wait for
 * refreshCache.
 */
package co.lanritra.app.repository.featuresacess;

import android.text.TextUtils;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.DateUtil;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.IntercomHelper;
import co.lanritra.app.repository.premium.DeviceManager;
import co.lanritra.app.repository.premium.PremiumPlanManager;
import co.lanritra.app.repository.premium.PremiumSkuRepository;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FeaturesAccessManager {

    /**
     * Created on the first getInstance call and reused after that; the check and assignment are
     * not synchronized.
     */
    private static FeaturesAccessManager ourInstance;
    /**
     * Once set, this promise is returned to every later caller, whether it was resolved or
     * rejected, so eligibility is requested at most once per instance.
     */
    private Promise<Boolean, Exception, Void> isEligibleForTrialPromise;

    public static FeaturesAccessManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new FeaturesAccessManager();
        }
        return ourInstance;
    }

    /**
     * Null until saved JSON exists, a refresh succeeds or locallyActivatePlan builds one; it is
     * replaced as a whole and never changed in place here.
     */
    CurrentPlanModel currentPlanModel;

    /**
     * Seeding from the saved JSON lets queries answer before the network call returns; the refresh
     * started here has its promise ignored, so it only updates the field and the saved copy.
     */
    public FeaturesAccessManager() {
        if (SharedPreferencesHelper.getInstance().getCurrentPlan() != null) {
            currentPlanModel = new CurrentPlanModel(SharedPreferencesHelper.getInstance().getCurrentPlan());
        }
        refreshCache();
    }

    /**
     * Every path reached through the token callback settles the returned promise once: success
     * resolves with the new model, an HTTP error or empty body rejects with the response message,
     * and a transport failure or no network rejects with the no-internet exception. The isPending
     * checks keep the deferred from being settled twice, which jdeferred would refuse.
     */
    public Promise<CurrentPlanModel, Exception, Void> refreshCache() {
        Deferred<CurrentPlanModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<CurrentPlanModel, Exception, Void> promise = deferred.promise();
        if (NetworkManager.isNetworkConnected()) {
            FirebaseHelper.getToken().then(token -> {
                App.getInstance().getQsApiRetrofitWithoutInterceptor().getFeatureAccessList(token, "ANDROID", "android", 518).enqueue(new Callback<HashMap>() {
                    @Override
                    public void onResponse(Call<HashMap> call, Response<HashMap> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            HashMap hashMap = response.body();

                            // The body is turned back into JSON and saved so that the constructor
                            // can rebuild the same model on the next start.
                            String jsonToSave = new Gson().toJson(hashMap);
                            //Saving the current plan
                            SharedPreferencesHelper.getInstance().saveCurrentPlan(jsonToSave);

                            // The field is replaced before Intercom and the payment plan manager
                            // are told, and before the promise resolves, so callers chained on the
                            // promise read the new model from the field as well.
                            currentPlanModel = new CurrentPlanModel(hashMap);
                            IntercomHelper.getInstance().updatePlanStatus(currentPlanModel);
                            if (!TextUtils.isEmpty(currentPlanModel.getCurrentPlan())) {
                                PremiumPlanManager.getInstance().setPaymentPlan(currentPlanModel.getCurrentPlan());
                            }

                            if (deferred.isPending()) {
                                deferred.resolve(currentPlanModel);
                            }

                        } else {
                            // An unsuccessful response keeps both the old model and the saved JSON
                            // unchanged.
                            Timber.e(new Exception(response.message()));
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(response.message()));
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<HashMap> call, Throwable t) {
                        Timber.e(new Exception(t));

                        if (deferred.isPending()) {
                            // Every transport failure is reported as no internet, whatever its
                            // actual cause.
                            deferred.reject(ExceptionUtil.getNoInternetConnection());
                        }
                    }
                });
            });

        } else {
            if (deferred.isPending()) {
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
        }

        return promise;
    }

    /**
     * With no model yet it answers false and starts a refresh, so the first check after a fresh
     * install can deny a feature the plan allows; any exception from the model lookup is logged
     * and also read as denied.
     */
    public boolean isFeatureAllowed(String featureName) {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }

        try {
            return currentPlanModel.hasAccess(featureName);
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * There is no null check here: a missing model throws inside the try and gives false, and no
     * refresh is started.
     */
    public Boolean hasLimit(String featureName) {
        try {
            return currentPlanModel.hasLimit(featureName);
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Any failure, including a missing model or a null count, returns 1000 as the fallback count.
     */
    public Integer getCount(String featureName) {
        try {
            return currentPlanModel.getCount(featureName).intValue();
        } catch (Exception e) {
            Timber.e(e);
            return 1000;
        }
    }

    /**
     * A reseller plan counts as paid even when the plan name is empty or FREE. Otherwise any
     * non-empty name other than exactly "FREE" is paid, including trials, so "PRO" on trial gives
     * true.
     */
    public boolean isPaid() {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }

        if (isResellerPlan()) {
            return true;
        }
        String planName = currentPlanModel.getCurrentPlan();
        if (TextUtils.isEmpty(planName)) {
            return false;
        } else {
            if (planName.equals("FREE")) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Unlike isPaid, trials are excluded and the reseller case is not considered: "PRO" on trial
     * gives false.
     */
    public boolean isPaidForAnalytics() {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }

        String planName = currentPlanModel.getCurrentPlan();
        if (TextUtils.isEmpty(planName)) {
            return false;
        } else {
            if (planName.equals("FREE") || onTrial()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Same name test as isPaid but without the reseller override: a reseller with plan FREE gives
     * false here and true in isPaid.
     */
    public boolean isPaidSkipReseller() {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }
        String planName = currentPlanModel.getCurrentPlan();
        if (TextUtils.isEmpty(planName)) {
            return false;
        } else {
            if (planName.equals("FREE")) {
                return false;
            } else {
                return true;
            }
        }
    }

    public String getPlan() {
        if (currentPlanModel == null) {
            refreshCache();
            return "";
        }
        return currentPlanModel.getCurrentPlan();
    }

    public boolean onTrial() {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }
        return currentPlanModel.onTrial();
    }

    /**
     * The three refreshes run in parallel without waiting for each other, and their results are
     * not passed back to the caller.
     */
    public void refreshEverything() {
        FeaturesAccessManager.getInstance().refreshCache();
        DeviceManager.getInstance().isDeviceAllowed(true);
        PremiumSkuRepository.getInstance().getPlanV3(true);
    }

    /**
     * Switches the plan at once without a server call, using the cached plan catalogue. If no
     * catalogue model is held, only the device manager is updated and currentPlanModel stays as it
     * was. For example, plans [{planType:"PRO", features:[{feature:"x"},{feature:""}]}] with
     * planType "PRO" gives {planType:"PRO", features:{x:{feature:"x"}}}.
     */
    public void locallyActivatePlan(String planType) {
        DeviceManager.getInstance().locallyActivatePlan(planType);
        if (PremiumSkuRepository.getInstance().getPlanV3Model() != null) {
            HashMap defaultPlan = new HashMap();
            defaultPlan.put("planType", planType);

            String planV3String = PremiumSkuRepository.getInstance().getPlanV3ModelString();
            // Gson parses untyped nested objects as LinkedTreeMap and arrays as ArrayList, and the
            // casts below rely on that.
            HashMap v3JsonMap = new Gson().fromJson(planV3String, new TypeToken<HashMap<String, Object>>() {
            }.getType());

            ArrayList arrayList = (ArrayList) v3JsonMap.get("plans");

            // An empty or absent plans list returns before the model is replaced, so the current
            // model stays.
            if (arrayList == null || arrayList.size() == 0)
                return;

            // The first plan with a matching planType wins. If none matches, the model below is
            // built from planType alone with no features entry.
            for (LinkedTreeMap map : (ArrayList<LinkedTreeMap>) arrayList) {
                if (map.get("planType").equals(planType)) {
                    ArrayList featuresInArrayList = (ArrayList) map.get("features");
                    LinkedTreeMap outputMap = new LinkedTreeMap();

                    //Without features the plan gets an empty feature map
                    if (featuresInArrayList != null && featuresInArrayList.size() != 0) {
                        // Features with an empty name are dropped, and a repeated name overwrites
                        // the earlier entry.
                        for (LinkedTreeMap feature : (ArrayList<LinkedTreeMap>) featuresInArrayList) {
                            String featureName = (String) feature.get("feature");
                            if (!TextUtils.isEmpty(featureName)) {
                                outputMap.put(featureName, feature);
                            }

                        }
                    }
                    defaultPlan.put("features", outputMap);
                    break;
                }
            }

            currentPlanModel = new CurrentPlanModel(defaultPlan);
        }
    }

    /**
     * The promise is stored before the request starts, so calls made while it is in flight share
     * the same pending promise.
     */
    public Promise<Boolean, Exception, Void> isEligibleForTrial() {
        if (isEligibleForTrialPromise != null) {
            return isEligibleForTrialPromise;
        }

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        isEligibleForTrialPromise = deferred.promise();

        FirebaseHelper.getToken().then(userToken -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getShowExtendTrial(userToken, "android", 518).enqueue(new Callback<HashMap>() {
                @Override
                public void onResponse(Call<HashMap> call, Response<HashMap> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }
                        Timber.e(new Exception(response.message()));
                        return;
                    }
                    // A non-Boolean isEligible value would fail this cast inside the callback.
                    Boolean eligible = (Boolean) response.body().get("isEligible");
                    // A missing flag rejects here, so the isPending check below skips the resolve.
                    if (eligible == null && deferred.isPending()) {
                        deferred.reject(new Exception("isEligible is null"));
                    }
                    if (deferred.isPending()) {
                        deferred.resolve(eligible);
                    }
                }

                @Override
                public void onFailure(Call<HashMap> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                    Timber.e(new Exception(t.getMessage()));
                }
            });

        });

        return isEligibleForTrialPromise;
    }

    /**
     * True only when the model marks a reseller and the account has no paid plan of its own: the
     * plan name is empty or FREE, or a trial is running. A reseller on "PRO" without a trial gives
     * false; on a "PRO" trial it gives true.
     */
    public boolean isResellerPlan() {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }
        return currentPlanModel.isResellerPlan() && (TextUtils.isEmpty(getPlan()) || getPlan().equals("FREE") || onTrial());
    }

    /**
     * Unlike isResellerPlan, this ignores the plan name and trial state.
     */
    public boolean isReseller() {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }
        return currentPlanModel.isResellerPlan();
    }

    public String getCurrentInAppProductId() {
        if (currentPlanModel == null) {
            refreshCache();
            return "";
        }
        return currentPlanModel.getCurrentInAppProductId();
    }

    /**
     * Resolves true when the payment mode is IN_APP_SUBSCRIPTION and the payment device is
     * android, both compared ignoring case. In the refresh branch the device is read from the
     * field, which refreshCache sets to the same model before resolving. A failed refresh becomes
     * a generic something-went-wrong rejection.
     */
    public Promise<Boolean, Exception, Void> isAndroidSubscriptionPurchased() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (currentPlanModel != null) {
            if (deferred.isPending()) {
                deferred.resolve(currentPlanModel.getCurrentPaymentMode().equalsIgnoreCase("IN_APP_SUBSCRIPTION") &&
                        currentPlanModel.getCurrentPaymentDevice().equalsIgnoreCase("android"));
            }
        } else {
            refreshCache().then(cachedPlanModel -> {
                if (deferred.isPending()) {
                    deferred.resolve(cachedPlanModel.getCurrentPaymentMode().equalsIgnoreCase("IN_APP_SUBSCRIPTION") &&
                            currentPlanModel.getCurrentPaymentDevice().equalsIgnoreCase("android"));
                }

            }).fail(e -> {
                if (deferred.isPending()) {
                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                }

            });
        }

        return promise;
    }

    public String getCurrentInAppProductStoreSku() {
        if (currentPlanModel == null) {
            refreshCache();
            return "";
        }
        return currentPlanModel.getCurrentInAppProductStoreSku();
    }

    public String getCurrentPurchaseToken() {
        if (currentPlanModel == null) {
            refreshCache();
            return "";
        }
        return currentPlanModel.getCurrentPurchaseToken();
    }

    public Promise<CurrentPlanModel, Exception, Void> getCurrentPlan() {
        Deferred<CurrentPlanModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<CurrentPlanModel, Exception, Void> promise = deferred.promise();


        if (currentPlanModel != null) {
            if (deferred.isPending()) {
                deferred.resolve(currentPlanModel);
            }
        } else {
            // The lambda parameter hides the field but holds the same freshly built model, and a
            // failure passes refreshCache's exception on unchanged.
            refreshCache().then(currentPlanModel -> {
                if (deferred.isPending()) {
                    deferred.resolve(currentPlanModel);
                }
            }).fail(e -> {
                if (deferred.isPending()) {
                    deferred.reject(e);
                }
            });
        }

        return promise;

    }

    /**
     * Loads the signed-in user, then the company payment info, and resolves true only when no
     * trial is running, planName exactly equals the current plan and the account is not expired.
     */
    public Promise<Boolean, Exception, Void> isPlanPurchased(String planName) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        App.getSelfUser().then(user -> {
            DataManager.getPaymentNotifyCompanies(user.getRepresentingCompanyId())
                    .then(result -> {
                        boolean accountExpired = DataManager.companyAccountInfo.notifyExpiry();
                        // An expiry date in the past marks the account expired even when
                        // notifyExpiry reports that it is not.
                        if (DateUtil.getInstance().getUnixTime() > DataManager.companyAccountInfo.getExpiryDate()) {
                            accountExpired = true;
                        }
                        deferred.resolve(!getInstance().onTrial() && planName.equals(getInstance().getPlan()) && !accountExpired);
                    });
        });

        return promise;

    }

    /**
     * Stricter than isPaid: reseller plans and trials both count as unpaid, so only a non-empty
     * name other than FREE held outside a trial gives true.
     */
    public boolean isPaidCompany() {
        if (currentPlanModel == null) {
            refreshCache();
            return false;
        }

        if (isResellerPlan() || currentPlanModel.onTrial()) {
            return false;
        }
        String planName = currentPlanModel.getCurrentPlan();
        if (TextUtils.isEmpty(planName)) {
            return false;
        } else {
            if (planName.equals("FREE")) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * This method and the getters below never start a refresh. With no model they give fixed
     * defaults: no chooser, purchase expired, no trial start, empty trial type, null timestamps,
     * "premium", no order limit, and downgrade shown.
     */
    public boolean showBlockingChooser() {
        if (currentPlanModel == null) return false;
        return currentPlanModel.showBlockingChooser();
    }

    public boolean isPurchaseExpired() {
        if (currentPlanModel == null) return true;
        return currentPlanModel.isPurchaseExpired();
    }

    public boolean canStartTrial() {
        if (currentPlanModel == null) return false;
        return currentPlanModel.canStartTrial();
    }

    public String getTrialPlanType() {
        if (currentPlanModel == null) return "";
        return currentPlanModel.getTrialPlanType();
    }

    public Long getExpiryTimestamp() {
        if (currentPlanModel == null) return null;
        return currentPlanModel.getExpiryTimestamp();
    }

    public Long getTrialDuration() {
        if (currentPlanModel == null) return null;
        return currentPlanModel.getTrialDuration();
    }

    public String getExpiredPlanDisplayString() {
        if (currentPlanModel == null) return "premium";
        return currentPlanModel.getExpiredPlanDisplayString();
    }

    public boolean isOrderLimitReached() {
        if (currentPlanModel == null)
            return false;

        return currentPlanModel.isOrderLimitReached();
    }

    public boolean showDowngradeToFree() {
        if (currentPlanModel == null)
            return true;

        return currentPlanModel.showDowngradeToFree();
    }
}
