/*
 * Shows and edits two catalogue settings, minimum order quantity (MOQ) and bulk ordering, and each
 * can override a company-wide value. When the view is created, the fragment reads the catalogue
 * from an activity-scoped CatalogueSettingViewModel, wires the click handlers, starts both fetches
 * and observes moqData and bulkOrderingData. On LOADING, SUCCESS and failure it switches which
 * progress bars, edit fields and labels are visible. MOQ writes go through the view model, while
 * bulk ordering writes call CatalogueExperimentManager directly and update the toggle from the
 * promise result. Every write first checks plan access and shows an upgrade dialog if the feature
 * is not allowed.
 */
package co.lanritra.app.modules.catalogue_settings

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.lanritra.app.Analytics
import co.lanritra.app.BaseFragment
import co.lanritra.app.Catalogue
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.common.NumberFormatter
import co.lanritra.app.databinding.FragmentB2bSettingsBinding
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.modules.productedit.DialogResetToDefault
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.cataloguesettings.CatalogueExperimentManager
import co.lanritra.app.repository.experiments.MinimumOrderQuantityManager
import co.lanritra.app.repository.featuresacess.CurrentPlanModel
import com.google.gson.internal.LinkedTreeMap

/**
 * The fragment is itself the toggle's checked-change listener, and the listener is detached around
 * each programmatic isChecked change so that only real user changes start a write.
 */
