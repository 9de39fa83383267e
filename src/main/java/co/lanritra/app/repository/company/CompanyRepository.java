/*
 * Repository for company data, kept as one shared instance, that asks a Retrofit API for results
 * using a token from FirebaseHelper.getToken() and returns them as jdeferred promises or LiveData.
 * Most request methods store their promise in a field before the request starts, so a second
 * caller gets the same promise instead of sending a second request. Some methods keep that promise
 * after success, which caches the result for the life of the instance; others clear it when the
 * call ends. Results and one-shot flags are also stored through SharedPreferencesHelper, including
 * onboarding answers that failed to send, which later submissions send again in the same batch.
 * logout removes the stored answer keys and drops the instance, so the next getInstance call
 * starts with empty caches.
 */
package co.lanritra.app.repository.company;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.Company;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.User;
import co.lanritra.app.Utility;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.common.JSON;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;
import co.lanritra.app.repository.network.company.CompanyAnalyticsEvent;
import co.lanritra.app.repository.network.company.PlanBannerModel;
import co.lanritra.app.repository.network.company.QuestionAnswerBody;
import co.lanritra.app.repository.network.company.ShippingWeightModel;
import co.lanritra.app.repository.network.company.TrackScreenBody;
import co.lanritra.app.repository.network.model.QuestionAnswerResponse;
import co.lanritra.app.repository.network.model.RequestDemoStatusModel;
import co.lanritra.app.repository.network.referral.ReferralCodeModel;
import co.lanritra.app.repository.network.whatsapp.WhatsappSubscribeStatusModel;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CompanyRepository {

    /**
     * Cached request-demo promise. It stays set after success, so later calls reuse the stored
     * status. It is cleared on any failure so the next call sends a new request.
     */
    Promise<Boolean, Exception, Void> showRequestDemoPromise;
    /**
     * Cached shipping-weight promise. Like showRequestDemoPromise, it is kept after success and
     * cleared on failure.
     */
    Promise<ShippingWeightModel, Exception, Void> shippingWeightPromise;
    /**
     * Set only while a subscribe request is in flight. Both callbacks set it back to null, so the
     * result is never cached.
     */
    Promise<Boolean, Exception, Void> subscribeUserForWhatsAppUpdatesPromise;
    Promise<Boolean, Exception, Void> unSubscribeUserForWhatsAppUpdatesPromise;
    /**
     * Set only while a status request is in flight. It is cleared on both success and failure.
     */
    Promise<WhatsappSubscribeStatusModel, Exception, Void> subscribedStatusForWhatsAppPromise;
    /**
     * Kept after a successful banner fetch. It is cleared on failure, on the offline check, and
     * when fetchPlanBanner is called with forceUpdate.
     */
    Promise<PlanBannerModel, Exception, Void> planBannerPromise;
    /**
     * Set when the question list comes from preferences or when a network fetch starts. It is
     * cleared on any network or token failure, but not on the offline rejection, which never sets
     * it.
     */
    Promise<List<UserInfoQuestion>, Exception, Void> questionAnswerListPromise;
    /**
     * Created lazily by getLogoVersion, so the same LiveData is returned on every call.
     */
    private MutableLiveData<Long> logoVersionMutableLiveData;
    /**
     * Receives the banner from each successful fetchPlanBanner response and from
     * setPlanBannerModelMutableLiveData.
     */
    MutableLiveData<PlanBannerModel> planBannerModelMutableLiveData = new MutableLiveData<>();

    /**
     * logout sets this to null. Callers that still hold the old instance keep its cached promises
     * and LiveData.
     */
    public static CompanyRepository ourInstance;

    /**
     * Creates the instance on the first call, and again on the first call after logout.
     */
    public static CompanyRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new CompanyRepository();
        }
        return ourInstance;
    }

    /**
     * Returns the LiveData at once, before any value arrives. Once App.getSelfUser resolves, each
     * call asks FirebaseListeners to listen on companies/<representing company id>/logoVersion,
     * and every change of that node is pushed into the LiveData.
     */
    public LiveData<Long> getLogoVersion() {
        if (logoVersionMutableLiveData == null) {
            logoVersionMutableLiveData = new MutableLiveData<>();
        }
        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User user) {
                String companyId = user.getRepresentingCompanyId();
                FirebaseListeners.getInstance().addValueEventListener(String.format("companies/%s/logoVersion", companyId), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing node or a value that is not a Long publishes null. For
                        // example, a stored 7 arrives as Long 7 and is published as 7.
                        Long logoVersion = dataSnapshot.getValue() instanceof Long? (Long) dataSnapshot.getValue() : null;
                        logoVersionMutableLiveData.setValue(logoVersion);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A cancelled listener is only logged, and the LiveData keeps its last
                        // value.
                        Timber.e(databaseError.toException());
                    }
                });
            }
        });
        return logoVersionMutableLiveData;
    }

    /**
     * Sends the subscribe request with the token and resolves true on a 2xx response. Any other
     * response, or a transport failure, rejects with ExceptionUtil.getSomethingWentWrong(), so
     * callers never see the server message.
     */
    public Promise<Boolean, Exception, Void> subscribeUserForWhatsAppUpdates() {
        if (subscribeUserForWhatsAppUpdatesPromise != null) return subscribeUserForWhatsAppUpdatesPromise;

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        // The promise is stored before the token is requested, so a call made while the token or
        // the request is pending returns this same promise.
        subscribeUserForWhatsAppUpdatesPromise = deferred.promise();

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().subscribeUserForWhatsAppUpdates(token).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    if(response.isSuccessful()) {
                        // A jdeferred deferred can be settled only once, and resolving a finished
                        // one throws. The isPending checks keep a second settlement from throwing.
                        if(deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if(deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }

                    // The field is cleared after either branch, so the next call sends a new
                    // request instead of returning this settled promise.
                    subscribeUserForWhatsAppUpdatesPromise = null;
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Timber.e(t);
                    if(deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }

                    subscribeUserForWhatsAppUpdatesPromise = null;
                }
            });
        });

        return subscribeUserForWhatsAppUpdatesPromise;
    }

    /**
     * Mirror of subscribeUserForWhatsAppUpdates for the unsubscribe endpoint, with the same
     * sharing and clearing rules.
     */
    public Promise<Boolean, Exception, Void> unSubscribeUserForWhatsAppUpdates() {
        if (unSubscribeUserForWhatsAppUpdatesPromise != null) return unSubscribeUserForWhatsAppUpdatesPromise;

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        unSubscribeUserForWhatsAppUpdatesPromise = deferred.promise();

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().unSubscribeUserForWhatsAppUpdates(token).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    if(response.isSuccessful()) {
                        if(deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if(deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }

                    // Cleared on every outcome, as in the subscribe method, so each later call
                    // sends a new request.
                    unSubscribeUserForWhatsAppUpdatesPromise = null;
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Timber.e(t);
                    if(deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }

                    unSubscribeUserForWhatsAppUpdatesPromise = null;
                }
            });
        });

        return unSubscribeUserForWhatsAppUpdatesPromise;
    }

    /**
     * Shares one in-flight status request between callers. On a 2xx response it resolves with the
     * body, which can be null if the response has no body. On failure it rejects with the generic
     * error without logging.
     */
    public Promise<WhatsappSubscribeStatusModel, Exception, Void> getSubscribedStatusForWhatsApp() {
        if (subscribedStatusForWhatsAppPromise != null) return subscribedStatusForWhatsAppPromise;

        Deferred<WhatsappSubscribeStatusModel, Exception, Void> deferred = new DeferredObject<>();
        subscribedStatusForWhatsAppPromise = deferred.promise();

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getSubscribedStatusForWhatsApp(token).enqueue(new Callback<WhatsappSubscribeStatusModel>() {
                @Override
                public void onResponse(@NonNull Call<WhatsappSubscribeStatusModel> call, @NonNull Response<WhatsappSubscribeStatusModel> response) {
                    if(response.isSuccessful()) {
                        if(deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if(deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }

                    // Clearing after the response means the status is fetched again on every later
                    // call.
                    subscribedStatusForWhatsAppPromise = null;
                }

                @Override
                public void onFailure(@NonNull Call<WhatsappSubscribeStatusModel> call, @NonNull Throwable t) {
                    if(deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }

                    subscribedStatusForWhatsAppPromise = null;
                }
            });
        });

        return subscribedStatusForWhatsAppPromise;
    }

    /**
     * Starts a non-forced banner fetch and returns the shared LiveData. The promise result is
     * ignored, so a failure shows up only as no new value. If an earlier fetch succeeded, no
     * request is sent and observers get the value already held.
     */
    public LiveData<PlanBannerModel> getPlanBanner() {
        fetchPlanBanner(false);

        return planBannerModelMutableLiveData;
    }

    /**
     * With forceUpdate false, this returns the cached or in-flight promise. With forceUpdate true,
     * the cache is dropped and a new request is sent.
     */
    public Promise<PlanBannerModel, Exception, Void> fetchPlanBanner(boolean forceUpdate) {

        if(forceUpdate) {
            // Dropping the field does not stop an older request; its success still updates the
            // LiveData.
            planBannerPromise = null;
        }

        if (planBannerPromise != null) return planBannerPromise;

        Deferred<PlanBannerModel, Exception, Void> deferred = new DeferredObject<>();
        planBannerPromise = deferred.promise();

        // When offline, the deferred is rejected with the no-internet error and the field is
        // cleared. There is no return here, so the token and request below still run. A later
        // success still updates the LiveData, while the isPending checks leave the rejected
        // deferred unchanged.
        if(!NetworkManager.isNetworkConnected()) {
            if(deferred.isPending()) {
                deferred.reject(ExceptionUtil.getNoInternetConnection());
                planBannerPromise = null;
            }
        }

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getPlanBanner(token).enqueue(new Callback<PlanBannerModel>() {
                @Override
                public void onResponse(@NonNull Call<PlanBannerModel> call, @NonNull Response<PlanBannerModel> response) {
                    // A 2xx response with a null body counts as failure. On success the LiveData
                    // is updated before the promise resolves, and the promise stays cached for
                    // later non-forced calls.
                    if (response.isSuccessful() && response.body() != null) {
                        planBannerModelMutableLiveData.setValue(response.body());
                        if(deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    }
                    else {
                        if(deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            // The field is cleared only when this call's deferred was still
                            // pending, so the next call retries.
                            planBannerPromise = null;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PlanBannerModel> call, @NonNull Throwable t) {
                    Timber.e(t);
                    if(deferred.isPending()) {
                        // A transport failure rejects with the throwable wrapped in a new
                        // Exception instead of the generic error, so callers can see the cause.
                        deferred.reject(new Exception(t));
                        planBannerPromise = null;
                    }
                }
            });
        });

        // Returns this call's own promise, even when the offline check has already cleared the
        // field.
        return deferred.promise();
    }

    public void setPlanBannerModelMutableLiveData(PlanBannerModel planBannerModel) {
        // LiveData.setValue must run on the main thread. This sets the banner without a request,
        // and the cached promise is left as it is.
        planBannerModelMutableLiveData.setValue(planBannerModel);
    }

    /**
     * Fire-and-forget: it sends the enum constant's name() string as the screen name. Any response
     * is ignored, and transport failures are only logged.
     */
    public void trackScreenOpen(TrackScreenBody.SCREEN_NAME screenName) {
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().trackScreenOpen(token, new TrackScreenBody(screenName.name()))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                        }

                        @Override
                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                            Timber.e(t);
                        }
                    });
        });
    }

    /**
     * Looks in three places in order. First it returns the cached promise unless forceFetch is
     * set. Next it uses the question list stored in preferences unless forceFetch is set.
     * Otherwise it fetches from the network, and a successful fetch stores the list back in
     * preferences.
     */
    public Promise<List<UserInfoQuestion>, Exception, Void> fetchQuestionAnswerList(boolean forceFetch) {
        if (questionAnswerListPromise != null && !forceFetch) return questionAnswerListPromise;

        Deferred<List<UserInfoQuestion>, Exception, Void> deferred = new DeferredObject<>();
        Promise<List<UserInfoQuestion>, Exception, Void> promise = deferred.promise();

        List<UserInfoQuestion> userInfoQuestions = SharedPreferencesHelper.getInstance().getUserInfoQuestions();
        // A stored list resolves at once, and the settled promise is cached so later non-forced
        // calls skip the preferences read.
        if(userInfoQuestions != null && !forceFetch) {
            if(deferred.isPending()) {
                deferred.resolve(userInfoQuestions);
            }
            questionAnswerListPromise = promise;

            return questionAnswerListPromise;
        }

        // The promise is cached only once a request actually starts, so an offline rejection is
        // not cached and the next call tries again.
        if(NetworkManager.isNetworkConnected()) {
            questionAnswerListPromise = promise;

            FirebaseHelper.getToken().then(token -> {
                // The platform string, the number and the language from LocaleHelper for
                // App.context are passed to the endpoint as they stand.
                App.getInstance().getQsApiRetrofitWithoutInterceptor().getQuestionAnswers(token, "android", 518, LocaleHelper.getLanguage(App.context))
                        .enqueue(new Callback<QuestionAnswerResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<QuestionAnswerResponse> call, @NonNull Response<QuestionAnswerResponse> response) {
                                if(response.isSuccessful() && response.body() != null) {
                                    if(deferred.isPending()) {
                                        // The list is saved as JSON through saveOnboardingQnA and
                                        // the update-available flag is cleared before the promise
                                        // resolves, so done callbacks already see the stored copy
                                        // and the cleared flag.
                                        List<UserInfoQuestion> questions = response.body().getData();
                                        String questionsJson = JSON.stringify(questions);
                                        SharedPreferencesHelper.getInstance().saveOnboardingQnA(questionsJson);
                                        SharedPreferencesHelper.getInstance().setQuestionAnswersUpdateAvailable(false);
                                        deferred.resolve(questions);
                                    }
                                } else {
                                    // The field is cleared before the rejection, so a retry made
                                    // from a fail callback sends a new request instead of getting
                                    // this rejected promise.
                                    questionAnswerListPromise = null;

                                    Timber.e(new Exception(response.message()));
                                    if(deferred.isPending()) {
                                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<QuestionAnswerResponse> call, @NonNull Throwable t) {
                                questionAnswerListPromise = null;

                                Timber.e(t);
                                if(deferred.isPending()) {
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                                }
                            }
                        });
            }).fail((e) -> {
                // A failure to get the token is handled like a request failure: the cache is
                // cleared and the promise is rejected with the generic error.
                questionAnswerListPromise = null;

                if(deferred.isPending()) {
                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                }
            });
        } else {
            if(deferred.isPending()) {
                // Offline with no usable cache rejects with the no-internet error, and nothing is
                // cached.
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
        }

        return promise;
    }

    /**
     * Sends every stored failed answer in one request, one entry per question id. A null or empty
     * map returns without a request. Only a 2xx response removes the sent entries; after any
     * failure they stay stored for a later try.
     */
    public void submitFailedAnswers() {
        HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>> failedToSubmitAnswers = SharedPreferencesHelper.getInstance().getListOfFailedToSubmitAnswers();
        if (failedToSubmitAnswers == null || failedToSubmitAnswers.size() == 0) return;

        QuestionAnswerBody questionAnswerBody = new QuestionAnswerBody();

        for (Map.Entry<String, ArrayList<QuestionAnswerBody.AnswerModel>> entry : failedToSubmitAnswers.entrySet()) {
            String key = entry.getKey();
            ArrayList<QuestionAnswerBody.AnswerModel> value = entry.getValue();

            // Each stored question id and its answer list go into the same body, so a single
            // request carries them all.
            questionAnswerBody.addQuestionAnswer(key, value);
        }

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().saveQuestionAnswer(token, questionAnswerBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    if(response.isSuccessful()) {
                        // The whole body is passed, so every entry that was sent is removed
                        // together.
                        SharedPreferencesHelper.getInstance().removeFromFailedAnswerList(questionAnswerBody);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Timber.e(t);
                }
            });
        }).fail(Timber::e);
    }

    /**
     * Sends this question's answers together with every stored failed answer for other questions.
     * For example, with q1 and q2 stored and q1 being submitted, the body holds the new q1 answers
     * and the stored q2 answers. On any failure, including offline and token errors, this
     * question's answers are stored for a later retry.
     */
    public Promise<Boolean, Exception, Void> submitQuestionAndAnswers(String questionId, ArrayList<QuestionAnswerBody.AnswerModel> answers) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (NetworkManager.isNetworkConnected()) {
            QuestionAnswerBody questionAnswerBody = new QuestionAnswerBody(questionId, answers);

            HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>> failedToSubmitAnswers = SharedPreferencesHelper.getInstance().getListOfFailedToSubmitAnswers();
            if (failedToSubmitAnswers != null) {
                for (Map.Entry<String, ArrayList<QuestionAnswerBody.AnswerModel>> entry : failedToSubmitAnswers.entrySet()) {
                    String key = entry.getKey();
                    ArrayList<QuestionAnswerBody.AnswerModel> value = entry.getValue();
                    // Ids are compared ignoring case, so a stored "Q1" is left out when "q1" is
                    // submitted, and the new answers take its place.
                    if (!key.equalsIgnoreCase(questionId)) {
                        questionAnswerBody.addQuestionAnswer(key, value);
                    }
                }
            }

            FirebaseHelper.getToken().then(token -> {
                App.getInstance().getQsApiRetrofitWithoutInterceptor().saveQuestionAnswer(token, questionAnswerBody).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        if (response.isSuccessful()) {
                            // On success every question in the body, this one and the batched
                            // ones, is removed from the failed list before the promise resolves.
                            SharedPreferencesHelper.getInstance().removeFromFailedAnswerList(questionAnswerBody);
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        } else {
                            // Only this question's answers are stored again; the batched entries
                            // were never removed, so they stay stored as before.
                            failToSubmitAnswer(questionId, answers);
                            Timber.e(new Exception(response.message()));
                            if (deferred.isPending()) {
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Timber.e(t);
                        failToSubmitAnswer(questionId, answers);
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                });
            }).fail(e -> {
                // Token failure is treated like a failed request: the answers are stored and the
                // promise is rejected with the generic error.
                failToSubmitAnswer(questionId, answers);
                Timber.e(e);
                if (deferred.isPending()) {
                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                }
            });
        } else {
            // Offline sends nothing, rejects with the no-internet error, then stores the answers
            // so a later submit can send them again.
            if(deferred.isPending()) {
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
            failToSubmitAnswer(questionId, answers);
        }

        return promise;
    }

    final void failToSubmitAnswer(String questionId, ArrayList<QuestionAnswerBody.AnswerModel> answers) {
        // All failed-answer storage goes through this one helper. Each submit path calls it with
        // the current question and answers whenever it does not succeed.
        SharedPreferencesHelper.getInstance().failedToSubmitQnA(questionId, answers);
    }

    /**
     * When the preferences flag is set, this forces a network fetch of the question list. The
     * returned promise is ignored, so the result lands only in preferences and the cached promise
     * field.
     */
    public void checkQuestionAnswerListUpdated() {
        boolean isQuestionAnswerListUpdated = SharedPreferencesHelper.getInstance().isQuestionAnswerListUpdated();
        if(isQuestionAnswerListUpdated) {
            fetchQuestionAnswerList(true);
        }
    }

    /**
     * On success it caches the promise for the life of the instance and stores the status through
     * setShowRequestDemoBanner. A missing body or a null status counts as failure, and any failure
     * clears the cache so the next call retries.
     */
    public Promise<Boolean, Exception, Void> showRequestDemo() {
        if (showRequestDemoPromise != null) return showRequestDemoPromise;

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        showRequestDemoPromise = promise;

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().shouldShowRequestDemo(token, "android", 518).enqueue(new Callback<RequestDemoStatusModel>() {
                @Override
                public void onResponse(@NonNull Call<RequestDemoStatusModel> call, @NonNull Response<RequestDemoStatusModel> response) {
                    // All three checks are needed: a 2xx response can still lack a body, and a
                    // body can still lack a status, and either would give nothing to store.
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() != null) {
                        SharedPreferencesHelper.getInstance().setShowRequestDemoBanner(response.body().getStatus()); 
                        if (deferred.isPending()) {
                            deferred.resolve(response.body().getStatus());
                        }
                    } else {
                        if (deferred.isPending()) {
                            // Unlike the question methods, this rejects with the server's response
                            // message, not the generic error.
                            deferred.reject(new Exception(response.message()));
                        }

                        showRequestDemoPromise = null;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RequestDemoStatusModel> call, @NonNull Throwable t) {
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }

                    showRequestDemoPromise = null;
                }
            });
        }).fail((e) -> {
            // A token failure passes the original exception on unchanged and clears the cache.
            if (deferred.isPending()) {
                deferred.reject(e);
            }

            showRequestDemoPromise = null;
        });

        return promise;
    }

    /**
     * Follows the same caching rules as showRequestDemo: the promise is kept after success and
     * cleared on any response error, transport failure or token failure.
     */
    public Promise<ShippingWeightModel, Exception, Void> getShippingWeight() {
        if (shippingWeightPromise != null) return shippingWeightPromise;

        Deferred<ShippingWeightModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<ShippingWeightModel, Exception, Void> promise = deferred.promise();
        shippingWeightPromise = promise;

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getShippingWeight(token,"android", 518).enqueue(new Callback<ShippingWeightModel>() {
                @Override
                public void onResponse(@NonNull Call<ShippingWeightModel> call, @NonNull Response<ShippingWeightModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (deferred.isPending()) {
                            // jdeferred runs attached done callbacks inside resolve, before the
                            // next line saves the weight unit. Callbacks should therefore read the
                            // unit from the model, not from preferences.
                            deferred.resolve(response.body());
                            SharedPreferencesHelper.getInstance().saveShippingWeightUnit(response.body().getWeightUnit());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }

                        shippingWeightPromise = null;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ShippingWeightModel> call, @NonNull Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }

                    shippingWeightPromise = null;
                }
            });
        }).fail((e) -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }

            shippingWeightPromise = null;
        });

        return promise;
    }

    /**
     * Nothing is cached in a field, so each call without a stored code sends its own request. A
     * non-empty code under REFERRAL_CODE resolves at once with no request.
     */
    public Promise<String, Exception, Void> getReferralCode() {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> referralCodePromise = deferred.promise();

        String referralCode = SharedPreferencesHelper.getInstance().getSharedPreferenceString("REFERRAL_CODE");
        if(!TextUtils.isEmpty(referralCode)) {
            if (deferred.isPending()) {
                deferred.resolve(referralCode);
            }
            return referralCodePromise;
        }

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getReferralCode(token,"android", 518).enqueue(new Callback<ReferralCodeModel>() {
                @Override
                public void onResponse(@NonNull Call<ReferralCodeModel> call, @NonNull Response<ReferralCodeModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        String referralCode = response.body().getReferralCode();
                        // The code is stored before the promise resolves, so a call made from a
                        // done callback finds it. A null or empty code makes TextUtils.isEmpty
                        // true, so the next call fetches again.
                        SharedPreferencesHelper.getInstance().putSharedPreference("REFERRAL_CODE", referralCode);
                        if (deferred.isPending()) {
                            deferred.resolve(referralCode);
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ReferralCodeModel> call, @NonNull Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        }).fail((e) -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return referralCodePromise;
    }

    /**
     * Runs its body only while the uuid preference is empty. It creates a UUID, stores it, and
     * hands a map of device details keyed by company id and uuid to DataManager.setDeviceInfo.
     * Later calls do nothing.
     */
    public void setDeviceInfo(Company company) {
        String uuidKey = "uuid";
        if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSharedPreference(uuidKey))){
            String uuid = Utility.getUUID();
            // The uuid is stored before the device info is handed off, so this block runs once
            // even if that write later fails.
            SharedPreferencesHelper.getInstance().putSharedPreference(uuidKey, uuid);
            HashMap<String, Object> deviceInfo = new HashMap<>();
            // ServerValue.TIMESTAMP is a Firebase Realtime Database placeholder that the server
            // replaces with its own time when it is written.
            deviceInfo.put("timestamp_created", ServerValue.TIMESTAMP);
            deviceInfo.put("manufacturer", Utility.getDeviceManufacturer());
            deviceInfo.put("model", Utility.getDeviceModelName());
            deviceInfo.put("product", Utility.getProductInfo());
            deviceInfo.put("device", Utility.getDeviceInfo());
            deviceInfo.put("id", Utility.getDeviceId());
            deviceInfo.put("serial", Utility.getDeviceSerial());
            deviceInfo.put("os_type", "Android");
            deviceInfo.put("companyId", company.getId());
            DataManager.setDeviceInfo(company.getId(), uuid, deviceInfo);
        }
    }

    public void logout() {
        // Removes the stored question lists and failed answers. Dropping the instance also drops
        // every cached promise and LiveData, so the next user starts empty.
        SharedPreferencesHelper.getInstance().removeAllQnAKeys();
        ourInstance = null;
    }

    /**
     * One-shot upload of the AppsFlyer id, guarded by APPS_FLYER_ID_SAVED. The flag is set only on
     * a 2xx response, so errors and failures, which are ignored here, lead to a retry on the next
     * call.
     */
    public void saveAppsflyerId() {
        boolean appsflyerIdSaved = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("APPS_FLYER_ID_SAVED");
        if(appsflyerIdSaved) return;

        FirebaseHelper.getToken().then(new DoneCallback<String>() {
            @Override
            public void onDone(String token) {

                HashMap<String, String> body = new HashMap<>();
                // The id is read from the AppsFlyer SDK for App.context at the moment the token
                // arrives.
                body.put("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(App.context));

                App.getInstance().getQsApiRetrofitWithoutInterceptor().saveAppsflyerId(token, body).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if(response.isSuccessful()) {
                            SharedPreferencesHelper.getInstance().putSharedPreference("APPS_FLYER_ID_SAVED", true);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * One-shot fetch guarded by KEY_FETCHED_ANALYTICS_EVENT. Any 2xx response with a body marks it
     * fetched, even when no event is sent. For example, a score of 0 or null sends nothing but
     * still sets the flag, so the request is not made again.
     */
    public void fireNameScoreAnalyticsEvent() {
        boolean fetchedAnalyticsEvent = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("KEY_FETCHED_ANALYTICS_EVENT");
        if(fetchedAnalyticsEvent) return;

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getCompanyNameScore(token).enqueue(new Callback<CompanyAnalyticsEvent>() {
                @Override
                public void onResponse(@NonNull Call<CompanyAnalyticsEvent> call, @NonNull Response<CompanyAnalyticsEvent> response) {
                    CompanyAnalyticsEvent companyAnalyticsEvent = response.body();
                    // An event is sent only for a positive score. The score goes both as an event
                    // property and as a people property, under the event name the server chose.
                    if(response.isSuccessful() && companyAnalyticsEvent != null && companyAnalyticsEvent.getScore() != null && companyAnalyticsEvent.getScore() > 0) {
                        // The double-brace initializers build anonymous HashMap subclasses that
                        // hold a reference to the enclosing callback.
                        Analytics.getInstance().sendEvent(CompanyRepository.class.getSimpleName(), companyAnalyticsEvent.getEventName(), new HashMap<String, Object>() {{
                            put("score", companyAnalyticsEvent.getScore());
                        }});
                        Analytics.getInstance().setPeopleProperty(new HashMap<String, Object>() {{
                            put("score", companyAnalyticsEvent.getScore());
                        }});
                    }

                    if(response.isSuccessful() && companyAnalyticsEvent != null) {
                        SharedPreferencesHelper.getInstance().putSharedPreference("KEY_FETCHED_ANALYTICS_EVENT", true);
                    }
                    // The else branch covers error responses, a null body and a null hot-company
                    // value, and all of these store false. A transport failure reaches onFailure
                    // instead and leaves KEY_HOT_COMPANY unchanged.
                    if(response.isSuccessful() && companyAnalyticsEvent != null && companyAnalyticsEvent.getHotCompany() != null) {
                        SharedPreferencesHelper.getInstance().putSharedPreference("KEY_HOT_COMPANY", companyAnalyticsEvent.getHotCompany().booleanValue());
                    } else {
                        SharedPreferencesHelper.getInstance().putSharedPreference("KEY_HOT_COMPANY", false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CompanyAnalyticsEvent> call, @NonNull Throwable t) {
                    Timber.e(t);
                }
            });
        }).fail(Timber::e);
    }
}
