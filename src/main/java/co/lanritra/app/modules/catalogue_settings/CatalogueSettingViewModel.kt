/*
 * Backs the catalogue settings screen by loading a catalogue and its settings, sending setting
 * changes through CatalogueSettingManager, and exposing each result as LiveData. Most change
 * handlers follow one sequence: post a loading Resource, send the update, fetch the full settings
 * again into settingsModel, then post the one field the screen cares about, or an error if either
 * call fails. settingsModel is the cache every refetch overwrites, and catalogueSettings reads it,
 * so it reflects whichever refetch finished last. All values are sent with postValue, so the
 * promise callbacks may complete on any thread.
 */
package co.lanritra.app.modules.catalogue_settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.lanritra.app.Catalogue
import co.lanritra.app.DataManager
import co.lanritra.app.R
import co.lanritra.app.models.catalogue.CatalogueSettingsModel
import co.lanritra.app.models.catalogue.ChangeSettingsRequestModel
import co.lanritra.app.models.catalogue.ChangeThemeSettingsRequestModel
import co.lanritra.app.models.catalogue.PdfDownloadModel
import co.lanritra.app.models.catalogue.SettingsResponseModel
import co.lanritra.app.models.catalogue.ThemeSettingsResponseModel
import co.lanritra.app.modules.cataloguelabel.Event
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.catalogue.CatalogueSettingManager
import co.lanritra.app.repository.experiments.MinimumOrderQuantityManager

import timber.log.Timber

/**
 * Holds no constructor state; every cached value lives only as long as this ViewModel instance.
 */
class CatalogueSettingViewModel : ViewModel() {

    /**
     * Written only by fetchCatalogue once DataManager returns, so it stays null until the first
     * load completes and is readable but not settable from outside.
     */
    var catalogue: Catalogue? = null
        private set

    /**
     * Carries Event-wrapped catalogues; fetchCatalogue can post here twice per call, first the
     * cached catalogue and then the freshly loaded one.
     */
    private val _catalogueData = MutableLiveData<Event<Catalogue>>()
    val catalogueData: LiveData<Event<Catalogue>> = _catalogueData

    private val _catalogueLink: MutableLiveData<Boolean> = MutableLiveData()
    val catalogueLink: LiveData<Boolean> get() = _catalogueLink

    private val _pdfData: MutableLiveData<Resource<PdfDownloadModel>> = MutableLiveData()
    val pdfData: LiveData<Resource<PdfDownloadModel>> get() = _pdfData

    private val _bulkOrderingData: MutableLiveData<Resource<HashMap<String, Any>>> = MutableLiveData()
    val bulkOrderingData: LiveData<Resource<HashMap<String, Any>>> get() = _bulkOrderingData

    private val _moqData: MutableLiveData<Resource<MinimumOrderQuantityManager.MinimumOrderQuantityValue>> = MutableLiveData()
    val moqData: LiveData<Resource<MinimumOrderQuantityManager.MinimumOrderQuantityValue>> get() = _moqData

    private val _publishQrData: MutableLiveData<Event<Resource<Boolean>>> = MutableLiveData()
    val publishQrData: LiveData<Event<Resource<Boolean>>> get() = _publishQrData

    private val _catalogueSettingsList: MutableLiveData<ArrayList<CatalogueSettingsModel>> = MutableLiveData()
    val catalogueSettingsList: LiveData<ArrayList<CatalogueSettingsModel>> get() = _catalogueSettingsList

    private val _enableVisitors: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    val enableVisitors: LiveData<Resource<Boolean>> = _enableVisitors

    private val _visitorIdentity: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    val visitorIdentity: LiveData<Resource<Boolean>> get() = _visitorIdentity

    private val _otpVerification: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    val otpVerification: LiveData<Resource<Boolean>> get() = _otpVerification

    private val _changeLayout: MutableLiveData<Event<Resource<String>>> = MutableLiveData()
    val changeLayout: LiveData<Event<Resource<String>>> get() = _changeLayout

    private val _changeActionButton: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    val changeActionButton: LiveData<Resource<Boolean>> get() = _changeActionButton

    private val _actionButtonData: MutableLiveData<Resource<ThemeSettingsResponseModel>> = MutableLiveData()
    val actionButtonData: LiveData<Resource<ThemeSettingsResponseModel>> get() = _actionButtonData

