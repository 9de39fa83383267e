/*
 * Static helpers wrap two Retrofit calls in jdeferred promises. Each one checks the network, then
 * gets a token from FirebaseHelper, then makes the call with it. Every resolve and reject is
 * guarded by isPending, so each promise settles once.
 */
package co.lanritra.app.repository.company;

import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.models.company.CompanyAdditionalImageNotes;
import co.lanritra.app.network.ApiRetrofit;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Company-wide texts kept on the server: the note added to the product images the company shares.
 */
public class CompanyManager {

    /**
     * Private, since all members are static.
     */
    private CompanyManager() {
    }

    /**
     * Resolves with the notes body, or rejects with a no-internet error, a generic error, or the
     * token failure itself.
     */
    public static Promise<CompanyAdditionalImageNotes, Exception, Void> getAdditionalShareNotes() {
        Deferred<CompanyAdditionalImageNotes, Exception, Void> deferred = new DeferredObject<>();
        Promise<CompanyAdditionalImageNotes, Exception, Void> promise = deferred.promise();

        // Rejects at once when there is no connection, with no token request or network call.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        FirebaseHelper.getToken().then(token -> {
            ApiRetrofit.getInstance().getApiRepository().getAdditionalShareNotes(token).enqueue(new Callback<CompanyAdditionalImageNotes>() {
                @Override
                public void onResponse(Call<CompanyAdditionalImageNotes> call, Response<CompanyAdditionalImageNotes> response) {
                    // A 2xx reply with an empty body counts as a failure.
                    if (response.isSuccessful() && response.body() != null) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        // Logs the HTTP message and rejects with a generic error, not the server's
                        // reason.
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CompanyAdditionalImageNotes> call, Throwable t) {
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {
            // A failure to get the token is passed on as it is, not replaced by a generic error.
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Resolves true once the server has stored the note.
     */
    public static Promise<Boolean, Exception, Void> saveAdditionalShareNotes(CompanyAdditionalImageNotes notes) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        // Rejects without a token request when offline.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        FirebaseHelper.getToken().then(token -> {
            ApiRetrofit.getInstance().getApiRepository().saveAdditionalShareNotes(token, notes).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // A non-2xx reply resolves false instead of rejecting, so callers must check
                    // the Boolean as well as handle failure.
                    if (deferred.isPending()) {
                        deferred.resolve(response.isSuccessful());
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Only transport failures reach here and reject with a generic error.
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {
            // Passes the token error through unchanged.
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }
}
