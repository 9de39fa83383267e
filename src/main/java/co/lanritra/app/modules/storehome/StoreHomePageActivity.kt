/*
 * Shows a store dashboard made of a settings list built by the view model, a header with the store
 * domain and preview, share and publish actions, and a hideable bottom sheet of catalogue actions.
 * Every list row click goes through one lambda given to the adapter, which collapses the sheet and
 * then picks an analytics event and a destination screen by the row's type. onCreate binds the
 * layout, gets the view model, sets up the sheet, wires the listeners and observers, and only then
 * asks for the published catalogue count. When that count arrives, it updates the catalogue row's
 * subtitle and shows or hides the top container. The back button collapses an expanded sheet
 * before it leaves the screen.
 */
package co.lanritra.app.modules.storehome

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import co.lanritra.app.App
import co.lanritra.app.BaseActivity
import co.lanritra.app.NetworkManager
import co.lanritra.app.R
import co.lanritra.app.ShareUtility
import co.lanritra.app.Utility
import co.lanritra.app.analytics.events.storedashboard.StoreDashboardEvent
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.common.ShareHelper
import co.lanritra.app.common.UiUtils
import co.lanritra.app.databinding.ActivityStoreHomePageBinding
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.modules.cataloguedownload.DialogDownloadMultiCatalogueBrochure
import co.lanritra.app.modules.cataloguelabel.EventObserver
import co.lanritra.app.modules.main.WebsiteSharePopup
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.network.Resource
import co.lanritra.app.QRCodeActivity
import co.lanritra.app.modules.privacysettings.PrivacySettingsActivity
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity
import co.lanritra.app.repository.customdomain.CustomDomainRepository
import co.lanritra.app.repository.featuresacess.CurrentPlanModel
import co.lanritra.app.webview.AppExtensionActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.from

/**
 * The activity is passed into its bottom sheets and dialogs, so it also implements the rearrange
 * and unpublished-catalogue callbacks itself.
 */
class StoreHomePageActivity : BaseActivity(), RearrangeData, OpenUnpublishedCatalogueListener {

    lateinit var binding: ActivityStoreHomePageBinding
    lateinit var viewModel: StorePageViewModel
    /**
     * Assigned in onCreate after the adapter is attached, so row clicks that use it must come
     * after onCreate, which user clicks do.
     */
    lateinit var bottomSheetBehaviour: BottomSheetBehavior<LinearLayout>
    /**
     * Holds a value only when the launching intent carries a "domainName" extra, and stays null
     * otherwise.
     */
    var domainName: String? = null