    /**
     * Replaced on every successful settings fetch, whether from fetchCatalogue or from a toggle's
     * refetch; a failed fetch leaves the previous value in place, and it is null before any fetch
     * succeeds.
     */
    private var settingsModel: SettingsResponseModel? = null
    val catalogueSettings: SettingsResponseModel?
        get() = settingsModel

    /**
     * Holds the last successful result of fetchActionButtonData; a failed fetch leaves it
     * unchanged.
     */
    private var actionButtonModel: ThemeSettingsResponseModel? = null



    /**
     * The settings fetch is started first but not awaited, so settings and catalogue arrive in no
     * fixed order. A catalogue cached by an earlier call is posted at once so observers can render
     * before the reload finishes, and the reloaded one is posted again afterwards.
     */
    fun fetchCatalogue(catalogueId: String?) {
        fetchSettingsData(catalogueId)

        catalogue?.let {
            _catalogueData.postValue(Event(it))
        }

        // The result replaces the cached catalogue before it is posted, so a later call can
        // re-post it straight away.
        DataManager.getCatalogueForId(catalogueId, false)
            .then {
                catalogue = it
                _catalogueData.postValue(Event(it))
            }

    }

    /**
     * A failure is only logged: nothing is posted and settingsModel keeps its old value, so
     * callers cannot tell a failed fetch from one still running.
     */
    private fun fetchSettingsData(catalogueId: String?) {
        CatalogueSettingManager.fetchSettingsData(catalogueId)
            .then {
                settingsModel = it
            }.fail {
                Timber.d(it)
            }
    }


    /**
     * The request is keyed "pdfDownload" and addressed by catalogue.id, while the refetch uses
     * catalogueId. On success the posted value is read from the refreshed settings rather than
     * taken from isChecked, so observers see what the server stored.
     */
    fun handlePdfDownloadToggle(
        catalogueId: String?,
        isChecked: Boolean?,
        catalogue: Catalogue
    ) {

        val updateSettingsModel =
            getChangeSettingsRequestModel("pdfDownload", isChecked, catalogue)

        _pdfData.postValue(Resource.loading(null))

        CatalogueSettingManager.updateCatalogueSettings(updateSettingsModel)
            .then {
                // This refetch runs only after the update resolves, so the settings read here
                // already include the change.
                CatalogueSettingManager.fetchSettingsData(catalogueId)
                    .then { model ->
                        settingsModel = model
                        val pdfDownloadModel = settingsModel?.experiments?.pdfDownload
                        _pdfData.postValue(Resource.success(pdfDownloadModel!!))
                    }
                    .fail {
                        Timber.d(it)
                        _pdfData.postValue(Resource.error(it, null))
                    }
            }
            .fail {
                _pdfData.postValue(Resource.error(it, null))
            }

    }

    /**
     * Posts loading, then the map returned by the manager cast to HashMap<String, Any>, or an
     * error with no data.
     */
    fun fetchBulkOrderingData(catalogueId: String?) {
        _bulkOrderingData.postValue(Resource.loading(null))
        CatalogueSettingManager.fetchBulkOrderingData(catalogueId)
            .then {
                _bulkOrderingData.postValue(Resource.success(it as HashMap<String, Any>))
            }
            .fail {
                _bulkOrderingData.postValue(Resource.error(it, null))
            }
    }

    /**
     * Posts loading, then the manager's MinimumOrderQuantityValue as success, or an error.
     */
    fun fetchMoqData(catalogueId: String?) {
        _moqData.postValue(Resource.loading(null))
        CatalogueSettingManager.fetMoqData(catalogueId)
            .then {
                _moqData.postValue(Resource.success(it))
            }
            .fail {
                _moqData.postValue(Resource.error(it, null))
            }
    }

