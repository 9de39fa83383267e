/*
 * Keeps one process-wide, in-memory cache of catalogue access levels, privacy settings, groups and
 * group members, and sends the access and group REST calls through Retrofit with a Firebase token.
 * Read methods take an ApiCallback and all work the same way: skip if a request for the same key
 * is already running, deliver any cached value, fail at once when offline, mark the key as
 * running, fetch, store the body, report it, then clear the mark. Write methods return a jdeferred
 * Promise instead, and every one except toggleCompanyEnable calls clearAllCache on success, so the
 * next read goes back to the server. Shared state is the value maps keyed by id and the parallel
 * in-flight maps, whose promises are only checked for presence.
 */
package co.lanritra.app.repository.accesslevel;

import co.lanritra.app.App;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.models.catalogueaccessmanagement.AccessLevelApiResponseModel;
import co.lanritra.app.models.catalogueaccessmanagement.AccessLevelBodyModel;
import co.lanritra.app.models.catalogueaccessmanagement.CatalogueAccessGroups;
import co.lanritra.app.models.catalogueaccessmanagement.RemoveCatalogueCompanyDefaultGroup;
import co.lanritra.app.models.catalogueaccessmanagement.ToggleCatalogueGlobalGroup;
import co.lanritra.app.models.groupmanagement.AddGroupMembersModel;
import co.lanritra.app.models.groupmanagement.AddGroupModel;
import co.lanritra.app.models.groupmanagement.AddMembersApiResponse;
import co.lanritra.app.models.groupmanagement.AddOtherGroupsModel;
import co.lanritra.app.models.groupmanagement.CreateGroupModel;
import co.lanritra.app.models.groupmanagement.CreateGroupResponseModel;
import co.lanritra.app.models.groupmanagement.DeleteGroupModel;
import co.lanritra.app.models.groupmanagement.GroupMember;
import co.lanritra.app.models.groupmanagement.GroupMembersModel;
import co.lanritra.app.models.groupmanagement.GroupModel;
import co.lanritra.app.models.groupmanagement.MarkDefaultGroup;
import co.lanritra.app.models.groupmanagement.RemoveGroupMembers;
import co.lanritra.app.models.groupmanagement.RemoveGroupModel;
import co.lanritra.app.models.groupmanagement.UnlinkDefaultGroup;
import co.lanritra.app.models.managegroups.ManageGroupModel;
import co.lanritra.app.models.managegroups.ManageGroupsApiResponse;
import co.lanritra.app.models.privacysettings.GlobalPrivacyModel;
import co.lanritra.app.modules.contactspicker.ContactModel;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Every request first gets a token from FirebaseHelper.getToken() and passes it as the first
 * argument of the Retrofit service method. A token failure reaches the same error path as a
 * network failure. The underlying cause is logged through Timber, and callers receive a fixed
 * generic message instead of it.
 */
public class AccessLevelManager {

    /**
     * Created lazily on the first getInstance call and reused after that, so every caller shares
     * the same caches and in-flight markers.
     */
    private static AccessLevelManager ourInstance;

