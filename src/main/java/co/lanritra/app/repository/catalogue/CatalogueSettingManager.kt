/*
 * Wraps several asynchronous sources of catalogue settings behind JDeferred promises. Each method
 * creates a DeferredObject, starts one upstream call and returns the object's promise at once.
 * That upstream call is a company lookup, another manager's promise, or a Retrofit request
 * authorised with a Firebase token, and its callbacks settle the returned promise later. Most
 * callbacks check isPending before settling, because JDeferred throws if an already settled
 * DeferredObject is resolved or rejected again. The object keeps no state of its own; the order of
 * steps comes only from chaining, such as the token before the request.
 */
package co.lanritra.app.repository.catalogue

import co.lanritra.app.App
import co.lanritra.app.DataManager
import co.lanritra.app.Showcase
import co.lanritra.app.common.FirebaseHelper
import co.lanritra.app.models.catalogue.ChangeSettingsRequestModel
import co.lanritra.app.models.catalogue.ChangeThemeSettingsRequestModel
import co.lanritra.app.models.catalogue.SettingsResponseModel
import co.lanritra.app.models.catalogue.ThemeSettingsResponseModel
import co.lanritra.app.network.ApiRetrofit
import co.lanritra.app.repository.cataloguesettings.CatalogueExperimentManager
import co.lanritra.app.repository.cataloguesettings.EnablePdfDownloadManager
import co.lanritra.app.repository.experiments.MinimumOrderQuantityManager

import java.util.HashMap

import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Stateless singleton. Every call builds its own DeferredObject, so concurrent calls do not share
 * results.
 */
object CatalogueSettingManager {


    /**
     * Runs in two steps: it resolves the caller's own company, then writes the flag through
     * EnablePdfDownloadManager using that company's id. Whatever that manager resolves or rejects
     * is passed through to the caller unchanged.
     */
    fun handlePdfDownloadToggle(catalogueId: String?, isChecked: Boolean?): Promise<EnablePdfDownloadManager.EnablePdfDownloadModel, Exception, Void> {

        val deferredObject = DeferredObject<EnablePdfDownloadManager.EnablePdfDownloadModel, Exception, Void>()
        val promise: Promise<EnablePdfDownloadManager.EnablePdfDownloadModel, Exception, Void> = deferredObject.promise()

        App.getSelfCompany().then {

            // catalogueId is checked for null only here, inside the company callback. A null
            // therefore fails after the company lookup, not when handlePdfDownloadToggle is
            // called.
            EnablePdfDownloadManager.getInstance().setCatalogueEnablePdfDownloadPromise(it.id, catalogueId!!, isChecked).then {

                if (deferredObject.isPending) {
                    deferredObject.resolve(it)
                }

            }.fail {
                if (deferredObject.isPending) {
                    deferredObject.reject(it)
                }
            }

        }

        return promise
    }

    /**
     * Read counterpart of handlePdfDownloadToggle. It follows the same company-then-catalogue
     * path, but through the getter, so the stored flag can be shown before it is toggled.
     */
    fun fetchPdfData(catalogueId: String?): Promise<EnablePdfDownloadManager.EnablePdfDownloadModel, Exception, Void> {

        val deferredObject = DeferredObject<EnablePdfDownloadManager.EnablePdfDownloadModel, Exception, Void>()
        val promise: Promise<EnablePdfDownloadManager.EnablePdfDownloadModel, Exception, Void> = deferredObject.promise()

        App.getSelfCompany().then {

            EnablePdfDownloadManager.getInstance().getCatalogueEnablePdfDownloadPromise(it.id, catalogueId!!).then {

                if (deferredObject.isPending) {
                    deferredObject.resolve(it)
                }

            }.fail {
                if (deferredObject.isPending) {
                    deferredObject.reject(it)
                }
            }

        }

        return promise
    }

    /**
     * Needs no company id. The nullable catalogueId goes straight to CatalogueExperimentManager,
     * and the map that manager resolves is forwarded as is.
     */
    fun fetchBulkOrderingData(catalogueId: String?): Promise<HashMap<String, Any?>, Exception, Void> {

        val deferredObject = DeferredObject<HashMap<String, Any?>, Exception, Void>()
        val promise: Promise<HashMap<String, Any?>, Exception, Void> = deferredObject.promise()


        CatalogueExperimentManager.getInstance().getEnableBulkOrdering(catalogueId).then {

            if (deferredObject.isPending) {
                deferredObject.resolve(it)
            }

        }.fail {
            if (deferredObject.isPending) {
                deferredObject.reject(it)
            }
        }


        return promise
    }