    /**
     * With a quantity, success is posted locally as a CATALOGUE-type value without asking the
     * server again. For example, quantity 10 posts success(MinimumOrderQuantityValue(CATALOGUE,
     * 10)). A null quantity instead triggers a reload of the effective value.
     */
    fun setMoqData(catalogueId: String?, quantity: Long?) {
        _moqData.postValue(Resource.loading(null))
        CatalogueSettingManager.setMoqData(catalogueId, quantity)
            .then {
                // No quantity given: reload the effective value from the server
                if (quantity == null) {
                    // fetchMoqData posts its own loading state, so observers see loading twice in
                    // this branch before the final value.
                    fetchMoqData(catalogueId)
                } else {
                    _moqData.postValue(
                        Resource.success(
                            MinimumOrderQuantityManager.MinimumOrderQuantityValue(
                                MinimumOrderQuantityManager.Type.CATALOGUE,
                                quantity
                            )
                        )
                    )
                }
            }
            .fail {
                _moqData.postValue(Resource.error(it, null))
            }
    }

    /**
     * Builds a request whose settings map holds exactly one entry. For example, ("homeLayout",
     * "grid", "c1") gives ChangeThemeSettingsRequestModel("c1", {homeLayout=grid}). The map is
     * built as Any? and cast; generic types are erased, so the cast performs no check on the entry
     * at runtime.
     */
    private fun getChangeLayoutSettingsRequestModel(
        key: String,
        value: String?,
        catalogueId: String
    ): ChangeThemeSettingsRequestModel {
        val settings = HashMap<String, Any?>()
        settings[key] = value
        return ChangeThemeSettingsRequestModel(catalogueId, settings as HashMap<String, String>)
    }

    /**
     * Same single-entry pattern for Boolean settings, but the id comes from the passed catalogue.
     * For example, ("visitorsEnabled", true, catalogue) gives
     * ChangeSettingsRequestModel(catalogue.id, {visitorsEnabled=true}). A null value is put into
     * the map as null.
     */
    private fun getChangeSettingsRequestModel(
        key: String,
        value: Boolean?,
        catalogue: Catalogue
    ): ChangeSettingsRequestModel {
        val settings = HashMap<String, Any?>()
        settings[key] = value
        return ChangeSettingsRequestModel(catalogue.id, settings as HashMap<String, Boolean>)
    }


    /**
     * Follows the same update-then-refetch sequence as the PDF toggle with key "visitorsEnabled".
     * The success value comes from the refreshed settings' experiments, not from isChecked.
     */
    fun handleCatalogueVisitorsToggle(
        catalogueId: String?,
        isChecked: Boolean,
        catalogue: Catalogue
    ) {

        val updateSettingsModel =
            getChangeSettingsRequestModel("visitorsEnabled", isChecked, catalogue)

        _enableVisitors.postValue(Resource.loading(null))

        CatalogueSettingManager.updateCatalogueSettings(updateSettingsModel)
            .then {
                CatalogueSettingManager.fetchSettingsData(catalogueId)
                    .then { model ->
                        settingsModel = model
                        val visitorsEnabled = settingsModel?.experiments?.visitorsEnabled
                        _enableVisitors.postValue(Resource.success(visitorsEnabled!!))
                    }
                    .fail {
                        Timber.d(it)
                        _enableVisitors.postValue(Resource.error(it, null))
                    }
            }
            .fail {
                _enableVisitors.postValue(Resource.error(it, null))
            }
    }

    /**
     * Posts true only when the catalogue's id is a key in the showcase meta's catalogueId map. A
     * failed fetch also posts success(false), so observers of this stream never receive a loading
     * or error state.
     */
    fun getQRShowcaseMeta(catalogue: Catalogue) {
        CatalogueSettingManager.fetchQrShowcaseMeta()
            .then {
                if (it.catalogueId.containsKey(catalogue.id)) {
                    _publishQrData.postValue(Event(Resource.success(true)))
                } else {
                    _publishQrData.postValue(Event(Resource.success(false)))
                }
            }
            .fail {
                _publishQrData.postValue(Event(Resource.success(false)))
            }
    }

    /**
     * Reloads the catalogue and asks it for its link, posting true once getOrCreateCatalogueLink
     * calls back. Nothing is posted when the load fails or returns null, and there is no loading
     * state.
     */
    fun createCatalogueLink(catalogueId: String?) {
        DataManager.getCatalogueForId(catalogueId, false)
            .then {
                it?.getOrCreateCatalogueLink {
                    _catalogueLink.postValue(true)
                }
            }
    }