class B2bSettingsFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    private lateinit var binding: FragmentB2bSettingsBinding
    private var catalogueId: String? = null
    private lateinit var viewModel: CatalogueSettingViewModel
    private var catalogue: Catalogue? = null
    /**
     * Set by newInstance, or recovered in onCreate through hostOf when the fragment was recreated
     * by the system without going through newInstance.
     */
    private lateinit var listener: ICatalogueSettingListener

    companion object {
        @JvmStatic
        fun newInstance(catalogueId: String, listener: ICatalogueSettingListener) =
            B2bSettingsFragment().apply {
                arguments = Bundle().apply {
                    // The id goes into arguments so it survives recreation; the listener is only a
                    // field and does not.
                    putString("CATALOGUE_ID", catalogueId)
                }
                this.listener = listener
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogueId = it.getString("CATALOGUE_ID")
        }
        if (!::listener.isInitialized) ICatalogueSettingListener.hostOf(this)?.let { listener = it }
        // Scoping to requireActivity() gives the instance shared by every fragment of this
        // activity, so the catalogue set there is visible here.
        viewModel =
            ViewModelProvider(requireActivity(), ViewModelFactory())[CatalogueSettingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_b2b_settings, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelChanges()
        setListener()
    }

    private fun setListener() {
        binding.imageBack.setOnClickListener {
            // catalogueId!! throws if the CATALOGUE_ID argument was absent.
            val fragment = CatalogueSettingsFragment.newInstance(listener, catalogueId!!)
            listener.onFragmentSwitch(fragment, CatalogueSettingsFragment::class.java.simpleName)
        }
    }

    private fun observeViewModelChanges() {
        // The catalogue is not fetched here, so the view model must already hold it when this view
        // is created, or the !! throws.
        catalogue = viewModel.catalogue
        setDataToView(catalogue!!)
        observeBulkOrderChanges()
        observeMoqChanges()
    }

    /**
     * A COMPANY type shows the borderless "managed by company" label; any other type shows the
     * bordered reset link, which is what the reset click handler checks for.
     */
    private fun setMoqResult(result: MinimumOrderQuantityManager.MinimumOrderQuantityValue?) {
        result?.apply {
            value?.let {
                binding.textMoqSubtitle.setText(it.toString())
            }

            if (type == MinimumOrderQuantityManager.Type.COMPANY) {
                binding.textMoqDefaultSetting.text = getString(R.string.currently_managed_by_company_settings)
                binding.textMoqDefaultSetting.setBackgroundResource(0)
            }  else {
                binding.textMoqDefaultSetting.text = getString(R.string.reset_to_company_default)
                binding.textMoqDefaultSetting.setBackgroundResource(R.drawable.reset_to_company_border)
            }
        }

        // This second block also covers a null result or null value, so the subtitle falls back to
        // "not set" instead of keeping stale text.
        result?.value?.let {
            binding.textMoqSubtitle.setText(it.toString())
        } ?: run {
            binding.textMoqSubtitle.text = getString(R.string.not_set)
        }
    }

    private fun observeMoqChanges() {
        viewModel.moqData.observe(this, { resource ->
            when(resource.status) {
                Resource.Status.LOADING -> {
                    binding.progressMoq.visibility = View.VISIBLE
                    binding.buttonSaveMoq.visibility = View.GONE
                    binding.textMoqChange.visibility = View.GONE
                    binding.textMoqDefaultSetting.visibility = View.GONE
                }
                // A successful fetch or save returns to read-only mode, hiding the edit field and
                // save button that the change link opened.
                Resource.Status.SUCCESS -> {
                    binding.progressMoq.visibility = View.GONE
                    binding.buttonSaveMoq.visibility = View.GONE
                    binding.textMoqChange.visibility = View.VISIBLE
                    binding.editMoq.visibility =  View.GONE
                    binding.textMoqSubtitle.visibility = View.VISIBLE

                    binding.textMoqDefaultSetting.visibility = View.VISIBLE

                    setMoqResult(resource.data)
                }
                else -> {
                    binding.progressMoq.visibility = View.GONE
                    binding.buttonSaveMoq.visibility = View.VISIBLE
                    binding.textMoqChange.visibility = View.GONE
                    binding.editMoq.visibility =  View.VISIBLE
                    binding.textMoqSubtitle.visibility = View.GONE

                    binding.textMoqDefaultSetting.visibility = View.GONE

                    Utility.showToast(getString(R.string.something_went_wrong))
                }
            }
        })
    }

    private fun observeBulkOrderChanges() {
        viewModel.bulkOrderingData.observe(this, { response ->
            when (response.status) {
                Resource.Status.LOADING -> {
                    binding.toggleBulkOrdering.visibility = View.GONE
                    binding.progressBulkOrdering.visibility = View.VISIBLE
                    binding.textBulkOrderingDefaultSetting.visibility = View.GONE
                }
                Resource.Status.SUCCESS -> {
                    binding.toggleBulkOrdering.visibility = View.VISIBLE
                    binding.progressBulkOrdering.visibility = View.GONE
                    binding.textBulkOrderingDefaultSetting.visibility = View.VISIBLE
                    // Detaching first keeps the server-driven isChecked update from calling
                    // onCheckedChanged and issuing another write.
                    binding.toggleBulkOrdering.setOnCheckedChangeListener(null)
                    setToggleDataToBulkOrdering(response.data)
                    binding.toggleBulkOrdering.setOnCheckedChangeListener(this)
                }
                else -> {
                    binding.toggleBulkOrdering.visibility = View.VISIBLE
                    binding.progressBulkOrdering.visibility = View.GONE
                    binding.textBulkOrderingDefaultSetting.visibility = View.GONE
                    Utility.showToast(getString(R.string.something_went_wrong))
                }
            }
        })
    }

    /**
     * The default of 1 only marks a normal save, and its value is never sent: any non-null
     * argument reads the edit field instead (text "25" gives setMoqData(id, 25)). null comes from
     * the reset dialog and is passed to the view model as is.
     */
    private fun handleMoqChange(data: Long? = 1) {

        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY)) {
            val dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.MINIMUM_ORDER_QUANTITY)
            // The upgrade dialog uses the activity's framework fragmentManager, not
            // childFragmentManager.
            dialog.show(requireActivity().fragmentManager, "")
            return
        }

        if (data == null) {
            viewModel.setMoqData(catalogueId, data)
        } else {
            val moq = NumberFormatter.toLong(binding.editMoq.text.toString())
            viewModel.setMoqData(catalogueId, moq)
        }

        // The same event, typed CATALOGUE, is logged for both a save and a reset.
        Analytics.getInstance().sendEvent(
            CatalogueSettingsFragment::class.java.simpleName, "moq_saved",
            object : HashMap<String, Any>() {
                init {
                    put("type", "CATALOGUE")
                }
            }
        )
    }

    private fun setDataToView(catalogue: Catalogue) {
        binding.textMoqChange.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // Swaps the read-only subtitle for the edit field; the moqData observer swaps back on
        // SUCCESS.
        binding.textMoqChange.setOnClickListener {
            binding.buttonSaveMoq.visibility = View.VISIBLE
            binding.editMoq.visibility =  View.VISIBLE
            binding.textMoqSubtitle.visibility = View.GONE
            binding.textMoqChange.visibility = View.GONE
        }

        // Starts the moqData LOADING to SUCCESS cycle handled by observeMoqChanges.
        viewModel.fetchMoqData(catalogueId)

        binding.buttonSaveMoq.setOnClickListener {
            handleMoqChange()
        }

        binding.textMoqDefaultSetting.setOnClickListener {
            // The label is only a reset link when it shows the reset text, which setMoqResult sets
            // for a non-COMPANY value; otherwise the click does nothing.
            if (binding.textMoqDefaultSetting.text != getString(R.string.reset_to_company_default)) return@setOnClickListener

            if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY)) {
                val dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.MINIMUM_ORDER_QUANTITY)
                dialog.show(requireActivity().fragmentManager, "")
                return@setOnClickListener
            }

            showResetToDefaultDialog("CATALOGUE_MOQ")
        }

        // Bulk ordering
        viewModel.fetchBulkOrderingData(catalogueId)

        // The whole row acts as the toggle: taps are ignored while an update shows progress, the
        // toggle flips with its listener detached, and handleBulkOrderingToggle runs once here
        // rather than through onCheckedChanged.
        binding.constraintBulkOrdering.setOnClickListener {

            if (binding.progressBulkOrdering.visibility == View.VISIBLE) return@setOnClickListener

            if (binding.toggleBulkOrdering.isChecked) {
                binding.toggleBulkOrdering.setOnCheckedChangeListener(null)
                binding.toggleBulkOrdering.isChecked = false
                binding.toggleBulkOrdering.setOnCheckedChangeListener(this)
            } else {
                binding.toggleBulkOrdering.setOnCheckedChangeListener(null)
                binding.toggleBulkOrdering.isChecked = true
                binding.toggleBulkOrdering.setOnCheckedChangeListener(this)
            }
            handleBulkOrderingToggle(binding.toggleBulkOrdering.isChecked)
        }

        binding.textBulkOrderingDefaultSetting.setOnClickListener {
            if (binding.textBulkOrderingDefaultSetting.text != getString(R.string.reset_to_company_default)) return@setOnClickListener

            // Only a toast: execution continues, so the reset still proceeds while an update is in
            // progress.
            if (binding.progressBulkOrdering.visibility == View.VISIBLE) {
                Utility.showToast(getString(R.string.please_wait_while_updating))
            }
            val bulkOrderingFeature = Utility.isFeatureAllowed(PremiumFeatureName.BULK_ORDERING.name)

            if (!bulkOrderingFeature) {
                val dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.BULK_ORDERING)
                dialog.show(requireActivity().fragmentManager, "")
                return@setOnClickListener
            }

            showResetToDefaultDialog("BULK_ORDERING")
        }

    }

    private fun showResetToDefaultDialog(type: String) {
        val resetDialog = DialogResetToDefault.newInstance(type)
        // Only the text_reset button acts, and the type string picks which handler gets null.
        resetDialog.setOnClickListener { v: View ->
            when (v.id) {
                R.id.text_reset -> {
                    if (type == "BULK_ORDERING") {
                        handleBulkOrderingToggle(null)
                    } else if (type == "CATALOGUE_MOQ") {
                        handleMoqChange(null)
                    }
                }
            }
        }
        resetDialog.show(childFragmentManager, null)
    }

    /**
     * isChecked maps to the value sent: true to "SIZES", false to an empty string and null (reset)
     * to null.
     */
    private fun handleBulkOrderingToggle(isChecked: Boolean?) {

        val bulkOrderingFeature = Utility.isFeatureAllowed(PremiumFeatureName.BULK_ORDERING.name)

        if (!bulkOrderingFeature) {
            val dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.BULK_ORDERING)
            dialog.show(requireActivity().fragmentManager, "")
            // A denied change is undone: a tap that turned the toggle on sets it back off. A reset
            // passes null and leaves the toggle unchanged.
            isChecked?.let {
                binding.toggleBulkOrdering.setOnCheckedChangeListener(null)
                binding.toggleBulkOrdering.isChecked = !it
                binding.toggleBulkOrdering.setOnCheckedChangeListener(this)
            }
            return
        }

        // Only for analytics, where a reset (null) is logged like an uncheck, with an empty value.
        val checkedData = isChecked == true

        // Hiding the toggle and showing progress makes row taps return early until the promise
        // settles.
        binding.toggleBulkOrdering.visibility = View.GONE
        binding.progressBulkOrdering.visibility = View.VISIBLE

        Analytics.getInstance().sendEvent(
            CatalogueSettingsFragment::class.java.simpleName, "bulk_ordering_changed",
            object : HashMap<String, Any>() {
                init {
                    put("bulkOrderingView", if (checkedData) "SIZES" else "")
                }
            }
        )
        CatalogueExperimentManager.getInstance().setEnableBulkOrdering(
            catalogueId,
            if (isChecked == null) null else if (isChecked) "SIZES" else ""
        )
            .then { result ->
                if (!isAdded) return@then

                binding.toggleBulkOrdering.visibility = View.VISIBLE
                binding.progressBulkOrdering.visibility = View.GONE

                binding.toggleBulkOrdering.setOnCheckedChangeListener(null)
                setToggleDataToBulkOrdering(result)
                binding.toggleBulkOrdering.setOnCheckedChangeListener(this)
            }
            .fail {
                if (!isAdded) return@fail
                binding.toggleBulkOrdering.visibility = View.VISIBLE
                binding.progressBulkOrdering.visibility = View.GONE
                Utility.showToast(getString(R.string.something_went_wrong))
            }
    }

    /**
     * Expects Gson-parsed LinkedTreeMaps under catalogueValue and companyValue, and a catalogue
     * value wins over the company one. For example, catalogueValue {SIZES=true} shows the reset
     * link and checks the toggle. catalogueValue absent with companyValue {SIZES=false} shows the
     * company label and unchecks it. With neither map, the label stays as it was and the toggle is
     * unchecked.
     */
    private fun setToggleDataToBulkOrdering(result: HashMap<String, Any>?) {

        // A null result returns early and leaves both the label and the toggle as they were.
        if (result == null) {
            return
        }

        val catalogueValue = result["catalogueValue"] as? LinkedTreeMap<*, *>
        val companyValue = result["companyValue"] as? LinkedTreeMap<*, *>

        var checked = false

        if (catalogueValue != null) {
            binding.textBulkOrderingDefaultSetting.text = getString(R.string.reset_to_company_default)
            binding.textBulkOrderingDefaultSetting.setBackgroundResource(R.drawable.reset_to_company_border)
            if (catalogueValue.containsKey("SIZES")) {
                checked = catalogueValue["SIZES"] as Boolean
            }
         } else if (companyValue != null) {
            binding.textBulkOrderingDefaultSetting.text = getString(R.string.currently_managed_by_company_settings)
            binding.textBulkOrderingDefaultSetting.setBackgroundResource(0)
            if (companyValue.containsKey("SIZES")) {
                checked = companyValue["SIZES"] as Boolean
            }
        }

        // Both callers detach the checked-change listener before this line runs.
        binding.toggleBulkOrdering.isChecked = checked
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The id comparison makes only the bulk ordering toggle trigger a write.
        when (buttonView?.id) {
            binding.toggleBulkOrdering.id -> {
                handleBulkOrderingToggle(isChecked)
            }
        }
    }

    override fun onResumeCalled() {

    }
}
