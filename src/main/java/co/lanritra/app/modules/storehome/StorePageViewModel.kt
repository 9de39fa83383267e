/*
 * Backs the store home screen. It builds the fixed settings menu, loads dashboard figures with a
 * per-duration cache, and loads published and unpublished catalogues page by page, including
 * publishing, unpublishing and reordering them. Two working lists, publishedDataList and
 * unPublishedDataList, are shared by the first-page fetch, the fetch-more calls and the publish
 * and unpublish actions; observers receive results through private MutableLiveData and public
 * LiveData pairs. Most network methods check connectivity first, and several start a 10-second
 * CountDownTimer kept in timer that cancels the request if it runs too long. A first-page fetch
 * must run before its fetch-more call, because the paging cursor is read from the list's last
 * entries.
 */
package co.lanritra.app.modules.storehome

import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.lanritra.app.App
import co.lanritra.app.App.context
import co.lanritra.app.NetworkManager
import co.lanritra.app.R
import co.lanritra.app.analytics.events.storedashboard.StoreDashboardEvent
import co.lanritra.app.models.user_store.PublishedCatalogues
import co.lanritra.app.models.user_store.RearrangeCatalogue
import co.lanritra.app.models.user_store.RearrangeCataloguePostBody
import co.lanritra.app.models.user_store.RearrangeCataloguePostRequestBody
import co.lanritra.app.models.user_store.UserStoreDashboardModelResponse
import co.lanritra.app.models.user_store.ViewType
import co.lanritra.app.modules.cataloguelabel.Event
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.customdomain.CustomDomainRepository
import co.lanritra.app.repository.user_store.UserStorePageManager

/**
 * Every stream is written with postValue, so the then and fail callbacks can post from any thread.
 * Two values posted before the main thread runs can be merged, so observers may see only the later
 * one, for example loading followed quickly by success.
 */
class StorePageViewModel : ViewModel() {

    /**
     * Each request method that guards with a timer overwrites this field, so it only ever refers
     * to the watchdog started most recently. Each method keeps its own timer in a local watchdog
     * so that its callbacks cancel the right one.
     */
    lateinit var timer: CountDownTimer

    private val _dashboardData = MutableLiveData<Event<Resource<UserStoreDashboardModelResponse>>>()
    val dashboardData: LiveData<Event<Resource<UserStoreDashboardModelResponse>>> = _dashboardData

    /**
     * It is internal rather than private, so other code in the module can post to the published
     * stream as well.
     */
    internal val _publishedData = MutableLiveData<Event<Resource<ArrayList<PublishedCatalogues>>>>()
    val publishedData: LiveData<Event<Resource<ArrayList<PublishedCatalogues>>>> = _publishedData

    private val _publishedCatalogueCount = MutableLiveData<Event<Resource<Int>>>()
    val publishedCatalogueCount: LiveData<Event<Resource<Int>>> = _publishedCatalogueCount

    private val _unPublishedData = MutableLiveData<Event<Resource<ArrayList<PublishedCatalogues>>>>()
    val unPublishedData: LiveData<Event<Resource<ArrayList<PublishedCatalogues>>>> = _unPublishedData

    private val _updatePublishedList = MutableLiveData<Event<Boolean>>()
    val updatePublishedList: LiveData<Event<Boolean>> = _updatePublishedList

    private val _updateStoreHomePage = MutableLiveData<Event<Boolean>>()
    val updateStoreHomePage: LiveData<Event<Boolean>> = _updateStoreHomePage

    /**
     * These are the working lists behind the two catalogue screens. Once a page has arrived, each
     * list may end with one LOADER row (id "1", datePublished "0") that acts as a footer asking
     * for the next page.
     */
    private var publishedDataList = arrayListOf<PublishedCatalogues>()
    private var unPublishedDataList = arrayListOf<PublishedCatalogues>()

    /**
     * Holds whatever setStoreDomain last stored, starting as an empty string; nothing in this
     * class reads it except getStoreDomain.
     */
    private var storeDomain = ""