    /**
     * The null check and the assignment are not synchronized, so the single-instance guarantee
     * relies on callers reaching this method from one thread.
     */
    public static AccessLevelManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AccessLevelManager();
        }

        return ourInstance;
    }

    /**
     * Last privacy settings the server returned. Null before the first fetch, after a failed fetch
     * and after clearAllCache. A successful response with an empty body also leaves it null.
     */
    GlobalPrivacyModel globalPrivacyModel;
    /**
     * Non-null only while a privacy fetch is running. getPrivacyData uses it to ignore overlapping
     * calls, and every completion path of that fetch sets it back to null.
     */
    Promise<GlobalPrivacyModel, Exception, Void> globalPrivacyModelApiPromiseCache;

    /**
     * Access level per catalogue id. getCatalogueAccessLevel fills it, setAccessLevel overwrites
     * the entry for the entity it changed, and clearAllCache empties it.
     */
    ConcurrentHashMap<String, AccessLevelApiResponseModel> catalogueAccessLevelMap = new ConcurrentHashMap<>();
    /**
     * Group lists returned by getGlobalGroups, keyed by the listType string passed to the server.
     */
    ConcurrentHashMap<String, List<ManageGroupModel>> manageGroupMap = new ConcurrentHashMap<>();
    /**
     * Member lists keyed by group id. getResellerGroupMembers stores its list here under the fixed
     * key "reseller_group", so that key shares this map with real group ids.
     */
    ConcurrentHashMap<String, List<GroupMember>> groupMembersMap = new ConcurrentHashMap<>();
    /**
     * Marks group-member fetches that are running, with the same keys as groupMembersMap. Only
     * presence matters, because the stored promise is never settled.
     */
    ConcurrentHashMap<String, Promise<List<GroupMember>, Exception, Void>> groupMembersApiPromiseCache = new ConcurrentHashMap<>();

    /**
     * "Other groups" lists. Catalogue lists are keyed by catalogue id, and the company list is
     * stored under the fixed key "company".
     */
    ConcurrentHashMap<String, List<GroupModel>> otherGroupsMap = new ConcurrentHashMap<>();
    /**
     * In-flight markers for otherGroupsMap. This is the only in-flight map that clearAllCache also
     * empties.
     */
    ConcurrentHashMap<String, Promise<List<GroupModel>, Exception, Void>> otherGroupsApiPromiseCache = new ConcurrentHashMap<>();

    /**
     * In-flight markers for getGlobalGroups, keyed by listType.
     */
    ConcurrentHashMap<String, Promise<List<ManageGroupModel>, Exception, Void>> manageGroupApiPromiseCache = new ConcurrentHashMap<>();
    /**
     * Shared by two key schemes. getCatalogueAccessLevel uses the plain catalogue id, and
     * setAccessLevel uses entityId + accesslevel. With "c1" and "PUBLIC" these are "c1" and
     * "c1PUBLIC", so a read and a write for the same catalogue never block each other.
     */
    ConcurrentHashMap<String, Promise<AccessLevelApiResponseModel, Exception, Void>> catalogueAccessLevelApiPromiseCache = new ConcurrentHashMap<>();

    /**
     * Contact-group data for each catalogue id, filled by getContactGroups.
     */
    ConcurrentHashMap<String, CatalogueAccessGroups> catalogueContactGroupMap = new ConcurrentHashMap<>();
    /**
     * In-flight markers for getContactGroups, keyed by catalogue id.
     */
    ConcurrentHashMap<String, Promise<CatalogueAccessGroups, Exception, Void>> catalogueContactGroupApiPromiseCache = new ConcurrentHashMap<>();

    /**
     * The callback can fire twice: cacheResponse first with any stored value, then serverResponse
     * or error when the request completes. If a fetch for the same catalogue is already running,
     * the method returns without calling the callback at all, not even with the cached value.
     */
    public void getCatalogueAccessLevel(String catalogueId, ApiCallback<AccessLevelApiResponseModel, Exception> callback) {

        // This promise belongs to a deferred that is never resolved or rejected. It exists only to
        // occupy the in-flight slot for this catalogue id.
        Promise<AccessLevelApiResponseModel, Exception, Void> promise = new DeferredObject<AccessLevelApiResponseModel, Exception, Void>().promise();
        // One instance is reused for every failure path of this request, so callers always see the
        // same fixed message however the request failed.
        Exception genericError = new Exception("Something went wrong");

        // This guard runs before the cache lookup. A duplicate call therefore gets nothing, and
        // the first caller's callback is the only one that receives the server result.
        if (catalogueAccessLevelApiPromiseCache.get(catalogueId) != null) {
            return;
        }

        // The value is read twice from a concurrent map. If clearAllCache runs between the two
        // reads, the callback can receive null.
        if (catalogueAccessLevelMap.get(catalogueId) != null) {
            callback.cacheResponse(catalogueAccessLevelMap.get(catalogueId));
        }

        // When offline with a cached value, the caller gets cacheResponse followed by error.
        // Nothing is marked as in flight, so a later call will try again.
        if (!NetworkManager.isNetworkConnected()) {
            callback.error(new Exception("Please connect to the internet"));
            return;
        }

        // The key is marked before the token is requested. Each of the three completion paths
        // below removes it, and a later call stays blocked until one of them runs.
        catalogueAccessLevelApiPromiseCache.put(catalogueId, promise);

        // The marker is removed only after the callback returns. If the callback calls this method
        // again for the same id, that call sees the marker and returns immediately.
        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<AccessLevelApiResponseModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getCatalogueAccessLevel(token, "CATALOGUE", catalogueId, "android", 518);
            apiCall.enqueue(new Callback<AccessLevelApiResponseModel>() {
                @Override
                public void onResponse(Call<AccessLevelApiResponseModel> call, Response<AccessLevelApiResponseModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // A successful response with an empty body is treated as an error,
                        // because a null value cannot be put into a ConcurrentHashMap.
                        catalogueAccessLevelMap.put(catalogueId, response.body());
                        callback.serverResponse(response.body());
                    } else {
                        callback.error(genericError);
                    }
                    // Runs for both the success and the error branch, so an HTTP error status or
                    // an empty body also frees the key for a retry.
                    catalogueAccessLevelApiPromiseCache.remove(catalogueId);
                }

                @Override
                public void onFailure(Call<AccessLevelApiResponseModel> call, Throwable t) {
                    // The Throwable is wrapped only for logging. The caller receives genericError,
                    // not the cause.
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    catalogueAccessLevelApiPromiseCache.remove(catalogueId);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            callback.error(genericError);
            catalogueAccessLevelApiPromiseCache.remove(catalogueId);
        });
    }

    /**
     * Returns a promise that is resolved with the server's new access level or rejected with a
     * fixed message. The offline rejection happens before the promise is returned, and jdeferred
     * still runs handlers that are attached after a promise has settled.
     */
    public Promise<AccessLevelApiResponseModel, Exception, Void> setAccessLevel(String entityType, String entityId, String accesslevel) {

        Deferred<AccessLevelApiResponseModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<AccessLevelApiResponseModel, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        // The connectivity check comes before the in-flight check, so an offline call is always
        // rejected, even when an identical request is still running.
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }
            return promise;
        }

        // A repeat call for the same entity and level while one is running sends nothing and gets
        // back a fresh promise that this method never settles.
        if (catalogueAccessLevelApiPromiseCache.get(entityId + accesslevel) != null) {
            return promise;
        }

        // Unlike the read methods, the stored promise here is the one returned to the caller, but
        // the map still only checks whether it is present.
        catalogueAccessLevelApiPromiseCache.put(entityId + accesslevel, promise);

        FirebaseHelper.getToken().then(token -> {
            AccessLevelBodyModel body = new AccessLevelBodyModel(entityType, entityId, accesslevel);
            //retrofit call
            Call<AccessLevelApiResponseModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().setAccessLevel(token, body);
            apiCall.enqueue(new Callback<AccessLevelApiResponseModel>() {
                @Override
                public void onResponse(Call<AccessLevelApiResponseModel> call, Response<AccessLevelApiResponseModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // All caches are emptied before the new value is put back, so afterwards
                        // only this entity's access level survives in the caches. An empty body is
                        // treated as an error, since null cannot be put into a ConcurrentHashMap.
                        clearAllCache();
                        // Each isPending check keeps the deferred from being settled twice, which
                        // jdeferred does not allow. The new value is stored under the plain
                        // entityId, the key getCatalogueAccessLevel reads.
                        if (deferred.isPending()) {
                            catalogueAccessLevelMap.put(entityId, response.body());
                            deferred.resolve(response.body());
                        }
                    } else {
                        Timber.e(genericError);
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                    // clearAllCache leaves this map alone, so the marker survives the clear above
                    // and is removed here on every path.
                    catalogueAccessLevelApiPromiseCache.remove(entityId + accesslevel);
                }

                @Override
                public void onFailure(Call<AccessLevelApiResponseModel> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                    catalogueAccessLevelApiPromiseCache.remove(entityId + accesslevel);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
            catalogueAccessLevelApiPromiseCache.remove(entityId + accesslevel);
        });

        return promise;
    }

    /**
     * Uses the single field globalPrivacyModel instead of a map, so there is only one privacy
     * fetch at a time. Callback order matches the other reads: an optional cacheResponse, then
     * serverResponse or error.
     */
    public void getPrivacyData(ApiCallback<GlobalPrivacyModel, Exception> callback) {

        Promise<GlobalPrivacyModel, Exception, Void> promise = new DeferredObject<GlobalPrivacyModel, Exception, Void>().promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        // If a fetch is already running, the call returns without invoking the callback.
        if (globalPrivacyModelApiPromiseCache != null) {
            return;
        }

        // Stays null after a failure or a clear, so no stale settings are offered while offline.
        if (globalPrivacyModel != null) {
            callback.cacheResponse(globalPrivacyModel);
        }

        if (!NetworkManager.isNetworkConnected()) {
            callback.error(networkError);
            return;
        }

        // Set before the token request. The success, HTTP-error, network-failure and token-failure
        // paths each reset it to null.
        globalPrivacyModelApiPromiseCache = promise;

        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<GlobalPrivacyModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getGlobalPrivacySetting(token, "android", 518);
            apiCall.enqueue(new Callback<GlobalPrivacyModel>() {
                @Override
                public void onResponse(Call<GlobalPrivacyModel> call, Response<GlobalPrivacyModel> response) {
                    // Unlike the map-backed reads, a successful response with an empty body is
                    // accepted here. The field becomes null and serverResponse receives null.
                    if (response.isSuccessful()) {
                        globalPrivacyModel = response.body();
                        callback.serverResponse(response.body());
                    } else {
                        // A failed refresh discards the cached settings, so the next call shows no
                        // cached value until a fetch succeeds.
                        globalPrivacyModel = null;
                        callback.error(genericError);
                    }
                    globalPrivacyModelApiPromiseCache = null;
                }

                @Override
                public void onFailure(Call<GlobalPrivacyModel> call, Throwable t) {
                    globalPrivacyModel = null;
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    globalPrivacyModelApiPromiseCache = null;
                }
            });
        }).fail(e -> {
            Timber.e(e);
            callback.error(genericError);
            globalPrivacyModelApiPromiseCache = null;
        });
    }

    /**
     * Caches the group list from the response wrapper, not the wrapper itself, under the listType
     * string that is also sent as the server's list type.
     */
    public void getGlobalGroups(String listType, ApiCallback<List<ManageGroupModel>, Exception> callback) {

        Promise<List<ManageGroupModel>, Exception, Void> promise = new DeferredObject<List<ManageGroupModel>, Exception, Void>().promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        // A duplicate call for the same listType while a fetch is running returns without calling
        // the callback.
        if (manageGroupApiPromiseCache.get(listType) != null) {
            return;
        }

        if (manageGroupMap.get(listType) != null) {
            callback.cacheResponse(manageGroupMap.get(listType));
        }

        if (!NetworkManager.isNetworkConnected()) {
            callback.error(networkError);
            return;
        }

        manageGroupApiPromiseCache.put(listType, promise);

        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<ManageGroupsApiResponse> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getGlobalGroups(token, listType, "android", 518);
            apiCall.enqueue(new Callback<ManageGroupsApiResponse>() {
                @Override
                public void onResponse(Call<ManageGroupsApiResponse> call, Response<ManageGroupsApiResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Only the groups list is kept. Other fields of ManageGroupsApiResponse
                        // are dropped.
                        manageGroupMap.put(listType, response.body().getGroups());
                        // The callback gets the list just stored in the map, which is the same
                        // object the response returned.
                        callback.serverResponse(manageGroupMap.get(listType));
                    } else {
                        Timber.e(genericError);
                        callback.error(genericError);
                    }
                    manageGroupApiPromiseCache.remove(listType);
                }

                @Override
                public void onFailure(Call<ManageGroupsApiResponse> call, Throwable t) {
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    manageGroupApiPromiseCache.remove(listType);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            callback.error(genericError);
            manageGroupApiPromiseCache.remove(listType);
        });
    }

    /**
     * Sends a new group with its initial contacts. Unlike the other writes, it has no connectivity
     * check and no in-flight guard, so offline calls reach the token and Retrofit failure paths,
     * and repeated calls send repeated requests.
     */
    public Promise<CreateGroupResponseModel, Exception, Void> createGroup(String name, String entityType, String entityId, String description, HashMap<String, ContactModel> contacts) {

        Timber.d(name, entityType, entityId, description);

        Deferred<CreateGroupResponseModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<CreateGroupResponseModel, Exception, Void> promise = deferred.promise();

        // On success the promise resolves with the response body, which can be null. A Retrofit
        // failure rejects with the Throwable wrapped in an Exception, and a token failure rejects
        // with the token error itself, not a generic message.
        FirebaseHelper.getToken().then(token -> {

            CreateGroupModel createGroupModel = new CreateGroupModel(name, entityType, entityId, description, contacts);
            //retrofit call
            Call<CreateGroupResponseModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().createGroup(token, createGroupModel);
            apiCall.enqueue(new Callback<CreateGroupResponseModel>() {
                @Override
                public void onResponse(Call<CreateGroupResponseModel> call, Response<CreateGroupResponseModel> response) {
                    // Any 2xx status counts as success. All cached values are dropped because the
                    // new group can change every list held here.
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception("Something went wrong"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CreateGroupResponseModel> call, Throwable t) {
                    if (deferred.isPending()) {
                        // The original Throwable becomes the cause of the rejection, so callers
                        // can inspect it. The other writes do not pass the cause on.
                        deferred.reject(new Exception(t));
                    }
                }
            });
        }).fail(e -> {
            if (deferred.isPending()) {
                // The exception from FirebaseHelper is passed through to the caller unchanged.
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Drops every cached value so the next read of each kind refetches. It also empties
     * otherGroupsApiPromiseCache but leaves the other in-flight maps. A request that is still
     * running therefore keeps its marker, removes it when it finishes, and may put its result back
     * after the clear.
     */
    final void clearAllCache() {
        globalPrivacyModel = null;
        catalogueAccessLevelMap.clear();
        manageGroupMap.clear();
        groupMembersMap.clear();
        otherGroupsMap.clear();
        // Once this is emptied, a new getCatalogueOtherGroups or getCompanyOtherGroups call can
        // start while an older fetch for the same key is still running, and both will write to
        // otherGroupsMap.
        otherGroupsApiPromiseCache.clear();
        catalogueContactGroupMap.clear();
    }

    /**
     * Deletes the groups whose ids are in successList in one request. The promise resolves with
     * true on any 2xx status and is rejected with a fixed message otherwise. There is no in-flight
     * guard.
     */
    public Promise<Boolean, Exception, Void> deleteGroups(List<String> successList) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        // The lambda parameter holds the token from getToken and goes to deleteGroup as its first
        // argument, the same as in every other method here.
        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            DeleteGroupModel deleteGroupModel = new DeleteGroupModel(successList);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().deleteGroup(userInfo, deleteGroupModel);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // The body type is Object and is never read. Only the HTTP status decides the
                    // outcome.
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            // Only the localized message is logged here, so the stack trace of the token failure
            // is not recorded.
            Timber.e(e.getLocalizedMessage());
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * markAsAllowedGroup and markAsBlockedGroup send the same MarkDefaultGroup shape to different
     * endpoints. The only differences are the list constant and the service method, so a change to
     * one usually needs the same change in the other.
     */
    public Promise<Boolean, Exception, Void> markAsAllowedGroup(String id, List<String> successList) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            MarkDefaultGroup markDefaultGroup = new MarkDefaultGroup("GROUP", "COMPANY", id, "WHITELIST", successList);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().markAsAllowedGroup(userInfo, markDefaultGroup);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Same flow as markAsAllowedGroup: offline rejection, token, request, then clearAllCache and a
     * true result on any 2xx status.
     */
    public Promise<Boolean, Exception, Void> markAsBlockedGroup(String id, List<String> successList) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            MarkDefaultGroup markDefaultGroup = new MarkDefaultGroup("GROUP", "COMPANY", id, "BLACKLIST", successList);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().markAsBlockedGroup(userInfo, markDefaultGroup);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Unlinks the groups in successList from a default group of a company. unlinkOtherGroup sends
     * the same UnlinkDefaultGroup model, with different values, to a different endpoint.
     */
    public Promise<Boolean, Exception, Void> removeFromDefaultGroup(String entityId, String id, List<String> successList) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            UnlinkDefaultGroup unlinkDefaultGroup = new UnlinkDefaultGroup("COMPANY", entityId, id, successList);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().removeFromDefaultGroup(userInfo, unlinkDefaultGroup);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches a group's members under the usual read rules. If a fetch for the same id is running,
     * the callback is not called at all.
     */
    public void getGroupMembers(String id, ApiCallback<List<GroupMember>, Exception> callback) {

        Promise<List<GroupMember>, Exception, Void> promise = new DeferredObject<List<GroupMember>, Exception, Void>().promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        // groupMembersApiPromiseCache is also used by getResellerGroupMembers under
        // "reseller_group", so a group id with that exact value would block, and be blocked by,
        // the reseller fetch.
        if (groupMembersApiPromiseCache.get(id) != null) {
            return;
        }

        if (groupMembersMap.get(id) != null) {
            callback.cacheResponse(groupMembersMap.get(id));
        }

        if (!NetworkManager.isNetworkConnected()) {
            callback.error(networkError);
            return;
        }

        groupMembersApiPromiseCache.put(id, promise);

        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<GroupMembersModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getGroupMembers(token, id, "android", 518);
            apiCall.enqueue(new Callback<GroupMembersModel>() {
                @Override
                public void onResponse(Call<GroupMembersModel> call, Response<GroupMembersModel> response) {
                    // A successful status with an empty body goes to the error branch, so the
                    // callback gets genericError and the cache is left as it was.
                    if (response.isSuccessful() && response.body() != null) {
                        GroupMembersModel groupMembersModel = response.body();

                        // The callback runs before the list is cached. Code in serverResponse that
                        // reads groupMembersMap for this id still sees the previous list.
                        callback.serverResponse(groupMembersModel.getMembers());
                        groupMembersMap.put(id, groupMembersModel.getMembers());
                    } else {
                        Timber.e(new Exception(response.message()));
                        callback.error(genericError);
                    }
                    groupMembersApiPromiseCache.remove(id);
                }

                @Override
                public void onFailure(Call<GroupMembersModel> call, Throwable t) {
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    groupMembersApiPromiseCache.remove(id);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            callback.error(genericError);
            groupMembersApiPromiseCache.remove(id);
        });
    }

    /**
     * Adds contacts to a group and resolves with the member list the server returns. There is no
     * in-flight guard, so each call sends its own request.
     */
    public Promise<List<GroupMember>, Exception, Void> addMembers(String id, HashMap<String, ContactModel> groupMembers) {

        Deferred<List<GroupMember>, Exception, Void> deferred = new DeferredObject<>();
        Promise<List<GroupMember>, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            AddGroupMembersModel addGroupMembersModel = new AddGroupMembersModel(id, groupMembers);
            Call<AddMembersApiResponse> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().addGroupMembers(userInfo, addGroupMembersModel);
            apiCall.enqueue(new Callback<AddMembersApiResponse>() {
                @Override
                public void onResponse(Call<AddMembersApiResponse> call, Response<AddMembersApiResponse> response) {
                    // A 2xx response with an empty body is rejected, so on success getMembers is
                    // always read from a non-null body.
                    if (response.isSuccessful() && response.body() != null) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            // The list is read inside the pending check, so nothing is read from
                            // the body once the deferred has already settled.
                            List<GroupMember> members = response.body().getMembers();
                            deferred.resolve(members);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddMembersApiResponse> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                    // Only the network-failure path drops this group's cached members, so the next
                    // getGroupMembers call for the id refetches. HTTP errors and token failures
                    // leave the cache untouched.
                    groupMembersMap.remove(id);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Removes members by the ids in successList. No group id is sent, so the request body carries
     * only the ids.
     */
    public Promise<Boolean, Exception, Void> removeMembers(List<String> successList) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            RemoveGroupMembers removeGroupMembers = new RemoveGroupMembers(successList);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().removeGroupMembers(userInfo, removeGroupMembers);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Loads the groups that can be attached to one catalogue, under the usual read rules. Results
     * share otherGroupsMap with getCompanyOtherGroups.
     */
    public void getCatalogueOtherGroups(String id, ApiCallback<List<GroupModel>, Exception> callback) {

        Promise<List<GroupModel>, Exception, Void> promise = new DeferredObject<List<GroupModel>, Exception, Void>().promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        // This marker can disappear early, because clearAllCache empties
        // otherGroupsApiPromiseCache while the fetch is still running.
        if (otherGroupsApiPromiseCache.get(id) != null) {
            return;
        }

        if (otherGroupsMap.get(id) != null) {
            callback.cacheResponse(otherGroupsMap.get(id));
        }

        if (!NetworkManager.isNetworkConnected()) {
            callback.error(networkError);
            return;
        }

        otherGroupsApiPromiseCache.put(id, promise);

        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<AddOtherGroupsModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getExistingCatalogueGroups(token, id, "android", 518);
            apiCall.enqueue(new Callback<AddOtherGroupsModel>() {
                @Override
                public void onResponse(Call<AddOtherGroupsModel> call, Response<AddOtherGroupsModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // getGroups is called twice on the same body. The map and the callback get
                        // whatever each call returns.
                        otherGroupsMap.put(id, response.body().getGroups());
                        callback.serverResponse(response.body().getGroups());
                    } else {
                        Timber.e(new Exception(response.message()));
                        callback.error(genericError);
                    }
                    otherGroupsApiPromiseCache.remove(id);
                }

                @Override
                public void onFailure(Call<AddOtherGroupsModel> call, Throwable t) {
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    otherGroupsApiPromiseCache.remove(id);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            callback.error(genericError);
            otherGroupsApiPromiseCache.remove(id);
        });
    }

    /**
     * Same flow as getCatalogueOtherGroups, but it calls the global endpoint and stores its result
     * under one fixed key.
     */
    public void getCompanyOtherGroups(ApiCallback<List<GroupModel>, Exception> callback) {

        Promise<List<GroupModel>, Exception, Void> promise = new DeferredObject<List<GroupModel>, Exception, Void>().promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        // A fixed key in the same maps as the catalogue ids, so a catalogue whose id is exactly
        // "company" shares this cache slot and in-flight marker.
        String key = "company";

        if (otherGroupsApiPromiseCache.get(key) != null) {
            return;
        }

        if (otherGroupsMap.get(key) != null) {
            callback.cacheResponse(otherGroupsMap.get(key));
        }

        if (!NetworkManager.isNetworkConnected()) {
            callback.error(networkError);
            return;
        }

        otherGroupsApiPromiseCache.put(key, promise);

        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<AddOtherGroupsModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getExistingGlobalGroups(token, "android", 518);
            apiCall.enqueue(new Callback<AddOtherGroupsModel>() {
                @Override
                public void onResponse(Call<AddOtherGroupsModel> call, Response<AddOtherGroupsModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        otherGroupsMap.put(key, response.body().getGroups());
                        callback.serverResponse(response.body().getGroups());
                    } else {
                        Timber.e(new Exception(response.message()));
                        callback.error(genericError);
                    }
                    otherGroupsApiPromiseCache.remove(key);
                }

                @Override
                public void onFailure(Call<AddOtherGroupsModel> call, Throwable t) {
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    otherGroupsApiPromiseCache.remove(key);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            callback.error(genericError);
            otherGroupsApiPromiseCache.remove(key);
        });
    }

    /**
     * Attaches the groups in entityList to a group, scoped by catalogueId, and resolves with true
     * on any 2xx status. Success drops all caches, including the "other groups" lists the group
     * came from.
     */
    public Promise<Boolean, Exception, Void> addOtherGroup(String groupId, String entityType, List<String> entityList, String catalogueId) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            AddGroupModel addGroupModel = new AddGroupModel("GROUP", entityList, groupId, entityType, catalogueId);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().addOtherGroup(userInfo, addGroupModel);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Reverse of addOtherGroup: detaches the groups in successList from the given group for a
     * catalogue. It resolves with true or rejects with a fixed message.
     */
    public Promise<Boolean, Exception, Void> removeOtherGroup(String id, String entityType, List<String> successList, String catalogueId) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            RemoveGroupModel removeGroupModel = new RemoveGroupModel(id, entityType, successList, catalogueId);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().removeOtherGroup(userInfo, removeGroupModel);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Loads the contact-group data for one catalogue under the usual read rules, and caches the
     * whole response object rather than a list taken from it.
     */
    public void getContactGroups(String id, ApiCallback<CatalogueAccessGroups, Exception> callback) {

        Promise<CatalogueAccessGroups, Exception, Void> promise = new DeferredObject<CatalogueAccessGroups, Exception, Void>().promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (catalogueContactGroupApiPromiseCache.get(id) != null) {
            return;
        }

        if (catalogueContactGroupMap.get(id) != null) {
            callback.cacheResponse(catalogueContactGroupMap.get(id));
        }

        if (!NetworkManager.isNetworkConnected()) {
            callback.error(networkError);
            return;
        }

        catalogueContactGroupApiPromiseCache.put(id, promise);

        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<CatalogueAccessGroups> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getContactGroups(token, id, "android", 518);
            apiCall.enqueue(new Callback<CatalogueAccessGroups>() {
                @Override
                public void onResponse(Call<CatalogueAccessGroups> call, Response<CatalogueAccessGroups> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // As with access levels, a successful empty body is treated as an error,
                        // since null cannot be put into a ConcurrentHashMap.
                        catalogueContactGroupMap.put(id, response.body());
                        callback.serverResponse(response.body());
                    } else {
                        Timber.e(new Exception(response.message()));
                        callback.error(genericError);
                    }
                    catalogueContactGroupApiPromiseCache.remove(id);
                }

                @Override
                public void onFailure(Call<CatalogueAccessGroups> call, Throwable t) {
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    catalogueContactGroupApiPromiseCache.remove(id);
                }
            });
        }).fail(e -> {
            // The token-failure path also drops the cached entry for this id. The HTTP-error and
            // network-failure paths keep it.
            Timber.e(e);
            callback.error(genericError);
            catalogueContactGroupApiPromiseCache.remove(id);
            // After this, the next call for the id has no cached value to offer through
            // cacheResponse.
            catalogueContactGroupMap.remove(id);
        });
    }

    /**
     * Uses the same addGroupMembers endpoint and body as addMembers, but resolves with the number
     * of members returned instead of the list. For example, a response listing 3 members resolves
     * the promise with 3.
     */
    public Promise<Integer, Exception, Void> addMembersToCatalogueDefaultGroup(String id, HashMap<String, ContactModel> groupMembers) {

        Deferred<Integer, Exception, Void> deferred = new DeferredObject<>();
        Promise<Integer, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            AddGroupMembersModel addGroupMembersModel = new AddGroupMembersModel(id, groupMembers);
            Call<AddMembersApiResponse> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().addGroupMembers(userInfo, addGroupMembersModel);
            apiCall.enqueue(new Callback<AddMembersApiResponse>() {
                @Override
                public void onResponse(Call<AddMembersApiResponse> call, Response<AddMembersApiResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            // size() is read from the list the server returned, so the count is
                            // the server's member total in the response, not the number of
                            // contacts passed in.
                            deferred.resolve(response.body().getMembers().size());
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(new Exception("Something went wrong"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddMembersApiResponse> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            // A token failure rejects with genericError, so the cause is not logged.
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Turns a global group on or off for the given id. This is the only write that does not call
     * clearAllCache on success, so values cached earlier stay in place and are not refetched.
     */
    public Promise<Boolean, Exception, Void> toggleCompanyEnable(String id, boolean enable) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            ToggleCatalogueGlobalGroup toggleCatalogueGlobalGroup = new ToggleCatalogueGlobalGroup(id, enable);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().toggleCatalogueGlobalGroup(userInfo, toggleCatalogueGlobalGroup);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Success leaves every cache as it was. Callers that need fresh data after a
                    // toggle have to wait for the cache to be cleared by some other write.
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Removes a company default group from a catalogue, with block passed to the server as a flag.
     * It resolves with true on any 2xx status, after all caches have been dropped.
     */
    public Promise<Boolean, Exception, Void> removeCatalogueCompanyDefaultGroup(String id, String companyId, boolean block) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            RemoveCatalogueCompanyDefaultGroup removeCatalogueCompanyDefaultGroup = new RemoveCatalogueCompanyDefaultGroup(id, companyId, block);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().removeCatalogueCompanyDefaultGroup(userInfo, removeCatalogueCompanyDefaultGroup);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Unlinks the groups in successList from a catalogue through the catalogue endpoint. On
     * success it resolves with true and drops all caches.
     */
    public Promise<Boolean, Exception, Void> unlinkOtherGroup(String id, List<String> successList) {

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(networkError);
            }

            return promise;
        }

        FirebaseHelper.getToken().then(userInfo -> {
            //retrofit call
            UnlinkDefaultGroup unlinkDefaultGroup = new UnlinkDefaultGroup("CATALOGUE", id, "", successList);
            Call<Object> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().unlinkCatalogueGroup(userInfo, unlinkDefaultGroup);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        clearAllCache();
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(genericError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.e(new Exception(t));
                    if (deferred.isPending()) {
                        deferred.reject(genericError);
                    }
                }
            });
        }).fail(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(genericError);
            }
        });

        return promise;
    }

    /**
     * Loads the reseller group's members without a group id, under the same read rules as
     * getGroupMembers. The result goes into the same member cache under a fixed key.
     */
    public void getResellerGroupMembers(ApiCallback<List<GroupMember>, Exception> callback) {

        Promise<List<GroupMember>, Exception, Void> promise = new DeferredObject<List<GroupMember>, Exception, Void>().promise();

        Exception genericError = new Exception("Something went wrong");
        Exception networkError = new Exception("Please connect to the internet");

        // A fixed key in the maps that getGroupMembers fills by group id, so clearAllCache drops
        // this list along with the others.
        String id = "reseller_group";

        if (groupMembersApiPromiseCache.get(id) != null) {
            return;
        }

        if (groupMembersMap.get(id) != null) {
            callback.cacheResponse(groupMembersMap.get(id));
        }

        if (!NetworkManager.isNetworkConnected()) {
            callback.error(networkError);
            return;
        }

        groupMembersApiPromiseCache.put(id, promise);

        FirebaseHelper.getToken().then(token -> {
            //retrofit call
            Call<GroupMembersModel> apiCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getResellerGroupMembers(token, "android", 518);
            apiCall.enqueue(new Callback<GroupMembersModel>() {
                @Override
                public void onResponse(Call<GroupMembersModel> call, Response<GroupMembersModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        GroupMembersModel groupMembersModel = response.body();

                        // As in getGroupMembers, the callback runs before the list is cached, and
                        // the in-flight marker is removed only after both.
                        callback.serverResponse(groupMembersModel.getMembers());
                        groupMembersMap.put(id, groupMembersModel.getMembers());
                    } else {
                        Timber.e(new Exception(response.message()));
                        callback.error(genericError);
                    }
                    groupMembersApiPromiseCache.remove(id);
                }

                @Override
                public void onFailure(Call<GroupMembersModel> call, Throwable t) {
                    Timber.e(new Exception(t));
                    callback.error(genericError);
                    groupMembersApiPromiseCache.remove(id);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            callback.error(genericError);
            groupMembersApiPromiseCache.remove(id);
        });
    }
}