    /**
     * Builds the fixed menu of setting rows in the order they are added, and posts a new list on
     * each call. Each row takes a title, an optional description, an icon and a
     * CatalogueSettingsType; some rows pass extra trailing flags.
     */
    fun getCatalogueSettingModelData() {
        val list = ArrayList<CatalogueSettingsModel>()

        list.add(
            CatalogueSettingsModel(
                R.string.general,
                R.string.visitors_settings_download_catalogue,
                R.drawable.ic_general,
                CatalogueSettingsType.GENERAL
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.catalogue_labels,
                R.string.add_remove_catalogue_labels,
                R.drawable.ic_catalogue_label_grey,
                CatalogueSettingsType.CATALOGUE_LABELS
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.pricing,
                R.string.bulk_increase_decrease_pricing,
                R.drawable.ic_pricing_grey,
                CatalogueSettingsType.PRICING
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.theme_layout,
                R.string.change_theme_edit_layout_and_action_button,
                R.drawable.ic_change_layout_grey,
                CatalogueSettingsType.THEME
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.lead_capture,
                R.string.visitors_settings_download_catalogue,
                R.drawable.ic_outline_people_alt,
                CatalogueSettingsType.LEAD_CAPTURE
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.b2b_settings,
                R.string.b2b_order_moq,
                R.drawable.ic_b2b,
                CatalogueSettingsType.B2B_SETTING
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.catalogue_privacy_settings,
                R.string.manage_who_can_view_catalogue,
                R.drawable.ic_privacy,
                CatalogueSettingsType.PRIVACY
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.inventory,
                R.string.stock_visibility_oos_ordering,
                R.drawable.ic_inventory,
                CatalogueSettingsType.INVENTORY)
        )

        list.add(
            CatalogueSettingsModel(
                R.string.publish_to_qr_homepage,
                R.string.publish_catalogue_to_qr_or_your_public_homepage,
                R.drawable.ic_publish_qr,
                CatalogueSettingsType.PUBLISHER
            )
        )

        // From here on, rows pass null for the description, except the second PRICING row.
        list.add(
            CatalogueSettingsModel(
                R.string.notifications,
                null,
                R.drawable.ic_notification,
                CatalogueSettingsType.NOTIFICATION
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.sort_products,
                null,
                R.drawable.ic_sort_grey,
                CatalogueSettingsType.SORT_PRODUCTS
            )
        )

        list.add(
            CatalogueSettingsModel(
                R.string.show_product_count_in_tags,
                null,
                R.drawable.ic_count_tag,
                CatalogueSettingsType.PRODUCT_COUNT,
                false
            )
        )
        list.add(
            CatalogueSettingsModel(
                R.string.duplicate_catalogue,
                null,
                R.drawable.ic_duplicate_grey,
                CatalogueSettingsType.DUPLICATE_CATALOGUE,
                false
            )
        )

        // PRICING appears a second time here with the same title, description and icon as the
        // earlier row; only the two trailing arguments differ.
        list.add(
            CatalogueSettingsModel(
                R.string.pricing,
                R.string.bulk_increase_decrease_pricing,
                R.drawable.ic_pricing_grey,
                CatalogueSettingsType.PRICING,
                false,
                true
            )
        )


        list.add(
            CatalogueSettingsModel(
                R.string.delete_catalogue,
                null,
                R.drawable.ic_delete_red,
                CatalogueSettingsType.DELETE_CATALOGUE,
                false
            )
        )

        _catalogueSettingsList.postValue(list)
    }

    /**
     * Uses the shared update-then-refetch sequence with key "visitorIdentity". Unlike the visitors
     * toggle, catalogueId is non-null here, and the posted value is the server's visitorIdentity
     * after the refetch.
     */
    fun handleVisitorIdentityToggle(isChecked: Boolean, catalogueId: String, catalogue: Catalogue) {
        val updateSettingsModel =
            getChangeSettingsRequestModel("visitorIdentity", isChecked, catalogue)

        _visitorIdentity.postValue(Resource.loading(null))

        CatalogueSettingManager.updateCatalogueSettings(updateSettingsModel)
            .then {
                CatalogueSettingManager.fetchSettingsData(catalogueId)
                    .then { model ->
                        settingsModel = model
                        val visitorIdentity = settingsModel?.experiments?.visitorIdentity
                        _visitorIdentity.postValue(Resource.success(visitorIdentity!!))
                    }
                    .fail {
                        Timber.d(it)
                        _visitorIdentity.postValue(Resource.error(it, null))
                    }

            }
            .fail {
                _visitorIdentity.postValue(Resource.error(it, null))
            }
    }