    /**
     * Lazy, so the adapter and its click lambda are first built when onCreate attaches them to the
     * recycler.
     */
    private val recyclerAdapter: StoreHomeRecyclerAdapter by lazy {
        StoreHomeRecyclerAdapter {
            // This runs for every row first, so any click closes the sheet; the CATALOGUES branch
            // then opens it again.
            bottomSheetBehaviour.state = STATE_COLLAPSED

            if (it.type == TYPE.EDIT_DOMAIN) {
                //Edit and Verify Domain
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "edit_domain_clicked")
                ReactSettingsActivity.beginActivity(this, "ManageDomainNamesScreen", null)
            } else if (it.type == TYPE.CATALOGUES) {
                // When offline, the toast is shown and the return leaves only this lambda, so the
                // sheet stays collapsed and no analytics event is sent.
                if (viewModel.isInternetConnected().not()) {
                    Utility.showToast(viewModel.noInternetText())
                    return@StoreHomeRecyclerAdapter
                } else {
                    bottomSheetBehaviour.state = STATE_EXPANDED
                    StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "catalogues_clicked")
                    //Manage Catalogues
                }
            } else if (it.type == TYPE.ABOUT_US) {
                //open About us page
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://storefront.example/about.html")
                startActivity(intent)
            } else if (it.type == TYPE.LANGUAGE) {
                //supported language
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "language_settings_clicked")
                ReactSettingsActivity.beginActivity(this, "LanguageSettingsScreen", null)
            } else if (it.type == TYPE.CATALOGUE_PRIVACY) {
                // A plan without the privacy feature gets the upgrade dialog and no analytics
                // event. The settings screen opens only when the feature is allowed.
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRIVACY_MODULE).not()) {
                    showPremiumDialog(PremiumFeatureName.PRIVACY_MODULE)
                } else {
                    StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "catalogue_privacy_clicked")

                    PrivacySettingsActivity.beginActivity(this)
                }
            } else if (it.type == TYPE.COUPONS) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "coupons_clicked")
                AppExtensionActivity.beginCouponsActivity(this)
            } else if (it.type == TYPE.TAXES) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "tax_setting_clicked")
                ReactSettingsActivity.beginActivity(this, "TaxSettingsScreen", null)
            } else if (it.type == TYPE.INVENTORY) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "company_inventory_settings_clicked")
                ReactSettingsActivity.beginActivity(this, "InventorySettingsScreen", null)
            } else if (it.type == TYPE.CHECKOUT) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "checkout_setting_clicked")
                ReactSettingsActivity.beginActivity(this, "CheckoutSettingsScreen", null)
            } else if (it.type == TYPE.PAYMENTS) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "payments_setting_clicked")
                AppExtensionActivity.beginPaymentsExtension(this)
            } else if (it.type == TYPE.SHIPPING) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "shipping_cost_setting_clicked")
                AppExtensionActivity.beginShippingCost(this)
            } else if (it.type == TYPE.QR) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "qr_code_layout_clicked")
                QRCodeActivity.beginActivity(this)
            } else if (it.type == TYPE.PIXEL) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "facebook_pixel_setting_clicked")
                AppExtensionActivity.beginFacebookPixel(this)
            } else if (it.type == TYPE.REPORTS) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "reports_clicked")
                AppExtensionActivity.beginReportsExtension(this)
            } else if (it.type == TYPE.THEMES) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "themes_clicked")
                AppExtensionActivity.beginThemesActivity(this)
            } else if (it.type == TYPE.BASIC_DETAILS) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "basic_details_clicked")
                ReactSettingsActivity.beginActivity(this, "AccountDetailsScreen", null)
            } else if (it.type == TYPE.CUSTOM_FIELDS) {
                StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "custom_fields_clicked")
                AppExtensionActivity.beginCustomFieldsExtension(this)
            } else
                Utility.showToast("No click set")
        }
    }

    /**
     * Starts the screen with no extras, so domainName stays null and the publish dialog does not
     * open on its own.
     */
    companion object {
        @JvmStatic
        fun beginActivity(context: Context) {
            context.startActivity(Intent(context, StoreHomePageActivity::class.java))
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_store_home_page)
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(StorePageViewModel::class.java)

        // The dialog opens whenever the extra key is present, even if its value is null. The
        // domain is passed to the view model only when the value is non-null.
        if (intent.hasExtra("domainName")) {
            domainName = intent.getStringExtra("domainName")
            domainName?.let {
                viewModel.setStoreDomain(it)
            }
            onUnpublishedCatalogueClicked()
        }

        // The container gets a top-to-bottom gradient from dark_primary to store_gradient_dark,
        // and the navigation bar on the next line uses the gradient's end colour so the two join
        // without a seam.
        UiUtils.setGradientBackground(binding.container, this, R.color.dark_primary, R.color.store_gradient_dark, GradientDrawable.Orientation.TOP_BOTTOM, 0f)
        window.navigationBarColor = resources.getColor(R.color.store_gradient_dark)
        binding.recyclerStore.layoutManager = LinearLayoutManager(this)
        binding.recyclerStore.adapter = recyclerAdapter

        //BottomSheet
        bottomSheetBehaviour = from(binding.bottomSheet)
        // With hiding allowed and a peek height of 0, the collapsed sheet takes no height, so it
        // shows only when expanded by the catalogue row.
        bottomSheetBehaviour.isHideable = true
        bottomSheetBehaviour.peekHeight = 0
        bottomSheetBehaviour.setGestureInsetBottomIgnored(true)

        // Listeners and observers are set up before the fetch, so the count result has a handler
        // waiting for it.
        setupViews()
        observeViewModelChanges()
        viewModel.fetchPublishedCataloguesDataForDashboard()
    }

    private fun observeViewModelChanges() {
        // The list is built once and kept in this local variable. The success handler edits the
        // same objects in place and hands the list to the adapter again, so no rebuild is needed.
        var data = viewModel.generateDashboardData(this)
        recyclerAdapter.setData(data)

        viewModel.publishedCatalogueCount.observe(this, EventObserver {
            if (it.status == Resource.Status.SUCCESS) {
                // For example, a count of 3 sets the catalogue row subtitle to "3" and hides the
                // top container. A count of 0 sets it to "0" and shows the container.
                data.firstOrNull { it.type == TYPE.CATALOGUES }?.apply {
                    this.subtitle = it.data.toString()
                }
                recyclerAdapter.setData(data)
                // The not-null assertion means a SUCCESS result must carry a count.
                if (it.data!! == 0) {
                    binding.topContainer.visibility = View.VISIBLE
                } else
                    binding.topContainer.visibility = View.GONE

            } else if (it.status == Resource.Status.ERROR) {
                Utility.showToast(getString(R.string.something_went_wrong))
            } else if (it.status == Resource.Status.NOINTERNET) {
                Utility.showToast(it.exception.message)
            }
        })

        // Read once during setup, so a domain set later does not update this label here. Null or
        // empty shows the setup prompt instead.
        viewModel.getStoreDomain().apply {
            if (TextUtils.isEmpty(this))
                binding.textLink.setText(R.string.setup_your_store_website)
            else
                binding.textLink.setText(this)
        }

        // An update event starts a new fetch, and its result comes back through the
        // publishedCatalogueCount observer above.
        viewModel.updateStoreHomePage.observe(this, EventObserver {
            viewModel.fetchPublishedCataloguesDataForDashboard()
        })
    }

    private fun showPublishCataloguesFragment() {
        FragmentStorePublishBottomSheet.newInstance(this).show(supportFragmentManager, "FragmentStorePublishBottomSheet")
    }

    private fun setupViews() {
        // Both sheet actions collapse the sheet first, so it is closed when their own bottom
        // sheets open.
        binding.publishCatalogue.setOnClickListener {
            bottomSheetBehaviour.state = STATE_COLLAPSED
            showPublishCataloguesFragment()
        }
        binding.rearrange.setOnClickListener {
            bottomSheetBehaviour.state = STATE_COLLAPSED
            FragmentStoreRearrangeBottomSheet.newInstance(this).show(supportFragmentManager, "FragmentStoreRearrangeBottomSheet")
        }
        binding.textPreview.setOnClickListener {
            StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "store_preview_clicked")
            // The preview URL is built from the domain stored in the view model, with https added
            // in front.
            Utility.openUrl(this, "https://${viewModel.getStoreDomain()}")
        }
        binding.textShare.setOnClickListener {
            StoreDashboardEvent.dashboardClickAnalytics(StoreHomePageActivity::class.java.simpleName, "store_share_clicked")

            // The share button's on-screen rectangle is passed through so the popup can be placed
            // next to it.
            val rectViewMyWebsite = Utility.getViewLocation(binding.textShare)
            openWebsiteSharePopup(rectViewMyWebsite)
        }
        binding.textPublish.setOnClickListener {
            // The banner checks the network here, while the same dialog opened from the launch
            // extra in onCreate is shown without that check.
            if (viewModel.isInternetConnected().not()) {
                Utility.showToast(viewModel.noInternetText())
                return@setOnClickListener
            } else {
                // Logged with "banner" as the source so these taps can be told apart from other
                // publish entry points.
                StoreDashboardEvent.publishCatalogueClickAnalytics(StoreHomePageActivity::class.java.simpleName, "banner")
                onUnpublishedCatalogueClicked()
            }
        }
    }

    private fun openWebsiteSharePopup(rectViewMyWebsite: Rect) {
        // The popup is shown from the callback after the user is loaded. Its link comes from the
        // domain repository for the user's representing company.
        App.getSelfUser().then {
            val companyId = it.representingCompanyId

            WebsiteSharePopup().show(this, binding.textShare, rectViewMyWebsite, CustomDomainRepository.getInstance(companyId).domainLink, "%s") { shareOn, any ->
                websiteShareOn(shareOn, any)
            }
        }
    }

    /**
     * Each text channel casts the payload to a non-null String, so a different type or a null
     * would throw there. Only Sms accepts a nullable String. BrochureShare ignores the payload and
     * needs a network connection, and a null or unknown channel does nothing.
     */
    private fun websiteShareOn(shareOn: ShareUtility.ShareOn?, any: Any?) {
        when (shareOn) {
            ShareUtility.ShareOn.Preview -> {
                any as String
                Utility.openUrl(this, any)
            }
            ShareUtility.ShareOn.WhatsApp -> {
                any as String
                ShareHelper.whatsApp(this, "", any)
            }
            ShareUtility.ShareOn.Email -> {
                any as String
                ShareHelper.email(this, getString(R.string.my_website), any)
            }
            ShareUtility.ShareOn.Facebook -> {
                any as String
                ShareHelper.facebookText(this, any)
            }
            ShareUtility.ShareOn.Sms -> {
                any as String?
                ShareHelper.smsText(this, any)
            }
            ShareUtility.ShareOn.Other -> {
                any as String
                ShareHelper.shareText(this, getString(R.string.share), getString(R.string.my_website), any)
            }
            ShareUtility.ShareOn.Copy -> {
                any as String
                ShareHelper.copy(this, any)
            }
            ShareUtility.ShareOn.WhatsAppForBusiness -> {
                any as String
                ShareHelper.whatsAppBusiness(this, "", any)
            }
            ShareUtility.ShareOn.BrochureShare -> {
                // Without a connection, only a toast is shown and the brochure dialog does not
                // open.
                if (NetworkManager.isNetworkConnected()) {
                    DialogDownloadMultiCatalogueBrochure.newInstance(true).show(supportFragmentManager, "")
                } else {
                    Utility.showToast(getString(R.string.please_connect_to_the_internet))
                }
            }
            else -> {}
        }
    }

    /**
     * Because the collapsed sheet has no height, the first back press hides an open sheet and the
     * next one leaves the screen.
     */
    override fun onBackPressed() {
        if (bottomSheetBehaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehaviour.state = STATE_COLLAPSED
        } else
            super.onBackPressed()
    }

    override fun getActivityTag(): String {
        // The same simple class name is used as the screen name in this activity's analytics
        // calls.
        return StoreHomePageActivity::class.java.simpleName
    }

    override fun onDataRearranged(storePageCatalogueModelList: ArrayList<StorePageCatalogueModel>) {
        // Shows an "Apply changes" snackbar with a "Confirm" action tinted in dark_primary.
        val snackbar = Utility.showSnackbarWithAction(binding.coordinatorParent, "Apply changes", "Confirm", ContextCompat.getColor(this, R.color.dark_primary), {

        })
        // A high elevation makes the snackbar draw above sibling views in the coordinator layout
        // that have lower elevation.
        snackbar.view.elevation = 100f
        snackbar.show()
    }

    /**
     * Reached three ways: from the launch extra in onCreate, from the publish banner, and from
     * other code through the listener interface. Each call shows a new dialog instance.
     */
    override fun onUnpublishedCatalogueClicked() {
        StorePublishCatalogueDialogFragment.newInstance().show(supportFragmentManager, "StorePublishCatalogueDialogFragment")
    }

    fun showPremiumDialog(feature: PremiumFeatureName) {
        val premium = DialogUpgradeToPremium.newInstance(feature)
        // The dialog is not shown if the activity is already finishing.
        if (!isFinishing)
            premium.show(fragmentManager, "")
    }
}
