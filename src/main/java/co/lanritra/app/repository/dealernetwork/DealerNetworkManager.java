/*
 * Wraps the dealer-network REST endpoints behind one lazily created shared instance, turning
 * Retrofit's asynchronous callbacks into either ApiCallback deliveries or jdeferred promises.
 * Every request first fetches a token through FirebaseHelper.getToken() and only then enqueues the
 * Retrofit call, so server results arrive asynchronously. The two list readers hand any previously
 * fetched list to the callback at once through cacheResponse and later the fresh one through
 * serverResponse. The write operations return a promise that resolves with an empty string or
 * rejects with a message for the user. An in-flight map keyed by a string per request lets
 * repeated calls return early or reuse the pending promise, and the Retrofit response and failure
 * handlers remove the key so the next call reaches the server again; all methods except
 * sendAccessRequest check connectivity before anything else.
 */
package co.lanritra.app.repository.dealernetwork;

import android.app.NotificationManager;
import android.content.Context;

import co.lanritra.app.App;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.models.dealernetwork.CataloguePublishedModel;
import co.lanritra.app.modules.qsconnect.DialogBetaFeature;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestModel;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestsResponse;
import co.lanritra.app.repository.network.dealernetwork.ChannelRequestBody;
import co.lanritra.app.repository.network.dealernetwork.CataloguePublishedResponse;
import co.lanritra.app.repository.network.dealernetwork.DeleteCatalogueBody;
import co.lanritra.app.repository.network.dealernetwork.PublishOrUnPublishCatalogueBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DealerNetworkManager {

    private static DealerNetworkManager ourInstance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is public as well, so a directly constructed instance would have its own caches,
     * separate from this one.
     */
    public static DealerNetworkManager getInstance() {

        if (ourInstance == null) {
            ourInstance = new DealerNetworkManager();
        }

        return ourInstance;
    }

    // Requests currently in flight, keyed so repeated calls are not sent twice
    ConcurrentHashMap<String, Promise<Object, Exception, Void>> apiCallCache = new ConcurrentHashMap<>();
    /**
     * Receiver of the in-flight catalogue fetch; each getCataloguesPublished call overwrites it,
     * so when calls overlap only the most recent callback gets serverResponse or error from the
     * single request.
     */
    ApiCallback<List<CataloguePublishedModel>, Exception> cataloguePublishedCallbackCache;
    /**
     * Holds the last successfully fetched catalogue list under the one key "catalogues"; nothing
     * here clears it, so after the first success every later call gets a cacheResponse before the
     * network result.
     */
    ConcurrentHashMap<String, List<CataloguePublishedModel>> cataloguePublishedModelMap = new ConcurrentHashMap<>();
    /**
     * Follows the same overwrite rule as the catalogue callback: the latest getPendingJoinRequests
     * caller receives the outcome of the shared request.
     */
    ApiCallback<List<ChannelJoinRequestModel>, Exception> joinedRequestCallback;
    /**
     * Last successful list of join requests, null until the first success and replaced wholesale
     * on each later success.
     */
    List<ChannelJoinRequestModel> channelJoinRequestModelList;
    /**
     * Promise of the sendAccessRequest call in flight, or null when none is; the response, failure
     * and token-failure paths all reset it to null so a later call sends again.
     */
    Promise<Object, Exception, Void> requestAccessPromise;

    public DealerNetworkManager() {
    }

    /**
     * Delivers published catalogues in up to two steps: a cached list if one exists, then the
     * server list or an error. With no connection only the no-network error is sent, and the
     * callback is neither stored nor given the cache.
     */
    public void getCataloguesPublished(ApiCallback<List<CataloguePublishedModel>, Exception> callback) {

        // The deferred behind this promise is not kept, so nothing settles it; it only marks the
        // "catalogues" request as in flight in apiCallCache.
        Promise<Object, Exception, Void> promise = new DeferredObject<Object, Exception, Void>().promise();
        // Both errors are built before any branch so the asynchronous handlers below can reuse the
        // same exception objects.
        Exception error = new Exception(App.context.getString(R.string.something_went_wrong));
        Exception noNetwork = new Exception(App.context.getString(R.string.please_connect_to_the_internet));
        if (!NetworkManager.isNetworkConnected()) {
            callback.error(noNetwork);
        } else {
            // Stored before the in-flight check, so a second call during a pending fetch replaces
            // the receiver and the earlier callback hears nothing more.
            cataloguePublishedCallbackCache = callback;
            // Example: after one successful fetch of three catalogues, the next call hands those
            // three to cacheResponse at once and later hands the server's new list to
            // serverResponse.
            if (cataloguePublishedModelMap.get("catalogues") != null) {
                cataloguePublishedCallbackCache.cacheResponse(cataloguePublishedModelMap.get("catalogues"));
            }
            // A fetch is already pending; its result will reach the callback just stored, so no
            // second request is sent.
            if (apiCallCache.get("catalogues") != null) {
                return;
            }

            apiCallCache.put("catalogues", promise);
            // The request is sent only after the token arrives; if the token lookup fails, the
            // fail handler below reports the generic error.
            FirebaseHelper.getToken().then(new DoneCallback<String>() {
                @Override
                public void onDone(String token) {
                    // The platform string and the number are sent unchanged on every request; the
                    // same pair is sent for pending join requests.
                    App.getInstance().getQsApiRetrofitWithoutInterceptor().getPublishedCatalogues(
                            token,
                            "android",
                            518).enqueue(new Callback<CataloguePublishedResponse>() {
                        @Override
                        public void onResponse(Call<CataloguePublishedResponse> call, Response<CataloguePublishedResponse> response) {
                            if (response.isSuccessful()) {

                                // A successful reply with no body is treated as an empty list
                                // rather than as an error.
                                ArrayList<CataloguePublishedModel> list = new ArrayList<>();
                                if (response.body() != null) {
                                    list = response.body().getCatalogues();
                                }
                                // Cached before the callback runs, so the next call starts with
                                // this list as its cacheResponse.
                                cataloguePublishedModelMap.put("catalogues", list);
                                cataloguePublishedCallbackCache.serverResponse(list);
                            } else {
                                cataloguePublishedCallbackCache.error(error);
                            }
                            // Cleared only after the callback has run, so a getCataloguesPublished
                            // call made from inside serverResponse or error still sees the key and
                            // returns after its cached delivery.
                            apiCallCache.remove("catalogues");
                        }

                        @Override
                        public void onFailure(Call<CataloguePublishedResponse> call, Throwable t) {
                            // Transport failures such as timeouts are logged with their cause but
                            // reported to the caller only as the generic error.
                            Timber.e(new Exception(t));
                            cataloguePublishedCallbackCache.error(error);

                            apiCallCache.remove("catalogues");
                        }
                    });
                }
            }).fail(e -> {
                // Token lookup failed, so no HTTP call was made; the key must still be removed or
                // every later call would return early.
                cataloguePublishedCallbackCache.error(error);
                apiCallCache.remove("catalogues");
            });

        }
    }

    /**
     * Publishes one saved catalogue and returns a promise that resolves with an empty string or
     * rejects with a displayable message. The catalogue id is the in-flight key and
     * unpublishCatalogue uses the same key, so while either call is pending for an id, a second
     * call of either kind returns that pending promise.
     */
    public Promise<Object, Exception, Void> publishCatalogue(String savedCataloguedId) {

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            // The deferred was just created, so it is still pending and the rejection takes
            // effect; the promise goes back already rejected.
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }

        // A repeat call for the same id gets the original promise, so every caller sees one
        // outcome.
        if (apiCallCache.get(savedCataloguedId) != null)
            return apiCallCache.get(savedCataloguedId);


        // Registered before the asynchronous token lookup so calls arriving during that wait are
        // also caught by the check above.
        apiCallCache.put(savedCataloguedId, promise);
        // The endpoint takes a list of ids; this method sends a list of exactly one.
        ArrayList<String> list = new ArrayList<>();
        list.add(savedCataloguedId);
        FirebaseHelper.getToken().then((DoneCallback<String>) token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().publishCatalogueToDealer(token, new PublishOrUnPublishCatalogueBody(list)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Removed before settling the deferred, so a done or fail handler that
                    // publishes again starts a fresh request instead of receiving this settled
                    // promise.
                    apiCallCache.remove(savedCataloguedId);
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        String message = App.context.getString(R.string.something_went_wrong);

                        // The error body is read as text and parsed as JSON; only a "reason" of
                        // CATALOGUE_UNPREPARED changes the message.
                        if (response.errorBody() != null) {
                            try {
                                String jsonString = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(jsonString);

                                // Example: {"reason":"CATALOGUE_UNPREPARED"} selects the
                                // still-uploading message, while {"reason":"OTHER"} or a body
                                // without "reason" keeps the generic one.
                                if (jsonObject.has("reason") && "CATALOGUE_UNPREPARED".equals(jsonObject.getString("reason"))) {
                                    message = App.context.getString(R.string.products_are_still_uploading);
                                }
                            } catch (IOException e) {
                                // An unreadable or non-JSON error body is only logged; the caller
                                // still gets the generic message set above.
                                Timber.e(e);
                            } catch (JSONException e) {
                                Timber.e(e);
                            }
                        }

                        if (deferred.isPending()) {
                            deferred.reject(new Exception(message));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    apiCallCache.remove(savedCataloguedId);
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                }
            });

        }).fail(e -> {
            // Token failure also clears the id so the next publish or unpublish for it is sent.
            apiCallCache.remove(savedCataloguedId);
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        });
        return promise;
    }

    /**
     * Mirrors publishCatalogue against the unpublish endpoint, with the same id as key, so a
     * pending publish of an id also blocks a new unpublish of it and the other way round; unlike
     * publishing, every server-side rejection maps to the generic message.
     */
    public Promise<Object, Exception, Void> unpublishCatalogue(String savedCataloguedId) {

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }

        if (apiCallCache.get(savedCataloguedId) != null)
            return apiCallCache.get(savedCataloguedId);

        apiCallCache.put(savedCataloguedId, promise);
        ArrayList<String> list = new ArrayList<>();
        list.add(savedCataloguedId);
        FirebaseHelper.getToken().then((DoneCallback<String>) token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().unpublishCatalogueFromDealer(token, new PublishOrUnPublishCatalogueBody(list)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // As in publishing, the key is dropped before the promise settles, so handlers
                    // can start a new request for the same id.
                    apiCallCache.remove(savedCataloguedId);
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    apiCallCache.remove(savedCataloguedId);
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                }
            });

        }).fail(e -> {
            apiCallCache.remove(savedCataloguedId);
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        });
        return promise;
    }

    /**
     * Same two-step delivery as getCataloguesPublished, for pending channel join requests, with
     * "pending_requests" as the in-flight key.
     */
    public void getPendingJoinRequests(ApiCallback<List<ChannelJoinRequestModel>, Exception> callback) {
        // As in the catalogue reader, this unsettled promise only marks the request as in flight.
        Promise<Object, Exception, Void> promise = new DeferredObject<Object, Exception, Void>().promise();
        Exception error = new Exception(App.context.getString(R.string.something_went_wrong));
        Exception noNetwork = new Exception(App.context.getString(R.string.please_connect_to_the_internet));
        if (!NetworkManager.isNetworkConnected()) {
            callback.error(noNetwork);
        } else {
            // The cached list goes straight to the argument callback; the field is then
            // overwritten so the pending or next server result also goes to this caller.
            if (channelJoinRequestModelList != null) {
                callback.cacheResponse(channelJoinRequestModelList);
            }
            joinedRequestCallback = callback;
            if (apiCallCache.get("pending_requests") != null) {
                return;
            }

            apiCallCache.put("pending_requests", promise);
            FirebaseHelper.getToken().then(new DoneCallback<String>() {
                @Override
                public void onDone(String token) {
                    App.getInstance().getQsApiRetrofitWithoutInterceptor().getPendingChannelJoinRequests(
                            token,
                            "android",
                            518
                    ).enqueue(new Callback<ChannelJoinRequestsResponse>() {
                        @Override
                        public void onResponse(Call<ChannelJoinRequestsResponse> call, Response<ChannelJoinRequestsResponse> response) {
                            if (response.isSuccessful()) {

                                // The server list is copied into a new ArrayList, so the cached
                                // list is a separate object from the one in the response body.
                                ArrayList<ChannelJoinRequestModel> list = new ArrayList<>();
                                if (response.body() != null) {
                                    list.addAll(response.body().getRequests());
                                }
                                channelJoinRequestModelList = list;
                                joinedRequestCallback.serverResponse(channelJoinRequestModelList);
                            } else {
                                joinedRequestCallback.error(error);
                            }
                            // As with catalogues, the key is removed after the callback runs, and
                            // a failure at any stage reports the same generic error.
                            apiCallCache.remove("pending_requests");
                        }

                        @Override
                        public void onFailure(Call<ChannelJoinRequestsResponse> call, Throwable t) {
                            Timber.e(new Exception(t));
                            joinedRequestCallback.error(error);

                            apiCallCache.remove("pending_requests");
                        }
                    });
                }
            }).fail(e -> {
                joinedRequestCallback.error(error);
                apiCallCache.remove("pending_requests");
            });

        }
    }

    /**
     * Accepts a join request and returns a promise; on success the matching notification is
     * dismissed before the promise resolves.
     */
    public Promise<Object, Exception, Void> requestAccepted(String channelId, String channelCompanyId) {

        // The key is the plain concatenation, e.g. channel "c1" and company "co9" give "c1co9".
        final String requestKey = channelId + channelCompanyId;

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }

        // If any entry exists under this key, its promise is returned instead of sending the
        // request.
        if (apiCallCache.get(requestKey) != null)
            return apiCallCache.get(requestKey);

        FirebaseHelper.getToken().then((DoneCallback<String>) token -> {

            // The body takes the company id first and the channel id second.
            App.getInstance().getQsApiRetrofitWithoutInterceptor().acceptRequest(token, new ChannelRequestBody(channelCompanyId, channelId)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // The response handler removes the key whether or not the call succeeded.
                    apiCallCache.remove(requestKey);
                    if (response.isSuccessful()) {
                        // The notification is cleared only on a successful response; a failure
                        // leaves it showing.
                        dismissNewRequestNotification(channelCompanyId);
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    apiCallCache.remove(requestKey);
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                }
            });

        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        });
        return promise;
    }

    /**
     * Rejects a join request identified by the company id alone, which is also the in-flight key
     * and the source of the notification id dismissed on success.
     */
    public Promise<Object, Exception, Void> requestRejected(String channelCompanyId) {
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }

        if (apiCallCache.get(channelCompanyId) != null)
            return apiCallCache.get(channelCompanyId);


        FirebaseHelper.getToken().then((DoneCallback<String>) token -> {

            // The one-argument body carries only the company id.
            App.getInstance().getQsApiRetrofitWithoutInterceptor().rejectRequest(token, new ChannelRequestBody(channelCompanyId)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    apiCallCache.remove(channelCompanyId);
                    if (response.isSuccessful()) {
                        dismissNewRequestNotification(channelCompanyId);
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    apiCallCache.remove(channelCompanyId);
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                }
            });

        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        });
        return promise;
    }

    /**
     * Cancels the notification whose id is companyId.hashCode(), so it only removes a notification
     * posted with that same id and no tag; NotificationManager ignores an id it does not know.
     */
    final void dismissNewRequestNotification(String companyId) {
        NotificationManager manager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(companyId.hashCode());
    }

    /**
     * Builds the reseller-channel dialog without showing it; the four strings go to
     * DialogBetaFeature.newInstance in the order it takes them.
     */
    public DialogBetaFeature requestAccessDialog() {
        return DialogBetaFeature.newInstance(
                App.context.getString(R.string.reseller_channel),
                App.context.getString(R.string.using_the_reseller_channel_you_can_easily_keep_your),
                App.context.getString(R.string.request_info),
                App.context.getString(R.string.cancel));
    }

    /**
     * Sends the access request without a connectivity check; while one is pending, further calls
     * return the same promise.
     */
    public Promise<Object, Exception, Void> sendAccessRequest() {
        // The deferred is created before the pending check, so when an earlier promise is returned
        // this one is discarded unsettled.
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (requestAccessPromise != null) {
            return requestAccessPromise;
        }

        requestAccessPromise = promise;

        FirebaseHelper.getToken().then((DoneCallback<String>) token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().qsConnectRequestAccess(token).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Cleared before settling, so a handler that asks again sends a new request.
                    requestAccessPromise = null;
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            // Rejections here carry the HTTP status message, the wrapped Throwable
                            // or the token error's text, not a string resource as in the other
                            // methods.
                            deferred.reject(new Exception(response.message()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    requestAccessPromise = null;
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });

        }).fail(e -> {
            requestAccessPromise = null;
            if (deferred.isPending()) {
                deferred.reject(new Exception(String.valueOf(e)));
            }
        });
        return promise;
    }

    /**
     * Deletes several catalogues in one call, keyed by the list's hash code, which depends on
     * element order: ["a","b"] gives 31*(31+97)+98 = 4066 while ["b","a"] gives 4096.
     */
    public Promise<Object, Exception, Void> deleteCatalogues(ArrayList<String> productCataloguesIds) {
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }

        // Prefixing "" turns the int into its decimal string, e.g. "4066", to fit the map's String
        // keys; an empty list gives "1".
        String cacheKey = "" + productCataloguesIds.hashCode();

        // If an entry exists under this key, its promise is returned instead of sending the
        // request.
        if (apiCallCache.get(cacheKey) != null)
            return apiCallCache.get(cacheKey);


        FirebaseHelper.getToken().then((DoneCallback<String>) token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().deleteCatalogueForConnect(token, new DeleteCatalogueBody(productCataloguesIds)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    apiCallCache.remove(cacheKey);
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    apiCallCache.remove(cacheKey);
                    Timber.e(t);
                    if (deferred.isPending()) {
                        // A transport failure rejects with the Throwable wrapped, while the
                        // token-failure path below uses the generic message.
                        deferred.reject(new Exception(t));
                    }
                }
            });

        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        });
        return promise;
    }
}
