/*
 * Fetches the payment plan configuration from the backend, parses it into a PlanV3Model and
 * exposes it through a LiveData, a raw JSON string and a few synchronous lookups. getPlanV3 waits
 * for the promise from UserManager.getSaveCampaignTrackingApiCallFinished, then gets a Firebase
 * token and enqueues the plan request. On success it hands the parsed model to cacheApiData, which
 * also writes trial and powered-by flags to shared preferences. While a request is in flight,
 * apiRunning blocks duplicate requests and planPromiseCache holds a promise that
 * getPaymentPlanApiCallFinished chains onto. Two more methods wrap single token-authenticated
 * calls in promises.
 */
package co.lanritra.app.repository.premium;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.models.premium.ChatWithSpecialistData;
import co.lanritra.app.models.premium.InsertionType;
import co.lanritra.app.models.premium.PlanDetails;
import co.lanritra.app.models.premium.PlanV3Model;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.repository.user.UserManager;

import com.google.gson.Gson;

import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PremiumSkuRepository {

    /**
     * Assigned once the campaign tracking promise resolves and reset to null when the plan request
     * ends; its deferred is only ever resolved with null, never rejected.
     */
    Promise<Object, Exception, Void> planPromiseCache;
    private PlanV3Model planV3Model;
    /**
     * Body of the last successful plan response, re-serialized through JSONObject; set to null
     * after an unsuccessful response or a network failure.
     */
    String plansJson;

    /**
     * Set true when getPlanV3 starts a request and reset in every response, failure and
     * token-failure path, so concurrent getPlanV3 calls share one request.
     */
    Boolean apiRunning = false;

    /**
     * Created lazily by getInstance; logout clears it so the next getInstance builds an instance
     * with no cached plan.
     */
    private static PremiumSkuRepository ourInstance;

    MutableLiveData<PlanV3Model> planV3ModelMutableLiveData = new MutableLiveData<>();

    public static PremiumSkuRepository getInstance() {
        if (ourInstance == null){
            ourInstance = new PremiumSkuRepository();
        }
        return ourInstance;
    }

    /**
     * Stores the model in the plain field read synchronously by getInsertionType, getPlanDetails
     * and getPlanV3Model, and in the LiveData for observers; LiveData.setValue has to run on the
     * main thread.
     */
    final void cacheApiData(PlanV3Model planV3ModelMutableLiveData){
        this.planV3Model = planV3ModelMutableLiveData;
        this.planV3ModelMutableLiveData.setValue(planV3ModelMutableLiveData);
        if (planV3ModelMutableLiveData != null) {
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
            // trial_used is the inverse of eligibility: a model with eligibleForTrial false stores
            // true.
            sharedPreferencesHelper.putSharedPreference("trial_used", !planV3ModelMutableLiveData.getEligibleForTrial()                             );
            // A null setting removes the key rather than leaving an older value in preferences.
            if (planV3ModelMutableLiveData.getShowPoweredBySetting() != null) {
                sharedPreferencesHelper.putSharedPreference("SHOW_POWERED_BY_SETTING",
                    planV3ModelMutableLiveData.getShowPoweredBySetting());
            } else {
                sharedPreferencesHelper.removeSharedPreference("SHOW_POWERED_BY_SETTING");
            }
        }
    }

    /**
     * Always returns the same LiveData, and the fetched value arrives later. With force false and
     * a value already present, no request is made. A call made while apiRunning is true starts
     * nothing, and its observers receive the running request's result.
     */
    public LiveData<PlanV3Model> getPlanV3(boolean force){
        if (force || planV3ModelMutableLiveData.getValue() == null) {
            if (apiRunning)
                return planV3ModelMutableLiveData;
            apiRunning = true;
            // planPromiseCache is only published inside this callback, so
            // getPaymentPlanApiCallFinished called before the campaign promise resolves gets false
            // at once.
            UserManager.getInstance().getSaveCampaignTrackingApiCallFinished().then(result -> {
                Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
                planPromiseCache = deferred.promise();
                FirebaseHelper.getToken()
                        .then((String result2) -> {
                            App.getInstance().getQsApiRepository().paymentPlan(
                                            result2,
                                            "android", 518, 5)
                                    .enqueue(new Callback<HashMap>() {
                                        @Override
                                        public void onResponse(Call<HashMap> call, Response<HashMap> response) {
                                            if (response.isSuccessful()) {
                                                Gson gson = new Gson();
                                                // Turns the untyped HashMap body into a Gson JSON
                                                // tree and maps that tree onto PlanV3Model fields.
                                                PlanV3Model planV3Model = gson.fromJson(gson.toJsonTree(response.body()),
                                                        PlanV3Model.class);

                                                HashMap map = response.body();
                                                // Serializes the same map a second time to keep the
                                                // raw JSON for getPlanV3ModelString.
                                                JSONObject jsonObject = new JSONObject(map);

                                                plansJson = jsonObject.toString();
                                                cacheApiData(planV3Model);
                                            }
                                            else {
                                                Timber.e(new Throwable("Not received successful response from the payment plan api " + response.message()));
                                                // Clears only the LiveData; the planV3Model field
                                                // keeps the previous model, so getInsertionType and
                                                // getPlanDetails still answer from the earlier
                                                // plans.
                                                planV3ModelMutableLiveData.setValue(null);
                                                plansJson = null;
                                            }
                                            apiRunning = false;
                                            // Resolved with null on every outcome, so waiters
                                            // learn only that the call ended, not whether it
                                            // succeeded.
                                            if (deferred.isPending())
                                                deferred.resolve(null);
                                            // Cleared after resolving, so later
                                            // getPaymentPlanApiCallFinished calls resolve false at
                                            // once.
                                            planPromiseCache = null;
                                        }

                                        @Override
                                        public void onFailure(Call<HashMap> call, Throwable t) {
                                            Timber.e(t);
                                            apiRunning = false;
                                            planV3ModelMutableLiveData.setValue(null);
                                            plansJson = null;
                                            if (deferred.isPending())
                                                deferred.resolve(null);
                                            planPromiseCache = null;
                                        }
                                    });
                        })
                        .fail(exception -> {
                            // On token failure the LiveData and plansJson keep their previous
                            // values, unlike the network failure path.
                            Timber.e(exception);
                            apiRunning = false;
                            if (deferred.isPending())
                                deferred.resolve(null);
                            planPromiseCache = null;
                        });
            });

            return planV3ModelMutableLiveData;
        } else {
            return planV3ModelMutableLiveData;
        }
    }

    /**
     * Resolves false immediately when no plan request is pending, and otherwise resolves true once
     * the pending request ends. For example, a call made mid-request resolves true after the
     * response, while a call made after it resolves false.
     */
    public Promise<Boolean, Exception, Void> getPaymentPlanApiCallFinished(){
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        if (planPromiseCache == null){
            if (deferred.isPending())
                deferred.resolve(false);
        }
        else {
            planPromiseCache.then(result->{
                if (deferred.isPending())
                {
                    deferred.resolve(true);
                }
            }).fail(result->{
                if (deferred.isPending())
                {
                    deferred.resolve(true);
                }
            });
        }
        return promise;
    }

    /**
     * Returns null until a successful plan response has cached a model.
     */
    public InsertionType getInsertionType(){
        if (planV3Model == null || planV3Model.getInsertionType() == null)
            return null;
        else
            return planV3Model.getInsertionType();
    }

    public boolean isPlanApiCallInProgress(){
        return apiRunning;
    }

    public String getPlanV3ModelString(){
        return plansJson;
    }

    /**
     * Only the static reference is dropped; callers that still hold the old instance or its
     * LiveData keep using them.
     */
    public void logout(){
        ourInstance = null;
    }

    /**
     * Returns the first plan whose type matches exactly (case-sensitive), or null. planV3Model
     * must already have been cached by a successful response, because it is dereferenced without a
     * check.
     */
    public PlanDetails getPlanDetails(String planType){
        for (PlanDetails plan: planV3Model.getPlans()){
            if (plan.getPlanType().equals(planType)) {
                return plan;
            }
        }
        return null;
    }

    public PlanV3Model getPlanV3Model() {
        return planV3Model;
    }

    public boolean doesPlatinumPlanExist() {
        // getPlanV3(false) starts a fetch when the value is null, but this read still sees the
        // current value, so the method returns false until a response arrives.
        PlanV3Model planV3Model = getInstance().getPlanV3(false).getValue();

        if (planV3Model != null) {
            for (int i = 0; i < planV3Model.getPlans().size(); i++) {

                if (planV3Model.getPlans().get(i).getPlanType().equals("PLATINUM"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Resolves with response.body() for any HTTP response, which is null for error statuses, and
     * rejects only on a network failure.
     */
    public Promise<ChatWithSpecialistData, Exception, Void> fetchChatWithSpecialist(String specialistMobile) {
        Deferred<ChatWithSpecialistData, Exception, Void> deferred = new DeferredObject<>();
        Promise<ChatWithSpecialistData, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then((String token) -> {
            String source = "blocking_dialog";

            Call<ChatWithSpecialistData> chatWithSpecialistDataCall =
                ApiRetrofit.getInstance().getApiRepository().getChatWithSpecialistDetails(token,specialistMobile, source);
            chatWithSpecialistDataCall.enqueue(new Callback<ChatWithSpecialistData>() {
                @Override
                public void onResponse(Call<ChatWithSpecialistData> call, Response<ChatWithSpecialistData> response) {
                    if (deferred.isPending())
                        deferred.resolve(response.body());
                }

                @Override
                public void onFailure(Call<ChatWithSpecialistData> call, Throwable t) {
                    if (deferred.isPending())
                        deferred.reject(new Exception(t));
                }
            });
        });
        return promise;
    }

    /**
     * Resolves true on a 2xx status and false on any other status; rejects only on a network
     * failure.
     */
    public Promise<Boolean, Exception, Void> updateRequestCallback() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then((String token) -> {

            Call<Void> updateRequestCallbackCall =
                ApiRetrofit.getInstance().getApiRepository().updateRequestCallbackApi(token);
            updateRequestCallbackCall.enqueue(new Callback<Void>(){

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending())
                            deferred.resolve(true);
                    } else {
                        if (deferred.isPending())
                            deferred.resolve(false);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    if (deferred.isPending())
                        deferred.reject(new Exception(t));

                }
            });
        });
        return promise;
    }
}
