/*
 * Keeps the catalogue labels stored on the device in line with the server. fetchCatalogueLabel
 * runs through NetworkBoundResource: labels read from the database are posted first. Because
 * shouldFetch always returns true, the server list is then fetched and saved with
 * saveDataInDatabase. Each write method (create, reorder, attach, detach, edit, delete) waits for
 * a Firebase token, enqueues a Retrofit call and returns its jdeferred promise at once. When a
 * response succeeds, the method changes the local table or the in-memory cache first and settles
 * the promise after that. Each settle is guarded by isPending, so a promise is resolved or
 * rejected at most once.
 */
package co.lanritra.app.repository.cataloguelabel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.lanritra.app.App
import co.lanritra.app.DataManager
import co.lanritra.app.common.FirebaseHelper
import co.lanritra.app.models.catalogueLabel.CatalogueAttachLabelRequest
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel
import co.lanritra.app.models.catalogueLabel.CatalogueLabelReorderRequest
import co.lanritra.app.models.catalogueLabel.CatalogueLabelResponseModel
import co.lanritra.app.models.catalogueLabel.CreateCatalogueLabelResponseModel
import co.lanritra.app.models.catalogueLabel.EditLabelObject
import co.lanritra.app.models.catalogueLabel.LabelRequestObject
import co.lanritra.app.models.database.DBCompanyLabel
import co.lanritra.app.network.ApiResponse
import co.lanritra.app.network.ApiRetrofit
import co.lanritra.app.network.NetworkBoundResource
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.catalogue.dao.CatalogueLabelDatabaseOperation
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Singleton, so every caller shares the same state, which is the one database helper below.
 */
object CatalogueLabelManager {

    /**
     * Built lazily on first use and then reused by every method in this object.
     */
    val catalogueLabelDatabaseOperation: CatalogueLabelDatabaseOperation by lazy {
        CatalogueLabelDatabaseOperation()
    }

    /**
     * Maps each server label's id and name into a DBCompanyLabel row. A null response or a null
     * label list leaves the table untouched. An empty list calls deleteAllLabels, so an empty
     * server answer clears every stored label. A list of three labels goes to deleteExistingAndAdd
     * as three rows.
     */
    fun saveDataInDatabase(item: CatalogueLabelResponseModel?) {
        val dbCompanyLabels : ArrayList<DBCompanyLabel> = ArrayList()
        item?.label?.let {
            for (label in it) {
                val dbCompanyLabel = DBCompanyLabel()
                dbCompanyLabel.labelId = label.id
                dbCompanyLabel.labelName = label.name
                dbCompanyLabels.add(dbCompanyLabel)
            }

            if(dbCompanyLabels.size > 0) {
                catalogueLabelDatabaseOperation.deleteExistingAndAdd(dbCompanyLabels)
            }else {
                catalogueLabelDatabaseOperation.deleteAllLabels()
            }
        }
    }

    /**
     * Same mapping as the overload above, but from the app's own models, with title used as the
     * name. The reorder path calls it with reorderedList. A null list changes nothing, and an
     * empty list clears the table.
     */
    fun saveDataInDatabase(item: ArrayList<CatalogueLabelModel>?) {
        val dbCompanyLabels : ArrayList<DBCompanyLabel> = ArrayList()
        item?.let {
            for (label in it) {
                val dbCompanyLabel = DBCompanyLabel()
                dbCompanyLabel.labelId = label.id
                dbCompanyLabel.labelName = label.title
                dbCompanyLabels.add(dbCompanyLabel)
            }

            if(dbCompanyLabels.size > 0) {
                catalogueLabelDatabaseOperation.deleteExistingAndAdd(dbCompanyLabels)
            }else {
                catalogueLabelDatabaseOperation.deleteAllLabels()
            }
        }
    }

