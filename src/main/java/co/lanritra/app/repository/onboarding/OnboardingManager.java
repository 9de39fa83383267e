/*
 * Keeps a map from step name to a done flag. The constructor seeds it from preferences,
 * fetchOnboarding replaces it with the server's list, and markEventCompleted updates it locally;
 * store writes every change back to preferences. fetchOnboarding chains a token lookup, the steps
 * call and then the product-demo call, and resolves only after the last one answers, so the demo
 * flag is already saved when the promise settles. The shouldShow methods all read the map through
 * isPending, so a step absent from the map is never shown. logout empties the map, the called
 * flag, the shared promise and the stored copy.
 */
package co.lanritra.app.repository.onboarding;

import co.lanritra.app.App;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.company.BlockingProductDemoResponseModel;
import co.lanritra.app.repository.network.user.OboardingEventCompletedModel;
import co.lanritra.app.repository.network.user.OnboardingEventsModel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The guided first steps of a new user: create a catalogue, preview it, share it, watch a
 * simulated visitor and open the visitors screen. The server says which steps apply to the user
 * and which are done (v1/onboarding); a step is shown while it applies and is not done, and once
 * the step before it is done. The steps are kept in preferences between launches.
 */
public class OnboardingManager {

    /**
     * The map is stored as JSON under this key: read once by the constructor, rewritten by store
     * and removed by logout.
     */
    private static final String PREF_KEY = "ONBOARDING_EVENTS";

    public enum EventType {
        CATALOGUE_CREATED,
        CATALOGUE_PREVIEWED,
        CATALOGUE_SHARED,
        VIEWED_VISITOR_SCREEN,
        LIVE_VISITOR_SIMULATED,
        VIEWED_LIVE_VISITOR
    }

    /**
     * Created on the first getInstance call, whose constructor reads preferences.
     */
    private static OnboardingManager ourInstance;

    /** Step name to whether it is done; only the steps that apply to the user. */
    private final ConcurrentHashMap<String, Boolean> events = new ConcurrentHashMap<>();
    /**
     * Set only after a successful steps answer and cleared by logout, so false means the map may
     * still be the stored copy from an earlier launch.
     */
    private boolean onboardingApiCalled;
    /**
     * The last fetch, handed to every caller while it is still pending so that concurrent callers
     * share one request.
     */
    private Promise<OnboardingEventsModel, Exception, Void> fetchPromise;

