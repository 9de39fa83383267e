/*
 * Serves a store owner's dashboard counts and catalogue lists from the backend. The dashboard goes
 * through a NetworkBoundResource that reads cached rows from the local database, calls the API and
 * saves the response. The catalogue methods first wait for a Firebase token, then enqueue a
 * Retrofit call and settle a jdeferred promise from its callbacks. The published and unpublished
 * list calls are kept in fields so that they can be cancelled later.
 */
package co.lanritra.app.repository.user_store

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import co.lanritra.app.common.AppExecutors
import co.lanritra.app.common.FirebaseHelper
import co.lanritra.app.models.database.DBStoreDashboard
import co.lanritra.app.models.user_store.RearrangeCatalogueBody
import co.lanritra.app.models.user_store.RearrangeCataloguePostBody
import co.lanritra.app.models.user_store.StoreCataloguesResponse
import co.lanritra.app.models.user_store.UserStoreDashboardModelResponse
import co.lanritra.app.modules.storehome.DashboardDuration
import co.lanritra.app.network.ApiResponse
import co.lanritra.app.network.ApiRetrofit
import co.lanritra.app.network.NetworkBoundResource
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.catalogue.dao.StoreDashboardDatabaseOperation

import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

object UserStorePageManager {

    /**
     * Created on first access and shared by the cache read and the save, so both go through one
     * StoreDashboardDatabaseOperation instance.
     */
    val storeDashboardDatabaseOperation: StoreDashboardDatabaseOperation by lazy { StoreDashboardDatabaseOperation() }

    /**
     * startTimestamp reaches only the network request, while the cache is read and written by
     * dashboardDuration alone. Two calls with the same duration but different timestamps therefore
     * share one cached row.
     */
    fun fetchDashboardData(startTimestamp: String, dashboardDuration: DashboardDuration): LiveData<Resource<UserStoreDashboardModelResponse>> {
        return object : NetworkBoundResource<UserStoreDashboardModelResponse, UserStoreDashboardModelResponse>() {
            override fun saveCallResult(item: UserStoreDashboardModelResponse) {
                saveDashboardDataInDatabase(item, dashboardDuration)
            }

            /**
             * Returns true for any cached value, including null, so a network call is requested
             * even when cached data exists.
             */
            override fun shouldFetch(data: UserStoreDashboardModelResponse?): Boolean {
                return true
            }

            override fun loadFromCache(): MutableLiveData<UserStoreDashboardModelResponse> {
                val data = MutableLiveData<UserStoreDashboardModelResponse>()
                // The database result arrives on whatever thread the promise uses, so it is handed
                // to the main thread first, because LiveData.setValue must run there.
                storeDashboardDatabaseOperation.fetchStoreDashboardData(dashboardDuration).then { result ->
                    AppExecutors.getInstance().mainThread().execute {
                        data.value = result
                    }
                }
                return data
            }

            override fun createCall(): LiveData<ApiResponse<UserStoreDashboardModelResponse>> {
                // The ID token is sent with every dashboard request, and the API uses it together
                // with the start timestamp.
                val token = FirebaseHelper.getIdToken()
                return ApiRetrofit.getInstance().apiRepository.getStoreDashboardData(token, startTimestamp)
            }

            override fun onFetchFailed() {
                Timber.e("failed")
            }
        }.asLiveData
    }

    /**
     * Copies the five counters from the response into a fresh DBStoreDashboard. It tags the row
     * with the duration's enum name, which links it to the same DashboardDuration that
     * loadFromCache later reads by.
     */
    private fun saveDashboardDataInDatabase(responseBody: UserStoreDashboardModelResponse, dashboardDuration: DashboardDuration) {
        //Clear existing data
        val dbStoreDashboard = DBStoreDashboard()
        dbStoreDashboard.duration = dashboardDuration.name
        dbStoreDashboard.visitors = responseBody.visitors
        dbStoreDashboard.unreadVisitors = responseBody.unreadVisitors
        dbStoreDashboard.orders = responseBody.orders
        dbStoreDashboard.unreadOrders = responseBody.unreadOrders
        dbStoreDashboard.anyOrderUnread = responseBody.isAnyOrderUnread
        storeDashboardDatabaseOperation.deleteExistingAndAdd(dbStoreDashboard)
    }

    /**
     * Holds only the most recent published-list call. A second fetch overwrites it, so cancelling
     * then affects just the latest request.
     */
    private var publishedCatalogueDataCall: Call<StoreCataloguesResponse>? = null
    fun cancelFetchPublishedCatalogues() {
        if (publishedCatalogueDataCall != null) {
            // A cancelled Retrofit call reports through onFailure, so the pending promise is
            // rejected rather than left open.
            publishedCatalogueDataCall?.cancel()
        }
    }

    private var unPublishedCatalogueDataCall: Call<StoreCataloguesResponse>? = null
    fun cancelFetchUnPublishedCatalogues() {
        if (unPublishedCatalogueDataCall != null) {
            unPublishedCatalogueDataCall?.cancel()
        }
    }

