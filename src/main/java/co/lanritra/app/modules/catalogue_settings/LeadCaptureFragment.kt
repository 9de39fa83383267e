/*
 * Shows two lead-capture switches for a catalogue, visitor identity and OTP verification, and
 * sends their changes through a CatalogueSettingViewModel that the host activity also holds.
 * onCreate reads the catalogue id and gets that view model, and onViewCreated copies the cached
 * catalogue and settings into the switches, then starts observing the view model's two LiveData
 * results. A user change, by the switch or by tapping its row, reaches a handle method. That
 * method either opens an upgrade dialog and reverts the switch, or asks the view model to save the
 * change and logs an analytics event. Whenever the code sets a switch itself, it first detaches
 * the checked-change listener, so no handle method runs for that change.
 */
package co.lanritra.app.modules.catalogue_settings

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
import co.lanritra.app.MainCataloguesActivity
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentLeadCaptureBinding
import co.lanritra.app.models.catalogue.SettingsResponseModel
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.featuresacess.CurrentPlanModel

/**
 * Implementing OnCheckedChangeListener lets a single onCheckedChanged serve both switches, told
 * apart by view id.
 */
class LeadCaptureFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned only through newInstance, so after the system recreates the fragment it stays
     * uninitialized, which the back button checks for.
     */
    private lateinit var listener: ICatalogueSettingListener
    /**
     * Read from arguments in onCreate; the back button and both handle methods dereference it with
     * !!, so newInstance must have supplied it.
     */
    private var catalogueId: String? = null
    private lateinit var binding: FragmentLeadCaptureBinding
    /**
     * Copied from the view model in observeViewModelChanges; the handle methods need it non-null
     * whenever the plan allows the feature.
     */
    private var catalogue: Catalogue? = null

    private lateinit var viewModel: CatalogueSettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogueId = it.getString("CATALOGUE_ID")
        }
        // Scoped to requireActivity(), so any fragment of the same activity that asks this
        // provider for the class gets the same instance and its cached catalogue and settings.
        viewModel =
                ViewModelProvider(
                        requireActivity(),
                        ViewModelFactory()
                )[CatalogueSettingViewModel::class.java]
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_lead_capture,
                container,
                false)
        return binding.getRoot()
    }

    override fun onResumeCalled() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelChanges()
        // Going back swaps in a fresh CatalogueSettingsFragment for the same catalogue; if no host
        // is found, the safe call makes the tap do nothing.
        binding.imageBack.setOnClickListener {
            // CATALOGUE_ID comes from newInstance; the listener does too, or from the host when
            // the system recreated this fragment.
            val host = if (::listener.isInitialized) listener else ICatalogueSettingListener.hostOf(this@LeadCaptureFragment)
            host?.onFragmentSwitch(
                    CatalogueSettingsFragment.newInstance(host, catalogueId!!),
                    CatalogueSettingsFragment::class.java.simpleName
            )
        }
    }

    private fun observeViewModelChanges() {
        // Uses values already cached in the view model; if catalogueSettings is null, the switches
        // keep their layout defaults.
        this.catalogue = viewModel.catalogue
        viewModel.catalogueSettings?.let {
            setDataToView(it)
        }
        observeVisitorIdentityChanges()
        observeOtpVerificationChanges()
    }

    private fun observeVisitorIdentityChanges() {
        // Each SUCCESS writes the saved value into the switch, and the observer lives as long as
        // the fragment's own lifecycle.
        viewModel.visitorIdentity.observe(this) {
            when (it.status) {
                // While a save is in flight the switch is hidden behind a progress indicator, so
                // it cannot be toggled again until the result arrives.
                Resource.Status.LOADING -> {
                    binding.toggleIdentity.visibility = View.GONE
                    binding.progressIdentity.visibility = View.VISIBLE
                }
                Resource.Status.SUCCESS -> {
                    binding.toggleIdentity.visibility = View.VISIBLE
                    binding.progressIdentity.visibility = View.GONE
                    // Setting isChecked fires the listener, so without the detach, showing the
                    // server's value would call handleVisitorIdentityToggle and send another save.
                    binding.toggleIdentity.setOnCheckedChangeListener(null)
                    binding.toggleIdentity.isChecked = it.data!!
                    binding.toggleIdentity.setOnCheckedChangeListener(this)
                }
                else -> {
                    // For any non-success, non-loading status the switch reappears with the value
                    // the user left it at and a generic toast is shown.
                    binding.toggleIdentity.visibility = View.VISIBLE
                    binding.progressIdentity.visibility = View.GONE
                    Utility.showToast(getString(R.string.something_went_wrong))
                }
            }
        }
        // Same loading, success and error handling as above, applied to the OTP verification
        // switch and its progress indicator.
        viewModel.otpVerification.observe(this) {
            when (it.status) {
                Resource.Status.LOADING -> {
                    binding.toggleOtpVerification.visibility = View.GONE
                    binding.progressOtpVerification.visibility = View.VISIBLE
                }
                Resource.Status.SUCCESS -> {
                    binding.toggleOtpVerification.visibility = View.VISIBLE
                    binding.progressOtpVerification.visibility = View.GONE
                    binding.toggleOtpVerification.setOnCheckedChangeListener(null)
                    binding.toggleOtpVerification.isChecked = it.data!!
                    binding.toggleOtpVerification.setOnCheckedChangeListener(this)
                }
                else -> {
                    binding.toggleOtpVerification.visibility = View.VISIBLE
                    binding.progressOtpVerification.visibility = View.GONE
                    Utility.showToast(getString(R.string.something_went_wrong))
                }
            }
        }
    }

    private fun observeOtpVerificationChanges() {

    }

    private fun setDataToView(catalogueSettings: SettingsResponseModel) {
        // A null value leaves the switch in its current state instead of forcing it off.
        val visitorIdentity = catalogueSettings.experiments.visitorIdentity
        binding.toggleIdentity.setOnCheckedChangeListener(null)
        visitorIdentity?.let { binding.toggleIdentity.isChecked = visitorIdentity }
        binding.toggleIdentity.setOnCheckedChangeListener(this)
        // Tapping the row flips the switch silently, then applies the new state
        binding.constraintVisitorIdentity.setOnClickListener {
            if (binding.toggleIdentity.isChecked) {
                binding.toggleIdentity.setOnCheckedChangeListener(null)
                binding.toggleIdentity.isChecked = false
                binding.toggleIdentity.setOnCheckedChangeListener(this)
            } else {
                binding.toggleIdentity.setOnCheckedChangeListener(null)
                binding.toggleIdentity.isChecked = true
                binding.toggleIdentity.setOnCheckedChangeListener(this)
            }
            handleVisitorIdentityToggle(binding.toggleIdentity.isChecked)
        }
        // This lambda replaces the fragment as the switch's listener, so a direct tap calls the
        // handler from here. After any silent reset reattaches this fragment, taps route through
        // onCheckedChanged instead; both paths reach the same handler.
        binding.toggleIdentity.setOnCheckedChangeListener { _, isChecked ->
            handleVisitorIdentityToggle(isChecked)
        }
        val otpVerification = catalogueSettings.experiments.otpVerification
        binding.toggleOtpVerification.setOnCheckedChangeListener(null)
        otpVerification?.let { binding.toggleOtpVerification.isChecked = otpVerification }
        binding.toggleOtpVerification.setOnCheckedChangeListener(this)
        binding.constraintOtpVerification.setOnClickListener {
            if (binding.toggleOtpVerification.isChecked) {
                binding.toggleOtpVerification.setOnCheckedChangeListener(null)
                binding.toggleOtpVerification.isChecked = false
                binding.toggleOtpVerification.setOnCheckedChangeListener(this)
            } else {
                binding.toggleOtpVerification.setOnCheckedChangeListener(null)
                binding.toggleOtpVerification.isChecked = true
                binding.toggleOtpVerification.setOnCheckedChangeListener(this)
            }
            handleOtpVerificationToggle(binding.toggleOtpVerification.isChecked)
        }
        binding.toggleOtpVerification.setOnCheckedChangeListener { _, isChecked ->
            handleOtpVerificationToggle(isChecked)
        }
    }

    private fun handleOtpVerificationToggle(isChecked: Boolean) {
        // The plan check comes first. When the feature is not allowed, nothing is saved and the
        // switch is put back: a tap to on gives isChecked true, so the switch is reset to false.
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.ENABLE_OTP_VERIFICATION)) {
            val fragment =
                    DialogUpgradeToPremium.newInstance(PremiumFeatureName.ENABLE_OTP_VERIFICATION)
            // Shown through the activity's platform fragmentManager with an empty tag.
            fragment.show(requireActivity().fragmentManager, "")
            binding.toggleOtpVerification.setOnCheckedChangeListener(null)
            binding.toggleOtpVerification.isChecked = !isChecked
            binding.toggleOtpVerification.setOnCheckedChangeListener(this)
        } else {
            // Only a request; the otpVerification observer later shows its progress and result.
            viewModel.handleOtpVerificationToggle(isChecked, catalogueId!!, catalogue!!)
            if (isChecked) {
                setAnalyticsData(catalogue, "Enable request visitor OTP")
            } else {
                setAnalyticsData(catalogue, "Disable request visitor OTP")
            }
        }
    }

    /**
     * Collects the catalogue's properties into the map, then logs the event under the activity's
     * simple class name.
     */
    private fun setAnalyticsData(catalogue: Catalogue?, event: String) {
        val map = HashMap<String, Any>()
        Catalogue.fillProperties(catalogue, map)
        Analytics.getInstance().sendEvent(MainCataloguesActivity::class.java.simpleName,
                event, map)
    }

    /**
     * Works like the OTP handler, with one extra step: it also writes the new value into the
     * catalogue's showcase identityVerification flag.
     */
    private fun handleVisitorIdentityToggle(isChecked: Boolean) {
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.REQUEST_VISITOR_IDENTITY)) {
            val fragment =
                    DialogUpgradeToPremium.newInstance(PremiumFeatureName.REQUEST_VISITOR_IDENTITY)
            fragment.show(requireActivity().fragmentManager, "")
            binding.toggleIdentity.setOnCheckedChangeListener(null)
            binding.toggleIdentity.isChecked = !isChecked
            binding.toggleIdentity.setOnCheckedChangeListener(this)
        } else {
            viewModel.handleVisitorIdentityToggle(isChecked, catalogueId!!, catalogue!!)
            if (isChecked) {
                // The shared catalogue object gets the new flag as soon as the save request is
                // issued, without waiting for the observer's SUCCESS.
                catalogue!!.catalogueShowcase.identityVerification = true
                setAnalyticsData(catalogue, "Enable request visitor identity")
            } else {
                catalogue!!.catalogueShowcase.identityVerification = false
                setAnalyticsData(catalogue, "Disable request visitor identity")
            }
        }
    }

    /**
     * Called only from newInstance, before the fragment is attached.
     */
    private fun setListener(listener: ICatalogueSettingListener) {
        this.listener = listener
    }

    companion object {

        /**
         * The id goes into arguments so it survives recreation, while the listener is kept only in
         * the field.
         */
        @JvmStatic
        fun newInstance(
                catalogueId: String,
                listener: ICatalogueSettingListener
        ) = LeadCaptureFragment().apply {
            arguments = Bundle().apply {
                putString("CATALOGUE_ID", catalogueId)
            }
            setListener(listener)
        }
    }

    /**
     * Handles direct switch changes while this fragment is the attached listener; a null button or
     * any other id is ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            binding.toggleIdentity.id -> handleVisitorIdentityToggle(isChecked)
            binding.toggleOtpVerification.id -> handleOtpVerificationToggle(isChecked)
        }
    }
}
