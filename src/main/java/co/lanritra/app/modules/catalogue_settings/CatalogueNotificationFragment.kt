/*
 * Shows two notification switches for one catalogue and writes each change back to that
 * catalogue's notification preferences, sending an analytics event per change. The catalogue id
 * comes from the arguments bundle, and the catalogue itself is read from a view model scoped to
 * the host activity. The listener comes from newInstance or from the host in onAttach, and the
 * back button uses it to swap in the settings fragment. onCreate must obtain the view model before
 * onViewCreated reads its catalogue. The toggle handlers use the catalogue field, which is set
 * only in observeViewModelChanges.
 */
package co.lanritra.app.modules.catalogue_settings

import android.content.Context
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
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentCatalogueNotificationBinding

class CatalogueNotificationFragment : BaseFragment(),
    CompoundButton.OnCheckedChangeListener {
    private lateinit var binding: FragmentCatalogueNotificationBinding
    /**
     * Same object as the view model's catalogue; every handler dereferences it with !!, so none
     * may run before observeViewModelChanges assigns it.
     */
    private var catalogue: Catalogue? = null
    private var catalogueId: String? = null
    private lateinit var listener: ICatalogueSettingListener
    private lateinit var viewModel: CatalogueSettingViewModel

    companion object{
        @JvmStatic
        fun newInstance(catalogueId: String, listener: ICatalogueSettingListener): CatalogueNotificationFragment {
            val fragment = CatalogueNotificationFragment()
            val bundle = Bundle()
            bundle.putString("CATALOGUE_ID", catalogueId)
            fragment.arguments = bundle
            // The listener is held only in a field, not in the arguments bundle, so a fragment
            // recreated by the system takes it from its host on attach, if the host provides one.
            fragment.setListener(listener)
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::listener.isInitialized) ICatalogueSettingListener.hostOf(this)?.let { listener = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            catalogueId = args.getString("CATALOGUE_ID")
        }
        // Scoping to requireActivity() hands this fragment the same view model instance as other
        // fragments of the activity, which is how an already loaded catalogue reaches it.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(
            CatalogueSettingViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_catalogue_notification,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelChanges()
        binding.imageBack.setOnClickListener {
            // With no listener from newInstance or the host, the tap is ignored instead of
            // throwing an uninitialized-property exception.
            if (!::listener.isInitialized) return@setOnClickListener
            // Throws if the arguments bundle held no catalogue id.
            val fragment = CatalogueSettingsFragment.newInstance(listener, catalogueId!!)
            val tag = CatalogueSettingsFragment::class.java.simpleName
            listener.onFragmentSwitch(fragment, tag)
        }
    }

    override fun onResumeCalled() {

    }

    private fun observeViewModelChanges() {
        // A one-time read, not a subscription, so later changes to the view model's catalogue do
        // not refresh the switches; it requires a catalogue to be present already.
        viewModel.catalogue.apply {
            catalogue = this
            setDataToView(this!!)
        }
    }

    private fun setDataToView(catalogue: Catalogue) {
        // The callback is detached while the stored value is applied, so loading the screen does
        // not fire onCheckedChanged, rewrite the preference or log an event.
        binding.toggleCatalogueOpened.setOnCheckedChangeListener(null)
        binding.toggleCatalogueOpened.isChecked = catalogue.shouldNotifyForCatalogueOpen()
        binding.toggleCatalogueOpened.setOnCheckedChangeListener(this)
        // A tap on the row flips the switch with the callback detached and then calls the handler
        // once itself; for example, a switch that is on becomes off silently and
        // handleCatalogueOpenedToggle(false) runs once, not twice.
        binding.constraintCatalogueOpened.setOnClickListener {
            if (binding.toggleCatalogueOpened.isChecked) {
                binding.toggleCatalogueOpened.setOnCheckedChangeListener(null)
                binding.toggleCatalogueOpened.isChecked = false
                binding.toggleCatalogueOpened.setOnCheckedChangeListener(this)
            } else {
                binding.toggleCatalogueOpened.setOnCheckedChangeListener(null)
                binding.toggleCatalogueOpened.isChecked = true
                binding.toggleCatalogueOpened.setOnCheckedChangeListener(this)
            }
            handleCatalogueOpenedToggle(binding.toggleCatalogueOpened.isChecked)
        }

        binding.toggleNewInquiry.setOnCheckedChangeListener(null)
        binding.toggleNewInquiry.isChecked = catalogue.shouldNotifyForInquiry()
        binding.toggleNewInquiry.setOnCheckedChangeListener(this)
        // Same single-call pattern as the catalogue-opened row, applied to the inquiry switch.
        binding.constraintInquiry.setOnClickListener {
            if (binding.toggleNewInquiry.isChecked) {
                binding.toggleNewInquiry.setOnCheckedChangeListener(null)
                binding.toggleNewInquiry.isChecked = false
                binding.toggleNewInquiry.setOnCheckedChangeListener(this)
            } else {
                binding.toggleNewInquiry.setOnCheckedChangeListener(null)
                binding.toggleNewInquiry.isChecked = true
                binding.toggleNewInquiry.setOnCheckedChangeListener(this)
            }
            handleNewInquiryToggle(binding.toggleNewInquiry.isChecked)
        }
    }

    /**
     * Sets the flag on the shared Catalogue object before logging, so the event properties already
     * include the new value.
     */
    private fun handleCatalogueOpenedToggle(isChecked: Boolean) {
        if (isChecked) {
            catalogue!!.setNotificationPreference(
                Catalogue.NOTIFICATION_CATALOGUE_OPENED,
                true
            )
            setAnalyticsData(catalogue!!, "Enable catalogue opened notifications")
        } else {
            catalogue!!.setNotificationPreference(
                Catalogue.NOTIFICATION_CATALOGUE_OPENED,
                false
            )
            setAnalyticsData(catalogue!!, "Disable catalogue opened notifications")
        }
    }

    /**
     * Mirrors handleCatalogueOpenedToggle for the inquiry preference and its enable and disable
     * events.
     */
    private fun handleNewInquiryToggle(isChecked: Boolean) {
        if (isChecked) {
            catalogue!!.setNotificationPreference(
                Catalogue.NOTIFICATION_NEW_INQUIRY,
                true
            )
            setAnalyticsData(catalogue!!, "Enable catalogue inquiry notifications")
        } else {
            catalogue!!.setNotificationPreference(
                Catalogue.NOTIFICATION_NEW_INQUIRY,
                false
            )
            setAnalyticsData(catalogue!!, "Disable catalogue inquiry notifications")
        }
    }

    /**
     * Properties are copied from the catalogue into a fresh map on each call and sent under
     * MainCataloguesActivity's simple name, whichever fragment triggers them.
     */
    private fun setAnalyticsData(catalogue: Catalogue, eventName: String) {
        val paramBundle = HashMap<String, Any>()
        Catalogue.fillProperties(catalogue, paramBundle)
        Analytics.getInstance().sendEvent(MainCataloguesActivity::class.java.simpleName, eventName, paramBundle)
    }

    private fun setListener(listener: ICatalogueSettingListener) {
        this.listener = listener
    }

    /**
     * Handles direct taps on a switch; the id picks the handler, and a null button or any other
     * view matches neither branch and does nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val id = buttonView?.id
        if (id == binding.toggleCatalogueOpened.id) {
            handleCatalogueOpenedToggle(isChecked)
        } else if (id == binding.toggleNewInquiry.id) {
            handleNewInquiryToggle(isChecked)
        }

    }
}