    /**
     * Unlike the methods above, it has no isPending guard. It relies on the manager settling its
     * promise only once.
     */
    fun fetMoqData(catalogueId: String?): Promise<MinimumOrderQuantityManager.MinimumOrderQuantityValue, Exception, Void> {

        val deferredObject = DeferredObject<MinimumOrderQuantityManager.MinimumOrderQuantityValue, Exception, Void>()
        val promise: Promise<MinimumOrderQuantityManager.MinimumOrderQuantityValue, Exception, Void> = deferredObject.promise()

        MinimumOrderQuantityManager.getInstance().getCatalogueValue(catalogueId).then {

            deferredObject.resolve(it)

        }.fail {
            deferredObject.reject(it)
        }


        return promise
    }

    fun setMoqData(catalogueId: String?, quantity: Long?): Promise<Boolean, Exception, Void> {

        val deferredObject = DeferredObject<Boolean, Exception, Void>()
        val promise: Promise<Boolean, Exception, Void> = deferredObject.promise()

        // "CATALOGUE" is the scope argument, so the quantity is stored against this catalogue id.
        // The Boolean the manager resolves is forwarded unchanged.
        MinimumOrderQuantityManager.getInstance().setMinimumOrderQuantity("CATALOGUE", catalogueId, quantity).then {

            deferredObject.resolve(it)

        }.fail {
            deferredObject.reject(it)
        }


        return promise
    }


    /**
     * Runs in two stages. First it refreshes the QR metadata, then it loads the showcase named by
     * the cached qrShowcaseId. The showcase result and the upstream failures are posted to
     * App.mainHander, so callbacks attached to the returned promise run on that handler's thread
     * for those outcomes.
     */
    fun fetchQrShowcaseMeta(): Promise<Showcase, Exception, Void> {

        val deferredObject = DeferredObject<Showcase, Exception, Void>()
        val promise: Promise<Showcase, Exception, Void> = deferredObject.promise()

        DataManager.getQRShowcaseMeta().then {

            // This reads DataManager.qrCodeMetaCache, not the value resolved by getQRShowcaseMeta.
            // It depends on the cache being filled by the time that promise resolves. A null cache
            // falls through to the run block below.
            DataManager.qrCodeMetaCache?.apply {

                // An empty id is treated the same as a null id. Both end in a rejection with
                // message "Null".
                if (qrShowcaseId.isNullOrEmpty().not()) {

                    // The true flag is passed through to getGroupCatalogueShowcaseForId as is.
                    DataManager.getGroupCatalogueShowcaseForId(qrShowcaseId, true).then {

                        App.mainHander.post {

                            deferredObject.resolve(it)

                        }

                    }.fail {

                        App.mainHander.post {

                            // A null failure value is replaced by a new Exception, so reject
                            // always receives a non-null argument.
                            deferredObject.reject(it ?: java.lang.Exception(it?.toString()))

                        }

                    }


                } else {
                    // This rejection and the one in the run block are not posted to the handler.
                    // They reach callers on whatever thread ran the metadata callback.
                    deferredObject.reject(java.lang.Exception("Null"))
                }

            } ?: run {
                deferredObject.reject(java.lang.Exception("Null"))
            }
        }.fail {

            App.mainHander.post {

                // The metadata failure is not typed as Exception. An Exception is passed on as is;
                // any other value is wrapped, with its toString becoming the message.
                deferredObject.reject(it as? Exception ?: java.lang.Exception(it?.toString()))

            }

        }

        return promise
    }


    /**
     * The token is fetched first, and only then is the request enqueued, so the request always
     * carries the token. Retrofit delivers onFailure or onResponse, and each settles the promise.
     */
    fun fetchSettingsData(catalogueId: String?): Promise<SettingsResponseModel, Exception, Void> {
        val deferredObject = DeferredObject<SettingsResponseModel, Exception, Void>()
        val promise: Promise<SettingsResponseModel, Exception, Void> = deferredObject.promise()
        FirebaseHelper.getToken().then {

            ApiRetrofit.getInstance().apiRepository.getCatalogueSettingsData(it, catalogueId).enqueue(object : Callback<SettingsResponseModel> {
                override fun onFailure(call: Call<SettingsResponseModel>, t: Throwable) {
                    if (deferredObject.isPending) {
                        // Covers transport-level failures, such as no connection or a timeout. The
                        // Throwable is kept as the cause of the new Exception.
                        deferredObject.reject(Exception(t))
                    }
                }

                override fun onResponse(call: Call<SettingsResponseModel>, response: Response<SettingsResponseModel>) {
                    // A null body is logged as null rather than failing.
                    Timber.d(response.body()?.toString())
                    if (response.isSuccessful) {
                        if (deferredObject.isPending) {
                            // Any 2xx status counts as success. A successful response with no body
                            // resolves the promise with null.
                            deferredObject.resolve(response.body())
                        }
                    } else {
                        if (deferredObject.isPending) {
                            // Non-2xx statuses arrive here, not in onFailure, because Retrofit
                            // treats any received HTTP response as a response. The message is
                            // built by string-templating errorBody().
                            deferredObject.reject(Exception("${response.errorBody()}"))
                        }

                    }
                }

            })


        }
        return promise
    }