    /**
     * Emits cached labels first and then the server result, each wrapped in a Resource.
     */
    fun fetchCatalogueLabel() : LiveData<Resource<CatalogueLabelResponseModel>> {
        return object : NetworkBoundResource<CatalogueLabelResponseModel, CatalogueLabelResponseModel>() {

            override fun saveCallResult(item: CatalogueLabelResponseModel) {
                saveDataInDatabase(item)
            }

            /**
             * Returning true means every call also goes to the network, even when the cache
             * already holds labels.
             */
            override fun shouldFetch(data: CatalogueLabelResponseModel?): Boolean {
                return true
            }

            /**
             * The database read is asynchronous, so an empty LiveData is returned at once and
             * filled later. The value is set through the main handler because LiveData.setValue
             * must run on the main thread, and the then callback is not guaranteed to run there.
             */
            override fun loadFromCache(): MutableLiveData<CatalogueLabelResponseModel> {
                val mutableLiveData: MutableLiveData<CatalogueLabelResponseModel> =
                    MutableLiveData()

                catalogueLabelDatabaseOperation.fetchCatalogueLabels().then {
                    App.mainHander.post {
                        mutableLiveData.value = it
                    }
                }
                return mutableLiveData
            }

            override fun createCall(): LiveData<ApiResponse<CatalogueLabelResponseModel>> {
                // Here the token is read directly, while the write methods below wait on the
                // getToken promise before building their call.
                val idToken = FirebaseHelper.getIdToken()
                return ApiRetrofit.getInstance().apiRepository.getCatalogueLabel(idToken)
            }
        }.asLiveData
    }

    /**
     * The returned promise is settled only inside the Retrofit callbacks, and the call is built
     * only after getToken resolves.
     */
    fun createCatalogueLabel(labelRequestObject: LabelRequestObject): Promise<CreateCatalogueLabelResponseModel, Exception, Void> {
        val createCatalogueLabelDeferred = DeferredObject<CreateCatalogueLabelResponseModel, Exception, Void>()
        val result = createCatalogueLabelDeferred.promise()

        FirebaseHelper.getToken().then {
            val createCatalogueLabelCall =
                ApiRetrofit.getInstance().apiRepository.createNewCatalogueLabel(it, labelRequestObject)
            createCatalogueLabelCall.enqueue(object : Callback<CreateCatalogueLabelResponseModel> {

                override fun onResponse(
                    call: Call<CreateCatalogueLabelResponseModel>,
                    responseCreate: Response<CreateCatalogueLabelResponseModel>
                ) {
                    // The new label is added to the database before the promise resolves, so code
                    // that runs on resolve can already read it. If the body or its label is null,
                    // the row gets null id and name.
                    if (responseCreate.isSuccessful) {
                        val dbCompanyLabel = DBCompanyLabel()
                        dbCompanyLabel.labelId = responseCreate.body()?.label?.id
                        dbCompanyLabel.labelName = responseCreate.body()?.label?.name
                        catalogueLabelDatabaseOperation.add(dbCompanyLabel, null)
                        if (createCatalogueLabelDeferred.isPending)
                            createCatalogueLabelDeferred.resolve(responseCreate.body())
                    } else {
                        if (createCatalogueLabelDeferred.isPending)
                            // A 400 is reported as a duplicate name. Any other failed status
                            // carries the HTTP reason phrase from response.message().
                            if (responseCreate.code() == 400) {
                                createCatalogueLabelDeferred.reject(Exception("Label with that name already exists"))
                            } else {
                                createCatalogueLabelDeferred.reject(Exception(responseCreate.message()))
                            }
                    }
                }

                // Transport failures such as no connection or a timeout reach here, and the
                // Throwable is wrapped as the cause.
                override fun onFailure(call: Call<CreateCatalogueLabelResponseModel>, t: Throwable) {
                    if (createCatalogueLabelDeferred.isPending)
                    createCatalogueLabelDeferred.reject(Exception(t))
                }
            })
        }
        return result
    }