    private val _showToast = MutableLiveData<Event<String>>()
    val showToast: LiveData<Event<String>> = _showToast

    private val _showToastPublishDialog = MutableLiveData<Event<String>>()
    val showToastPublishDialog: LiveData<Event<String>> = _showToastPublishDialog

    private val _allCataloguesPublished = MutableLiveData<Event<String>>()
    val allCataloguesPublished: LiveData<Event<String>> = _allCataloguesPublished

    /**
     * Carries a single catalogue whose progress flag changed, so that one row can be redrawn. Like
     * _publishedData it is internal.
     */
    internal val _updateCatalogueRecycler = MutableLiveData<Event<PublishedCatalogues>>()
    val updateCatalogueRecycler: LiveData<Event<PublishedCatalogues>> = _updateCatalogueRecycler

    private val _unPublishSuccessful = MutableLiveData<Event<PublishedCatalogues>>()
    val unPublishSuccessful: LiveData<Event<PublishedCatalogues>> = _unPublishSuccessful

    private val _showLoader = MutableLiveData<Event<Boolean>>()
    val showLoader: LiveData<Event<Boolean>> = _showLoader

    private val _showLoaderPublishPage = MutableLiveData<Event<Boolean>>()
    val showLoaderPublishPage: LiveData<Event<Boolean>> = _showLoaderPublishPage

    /**
     * Unlike the other streams, it carries the list with no Event wrapper; it holds the selected
     * unpublished catalogues after their progress flag changes.
     */
    private val _updateUnpublishedCatalogueList = MutableLiveData<ArrayList<PublishedCatalogues>>()
    val updateUnpublishedCatalogueList: LiveData<ArrayList<PublishedCatalogues>> = _updateUnpublishedCatalogueList

    private val _fetchDomainName = MutableLiveData<Event<Boolean>>()
    val fetchDomainName: LiveData<Event<Boolean>> = _fetchDomainName

    private val _rearrangedCatalogues = MutableLiveData<Event<Resource<ArrayList<RearrangeCatalogue>>>>()
    val rearrangedCatalogues: LiveData<Event<Resource<ArrayList<RearrangeCatalogue>>>> = _rearrangedCatalogues

    private val _rearrangedCataloguesResponse = MutableLiveData<Event<Resource<Boolean>>>()
    val rearrangedCataloguesResponse: LiveData<Event<Resource<Boolean>>> = _rearrangedCataloguesResponse

    /**
     * Here the context parameter shadows the App.context import, so labels resolve against the
     * caller's context. The order of the add calls is the order of the returned rows. Each HEADER
     * row has no type and is followed by its BODY rows, for example Design then Themes.
     */
    fun generateDashboardData(context: Context): ArrayList<StorePageModel> {
        val data = ArrayList<StorePageModel>()

        // Edit Domain is the only BODY row with no HEADER before it.
        data.add(
            StorePageModel(
                R.drawable.ic_website,
                context.getString(R.string.edit_domain),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.EDIT_DOMAIN
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_store,
                context.getString(R.string.design),
                "",
                STORE_VIEW_TYPE.HEADER
            )
        )

        data.add(
            StorePageModel(
                co.lanritra.app.R.drawable.ic_themes_manager_green,
                context.getString(R.string.themes),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.THEMES
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_store,
                context.getString(R.string.content),
                "",
                STORE_VIEW_TYPE.HEADER
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_edit_user,
                context.getString(R.string.basic_details),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.BASIC_DETAILS
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_catalogues,
                context.getString(R.string.catalogues_text),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.CATALOGUES
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_language,
                context.getString(R.string.language),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.LANGUAGE
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_privacy,
                context.getString(R.string.catalogue_privacy),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.CATALOGUE_PRIVACY
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_custom_fields,
                context.getString(R.string.custom_fields),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.CUSTOM_FIELDS
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_store,
                context.getString(R.string.marketing),
                "",
                STORE_VIEW_TYPE.HEADER
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_coupon,
                context.getString(R.string.coupons),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.COUPONS
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_qr_code,
                context.getString(R.string.qr_code),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.QR
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_facebook_white,
                context.getString(R.string.facebook_pixel),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.PIXEL
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_reports,
                context.getString(R.string.reports),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.REPORTS
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_store,
                context.getString(R.string.action_settings),
                "",
                STORE_VIEW_TYPE.HEADER
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_tax,
                context.getString(R.string.taxes),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.TAXES
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_inventory,
                context.getString(R.string.inventory),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.INVENTORY
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_checkout,
                context.getString(R.string.checkout),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.CHECKOUT
            )
        )
        data.add(
            StorePageModel(
                R.drawable.ic_payment,
                context.getString(R.string.payments),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.PAYMENTS
            )
        )

        data.add(
            StorePageModel(
                R.drawable.ic_shipping,
                context.getString(R.string.shipping),
                "",
                STORE_VIEW_TYPE.BODY,
                type = TYPE.SHIPPING
            )
        )

        return data
    }

