/*
 * Decides when to show a rate-the-app dialog. setOpenStrike counts consecutive days the app was
 * opened, and incrementActivityOpen counts visitor views; both counts are kept in preferences.
 * After each view, both counts are compared with server thresholds fetched by getTriggerValues,
 * which keeps one promise per instance and drops it on failure so a later call retries. Showing
 * the dialog stores a flag so it appears only once, and either button reports the choice to the
 * server. logout clears the counters and drops the singleton, so the next instance fetches the
 * thresholds again.
 */
package co.lanritra.app.repository.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.VisitorsDetailActivity;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.rating.RatedUsModel;
import co.lanritra.app.repository.network.rating.RatingTriggerValueModel;

import java.util.Calendar;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Asks the user once to rate the app, when they are a regular: they have opened the app on enough
 * days in a row and looked at enough visitors, as set by the server (v1/rateus/trigger-values).
 * Users who already rated the app are not asked.
 */
public class RatingManager {

    /**
     * Preference keys. The last one is only read here, never written or removed.
     */
    private static final String KEY_LAST_OPEN_DAY = "RATING_LAST_OPEN_DAY";
    private static final String KEY_OPEN_STRIKE = "RATING_OPEN_STRIKE";
    private static final String KEY_ACTIVITY_OPEN = "RATING_ACTIVITY_OPEN";
    private static final String KEY_ASKED = "RATING_ASKED";
    private static final String KEY_APP_RATING = "app_rating";

    private static RatingManager ourInstance;
    /**
     * Shared by every caller once set. Reset to null on any failure so the next view asks again.
     */
    private Promise<RatingTriggerValueModel, Exception, Void> triggerValuesPromise;

    public static RatingManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new RatingManager();
        }
        return ourInstance;
    }

    private RatingManager() {
    }

    /**
     * Counts the days in a row the app was opened, today included.
     */
    public void setOpenStrike() {
        // A second call on the same local day returns early, so the strike grows at most once a
        // day.
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        long today = dayNumber(System.currentTimeMillis());
        long lastDay = prefs.getSharedPreferenceLong(KEY_LAST_OPEN_DAY);
        if (lastDay == today) {
            return;
        }
        int strike = prefs.getSharedPreferenceInt(KEY_OPEN_STRIKE);
        // Continues the strike only from yesterday. With last day 100, today 101 and strike 3 it
        // becomes 4; with last day 99 it falls back to 1.
        strike = (lastDay == today - 1 && strike > 0) ? strike + 1 : 1;
        prefs.putSharedPreference(KEY_OPEN_STRIKE, strike);
        prefs.putSharedPreferenceLong(KEY_LAST_OPEN_DAY, today);
    }

    /**
     * Counts a visitor looked at, and asks for a rating when the user has become a regular.
     */
    public void incrementActivityOpen(VisitorsDetailActivity activity) {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        // Negative stored values count as 0, so the first view always stores at least 1. The value
        // captured here is the one compared later, even though the comparison runs asynchronously.
        int opens = Math.max(prefs.getSharedPreferenceInt(KEY_ACTIVITY_OPEN), 0) + 1;
        prefs.putSharedPreference(KEY_ACTIVITY_OPEN, opens);

        // Stops before any network call once the user was asked, or when app_rating holds anything
        // but -1.
        if (prefs.getSharedPreferenceBoolean(KEY_ASKED) || prefs.getSharedPreferenceInt(KEY_APP_RATING) != -1) {
            return;
        }
        getTriggerValues().then(triggers -> {
            int strike = prefs.getSharedPreferenceInt(KEY_OPEN_STRIKE);
            // Both thresholds must be positive, so a zero or negative value from the server turns
            // the prompt off. isFinishing keeps the dialog off an activity that is closing by the
            // time the thresholds arrive.
            if (triggers.getOpenStrike() > 0 && triggers.getActivityOpen() > 0
                    && strike >= triggers.getOpenStrike() && opens >= triggers.getActivityOpen()
                    && !activity.isFinishing()) {
                askForRating(activity);
            }
        }).fail(Timber::e);
    }

    /**
     * Forgets the counts, for the next user.
     */
    public void logout() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        prefs.removeSharedPreference(KEY_LAST_OPEN_DAY);
        prefs.removeSharedPreference(KEY_OPEN_STRIKE);
        prefs.removeSharedPreference(KEY_ACTIVITY_OPEN);
        prefs.removeSharedPreference(KEY_ASKED);
        // Dropping the instance also drops any cached thresholds.
        ourInstance = null;
    }

    private void askForRating(Activity activity) {
        // Written before the dialog is shown, so dismissing it without pressing a button still
        // counts as asked.
        SharedPreferencesHelper.getInstance().putSharedPreference(KEY_ASKED, true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_now, (dialog, which) -> {
                    reportRated(true);
                    openStorePage(activity);
                })
                .setNegativeButton(R.string.rate_us_later, (dialog, which) -> reportRated(false))
                .show();
    }

    private void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Tries the store app's market scheme first. If no app handles that scheme, the catch
            // opens the web page of the same listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Sends the answer with a Firebase token. Failures are only logged, and nothing is retried.
     */
    private void reportRated(boolean rated) {
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().rateUs(token, new RatedUsModel(rated)).enqueue(new Callback<Object>() {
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

    /**
     * Synchronized, so callers that arrive together share one promise instead of starting two
     * requests.
     */
    private synchronized Promise<RatingTriggerValueModel, Exception, Void> getTriggerValues() {
        if (triggerValuesPromise != null) {
            return triggerValuesPromise;
        }
        Deferred<RatingTriggerValueModel, Exception, Void> deferred = new DeferredObject<>();
        // Stored before the token is fetched, so calls made while the request is in flight get
        // this same promise.
        triggerValuesPromise = deferred.promise();
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getRatingTriggerValue(token, "android", 518)
                    .enqueue(new Callback<RatingTriggerValueModel>() {
                        @Override
                        public void onResponse(Call<RatingTriggerValueModel> call, Response<RatingTriggerValueModel> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                if (deferred.isPending()) {
                                    deferred.resolve(response.body());
                                }
                            } else {
                                // Clearing before rejecting lets the next view start a fresh
                                // request. Only a resolved promise stays cached.
                                triggerValuesPromise = null;
                                if (deferred.isPending()) {
                                    deferred.reject(new Exception(response.message()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RatingTriggerValueModel> call, Throwable t) {
                            triggerValuesPromise = null;
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(t));
                            }
                        }
                    });
        }).fail(e -> {
            // A token failure is handled like a request failure: the cache is cleared and the
            // error is passed on unchanged.
            triggerValuesPromise = null;
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return triggerValuesPromise;
    }

    /**
     * Shifts the instant by the device zone and daylight offsets, so day boundaries fall at local
     * midnight.
     */
    private static long dayNumber(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // Integer division by 86,400,000 ms gives a day index. At an offset of +19,800,000 ms, an
        // instant 72,000,000 ms into a UTC day becomes 91,800,000 and counts as the next local
        // day.
        return (timeInMillis + offset) / (24L * 60 * 60 * 1000);
    }
}