    public static OnboardingManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new OnboardingManager();
        }
        return ourInstance;
    }

    private OnboardingManager() {
        String stored = SharedPreferencesHelper.getInstance().getSharedPreference(PREF_KEY);
        if (!TextUtils.isEmpty(stored)) {
            // A stored null JSON gives a null map, which the check below turns into an empty step
            // list.
            HashMap<String, Boolean> storedEvents = new Gson().fromJson(stored, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
            if (storedEvents != null) {
                events.putAll(storedEvents);
            }
        }
    }

    public boolean isOnboardingApiCalled() {
        return onboardingApiCalled;
    }

    /**
     * Reads the user's onboarding steps from the server.
     */
    public synchronized Promise<OnboardingEventsModel, Exception, Void> fetchOnboarding() {
        // Only a pending fetch is shared. Once it has resolved or rejected, the next call sends a
        // fresh request.
        if (fetchPromise != null && fetchPromise.isPending()) {
            return fetchPromise;
        }
        Deferred<OnboardingEventsModel, Exception, Void> deferred = new DeferredObject<>();
        fetchPromise = deferred.promise();

        // If the token lookup fails, the fail branch below rejects with that error unchanged.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getOnboardingEvents(token, "android", 518)
                    .enqueue(new Callback<OnboardingEventsModel>() {
                        @Override
                        public void onResponse(Call<OnboardingEventsModel> call, Response<OnboardingEventsModel> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                onboardingApiCalled = true;
                                // The map is cleared before refilling, so a step the server no
                                // longer lists is dropped rather than kept from an earlier answer.
                                // An answer whose events are null leaves the map empty, and every
                                // step is then hidden.
                                events.clear();
                                if (response.body().getEvents() != null) {
                                    events.putAll(response.body().getEvents());
                                }
                                // The new steps are stored before the demo call, so they persist
                                // even if that call fails.
                                store();
                                // The deferred is not settled here. It is passed on so the caller
                                // waits for the demo flag as well.
                                fetchBlockingProductDemo(token, deferred, response.body());
                            } else {
                                Timber.e(new Exception(response.message()));
                                // A jdeferred DeferredObject throws if it is settled twice, so
                                // every settle in these managers checks isPending first.
                                if (deferred.isPending()) {
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<OnboardingEventsModel> call, Throwable t) {
                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            }
                        }
                    });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return fetchPromise;
    }

    /**
     * Stores whether the product demo blocks the onboarding (v1/company/onboarding-product-demo),
     * which the routing after login reads, then resolves with the steps.
     */
    private void fetchBlockingProductDemo(String token, Deferred<OnboardingEventsModel, Exception, Void> deferred, OnboardingEventsModel steps) {
        App.getInstance().getQsApiRetrofitWithoutInterceptor().getBlockingProductDemo(token, null, "android", 518)
                .enqueue(new Callback<BlockingProductDemoResponseModel>() {
                    @Override
                    public void onResponse(Call<BlockingProductDemoResponseModel> call, Response<BlockingProductDemoResponseModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            SharedPreferencesHelper.getInstance().setBlockingProductDemo(response.body());
                        } else {
                            Timber.e(new Exception(response.message()));
                        }
                        // The demo call cannot fail the fetch. On an error answer or a failure the
                        // steps still resolve, and only the saved flag is left as it was.
                        if (deferred.isPending()) {
                            deferred.resolve(steps);
                        }
                    }

                    @Override
                    public void onFailure(Call<BlockingProductDemoResponseModel> call, Throwable t) {
                        Timber.e(t);
                        if (deferred.isPending()) {
                            deferred.resolve(steps);
                        }
                    }
                });
    }

    /**
     * Marks a step done, here and on the server. A step that does not apply or is already done is
     * left alone.
     */
    public void markEventCompleted(EventType eventType) {
        // Only a step present in the map with false goes on. A step that is absent (it does not
        // apply) or already true returns here, so repeated calls send at most one request per
        // step.
        if (!isPending(eventType)) {
            return;
        }
        // The step is marked and stored before the server call, so the UI hides it at once. If the
        // server call fails, only a log line results, and the next fetchOnboarding replaces the
        // map with the server's view, in which the step may show again.
        events.put(eventType.name(), true);
        store();
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .markOnboardingEventCompleted(token, new OboardingEventCompletedModel(eventType.name()))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (!response.isSuccessful()) {
                                Timber.e(new Exception(response.message()));
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            Timber.e(t);
                        }
                    });
        }).fail(Timber::e);
    }

    public boolean shouldShowCatalogueOnboarding() {
        return isPending(EventType.CATALOGUE_CREATED);
    }

    public boolean shouldShowCataloguePreview() {
        // Needs creation to be not pending, meaning done or not applicable. For example, with
        // {CATALOGUE_CREATED:true, CATALOGUE_PREVIEWED:false} this returns true; with
        // CATALOGUE_CREATED false it returns false.
        return !isPending(EventType.CATALOGUE_CREATED) && isPending(EventType.CATALOGUE_PREVIEWED);
    }

    public boolean isCatalogueSharedPending() {
        return isPending(EventType.CATALOGUE_SHARED);
    }

    public boolean shouldShowVisitorHighlightCard() {
        return isPending(EventType.VIEWED_VISITOR_SCREEN);
    }

    public boolean shouldShowFakeVisitorSimulation() {
        return isPending(EventType.LIVE_VISITOR_SIMULATED);
    }

    public boolean shouldShowLiveVisitorOnboarding() {
        // Same chaining as the preview check: the live-visitor step waits until the simulation
        // step is done or does not apply.
        return !isPending(EventType.LIVE_VISITOR_SIMULATED) && isPending(EventType.VIEWED_LIVE_VISITOR);
    }

    /**
     * Forgets the steps, for the next user.
     */
    public void logout() {
        events.clear();
        onboardingApiCalled = false;
        // Dropping the promise keeps the next user's first fetch from being handed a request
        // started for the previous user.
        fetchPromise = null;
        SharedPreferencesHelper.getInstance().removeSharedPreference(PREF_KEY);
    }

    private boolean isPending(EventType eventType) {
        // Boolean.FALSE.equals treats a missing entry (null) like true, so only an explicit false
        // counts as pending.
        return Boolean.FALSE.equals(events.get(eventType.name()));
    }

    private void store() {
        // The map is saved as a plain HashMap, the same type the constructor reads back.
        SharedPreferencesHelper.getInstance().putSharedPreference(PREF_KEY, new Gson().toJson(new HashMap<>(events)));
    }
}