    /**
     * The server receives only catalogueLabelReorderRequest. After a success, the local table is
     * rewritten from reorderedList, so the two arguments must describe the same order. An empty
     * reorderedList would clear the stored labels.
     */
    fun catalogueListReordered(catalogueLabelReorderRequest: CatalogueLabelReorderRequest, reorderedList : ArrayList<CatalogueLabelModel>): Promise<Boolean, Exception, Void> {
        val deferred = DeferredObject<Boolean, Exception, Void>()
        val result = deferred.promise()

        FirebaseHelper.getToken().then {
            val reorderCatalogueLabelAPI =
                ApiRetrofit.getInstance().apiRepository.reorderCatalogueLabels(it, catalogueLabelReorderRequest)
            reorderCatalogueLabelAPI.enqueue(object : Callback<Void> {

                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    if (response.isSuccessful) {
                        // Local rows are replaced only after the server accepts the change, so a
                        // failed call leaves the old data in place.
                        saveDataInDatabase(reorderedList)
                        if (deferred.isPending)
                            deferred.resolve(true)
                    } else {
                        if (deferred.isPending)
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (deferred.isPending)
                    deferred.reject(Exception(t))
                }
            })
        }
        return result
    }

    /**
     * Attaching changes no local state. The promise simply resolves with true when the status is
     * successful.
     */
    fun attachCatalogueToLabel(catalogueAttachLabelRequest: CatalogueAttachLabelRequest): Promise<Boolean, Exception, Void> {
        val deferred = DeferredObject<Boolean, Exception, Void>()
        val result = deferred.promise()

        FirebaseHelper.getToken().then {
            val attachToLabelCall =
                ApiRetrofit.getInstance().apiRepository.attachCatalogueToLabels(it, catalogueAttachLabelRequest)
            attachToLabelCall.enqueue(object : Callback<Void> {

                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    if (response.isSuccessful) {
                        if (deferred.isPending)
                            deferred.resolve(true)
                    } else {
                        if (deferred.isPending)
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (deferred.isPending)
                    deferred.reject(Exception(t))
                }
            })
        }
        return result
    }

    /**
     * Same call pattern as attach, but a success also removes the label ids from the in-memory
     * timestamp cache before the promise resolves.
     */
    fun detachCatalogueToLabel(catalogueAttachLabelRequest: CatalogueAttachLabelRequest): Promise<Boolean, Exception, Void> {
        val deferred = DeferredObject<Boolean, Exception, Void>()
        val result = deferred.promise()

        FirebaseHelper.getToken().then {
            val detachFromLabelCall =
                ApiRetrofit.getInstance().apiRepository.detachCatalogueToLabels(it, catalogueAttachLabelRequest)
            detachFromLabelCall.enqueue(object : Callback<Void> {

                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    if (response.isSuccessful) {
                        // This updates only the cached maps in DataManager and does not touch the
                        // label table in the database.
                        detachCatalogueLocally(catalogueAttachLabelRequest.catalogueIds, catalogueAttachLabelRequest.labelIds)
                        if (deferred.isPending)
                            deferred.resolve(true)
                    } else {
                        if (deferred.isPending)
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (deferred.isPending)
                    deferred.reject(Exception(t))
                }
            })
        }
        return result
    }