    /**
     * The duration is stored first, so refreshDashBoardData can later repeat the same choice.
     */
    fun fetchDashboardData(durationSelected: DashboardDuration, owner: LifecycleOwner) {
        StoreProvider.storeSelectedDuration(durationSelected)
        val userDate =
            StoreProvider.getUserSelectedISODate(durationSelected)
        // A cached result for this duration is shown at once; with no cache, loading is posted
        // instead. In both cases the network fetch still runs below.
        val storedData = StoreProvider.getCachedDashboardData(durationSelected)
        if (storedData != null) {
            _dashboardData.postValue(Event(Resource.success(storedData)))
        } else
            _dashboardData.postValue(Event(Resource.loading(null)))

        // Each call adds a new observer tied to owner. Responses whose data is null post nothing,
        // so a loading state stays until real data arrives.
        UserStorePageManager.fetchDashboardData(userDate, durationSelected)
            .observe(owner, { response ->
                response.data?.let {
                    // The cache is refreshed before posting, so the next fetch for this duration
                    // can show this result right away.
                    StoreProvider.cacheDashboardData(durationSelected, it)
                    _dashboardData.postValue(Event(Resource.success(response.data)))
                }
            })
    }

    /**
     * This loads the first page and replaces publishedDataList. Without a connection it posts
     * noInternet and starts no timer.
     */
    fun fetchPublishedCataloguesData() {
        if (!isInternetConnected()) {
            _publishedData.postValue(Event(Resource.noInternet(Exception(noInternetText()), null)))
            return
        } else {

            // The timer has a 10000 ms limit and ticks every 1000 ms, but onTick does nothing. If
            // the request has not ended by then, onFinish cancels it and posts noInternet with the
            // timeout message.
            timer = object : CountDownTimer(10000, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    UserStorePageManager.cancelFetchPublishedCatalogues()
                    _publishedData.postValue(
                        Event(
                            Resource.noInternet(
                                Exception(context.getString(R.string.operation_took_long)),
                                null
                            )
                        )
                    )
                }
            }.start()
            // Capturing the local copy lets the callbacks cancel this timer even if another call
            // has since replaced timer.
            val watchdog = timer

            // Loading is posted after the timer has started, so the timeout window also covers the
            // time spent waiting for the first response.
            _publishedData.postValue(Event(Resource.loading(null)))

            UserStorePageManager.fetchPublishedCatalogues()
                .then {
                    watchdog.cancel()
                    it?.let { publishData ->
                        publishedDataList.clear()
                        // The count is posted separately from the list, and totalCount must be
                        // non-null because !! throws otherwise.
                        _publishedCatalogueCount.postValue(
                            Event(Resource.success(publishData.totalCount!!))
                        )
                        // map is used only for its side effect of tagging each received catalogue
                        // as a CATALOGUE row; its result is thrown away.
                        publishData.catalogues.map { data ->
                            data.viewType = ViewType.CATALOGUE
                        }
                        publishedDataList.addAll(publishData.catalogues)
                        // The LOADER footer is added only when the page has items. An empty first
                        // page therefore leaves an empty list with no footer, which also gives
                        // fetchMorePublishedCataloguesData no cursor.
                        if (publishData.catalogues.size > 0) {
                            publishedDataList.add(
                                PublishedCatalogues(
                                    "1",
                                    "Loading",
                                    arrayListOf(),
                                    0,
                                    datePublished = "0",
                                    viewType = ViewType.LOADER
                                )
                            )
                        }
                        // Observers get a copy of the list, so later changes to publishedDataList
                        // do not alter what they already hold.
                        _publishedData.postValue(Event(Resource.success(createNewObject(publishedDataList))))

                    } ?: _publishedData.postValue(Event(Resource.error(Exception(""), null)))
                }.fail {
                    watchdog.cancel()
                    _publishedData.postValue(Event(Resource.error(Exception(it.message), null)))
                }
        }
    }


    /**
     * This mirrors fetchPublishedCataloguesData for unPublishedDataList, with two differences:
     * loading is posted before the timer starts, and no count is posted.
     */
    fun fetchUnPublishedCataloguesData() {
        if (!isInternetConnected()) {
            // This no-internet state is posted to unPublishedData, so observers of the unpublished
            // list receive it.
            _unPublishedData.postValue(Event(Resource.noInternet(Exception(noInternetText()), null)))
            return
        } else {
            _unPublishedData.postValue(Event(Resource.loading(null)))

            timer = object : CountDownTimer(10000, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    UserStorePageManager.cancelFetchUnPublishedCatalogues()
                    _unPublishedData.postValue(
                        Event(
                            Resource.noInternet(
                                Exception(context.getString(R.string.operation_took_long)),
                                null
                            )
                        )
                    )
                }
            }.start()
            val watchdog = timer

            UserStorePageManager.fetchUnPublishedCatalogues()
                .then {
                    watchdog.cancel()
                    it?.let { publishData ->
                        unPublishedDataList.clear()
                        // Each catalogue is tagged as CATALOGUE, and unPublishedDataList itself,
                        // not a copy, is posted below.
                        publishData.catalogues.map { it.viewType = ViewType.CATALOGUE }
                        unPublishedDataList.addAll(publishData.catalogues)
                        if (publishData.catalogues.size > 0)
                            unPublishedDataList.add(
                                PublishedCatalogues(
                                    "1",
                                    "Loading",
                                    arrayListOf(),
                                    0,
                                    datePublished = "0",
                                    viewType = ViewType.LOADER
                                )
                            )
                        // Observers receive the same instance that the later fetch-more, select
                        // and publish calls change in place.
                        _unPublishedData.postValue(Event(Resource.success(unPublishedDataList)))

                    } ?: _unPublishedData.postValue(Event(Resource.error(Exception(""), null)))
                }.fail {
                    watchdog.cancel()
                    _unPublishedData.postValue(Event(Resource.error(Exception(it.message), null)))
                }
        }
    }

    /**
     * The cursor is the datePublished and id of the last real catalogue. For [A, B, LOADER] the
     * cursor comes from B; for [A, B] it also comes from B. The list must hold at least one
     * catalogue, since an empty list, or one holding only a LOADER, gives a negative index.
     */
    fun fetchMorePublishedCataloguesData() {
        var previousDate = ""
        var previousId = ""
        if (publishedDataList[(publishedDataList.size - 1)].viewType == ViewType.LOADER) {
            previousDate = publishedDataList[(publishedDataList.size - 2)].datePublished
            previousId = publishedDataList[(publishedDataList.size - 2)].id
        } else {
            previousDate = publishedDataList[(publishedDataList.size - 1)].datePublished
            previousId = publishedDataList[(publishedDataList.size - 1)].id
        }

        // This call has no timeout watchdog, unlike the first-page fetch.
        UserStorePageManager.fetchPublishedCatalogues(previousDate, previousId)
            .then {
                it?.let { publishData ->
                    if (publishedDataList[(publishedDataList.size - 1)].viewType == ViewType.LOADER) {
                        // The footer is checked again when the response arrives, because the list
                        // may have changed while the request was in flight.
                        publishedDataList.removeAt(publishedDataList.size - 1)
                    }
                    // With no new items, no footer is added back, so the list no longer asks for
                    // further pages.
                    if (publishData.catalogues.isEmpty()) {
                        //in case if no more item is there
                        _publishedData.postValue(Event(Resource.success(createNewObject(publishedDataList))))
                    } else {
                        publishData.catalogues.map { it.viewType = ViewType.CATALOGUE }
                        publishedDataList.addAll(publishData.catalogues)
                        // A new footer is added after each non-empty page, so the next scroll to
                        // the end triggers another fetch-more.
                        publishedDataList.add(
                            PublishedCatalogues(
                                "1",
                                "Loading",
                                arrayListOf(),
                                0,
                                datePublished = "0",
                                viewType = ViewType.LOADER
                            )
                        )
                        _publishedData.postValue(Event(Resource.success(createNewObject(publishedDataList))))
                    }
                } ?: _publishedData.postValue(Event(Resource.error(Exception(""), null)))
            }.fail {
                _publishedData.postValue(Event(Resource.error(Exception(it.message), null)))
            }
    }

    /**
     * This has the same shape as fetchMorePublishedCataloguesData but works on unPublishedDataList
     * and posts that list directly instead of a copy.
     */
    fun fetchMoreUnPublishedCataloguesData() {
        var previousDate = ""
        var previousId = ""
        if (unPublishedDataList[(unPublishedDataList.size - 1)].viewType == ViewType.LOADER) {
            // The unpublished list pages by title (lastTitle), unlike the published list, so the
            // cursor is the title of the last catalogue, with or without a LOADER row.
            previousDate = unPublishedDataList[(unPublishedDataList.size - 2)].title
            previousId = unPublishedDataList[(unPublishedDataList.size - 2)].id
        } else {
            previousDate = unPublishedDataList[(unPublishedDataList.size - 1)].title
            previousId = unPublishedDataList[(unPublishedDataList.size - 1)].id
        }

        // Although the cursor value comes from title, it is passed where the published path passes
        // a date; the id is passed alongside it.
        UserStorePageManager.fetchUnPublishedCatalogues(previousDate, previousId)
            .then {
                it?.let { publishData ->
                    if (unPublishedDataList[(unPublishedDataList.size - 1)].viewType == ViewType.LOADER) {
                        // Only the trailing LOADER is removed; earlier rows stay as they are.
                        unPublishedDataList.removeAt(unPublishedDataList.size - 1)
                    }
                    if (publishData.catalogues.isEmpty()) {
                        //in case if no more item is there
                        _unPublishedData.postValue(Event(Resource.success(unPublishedDataList)))
                    } else {
                        publishData.catalogues.map { it.viewType = ViewType.CATALOGUE }
                        unPublishedDataList.addAll(publishData.catalogues)
                        // For [A, B, LOADER] plus a page of [C], the list becomes [A, B, C,
                        // LOADER].
                        unPublishedDataList.add(
                            PublishedCatalogues(
                                "1",
                                "Loading",
                                arrayListOf(),
                                0,
                                datePublished = "0",
                                viewType = ViewType.LOADER
                            )
                        )
                        _unPublishedData.postValue(Event(Resource.success(unPublishedDataList)))
                    }
                } ?: _unPublishedData.postValue(Event(Resource.error(Exception(""), null)))
            }.fail {
                _unPublishedData.postValue(Event(Resource.error(Exception(it.message), null)))
            }
    }


    /**
     * This copies the isSelected flag onto the first unpublished entry with the same id. If no
     * entry matches, nothing happens. publishCataloguesClick later reads these flags.
     */
    fun updateSelectedCatalogue(publishedCatalogue: PublishedCatalogues) {
        unPublishedDataList.firstOrNull { it.id == publishedCatalogue.id }
            ?.let { it.isSelected = publishedCatalogue.isSelected }
    }

    /**
     * This stores the domain string for getStoreDomain and does no validation.
     */
    fun setStoreDomain(result: String) {
        storeDomain = result
    }

    fun getStoreDomain(): String {
        return storeDomain
    }

    /**
     * This unpublishes one catalogue. Without a connection it only posts a toast and starts no
     * timer.
     */
    fun onUnpublishedClick(catalogue: PublishedCatalogues) {
        if (!isInternetConnected()) {
            _showToast.postValue(Event(noInternetText()))
            return
        }
        // If the watchdog fires, the row's progress is cleared first. After that, the pending
        // publish call is cancelled, if the user can be resolved, and a timeout noInternet is
        // posted to the published stream.
        timer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                catalogue.progress = false
                _updateCatalogueRecycler.postValue(Event(catalogue))
                // The user is looked up again because the repository instance is keyed by
                // representingCompanyId.
                App.getSelfUser().then { it ->
                    if (it == null)
                        _publishedData.postValue(
                            Event(
                                Resource.noInternet(
                                    Exception(context.getString(R.string.operation_took_long)),
                                    null
                                )
                            )
                        )
                    else {
                        CustomDomainRepository.getInstance(it.representingCompanyId)
                            .cancelPublishCataloguesApiCall()
                        _publishedData.postValue(
                            Event(
                                Resource.noInternet(
                                    Exception(context.getString(R.string.operation_took_long)),
                                    null
                                )
                            )
                        )
                    }
                }
            }
        }.start()
        val watchdog = timer

        // If there is no user, the watchdog is cancelled and the method returns before progress is
        // set, so the row shows no change.
        App.getSelfUser().then { it ->
            if (it == null) {
                watchdog.cancel()
                return@then
            } else {
                val representingCompanyId = it.representingCompanyId
                val catalogueIdsList = arrayListOf<String>()
                catalogueIdsList.add(catalogue.id)
                // progress is set and the row is reposted before the call, so the list can show a
                // spinner on just this catalogue.
                catalogue.progress = true
                _updateCatalogueRecycler.postValue(Event(catalogue))
                // Passing false here, where publishCataloguesClick passes true, selects the
                // unpublish direction of the same repository call.
                CustomDomainRepository.getInstance(representingCompanyId)
                    .publishCatalogues(catalogueIdsList.toSet(), false)
                    .then {
                        watchdog.cancel()
                        _showToast.postValue(Event(context.getString(R.string.unpublished_successfully)))
                        // Published posts are copies (and this one's progress is set), so the row
                        // is found by its id.
                        publishedDataList.removeAll { it.id == catalogue.id }
                        // publishedData is not reposted here. Observers of unPublishSuccessful and
                        // updateStoreHomePage handle the change on screen.
                        _unPublishSuccessful.postValue(Event((catalogue)))
                        _updateStoreHomePage.postValue(Event(true))
                    }.fail {
                        // On failure the watchdog is cancelled and progress is cleared, so the
                        // spinner stops and the row stays in the list.
                        watchdog.cancel()
                        catalogue.progress = false
                        _updateCatalogueRecycler.postValue(Event(catalogue))
                        _showToast.postValue(Event(context.getString(R.string.something_went_wrong)))
                    }
            }
        }

    }

    /**
     * This publishes every unpublished catalogue whose isSelected is true, as set through
     * updateSelectedCatalogue.
     */
    fun publishCataloguesClick() {
        if (!isInternetConnected()) {
            _showToast.postValue(Event(noInternetText()))
            return
        }

        // When the watchdog fires, the publish call is cancelled and a timeout is posted to the
        // unpublished stream, which is where this action's results appear.
        timer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // request took too long: cancel the publish call

                App.getSelfUser().then { it ->
                    if (it == null)
                        // With no user, only the loader is hidden.
                        _showLoader.postValue(Event(false))
                    else {
                        CustomDomainRepository.getInstance(it.representingCompanyId)
                            .cancelPublishCataloguesApiCall()
                        _unPublishedData.postValue(
                            Event(
                                Resource.noInternet(
                                    Exception(context.getString(R.string.operation_took_long)),
                                    null
                                )
                            )
                        )
                    }
                }
            }
        }.start()
        val watchdog = timer

        // progress is set while the selection is collected, so only selected entries are changed.
        val selectedCatelouges = arrayListOf<PublishedCatalogues>()
        val catalogueIdsList = arrayListOf<String>()
        unPublishedDataList.forEach {
            if (it.isSelected) {
                it.progress = true
                selectedCatelouges.add(it)
                catalogueIdsList.add(it.id)
            }
        }
        // When nothing is selected, no flags were changed above, so cancelling the watchdog and
        // showing a toast is all the cleanup needed.
        if (selectedCatelouges.isEmpty()) {
            watchdog.cancel()
            _showToast.postValue(Event(context.getString(R.string.select_catalogues_publish)))
            return
        }

        // If the user is null, progress is reverted and the list is reposted, but the watchdog
        // keeps running. When it fires, its own user lookup decides what to post.
        App.getSelfUser().then { it ->
            if (it == null) {
                selectedCatelouges.forEach {
                    it.progress = false
                }
                _updateUnpublishedCatalogueList.postValue(selectedCatelouges)
                return@then
            } else {

                // Posting the selection with progress set lets the screen show spinners before the
                // request is sent.
                _updateUnpublishedCatalogueList.postValue(selectedCatelouges)

                val representingCompanyId = it.representingCompanyId

                CustomDomainRepository.getInstance(representingCompanyId)
                    .publishCatalogues(catalogueIdsList.toSet(), true)
                    .then {
                        watchdog.cancel()
                        // The analytics event is sent only after a successful publish, with the
                        // same ids that were sent to the server.
                        StoreDashboardEvent.publishCatalogueApiCall(
                            StoreHomePageActivity::class.java.simpleName,
                            catalogueIdsList
                        )

                        // Each entry is inserted at index 0 in selection order, so the last one
                        // selected ends up first. Selecting [X, Y] turns [P, Q] into [Y, X, P, Q].
                        // A trailing LOADER row stays at the end.
                        selectedCatelouges.forEach {
                            unPublishedDataList.remove(it)
                            publishedDataList.add(0, it)
                        }
                        _unPublishedData.postValue(Event(Resource.success(unPublishedDataList)))
                        // The all-published message appears only when unPublishedDataList has no
                        // entries left at all; otherwise the success toast is shown in the dialog.
                        if (unPublishedDataList.isEmpty()) {
                            _allCataloguesPublished.postValue(
                                Event(
                                    context.getString(
                                        R.string.all_catalogues_published
                                    )
                                )
                            )
                        } else
                            _showToastPublishDialog.postValue(
                                Event(
                                    context.getString(
                                        R.string.catalogues_published_successfully
                                    )
                                )
                            )
                        // Here publishedDataList itself is posted, not a copy made by
                        // createNewObject.
                        _publishedData.postValue(Event(Resource.success(publishedDataList)))
                        _updateStoreHomePage.postValue(Event(true))
                    }
                    .fail {
                        // On failure the selected entries keep isSelected but lose progress, so
                        // the user can try again without reselecting.
                        watchdog.cancel()
                        selectedCatelouges.forEach {
                            it.progress = false
                        }
                        _updateUnpublishedCatalogueList.postValue(selectedCatelouges)
                    }
            }
        }
    }

    /**
     * This only signals observers with true; fetching the domain name is left to whoever observes
     * fetchDomainName.
     */
    fun checkDomainNamePresent() {
        _fetchDomainName.postValue(Event(true))

    }

    /**
     * This repeats fetchDashboardData with the duration last saved in StoreProvider, so it gets
     * the same cache-then-network behaviour.
     */
    fun refreshDashBoardData(owner: LifecycleOwner) {
        fetchDashboardData(StoreProvider.getUserSelectedDuration(), owner)
    }


    /**
     * Here context is the imported App.context, so the text comes from the application context.
     */
    fun noInternetText() = context.getString(R.string.please_connect_to_the_internet)

    /**
     * This fetches the first published page only to read totalCount; neither working list nor
     * publishedData changes. A null response posts nothing.
     */
    fun fetchPublishedCataloguesDataForDashboard() {
        if (!isInternetConnected()) {
            _publishedCatalogueCount.postValue(Event(Resource.noInternet(Exception(noInternetText()), null)))
            return
        } else {

            UserStorePageManager.fetchPublishedCatalogues()
                .then {
                    it?.let { publishData ->
                        _publishedCatalogueCount.postValue(
                            Event(Resource.success(publishData.totalCount!!))
                        )
                    }
                }.fail {
                    _publishedCatalogueCount.postValue(
                        Event(
                            Resource.error(
                                Exception(it.message),
                                null
                            )
                        )
                    )
                }
        }
    }

    /**
     * Every network method in this class checks this before its request; fetch-more and the
     * rearrange callbacks do not check again.
     */
    fun isInternetConnected(): Boolean {
        return NetworkManager.isNetworkConnected()
    }

    /**
     * The isInitialized check is needed because timer is lateinit and stays unset until a guarded
     * request runs. Only the most recently assigned timer is cancelled.
     */
    fun clearOnStop() {
        if (::timer.isInitialized)
            timer.cancel()
    }

    /**
     * This makes a new ArrayList of each element's copy(), so the list and its elements are
     * separate from publishedDataList, and later in-place changes do not reach what observers
     * already hold.
     */
    fun createNewObject(list: ArrayList<PublishedCatalogues>): ArrayList<PublishedCatalogues> {
        return ArrayList(list.map { it.copy() })
    }

    /**
     * Each catalogue's new position is its index in the given list. For [C, A, B] the body sent is
     * (C, 0), (A, 1), (B, 2).
     */
    fun callRearrangeCatalogue(rearrangedData: ArrayList<RearrangeCatalogue>) {
        if (!isInternetConnected()) {
            _rearrangedCataloguesResponse.postValue(
                Event(
                    Resource.noInternet(
                        Exception(
                            noInternetText()
                        ),
                        null
                    )
                )
            )
            return
        } else {

            val sentData = arrayListOf<RearrangeCataloguePostRequestBody>()

            rearrangedData.forEachIndexed { index, rearrangeCatalogue ->
                sentData.add(RearrangeCataloguePostRequestBody(rearrangeCatalogue.id, index))
            }

            UserStorePageManager.rearrangePublishedCatalogues(
                RearrangeCataloguePostBody(
                    sentData
                )
            )
                .then {
                    // The success value is passed through unchanged and may be null.
                    _rearrangedCataloguesResponse.postValue(Event(Resource.success(it)))
                }.fail {
                    // Any failure is replaced with the generic something-went-wrong message, so
                    // the server's own message is dropped.
                    _rearrangedCataloguesResponse.postValue(
                        Event(
                            Resource.error(
                                Exception(
                                    context.getString(
                                        R.string.something_went_wrong
                                    )
                                ), null
                            )
                        )
                    )
                }
        }
    }


    /**
     * This loads the list used for reordering, posting loading first. A failure is reported with
     * the generic message, as in callRearrangeCatalogue.
     */
    fun fetchRearrangeCatalogueData() {
        if (!isInternetConnected()) {
            _rearrangedCatalogues.postValue(
                Event(
                    Resource.noInternet(
                        Exception(
                            noInternetText()
                        ),
                        null
                    )
                )
            )
            return
        } else {
            _rearrangedCatalogues.postValue(Event(Resource.loading(null)))

            UserStorePageManager.fetchRearrangeCatalogues()
                .then {
                    // If the response is null, success is posted with null data instead of an
                    // error.
                    _rearrangedCatalogues.postValue(Event(Resource.success(it?.catalogues)))
                }.fail {
                    _rearrangedCatalogues.postValue(
                        Event(
                            Resource.error(
                                Exception(
                                    context.getString(
                                        R.string.something_went_wrong
                                    )
                                ), null
                            )
                        )
                    )
                }
        }
    }
}
