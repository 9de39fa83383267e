/*
 * Shows a catalogue's settings as a list in a bottom sheet and sends each tapped option either to
 * the host listener or to a detail fragment built for the same catalogue. newInstance puts the
 * catalogue id in the arguments and the listener in a field, and onCreate reads both and gets the
 * activity-scoped view model. onViewCreated builds the adapter, attaches the observers and only
 * then starts the fetch. Loaded catalogue data leads either to link creation or straight to
 * loading the settings list, which finally fills the adapter. Each click is logged to analytics
 * before handleRecyclerClick dispatches on the option type.
 */
package co.lanritra.app.modules.catalogue_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.Analytics
import co.lanritra.app.BaseFragment
import co.lanritra.app.R
import co.lanritra.app.SharedPreferencesHelper
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentCatalogueSettingsBinding
import co.lanritra.app.models.catalogue.CatalogueSettingsModel
import co.lanritra.app.modules.cataloguelabel.EventObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class CatalogueSettingsFragment : BaseFragment() {

    /**
     * Set only from the arguments in onCreate; the detail-fragment branches of handleRecyclerClick
     * assert it is non-null.
     */
    private var catalogueId: String? = null
    /**
     * Built in onViewCreated before observeViewModelChanges runs, so the settings-list observer
     * can reach it.
     */
    private lateinit var recyclerAdapter: CatalogueSettingRecyclerAdapter
    private lateinit var binding: FragmentCatalogueSettingsBinding
    /**
     * May stay unset after recreation, which is why handleRecyclerClick checks isInitialized
     * before using it.
     */
    private lateinit var listener: ICatalogueSettingListener
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with any fragment of that
     * activity that asks for the same class.
     */
    private lateinit var viewModel: CatalogueSettingViewModel

    companion object {

        @JvmStatic
        fun newInstance(
            listener: ICatalogueSettingListener,
            catalogueId: String
        ) =
            CatalogueSettingsFragment().apply {
                // The arguments bundle outlives recreation, so the id is kept there rather than
                // only in a field.
                val bundle = Bundle()
                bundle.putString("CATALOGUE_ID_KEY", catalogueId)
                arguments = bundle
                // The listener is held only in a field, not in the arguments bundle, so it is lost
                // if the system recreates this fragment; onCreate then takes it from the host when
                // the host implements it, and clicks are ignored otherwise.
                setListener(listener)
            }
    }

    override fun onResumeCalled() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogueId = it.getString("CATALOGUE_ID_KEY")
        }
        // Only when newInstance did not set the listener does this ask hostOf; if that gives null,
        // the field stays uninitialised.
        if (!::listener.isInitialized) ICatalogueSettingListener.hostOf(this)?.let { listener = it }
        val viewModelFactory = ViewModelFactory()
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(CatalogueSettingViewModel::class.java)

        // Show the bottom sheet at its full height
        dialog?.setOnShowListener {
            val dialog = it as BottomSheetDialog
            // Material's bottom sheet container; the cast above and this non-null assertion assume
            // the dialog is a BottomSheetDialog.
            val bottomSheet: FrameLayout =
                dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val coordinatorLayout = bottomSheet.parent as CoordinatorLayout
            val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> =
                BottomSheetBehavior.from(bottomSheet)
            // This runs in the show listener because the sheet has a measured height only once it
            // is shown; setting the peek height to it makes the collapsed state display the whole
            // sheet.
            bottomSheetBehavior.peekHeight = bottomSheet.height
            // Asks for a fresh layout so the new peek height takes effect at once.
            coordinatorLayout.parent.requestLayout()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate<FragmentCatalogueSettingsBinding>(
            inflater,
            R.layout.fragment_catalogue_settings,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key is per catalogue, so catalogue "abc" reads
        // "product_count_in_tags_for_catalogue_abc"; a null id would give a key ending in "null".
        val productCountShown = SharedPreferencesHelper
            .getInstance()
            .getSharedPreferenceBoolean("product_count_in_tags_for_catalogue_$catalogueId");

        recyclerAdapter = CatalogueSettingRecyclerAdapter(
            productCountShown
        ) { model ->
            handleRecyclerClick(model)
        }

        with(binding.recyclerCatalogueSettings) {
            layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )
            adapter = recyclerAdapter
        }
        // Observers are attached before the fetch starts, so the results of fetchCatalogue reach
        // them.
        observeViewModelChanges()
        viewModel.fetchCatalogue(catalogueId)

        binding.imageBack.setOnClickListener {
            // Does nothing unless a child fragment tagged "test" is present; otherwise it removes
            // it, pops the back stack and restores the list and the header text.
            val fragment = childFragmentManager.findFragmentByTag("test")
            fragment?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
                childFragmentManager.popBackStack()
                handleBackPressFromDetailsFragment()
                binding.textHeader.text =getString(R.string.manage_catalogue)
            }
        }

    }

    private fun setListener(listener: ICatalogueSettingListener) {
        this.listener = listener
    }

    private fun handleDetailsFragmentOpen() {
        binding.recyclerCatalogueSettings.visibility = View.GONE
        binding.imageBack.visibility = View.VISIBLE
    }

    /**
     * Undoes the detail view: shows the list again and hides the back arrow.
     */
    private fun handleBackPressFromDetailsFragment() {
        binding.recyclerCatalogueSettings.visibility = View.VISIBLE
        binding.imageBack.visibility = View.GONE
    }

    private fun handleRecyclerClick(dataModel: CatalogueSettingsModel) {
        // Without a listener every click is dropped, including its analytics event.
        if (!::listener.isInitialized) return

        // Sent for every option that gets past the listener check, even types that the else branch
        // ignores.
        Analytics.getInstance().sendEvent("CatalogueSettingsFragment"
            , "catalogue_settings_option_clicked", HashMap<String?, Any?>().apply {
                put("option", dataModel.type.name)
            })

        // Three outcomes. PRICING, DUPLICATE_CATALOGUE, CATALOGUE_LABELS and SORT_PRODUCTS go to
        // the host and close the sheet. PRODUCT_COUNT and DELETE_CATALOGUE go to the host and
        // leave it open. The rest build a detail fragment and hand it to onFragmentSwitch, tagged
        // with that fragment's simple class name.
        when (dataModel.type) {
            CatalogueSettingsType.PRICING -> {
                listener.onOpenCatalogueSetting(dataModel.type)
                listener.handleDismiss()
            }
            CatalogueSettingsType.DUPLICATE_CATALOGUE -> {
                listener.onOpenCatalogueSetting(dataModel.type)
                listener.handleDismiss()
            }
            CatalogueSettingsType.GENERAL -> {
                // Each detail fragment receives this catalogue id and the same listener, so it can
                // report back to the host in turn.
                val fragment = GeneralSettingsFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, GeneralSettingsFragment::class.java.simpleName)
            }
            CatalogueSettingsType.LEAD_CAPTURE -> {
                val fragment = LeadCaptureFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, LeadCaptureFragment::class.java.simpleName)
            }
            CatalogueSettingsType.B2B_SETTING -> {
                val fragment = B2bSettingsFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, B2bSettingsFragment::class.java.simpleName)
            }
            CatalogueSettingsType.PRIVACY -> {
                val fragment = CataloguePrivacyFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, CataloguePrivacyFragment::class.java.simpleName)
            }
            CatalogueSettingsType.INVENTORY -> {
                val fragment = CatalogueInventoryFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, CatalogueInventoryFragment::class.java.simpleName)
            }
            CatalogueSettingsType.THEME -> {
                val fragment = ThemeLayoutFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, ThemeLayoutFragment::class.java.simpleName)
            }
            CatalogueSettingsType.NOTIFICATION -> {
                val fragment = CatalogueNotificationFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, CatalogueNotificationFragment::class.java.simpleName)
            }
            CatalogueSettingsType.CATALOGUE_LABELS -> {
                listener.onOpenCatalogueSetting(dataModel.type)
                listener.handleDismiss()
            }
            CatalogueSettingsType.PRODUCT_COUNT -> {
                // No handleDismiss here, so the sheet stays open after the host handles it.
                listener.onOpenCatalogueSetting(dataModel.type)
            }
            CatalogueSettingsType.SORT_PRODUCTS -> {
                listener.onOpenCatalogueSetting(dataModel.type)
                listener.handleDismiss()
            }
            CatalogueSettingsType.DELETE_CATALOGUE -> {
                listener.onOpenCatalogueSetting(dataModel.type)
            }
            CatalogueSettingsType.PUBLISHER -> {
                val fragment = PublishQRFragment.newInstance(catalogueId!!, listener)
                listener.onFragmentSwitch(fragment, PublishQRFragment::class.java.simpleName)
            }
            else -> {}
        }
    }

    private fun observeViewModelChanges() {
        // A catalogue without a showcase needs its link created before the settings load
        viewModel.catalogueData.observe(this, EventObserver {
            // Only a catalogue with no showcase goes through createCatalogueLink first; its result
            // reaches the catalogueLink observer below.
            if (it.catalogueShowcase == null)
                viewModel.createCatalogueLink(catalogueId)
            else
                viewModel.getCatalogueSettingModelData()
        })

        viewModel.catalogueLink.observe(this) {
            // Whatever the link value is, the settings list is loaded next, so both paths end in
            // getCatalogueSettingModelData.
            viewModel.getCatalogueSettingModelData()
        }

        viewModel.catalogueSettingsList.observe(this) {
            // The first list to arrive swaps the progress views for the list; later lists just
            // replace the adapter data.
            binding.recyclerCatalogueSettings.visibility = View.VISIBLE
            binding.progressCatalogueLink.visibility = View.GONE
            binding.textProgress.visibility = View.GONE
            recyclerAdapter.setData(it)
        }
    }

}