    // Removes the given label ids from the cached "catalogueLabels" of each catalogue
    private fun detachCatalogueLocally(catalogueIds: ArrayList<String>, labelIds: ArrayList<String>) {
        // Holds the current catalogue's cache entry, whose "catalogueLabels" value is a map keyed
        // by label id.
        var catalogueLabels: HashMap<String, Any>?
        catalogueIds.forEach {
            // A catalogue id missing from the timestamp cache yields null here, and that catalogue
            // is then skipped below.
            catalogueLabels = DataManager.catalogueTimeStampCacheMap.catalogueTimestampCacheMap[it] as? java.util.HashMap<String, Any>
            // Catalogues with no entry, a non-HashMap entry, or no "catalogueLabels" key are
            // skipped.
            if (catalogueLabels?.get("catalogueLabels") != null) {
                // This is an unchecked cast to java.util.HashMap. The removals below change that
                // map in place, so anything else holding the cache entry sees them.
                val labels = catalogueLabels?.get("catalogueLabels") as java.util.HashMap<String, Any>

                var deleteLabelIds : ArrayList<String> = ArrayList()

                // Used as a set for constant-time lookups. Duplicate ids in labelIds collapse into
                // one key.
                val labelIdsMap : MutableMap<String, String> = mutableMapOf()
                labelIds.forEach { labelId ->
                    labelIdsMap.put(labelId, "")
                }
                // Example: labelIds [a, b] with labels {a, c} gives deleteLabelIds [a].
                labels.forEach {
                    if (labelIdsMap.containsKey(it.key)) {
                        deleteLabelIds.add(it.key)
                    }
                }

                // Removal happens after the scan because removing from a HashMap while forEach
                // walks it would throw ConcurrentModificationException. In the example, labels
                // ends up as {c}.
                deleteLabelIds.forEach { labelId ->
                    labels.remove(labelId);
                }
            }
        }
    }

    /**
     * On success, the local row is updated with the id and name that were sent, not with any data
     * returned by the server.
     */
    fun editCatalogueLabel(editLabelObject: EditLabelObject): Promise<Boolean, Exception, Void> {
        val deferred = DeferredObject<Boolean, Exception, Void>()
        val result = deferred.promise()

        FirebaseHelper.getToken().then {
            val editCatalogueLabelCall =
                ApiRetrofit.getInstance().apiRepository.editCatalogueLabel(it, editLabelObject)
            editCatalogueLabelCall.enqueue(object : Callback<Void> {

                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    if (response.isSuccessful) {
                        val dbCompanyLabel = DBCompanyLabel()
                        dbCompanyLabel.labelId = editLabelObject.id
                        dbCompanyLabel.labelName = editLabelObject.name
                        catalogueLabelDatabaseOperation.update(dbCompanyLabel, null)
                        if (deferred.isPending)
                            deferred.resolve(true)
                    } else {
                        if (deferred.isPending)
                        // As in create, a 400 is read as a duplicate name, and any other error
                        // uses the reason phrase.
                        if (response.code() == 400)
                            deferred.reject(Exception("Label with that name already exists"))
                        else
                            deferred.reject(Exception(response.message()))
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (deferred.isPending)
                    deferred.reject(Exception(t))
                }
            })
        }
        return result
    }

    /**
     * The delete request reuses the reorder request type, and only its labelIds are used locally.
     */
    fun deleteCatalogueLabel(deleteCatalogueLabelRequest: CatalogueLabelReorderRequest): Promise<Boolean, Exception, Void> {
        val deferred = DeferredObject<Boolean, Exception, Void>()
        val result = deferred.promise()

        FirebaseHelper.getToken().then {
            val deleteCatalogueLabelCall =
                ApiRetrofit.getInstance().apiRepository.deleteCatalogueLabel(it, deleteCatalogueLabelRequest)
            deleteCatalogueLabelCall.enqueue(object : Callback<Void> {

                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    if (response.isSuccessful) {
                        // The local rows are removed only after the server confirms, so a failed
                        // delete keeps them.
                        catalogueLabelDatabaseOperation.deleteLabels(deleteCatalogueLabelRequest.labelIds)
                        if (deferred.isPending)
                            deferred.resolve(true)
                    } else {
                        if (deferred.isPending)
                        deferred.reject(Exception(response.message()))
                    }
                }
                // Transport errors reject the promise with the Throwable wrapped, and the local
                // table is not touched.
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (deferred.isPending)
                    deferred.reject(Exception(t))
                }
            })
        }
        return result
    }
}
