/*
 * Parses install-referrer query strings for campaign parameters, stores them in shared preferences
 * and posts them to the backend. The same class also posts referral codes and installed-app lists,
 * and fetches a blocking-login flag. Every network call first gets a Firebase token from
 * FirebaseHelper.getToken, then enqueues a Retrofit call on the interceptor-less API, and most
 * calls expose the outcome as a jdeferred promise. parseAndStoreInstallReferrer writes the parsed
 * values and then calls saveCampaignTracking, which reads those same preference keys back after
 * PremiumSkuRepository's payment-plan call finishes. That upload is cached under
 * "campaign_tracking" in the inherited request map, so callers share one in-flight promise and can
 * wait on it through getSaveCampaignTrackingApiCallFinished.
 */
package co.lanritra.app.repository.user;

import android.text.TextUtils;

import co.lanritra.app.App;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.ApiRequestManager;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.auth.BlockingLoginModel;
import co.lanritra.app.repository.network.user.CampaignTrackingBody;
import co.lanritra.app.repository.network.user.UserInfoBody;
import co.lanritra.app.repository.premium.PremiumSkuRepository;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class UserManager extends ApiRequestManager {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static UserManager ourInstance;
    /**
     * Each pattern matches one query parameter whose key sits at the start of the string or right
     * after '&'. Group 2 captures the value up to the next '&', '#' or end. For
     * "utm_source=google&utm_medium=cpc", group 2 is "google". "xutm_source=a" does not match, and
     * neither does "utm_source=a=b", because '=' is excluded from the value and the value must
     * then end.
     */
    private final Pattern UTM_SOURCE_PATTERN = Pattern.compile("(^|&)utm_source=([^&#=]*)([#&]|$)");
    private final Pattern UTM_MEDIUM_PATTERN = Pattern.compile("(^|&)utm_medium=([^&#=]*)([#&]|$)");
    private final Pattern UTM_CAMPAIGN_PATTERN = Pattern.compile("(^|&)utm_campaign=([^&#=]*)([#&]|$)");
    private final Pattern UTM_CONTENT_PATTERN = Pattern.compile("(^|&)utm_content=([^&#=]*)([#&]|$)");
    private final Pattern UTM_TERM_PATTERN = Pattern.compile("(^|&)utm_term=([^&#=]*)([#&]|$)");
    private final Pattern REFERRAL_CODE = Pattern.compile("(^|&)referralCode=([^&#=]*)([#&]|$)");
    private final Pattern QS_ORIGIN = Pattern.compile("(^|&)qs_origin=([^&#=]*)([#&]|$)");
    private final Pattern QS_ORIGIN_PHONE = Pattern.compile("(^|&)qs_origin_phone=([^&#=]*)([#&]|$)");

    public static UserManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new UserManager();
        }
        return ourInstance;
    }

    public Promise<Object, Exception, Void> saveCampaignTracking() {
        Deferred deferred = new DeferredObject();
        // If an upload is still cached, that promise is returned, so concurrent callers share one
        // request; the deferred created above is then discarded.
        Promise promise = (Promise) getRequest("campaign_tracking");
        if (promise != null) {
            return promise;
        }
        promise = deferred.promise();
        // The promise is cached before any async work starts, so a second call made while the
        // chain runs gets this same promise.
        cacheRequest("campaign_tracking", promise);
        // The upload waits for the payment-plan call. The boolean it yields decides whether the
        // plan is fetched again after the tracking response.
        PremiumSkuRepository.getInstance().getPaymentPlanApiCallFinished().then(doPlanApiCall -> {
            String source = SharedPreferencesHelper.getInstance().getSharedPreference("utm_source");
            String medium = SharedPreferencesHelper.getInstance().getSharedPreference("utm_medium");
            String campaignName = SharedPreferencesHelper.getInstance().getSharedPreference("utm_campaign");
            String adContentId = SharedPreferencesHelper.getInstance().getSharedPreference("utm_content");
            String utmTerm = SharedPreferencesHelper.getInstance().getSharedPreference("utm_term");
            // The raw referrer stored by parseAndStoreInstallReferrer under REFERRAL_URL is sent
            // as the install source.
            String installSource = SharedPreferencesHelper.getInstance().getSharedPreferenceString("REFERRAL_URL");

            FirebaseHelper.getToken().then((DoneCallback<String>) token ->
                App.getInstance().getQsApiRetrofitWithoutInterceptor().saveCampaignTracking(token,
                        new CampaignTrackingBody(utmTerm, adContentId, campaignName, source, medium, installSource)).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            // UTM_DATA_SAVED is set only on a 2xx response. The promise resolves
                            // either way, so waiters treat a non-2xx reply as finished.
                            SharedPreferencesHelper.getInstance().putSharedPreference("UTM_DATA_SAVED", true);
                        }
                        deferred.resolve("");
                        // Clearing the cache entry lets a later call start a fresh upload instead
                        // of getting this settled promise.
                        removeRequest("campaign_tracking");

                        // The plan refetch happens only on this response path, never on transport
                        // or token failure.
                        if (doPlanApiCall) {
                            PremiumSkuRepository.getInstance().getPlanV3(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        deferred.reject(new Exception(t));
                        removeRequest("campaign_tracking");
                    }
                })
            ).fail(((Exception e) -> {
                // A token failure also rejects and clears the cache entry, so the next call can
                // retry.
                deferred.reject(e);
                removeRequest("campaign_tracking");
            }));
        });
        return promise;
    }

    /**
     * Posts a caller-supplied map with no promise and no caching. Success sets
     * CONVERSION_DATA_SUCCESS; a transport failure is only logged.
     */
    public void saveCampaignTracking(Map<String, Object> params) {
        FirebaseHelper.getToken().then((DoneCallback<String>) token ->
                App.getInstance().getQsApiRetrofitWithoutInterceptor().saveCampaignTracking(token, params).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            SharedPreferencesHelper.getInstance().putSharedPreference("CONVERSION_DATA_SUCCESS", true);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Timber.e(t);
                    }
                })
        );
    }

    /**
     * Resolves with null once the cached campaign upload settles, whether it succeeded or failed.
     * It resolves at once when no upload is cached and never rejects, so callers can run code
     * after the upload without handling errors.
     */
    public Promise<Object, Exception, Void> getSaveCampaignTrackingApiCallFinished() {
        Deferred deferred = new DeferredObject<>();
        Promise promise = deferred.promise();
        if (getRequest("campaign_tracking") == null) {
            if (deferred.isPending()) {
                deferred.resolve(null);
            }
        } else {
            ((Promise) getRequest("campaign_tracking"))
                    .then(o -> {
                        if (deferred.isPending()) {
                            deferred.resolve(null);
                        }
                    })
                    .fail(e -> {
                        if (deferred.isPending()) {
                            deferred.resolve(null);
                        }
                    });
        }
        return promise;
    }

    /**
     * Returns the URL-decoded value of capture group 2, or null when the key is absent or the value
     * cannot be decoded. A present
     * key with an empty value returns an empty string, not null. Only the first occurrence is
     * used. Example: "a=1&utm_source=ads%20x&b=2" yields "ads x".
     */
    private String find(Matcher matcher) {
        String value = null;
        if (matcher.find()) {
            value = matcher.group(2);
            if (value != null) {
                try {
                    // Decoding turns '+' into a space and %XX escapes into UTF-8 characters. A
                    // malformed escape such as "%zz" throws IllegalArgumentException and yields
                    // null, not a partial value.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // An unsupported charset is sent to ErrorHandler, while a malformed value is
                    // only logged.
                    ErrorHandler.getInstance().sendErrorReport(e);
                    return null;
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                    return null;
                }
            }
        }
        return value;
    }

    public void parseAndStoreInstallReferrer(String referrer) {

        // A null or empty referrer returns without storing anything or starting an upload.
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        // The raw referrer is stored before parsing so saveCampaignTracking can send it as the
        // install source.
        SharedPreferencesHelper.getInstance().putSharedPreference("REFERRAL_URL", referrer);

        String utmSource = find(UTM_SOURCE_PATTERN.matcher(referrer));
        // Collects only the parameters that are present. qs_origin is stored under
        // resell_catalogue_slug and qs_origin_phone under qs_origin_phone_no; the utm keys keep
        // their names.
        Map<String, String> paramsForConversionFacebook = new HashMap<>();
        if (utmSource != null) {
            paramsForConversionFacebook.put("utm_source", utmSource);
        }
        String utmMedium = find(UTM_MEDIUM_PATTERN.matcher(referrer));
        if (utmMedium != null) {
            paramsForConversionFacebook.put("utm_medium", utmMedium);
        }
        String utmCampaign = find(UTM_CAMPAIGN_PATTERN.matcher(referrer));
        if (utmCampaign != null) {
            paramsForConversionFacebook.put("utm_campaign", utmCampaign);
        }
        String utmContent = find(UTM_CONTENT_PATTERN.matcher(referrer));
        if (utmContent != null) {
            paramsForConversionFacebook.put("utm_content", utmContent);
        }
        String utmTerm = find(UTM_TERM_PATTERN.matcher(referrer));
        if (utmTerm != null) {
            paramsForConversionFacebook.put("utm_term", utmTerm);
        }
        String qsOrigin = find(QS_ORIGIN.matcher(referrer));
        if (qsOrigin != null) {
            paramsForConversionFacebook.put("resell_catalogue_slug", qsOrigin);
        }
        String qsOriginPhone = find(QS_ORIGIN_PHONE.matcher(referrer));
        if (qsOriginPhone != null) {
            paramsForConversionFacebook.put("qs_origin_phone_no", qsOriginPhone);
        }
        for (Map.Entry<String, String> stringStringEntry : paramsForConversionFacebook.entrySet()) {
            // Only keys found in this referrer are written. A key missing here keeps whatever
            // value was stored before, and saveCampaignTracking sends that value.
            SharedPreferencesHelper.getInstance().putSharedPreference(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        // The flag is set only if at least one parameter was found. For example, "foo=bar" stores
        // REFERRAL_URL but not UTM_DATA_FETCHED.
        if (paramsForConversionFacebook.size() > 0) {
            SharedPreferencesHelper.getInstance().putSharedPreference("UTM_DATA_FETCHED", true);
        }
        // The upload runs even when no parameters were found, and its promise is ignored here.
        saveCampaignTracking();
    }

    public String getReferralCodeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String referralCodeFromQuery = find(REFERRAL_CODE.matcher(url));
        if (referralCodeFromQuery != null) {
            SharedPreferencesHelper.getInstance().putSharedPreference("REFERRAL_CODE", referralCodeFromQuery);
        }

        return referralCodeFromQuery;
    }

    /**
     * Resolves true on success. It resolves false only when the error body's reason is
     * INVALID_REFERRAL_CODE, and rejects on token or transport failure.
     */
    public Promise<Boolean, Exception, Void> saveReferredBy(String referralCode) {
        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        FirebaseHelper.getToken().then(token -> {
            HashMap<String, String> body = new HashMap<>();
            body.put("referredBy", referralCode);
            App.getInstance().getQsApiRetrofitWithoutInterceptor().saveReferredBy(token, body).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        deferred.resolve(true);
                    } else {
                        try {
                            String error = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(error);
                            // A body that cannot be read, is not JSON or has no "reason" field
                            // raises an exception that is caught. Control then falls through to
                            // resolve true, as does any other reason.
                            String reason = jsonObject.getString("reason");
                            if (reason.equals("INVALID_REFERRAL_CODE")) {
                                deferred.resolve(false);
                                return;
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        deferred.resolve(true);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // REFERRAL_CODE_SAVED is set to true only on transport failure, before
                    // rejecting; neither response path here sets it.
                    SharedPreferencesHelper.getInstance().putSharedPreference("REFERRAL_CODE_SAVED", true);
                    deferred.reject(new Exception(t));
                }
            });
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    public void updateApps(ArrayList<String> encodeApps) {
        // An empty list skips the call entirely, so USER_INFO_SAVED is left unchanged.
        if (encodeApps.size() == 0) {
            return;
        }
        FirebaseHelper.getToken().then(new DoneCallback<String>() {
            @Override
            public void onDone(String token) {
                App.getInstance().getQsApiRetrofitWithoutInterceptor().updateApps(token, new UserInfoBody(encodeApps)).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Set to true on any response, including non-2xx ones, because the status
                        // is not checked. It is set to false only on transport failure.
                        SharedPreferencesHelper.getInstance().putSharedPreference("USER_INFO_SAVED", true);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        SharedPreferencesHelper.getInstance().putSharedPreference("USER_INFO_SAVED", false);
                    }
                });
            }
        }).fail(Timber::e);
    }

    /**
     * True only when a Firebase user is signed in and that user is anonymous; with no signed-in
     * user it returns false.
     */
    public boolean isAnonymousLogin() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            return user.isAnonymous();
        } else {
            return false;
        }
    }

    /**
     * Resolves with the server's blocking-login flag and caches it under
     * SHOW_BLOCKING_LOGIN_DIALOG. A non-2xx response or a missing body rejects with the localized
     * generic error message. The isPending checks keep the deferred from being settled twice.
     */
    public Promise<Boolean, Exception, Void> shouldShowBlockingLogin() {
        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        FirebaseHelper.getToken().then((DoneCallback<String>) token ->
                App.getInstance().getQsApiRetrofitWithoutInterceptor()
                        .getBlockingLogin(token)
                        .enqueue(new Callback<BlockingLoginModel>() {
                            @Override
                            public void onResponse(Call<BlockingLoginModel> call, Response<BlockingLoginModel> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    // The flag is stored before the promise resolves, so code
                                    // reacting to the promise already sees the stored value.
                                    SharedPreferencesHelper.getInstance().putSharedPreference("SHOW_BLOCKING_LOGIN_DIALOG", response.body().isShowBlockingLogin());
                                    if (deferred.isPending()) {
                                        deferred.resolve(response.body().isShowBlockingLogin());
                                    }
                                } else if (deferred.isPending()) {
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                                }
                            }

                            @Override
                            public void onFailure(Call<BlockingLoginModel> call, Throwable t) {
                                if (deferred.isPending()) {
                                    deferred.reject(new Exception(t));
                                }
                            }
                        })
        ).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }
}
