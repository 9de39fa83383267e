/*
 * Shows two catalogue-level inventory switches, one for out-of-stock visibility and one for
 * allowing orders on out-of-stock items, and lets the user override each or reset it to the
 * company default. onCreate reads the catalogue id and takes the listener and the activity-scoped
 * view model; onViewCreated reads the catalogue from that view model, wires the click handlers and
 * loads the current config. Each change passes the plan and network checks, logs an analytics
 * event, hides its switch behind a spinner, sends the update, then reloads the whole config.
 * Reloading repaints both switches and their labels.
 */
package co.lanritra.app.modules.catalogue_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.lanritra.app.App
import co.lanritra.app.BaseFragment
import co.lanritra.app.Catalogue
import co.lanritra.app.NetworkManager
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.analytics.events.inventory.InventoryEvent
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentCatalogueInventoryBinding
import co.lanritra.app.models.inventory.InventoryConfigLevel
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.modules.productedit.DialogResetToDefault
import co.lanritra.app.repository.featuresacess.CurrentPlanModel
import co.lanritra.app.repository.inventory.InventoryOutOfStockConfigManager

/**
 * The fragment is itself the checked-change listener on both switches, so onCheckedChanged tells
 * them apart by view id.
 */
class CatalogueInventoryFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    private var catalogueId: String? = null
    private var catalogue: Catalogue? = null
    private lateinit var listener: ICatalogueSettingListener
    private lateinit var viewModel: CatalogueSettingViewModel
    private lateinit var binding: FragmentCatalogueInventoryBinding
    /**
     * These two tags only select which setting showResetToDefaultDialogInventory acts on; they are
     * compared by equality, so their values only need to differ from each other.
     */
    private val SHOW_OUT_OF_STOCK = "SHOW_OF_OF_STOCK"
    private val ALLOW_ORDER = "ALLOW_ORDER"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogueId = it.getString("CATALOGUE_ID")
        }
        // The listener may already have been set by newInstance; otherwise it is taken from the
        // host, and if hostOf returns null it stays unset, so the back button would fail.
        if (!::listener.isInitialized) ICatalogueSettingListener.hostOf(this)?.let { listener = it }
        // Scoped to the activity, so this fragment reads the same CatalogueSettingViewModel
        // instance that other fragments of the activity use.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(CatalogueSettingViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_catalogue_inventory, container, false)
        return binding.root
    }

    /**
     * Nothing is refreshed on resume; the config is loaded only from onViewCreated and after each
     * successful update.
     */
    override fun onResumeCalled() {}


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelChanges()
        // catalogueId comes from the arguments set in newInstance, and the not-null assertion
        // throws if they were missing.
        binding.imageBack.setOnClickListener {
            listener.onFragmentSwitch(
                CatalogueSettingsFragment.newInstance(listener, catalogueId!!),
                CatalogueSettingsFragment::class.java.simpleName
            )
        }
    }

    private fun observeViewModelChanges() {
        catalogue = viewModel.catalogue
        // The view model must already hold a catalogue when this view is created, or the not-null
        // assertion throws.
        setDataToView(catalogue!!)
    }

    /**
     * A true or false argument is the switch's new state and saves a catalogue override; null asks
     * for the catalogue to fall back to the company default.
     */
    private fun handleStockVisibilityToggle(isChecked: Boolean?) {
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(requireActivity().fragmentManager, "")
            // A blocked plan puts the switch back to its previous state; a null call from the
            // reset dialog has no switch state to undo.
            isChecked?.let {
                binding.toggleStockVisibility.isChecked = !isChecked
            }
            return
        }

        if (!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.please_connect_to_the_internet))
            return
        }

        // The event value follows the argument: null logs DEFAULT, false logs SHOW and true logs
        // HIDE.
        InventoryEvent.outOfStockVisibilitySettingChanged(
            CatalogueDetailActivity::class.java.simpleName,
            InventoryEvent.InventoryEventType.CATALOGUE,
            when (isChecked) {
                null -> InventoryEvent.InventoryEventValue.DEFAULT
                false -> InventoryEvent.InventoryEventValue.SHOW
                true -> InventoryEvent.InventoryEventValue.HIDE
            }
        )

        // The spinner's visibility doubles as a busy flag, since the row click handler ignores
        // taps while it is visible.
        binding.toggleStockVisibility.visibility = View.GONE
        binding.progressStockVisibility.visibility = View.VISIBLE
        // On success the UI is not set from isChecked but reloaded from the server, so the label
        // also shows whether the setting is now catalogue or company level. On failure the switch
        // keeps the value the user chose.
        InventoryOutOfStockConfigManager.getInstance().setCatalogueShowOutOfStock(catalogueId, isChecked).then {
            setUpOutOfStockConfig(catalogueId)
        }.fail {
            // The callback can arrive after the fragment is detached, when getString and the views
            // are no longer usable.
            if (!isAdded) return@fail
            binding.toggleStockVisibility.visibility = View.VISIBLE
            binding.progressStockVisibility.visibility = View.GONE
            Utility.showToast(getString(R.string.something_went_wrong))
        }
    }

    private fun setUpOutOfStockConfig(mCatalogueId: String?) {
        // The config is keyed by company and catalogue, so the company is fetched first. A failed
        // config fetch does nothing, leaving any spinner shown.
        App.getSelfCompany().then { company ->
            InventoryOutOfStockConfigManager.getInstance().getInventoryConfig(company.id, mCatalogueId).then { result ->
                if (!isAdded) return@then
                val showOutOfStock: Boolean = result.outOfStockVisibility.value
                // The listener is detached while the state is set from code so onCheckedChanged
                // does not fire and send the same value back as a new update.
                binding.toggleStockVisibility.setOnCheckedChangeListener(null)
                binding.toggleStockVisibility.isChecked = showOutOfStock
                binding.toggleStockVisibility.setOnCheckedChangeListener(this)
                binding.toggleOutOfStockOrder.setOnCheckedChangeListener(null)
                val allowOrder: Boolean = result.allowOrdersOnOutOfStock.value
                binding.toggleOutOfStockOrder.isChecked = allowOrder
                binding.toggleOutOfStockOrder.setOnCheckedChangeListener(this)
                // Both switches are shown and both spinners hidden, whichever setting was changed.
                binding.toggleStockVisibility.visibility = View.VISIBLE
                binding.progressStockVisibility.visibility = View.GONE
                binding.toggleOutOfStockOrder.visibility = View.VISIBLE
                binding.progressOutOfStockOrder.visibility = View.GONE

                // Level CATALOGUE means this catalogue overrides the company value, so the label
                // becomes a bordered reset action; otherwise it is plain text and background
                // resource 0 clears the border.
                if (result.outOfStockVisibility.level == InventoryConfigLevel.CATALOGUE) {
                    binding.textStockDefaultSetting.text = getString(R.string.reset_to_company_default)
                    binding.textStockDefaultSetting.setBackgroundResource(R.drawable.reset_to_company_border)
                } else {
                    binding.textStockDefaultSetting.text = getString(R.string.currently_managed_by_company_settings)
                    binding.textStockDefaultSetting.setBackgroundResource(0)
                }

                if (result.allowOrdersOnOutOfStock.level == InventoryConfigLevel.CATALOGUE) {
                    binding.textOutOfStockOrderDefaultSetting.text = getString(R.string.reset_to_company_default)
                    binding.textOutOfStockOrderDefaultSetting.setBackgroundResource(R.drawable.reset_to_company_border)
                } else {
                    binding.textOutOfStockOrderDefaultSetting.text = getString(R.string.currently_managed_by_company_settings)
                    binding.textOutOfStockOrderDefaultSetting.setBackgroundResource(0)
                }

            }.fail {
            }
        }
    }

    private fun setDataToView(catalogue: Catalogue) {
        // Tapping the row flips the switch with its listener detached and then calls the handler
        // directly, so one tap sends exactly one update. For example, a checked switch becomes
        // unchecked and the handler gets false.
        binding.constraintOutOfStockVisibility.setOnClickListener {
            if (binding.progressStockVisibility.visibility == View.VISIBLE) return@setOnClickListener
            if (binding.toggleStockVisibility.isChecked) {
                binding.toggleStockVisibility.setOnCheckedChangeListener(null)
                binding.toggleStockVisibility.isChecked = false
                binding.toggleStockVisibility.setOnCheckedChangeListener(this)
            } else {
                binding.toggleStockVisibility.setOnCheckedChangeListener(null)
                binding.toggleStockVisibility.isChecked = true
                binding.toggleStockVisibility.setOnCheckedChangeListener(this)
            }
            handleStockVisibilityToggle(binding.toggleStockVisibility.isChecked)
        }
        binding.constraintAllowOutOfStock.setOnClickListener {
            if (binding.progressOutOfStockOrder.visibility == View.VISIBLE) return@setOnClickListener
            if (binding.toggleOutOfStockOrder.isChecked) {
                binding.toggleOutOfStockOrder.setOnCheckedChangeListener(null)
                binding.toggleOutOfStockOrder.isChecked = false
                binding.toggleOutOfStockOrder.setOnCheckedChangeListener(this)
            } else {
                binding.toggleOutOfStockOrder.setOnCheckedChangeListener(null)
                binding.toggleOutOfStockOrder.isChecked = true
                binding.toggleOutOfStockOrder.setOnCheckedChangeListener(this)
            }
            handleOutOfStockOrderToggle(binding.toggleOutOfStockOrder.isChecked)
        }
        // The label is always clickable, but showResetToDefaultDialogInventory goes on only when
        // the label currently offers a reset.
        binding.textStockDefaultSetting.setOnClickListener {
            resetInventoryToDefault(SHOW_OUT_OF_STOCK)
        }

        binding.textOutOfStockOrderDefaultSetting.setOnClickListener {
            resetInventoryToDefault(ALLOW_ORDER)
        }
        // Initial load of both settings, done once the click handlers are in place.
        setUpOutOfStockConfig(catalogueId)
    }

    /**
     * Runs the same plan and network checks as the toggles before any dialog appears.
     */
    private fun resetInventoryToDefault(type: String) {
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(requireActivity().fragmentManager, "")
            return
        }

        if (!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.please_connect_to_the_internet))
            return
        }
        showResetToDefaultDialogInventory(type)

    }

    private fun showResetToDefaultDialogInventory(type: String) {
        // The dialog is built at catalogue level but shown only when the type is known and the
        // label text equals the reset string, that is, when the last load found a catalogue
        // override.
        val resetDialog = DialogResetToDefault.newInstance(InventoryConfigLevel.CATALOGUE)
        if (type == SHOW_OUT_OF_STOCK) {
            if (binding.textStockDefaultSetting.text != getString(R.string.reset_to_company_default)) return
            // Only a tap on the text_reset view starts the reset, by passing null to the handler.
            resetDialog.setOnClickListener { v: View ->
                when (v.id) {
                    R.id.text_reset -> handleStockVisibilityToggle(null)
                }
            }
        } else if (type == ALLOW_ORDER) {
            if (binding.textOutOfStockOrderDefaultSetting.text != getString(R.string.reset_to_company_default)) return
            resetDialog.setOnClickListener { v: View ->
                when (v.id) {
                    R.id.text_reset -> handleOutOfStockOrderToggle(null)
                }
            }
        } else {
            return
        }

        // The dialog is shown only while the fragment has an activity that is not finishing.
        if (activity != null && !requireActivity().isFinishing) {
            resetDialog.show(requireActivity().supportFragmentManager, "")
        }
    }

    /**
     * Same flow as handleStockVisibilityToggle, applied to the allow-orders switch, its spinner
     * and its server setting.
     */
    private fun handleOutOfStockOrderToggle(isChecked: Boolean?) {
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(requireActivity().fragmentManager, "")
            isChecked?.let {
                binding.toggleOutOfStockOrder.isChecked = !isChecked
            }
            return
        }

        if (!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.please_connect_to_the_internet))
            return
        }

        // The event value follows the argument: null logs DEFAULT, false logs YES and true logs
        // NO.
        InventoryEvent.allowOrderOnOosSettingChanged(
            CatalogueDetailActivity::class.java.simpleName,
            InventoryEvent.InventoryEventType.CATALOGUE,
            when (isChecked) {
                null -> InventoryEvent.InventoryEventValue.DEFAULT
                false -> InventoryEvent.InventoryEventValue.YES
                true -> InventoryEvent.InventoryEventValue.NO
            }
        )

        binding.toggleOutOfStockOrder.visibility = View.GONE
        binding.progressOutOfStockOrder.visibility = View.VISIBLE
        InventoryOutOfStockConfigManager.getInstance().setCatalogueAllowOrdersOnOutOfStock(catalogueId, isChecked).then {
            setUpOutOfStockConfig(catalogueId)
        }.fail {
            if (!isAdded) return@fail
            binding.toggleOutOfStockOrder.visibility = View.VISIBLE
            binding.progressOutOfStockOrder.visibility = View.GONE
            Utility.showToast(getString(R.string.something_went_wrong))
        }
    }

    /**
     * The listener is kept only in memory, not in the arguments bundle, so a fragment rebuilt by
     * the system without newInstance takes it from the host in onCreate.
     */
    private fun setListener(listener: ICatalogueSettingListener) {
        this.listener = listener
    }

    /**
     * Fires when a switch itself is toggled by the user; changes made from code detach this
     * listener first, so they do not arrive here.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            binding.toggleStockVisibility.id -> handleStockVisibilityToggle(isChecked)

            binding.toggleOutOfStockOrder.id -> handleOutOfStockOrderToggle(isChecked)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            catalogueId: String, listener: ICatalogueSettingListener
        ): CatalogueInventoryFragment {
            // The catalogue id goes into the arguments bundle, which the system keeps when it
            // recreates the fragment.
            val fragment = CatalogueInventoryFragment()
            val args = Bundle()
            args.putString("CATALOGUE_ID", catalogueId)
            fragment.arguments = args
            fragment.setListener(listener)
            return fragment
        }
    }
}