    /**
     * Both arguments are forwarded unchanged, with the token, to getPublishedCatalogues. The
     * promise is returned at once and settles later on the HTTP callback.
     */
    fun fetchPublishedCatalogues(lastDatePublished: String = "", lastCatalogueId: String = ""): Promise<StoreCataloguesResponse, Exception, Void> {
        val deferred = DeferredObject<StoreCataloguesResponse, Exception, Void>()
        FirebaseHelper.getToken().then {
            // The call is stored only after the token resolves. A cancel made before this point
            // finds no call or an older one.
            publishedCatalogueDataCall = ApiRetrofit.getInstance().apiRepository.getPublishedCatalogues(it, lastDatePublished, lastCatalogueId)
            publishedCatalogueDataCall?.enqueue(object : Callback<StoreCataloguesResponse> {
                override fun onResponse(call: Call<StoreCataloguesResponse>, response: Response<StoreCataloguesResponse>) {
                    if (response.isSuccessful) {
                        // A jdeferred DeferredObject may be settled only once. The isPending check
                        // keeps a late callback from trying to resolve or reject it a second time.
                        if (deferred.isPending)
                            deferred.resolve(response.body())
                    } else {
                        if (deferred.isPending)
                            // Non-2xx responses are rejected with the HTTP status message, and any
                            // error body is not read.
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<StoreCataloguesResponse>, t: Throwable) {
                    if (deferred.isPending)
                        // Network errors and cancellations are wrapped so that callers always
                        // receive an Exception.
                        deferred.reject(Exception(t))
                }
            })
        }
        return deferred.promise()
    }

    /**
     * This mirrors fetchPublishedCatalogues, but its call is stored in
     * unPublishedCatalogueDataCall. Unlike lastCatalogueId, lastTitle may be null and is passed
     * through to the API as given.
     */
    fun fetchUnPublishedCatalogues(lastTitle: String? = "", lastCatalogueId: String = ""): Promise<StoreCataloguesResponse, Exception, Void> {
        val deferred = DeferredObject<StoreCataloguesResponse, Exception, Void>()
        FirebaseHelper.getToken().then {
            unPublishedCatalogueDataCall = ApiRetrofit.getInstance().apiRepository.getUnPublishedCatalogues(it, lastTitle, lastCatalogueId)
            unPublishedCatalogueDataCall?.enqueue(object : Callback<StoreCataloguesResponse> {
                override fun onResponse(call: Call<StoreCataloguesResponse>, response: Response<StoreCataloguesResponse>) {
                    if (response.isSuccessful) {
                        if (deferred.isPending)
                            deferred.resolve(response.body())
                    } else {
                        if (deferred.isPending)
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<StoreCataloguesResponse>, t: Throwable) {
                    if (deferred.isPending)
                        deferred.reject(Exception(t))
                }
            })
        }
        return deferred.promise()
    }

    /**
     * Requests the full published list in one call, with no paging arguments. The call is a local
     * variable, so it cannot be cancelled from outside.
     */
    fun fetchRearrangeCatalogues(): Promise<RearrangeCatalogueBody?, Exception, Void> {
        val deferred = DeferredObject<RearrangeCatalogueBody?, Exception, Void>()
        FirebaseHelper.getToken().then {
            val call = ApiRetrofit.getInstance().apiRepository.getAllPublishedCatalogues(it)
            call?.enqueue(object : Callback<RearrangeCatalogueBody?> {
                override fun onResponse(call: Call<RearrangeCatalogueBody?>, response: Response<RearrangeCatalogueBody?>) {
                    if (response.isSuccessful) {
                        if (deferred.isPending)
                            // The body type is nullable, so a successful response without a body
                            // resolves the promise with null.
                            deferred.resolve(response.body())
                    } else {
                        if (deferred.isPending)
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<RearrangeCatalogueBody?>, t: Throwable) {
                    if (deferred.isPending)
                        deferred.reject(Exception(t))
                }
            })
        }
        return deferred.promise()
    }

    /**
     * Sends the new catalogue order and resolves with true on any 2xx status. False is never
     * produced: failures always reject the promise instead.
     */
    fun rearrangePublishedCatalogues(rearrangeCatalogueBody: RearrangeCataloguePostBody): Promise<Boolean, Exception, Void> {
        val deferred = DeferredObject<Boolean, Exception, Void>()
        FirebaseHelper.getToken().then {
            val call = ApiRetrofit.getInstance().apiRepository.rearrangePublishedCatalogues(it, rearrangeCatalogueBody)
            // The response has no body, so only response.isSuccessful decides whether the promise
            // resolves or rejects.
            call?.enqueue(object : Callback<Void?> {
                override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                    if (response.isSuccessful) {
                        if (deferred.isPending)
                            deferred.resolve(true)
                    } else {
                        if (deferred.isPending)
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<Void?>, t: Throwable) {
                    if (deferred.isPending)
                        deferred.reject(Exception(t))
                }
            })
        }
        // The promise goes back before the token or the request completes, so callers must attach
        // done and fail handlers to learn the outcome.
        return deferred.promise()
    }
}