    /**
     * Same sequence with key "otpVerification". Either a failed update or a failed refetch posts
     * an error with no data.
     */
    fun handleOtpVerificationToggle(isChecked: Boolean, catalogueId: String, catalogue: Catalogue) {
        val updateSettingsModel =
            getChangeSettingsRequestModel("otpVerification", isChecked, catalogue)

        _otpVerification.postValue(Resource.loading(null))

        CatalogueSettingManager.updateCatalogueSettings(updateSettingsModel)
            .then {
                CatalogueSettingManager.fetchSettingsData(catalogueId)
                    .then { model ->
                        settingsModel = model
                        val otpVerification = settingsModel?.experiments?.otpVerification
                        _otpVerification.postValue(Resource.success(otpVerification!!))
                    }
                    .fail {
                        Timber.d(it)
                        _otpVerification.postValue(Resource.error(it, null))
                    }

            }
            .fail {
                _otpVerification.postValue(Resource.error(it, null))
            }
    }

    /**
     * Sends "homeLayout" through the theme request model rather than the Boolean one, because the
     * value is a string. Every state is wrapped in Event, matching how observers of changeLayout
     * consume it.
     */
    fun updateChangeLayoutSetting(catalogueId: String, selectedLayout: String) {
        val updateSettingsModel =
            getChangeLayoutSettingsRequestModel("homeLayout", selectedLayout, catalogueId)

        _changeLayout.postValue(Event(Resource.loading(null)))

        CatalogueSettingManager.updateCatalogueSettings(updateSettingsModel)
            .then {
                CatalogueSettingManager.fetchSettingsData(catalogueId)
                    .then { model ->
                        settingsModel = model
                        // This local shadows the selectedLayout parameter, so the posted value is
                        // the layout the server returned after the update, not the one requested.
                        val selectedLayout =
                            settingsModel?.experiments?.homeLayout
                        _changeLayout.postValue(Event(Resource.success(selectedLayout!!)))
                    }
                    .fail {
                        Timber.d(it)
                        _changeLayout.postValue(Event(Resource.error(it, null)))
                    }
            }
            .fail {
                _changeLayout.postValue(Event(Resource.error(it, null)))
            }
    }

    fun fetchActionButtonData(catalogueId: String) {
        // The result is also cached in actionButtonModel, and updateChangeActionButtonSetting
        // calls this again to reload it.
        _actionButtonData.postValue(Resource.loading(null))

        // On failure actionButtonModel is left as it was, and only the LiveData receives the
        // error.
        CatalogueSettingManager.fetchActionButtonData(catalogueId)
            .then {
                actionButtonModel = it
                _actionButtonData.postValue(Resource.success(it))
            }
            .fail {
                _actionButtonData.postValue(Resource.error(it, null))
            }
    }

    /**
     * Sends "action-button-id" as a theme setting. Loading is posted on actionButtonData itself,
     * so this stream carries both fetch and update progress.
     */
    fun updateChangeActionButtonSetting(catalogueId: String, actionButton: String) {
        val updateSettingsModel =
            getChangeLayoutSettingsRequestModel("action-button-id", actionButton, catalogueId)

        _actionButtonData.postValue(Resource.loading(null))

        CatalogueSettingManager.updateCatalogueSettings(updateSettingsModel)
            .then {
                // The settings refetch must succeed before the action button is reloaded. Because
                // fetchActionButtonData posts loading again, observers see two loading states
                // before the final result.
                CatalogueSettingManager.fetchSettingsData(catalogueId)
                    .then { model ->
                        settingsModel = model
                        // The action button value is reloaded from the server, so observers see
                        // the value stored after the update, or an error.
                        fetchActionButtonData(catalogueId)
                    }
                    .fail {
                        Timber.d(it)
                        _actionButtonData.postValue(Resource.error(it, null))
                    }
            }
            .fail {
                _actionButtonData.postValue(Resource.error(it, null))
            }
    }
}