    /**
     * Overload for general settings. Kotlin chooses between this and the theme overload by the
     * static type of requestModel. On a 2xx response it resolves true; the empty Void body is
     * ignored.
     */
    fun updateCatalogueSettings(requestModel: ChangeSettingsRequestModel): Promise<Boolean, Exception, Void> {
        val deferredObject = DeferredObject<Boolean, Exception, Void>()
        val promise: Promise<Boolean, Exception, Void> = deferredObject.promise()
        // The request is logged before the token fetch, so it appears in the log even if the token
        // or the request later fails.
        Timber.d(requestModel.toString())
        FirebaseHelper.getToken().then {

            ApiRetrofit.getInstance().apiRepository.updateCatalogueSettings(it, requestModel).enqueue(object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (deferredObject.isPending) {
                        deferredObject.reject(Exception(t))
                    }
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        if (deferredObject.isPending) {
                            deferredObject.resolve(true)
                        }
                    } else {
                        if (deferredObject.isPending) {
                            deferredObject.reject(Exception("${response.errorBody()}"))
                        }

                    }
                }

            })


        }
        return promise
    }


    /**
     * Theme-settings overload with the same flow: token, then enqueue, then true on 2xx. Which
     * endpoint it reaches depends on apiRepository's own updateCatalogueSettings overload for
     * ChangeThemeSettingsRequestModel.
     */
    fun updateCatalogueSettings(requestModel: ChangeThemeSettingsRequestModel): Promise<Boolean, Exception, Void> {
        val deferredObject = DeferredObject<Boolean, Exception, Void>()
        val promise: Promise<Boolean, Exception, Void> = deferredObject.promise()
        Timber.d(requestModel.toString())
        FirebaseHelper.getToken().then {

            ApiRetrofit.getInstance().apiRepository.updateCatalogueSettings(it, requestModel).enqueue(object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (deferredObject.isPending) {
                        deferredObject.reject(Exception(t))
                    }
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        if (deferredObject.isPending) {
                            deferredObject.resolve(true)
                        }
                    } else {
                        if (deferredObject.isPending) {
                            deferredObject.reject(Exception("${response.errorBody()}"))
                        }

                    }
                }

            })


        }
        return promise
    }

    /**
     * Resolves with the same ThemeSettingsResponseModel type that theme settings use. Unlike
     * fetchSettingsData, it does not log the response body.
     */
    fun fetchActionButtonData(catalogueId: String?): Promise<ThemeSettingsResponseModel, Exception, Void> {
        val deferredObject = DeferredObject<ThemeSettingsResponseModel, Exception, Void>()
        val promise: Promise<ThemeSettingsResponseModel, Exception, Void> = deferredObject.promise()
        FirebaseHelper.getToken().then {

            ApiRetrofit.getInstance().apiRepository.getActionButtonData(it, catalogueId).enqueue(object : Callback<ThemeSettingsResponseModel> {
                override fun onFailure(call: Call<ThemeSettingsResponseModel>, t: Throwable) {
                    if (deferredObject.isPending) {
                        deferredObject.reject(Exception(t))
                    }
                }

                override fun onResponse(call: Call<ThemeSettingsResponseModel>, response: Response<ThemeSettingsResponseModel>) {
                    if (response.isSuccessful) {
                        if (deferredObject.isPending) {
                            // As in fetchSettingsData, a 2xx response without a body resolves the
                            // promise with null.
                            deferredObject.resolve(response.body())
                        }
                    } else {
                        if (deferredObject.isPending) {
                            deferredObject.reject(Exception("${response.errorBody()}"))
                        }

                    }
                }

            })


        }
        return promise
    }

}
