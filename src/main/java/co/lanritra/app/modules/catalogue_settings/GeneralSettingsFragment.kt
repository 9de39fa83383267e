/*
 * Shows two catalogue settings, a visitors toggle and a PDF download toggle, and sends the user's
 * changes to an activity-scoped CatalogueSettingViewModel. The first state comes from the view
 * model's cached settings. Later state comes from its enableVisitors and pdfData LiveData, which
 * switch between spinner and toggle and set the company-default text. Each time the code sets a
 * toggle itself, it first detaches this fragment's checked-change listener and reattaches it
 * afterwards, so that only user actions send requests. The listener from newInstance or from the
 * host is used only to switch back to CatalogueSettingsFragment.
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
import co.lanritra.app.databinding.FragmentGeneralSettingsBinding
import co.lanritra.app.models.catalogue.PdfDownloadModel
import co.lanritra.app.models.catalogue.SettingsResponseModel
import co.lanritra.app.modules.productedit.DialogResetToDefault
import co.lanritra.app.network.Resource

class GeneralSettingsFragment: BaseFragment(), CompoundButton.OnCheckedChangeListener {

    private lateinit var binding: FragmentGeneralSettingsBinding
    private lateinit var viewModel: CatalogueSettingViewModel
    private var catalogueId: String? = null
    private var catalogue: Catalogue? = null
    private lateinit var listener: ICatalogueSettingListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogueId = it.getString("CATALOGUE_ID")
        }
        // newInstance sets the field before onCreate runs; the host lookup is used only when the
        // field is still unset, and a null result leaves it unset.
        if (!::listener.isInitialized) ICatalogueSettingListener.hostOf(this)?.let { listener = it }
        // Scoping to the activity means the view model, with its cached catalogue and settings,
        // outlives this fragment and is shared by any fragment of the activity that asks the same
        // way.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(CatalogueSettingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_general_settings,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelChanges()
        binding.imageBack.setOnClickListener {
            // Going back rebuilds the settings fragment with the same listener and id; catalogueId
            // must have come in the CATALOGUE_ID argument.
            val fragment = CatalogueSettingsFragment.newInstance(listener, catalogueId!!)
            val tag = CatalogueSettingsFragment::class.java.simpleName
            listener.onFragmentSwitch(fragment, tag)
        }
    }

    private fun observeViewModelChanges() {
        // Reads a one-time snapshot; when catalogueSettings is null, the toggles keep their layout
        // defaults and none of the row click handlers are attached.
        catalogue = viewModel.catalogue
        viewModel.catalogueSettings?.let {
            setDataToView(it)
        }
        observeEnableVisitorsChanges()
        observePdfChanges()
    }

    /**
     * The fragment itself is the lifecycle owner, so updates stop once it is destroyed.
     */
    private fun observeEnableVisitorsChanges() = viewModel.enableVisitors.observe(this) {
        when(it.status) {
            Resource.Status.LOADING -> {
                binding.toggleCatalogueVisitors.visibility = View.GONE
                binding.progressCatalogueVisitors.visibility = View.VISIBLE
            }
            Resource.Status.SUCCESS -> {
                binding.toggleCatalogueVisitors.visibility = View.VISIBLE
                binding.progressCatalogueVisitors.visibility = View.GONE
                // A visitors success also shows the PDF default-setting text, even if a PDF
                // request hid it.
                binding.textPdfDownloadDefaultSetting.visibility = View.VISIBLE
                // Setting isChecked with the listener attached would call onCheckedChanged and
                // send the server's own value back as a new request.
                binding.toggleCatalogueVisitors.setOnCheckedChangeListener(null)
                binding.toggleCatalogueVisitors.isChecked = it.data!!
                binding.toggleCatalogueVisitors.setOnCheckedChangeListener(this)
            }
            else -> {
                binding.toggleCatalogueVisitors.visibility = View.VISIBLE
                binding.progressCatalogueVisitors.visibility = View.GONE
                Utility.showToast(getString(R.string.something_went_wrong))
            }
        }
    }

    private fun setDataToView(pair: SettingsResponseModel) {
        val isCatalogueVisitorsEnabled = pair.experiments.visitorsEnabled
        binding.toggleCatalogueVisitors.setOnCheckedChangeListener(null)
        // A null visitorsEnabled leaves the toggle in whatever state it already has.
        if (isCatalogueVisitorsEnabled != null) {
            binding.toggleCatalogueVisitors.isChecked = isCatalogueVisitorsEnabled
        }
        binding.toggleCatalogueVisitors.setOnCheckedChangeListener(this)
        // A tap on the row flips the switch silently and then calls the handler once. With the
        // listener attached, the flip would also fire it, giving two requests per tap.
        binding.constraintCatalogueVisitors.setOnClickListener {
            if(binding.toggleCatalogueVisitors.isChecked) {
                binding.toggleCatalogueVisitors.setOnCheckedChangeListener(null)
                binding.toggleCatalogueVisitors.isChecked = false
                binding.toggleCatalogueVisitors.setOnCheckedChangeListener(this)
            } else {
                binding.toggleCatalogueVisitors.setOnCheckedChangeListener(null)
                binding.toggleCatalogueVisitors.isChecked = true
                binding.toggleCatalogueVisitors.setOnCheckedChangeListener(this)
            }
            handleCatalogueVisitorsToggle(binding.toggleCatalogueVisitors.isChecked)
        }

        val pdfData = pair.experiments.pdfDownload
        pdfData?.let {
            handlePdfDataReceived(it)
        }
        binding.constraintPdfDownload.setOnClickListener {
            // Taps are ignored while the PDF spinner is showing, which is while a PDF request is
            // pending.
            if(binding.progressPdfDownload.visibility == View.VISIBLE) return@setOnClickListener
            if(binding.togglePdfDownload.isChecked) {
                binding.togglePdfDownload.setOnCheckedChangeListener(null)
                binding.togglePdfDownload.isChecked = false
                binding.togglePdfDownload.setOnCheckedChangeListener(this)
            } else {
                binding.togglePdfDownload.setOnCheckedChangeListener(null)
                binding.togglePdfDownload.isChecked = true
                binding.togglePdfDownload.setOnCheckedChangeListener(this)
            }
            handlePdfDownloadToggle(binding.togglePdfDownload.isChecked)
        }
        binding.textPdfDownloadDefaultSetting.setOnClickListener {
            // The label's text doubles as state: only the reset wording opens the dialog, and the
            // company-managed wording does nothing on tap.
            if(binding.textPdfDownloadDefaultSetting.text == getString(R.string.reset_to_company_default)) {
                if(binding.progressPdfDownload.visibility == View.VISIBLE) {
                    Utility.showToast(getString(R.string.please_wait_while_updating))
                    return@setOnClickListener
                }
                // The spinner check above stops a reset from starting while a toggle change is
                // still pending.
                showResetToDefaultDialog("ENABLE_PDF_DOWNLOAD")
            }
        }
    }

    private fun handlePdfDataReceived(pdfData: PdfDownloadModel) {
        binding.togglePdfDownload.setOnCheckedChangeListener(null)
        // finalValue must be non-null here, both from cached settings and from a pdfData success.
        binding.togglePdfDownload.isChecked = pdfData.finalValue!!
        binding.togglePdfDownload.setOnCheckedChangeListener(this)
        // Only the exact value "COMPANY" shows the plain managed text with background 0 (none).
        // Any other value, null included, shows the bordered reset button.
        if(pdfData.managedBy == "COMPANY") {
            binding.textPdfDownloadDefaultSetting.setText(R.string.currently_managed_by_company_settings)
            binding.textPdfDownloadDefaultSetting.setBackgroundResource(0)
        } else {
            binding.textPdfDownloadDefaultSetting.text = getString(R.string.reset_to_company_default)
            binding.textPdfDownloadDefaultSetting.setBackgroundResource(R.drawable.reset_to_company_border)
        }
    }

    private fun observePdfChanges() = viewModel.pdfData.observe(this) {
        when(it.status) {
            Resource.Status.LOADING -> {
                binding.togglePdfDownload.visibility = View.GONE
                binding.progressPdfDownload.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // during the request.
                binding.textPdfDownloadDefaultSetting.visibility = View.INVISIBLE
            }
            Resource.Status.SUCCESS -> {
                binding.togglePdfDownload.visibility = View.VISIBLE
                binding.progressPdfDownload.visibility = View.GONE
                binding.textPdfDownloadDefaultSetting.visibility = View.VISIBLE
                // The cast requires a successful pdfData resource to carry a PdfDownloadModel.
                handlePdfDataReceived(it.data as PdfDownloadModel)
            }
            else -> {
                binding.togglePdfDownload.visibility = View.VISIBLE
                binding.progressPdfDownload.visibility = View.GONE
                binding.textPdfDownloadDefaultSetting.visibility = View.VISIBLE
                Utility.showToast(getString(R.string.something_went_wrong))
            }
        }
    }

    private fun showResetToDefaultDialog(settingName: String) {
        DialogResetToDefault.newInstance(settingName).apply {
            setOnClickListener {
                when(it.id) {
                    R.id.text_reset -> {
                        // The reset makes the same view-model call as the toggle but passes null
                        // as the value. Clicks on any other view id in the dialog do nothing here.
                        viewModel.handlePdfDownloadToggle(catalogueId, null, catalogue!!)
                    }
                }
            }
            show(this@GeneralSettingsFragment.childFragmentManager, null)
        }
    }


    private fun handleCatalogueVisitorsToggle(isChecked: Boolean) {
        // Callers pass the toggle's current state, so value and isChecked agree; the analytics
        // event name follows isChecked.
        val value = binding.toggleCatalogueVisitors.isChecked
        // catalogue must have been present in the view model when the view was created.
        viewModel.handleCatalogueVisitorsToggle(catalogueId, value, catalogue!!)
        if(isChecked) {
            setAnalyticsData(catalogue, "Enable catalogue visitors")
        } else {
            setAnalyticsData(catalogue, "Disable catalogue visitors")
        }
    }

    private fun handlePdfDownloadToggle(isChecked: Boolean) {
        // The spinner is shown at once, before the view model's LOADING state arrives, which also
        // blocks repeat taps on the row.
        binding.togglePdfDownload.visibility = View.GONE
        binding.progressPdfDownload.visibility = View.VISIBLE
        viewModel.handlePdfDownloadToggle(catalogueId, isChecked, catalogue!!)
    }

    override fun onResumeCalled() {
    }

    private fun setAnalyticsData(catalogue: Catalogue?, eventName: String) {
        // Catalogue.fillProperties fills the map from the catalogue, and the event is sent under
        // MainCataloguesActivity's simple name.
        val parameters: HashMap<String, Any> = HashMap()
        Catalogue.fillProperties(catalogue, parameters)
        Analytics.getInstance().sendEvent(MainCataloguesActivity::class.java.simpleName, eventName, parameters)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only reached for changes made with the listener attached, such as dragging the switch
        // itself. Both the row tap and this path end in the same handler.
        when(buttonView?.id) {
            binding.togglePdfDownload.id -> {
                handlePdfDownloadToggle(isChecked)
            }
            binding.toggleCatalogueVisitors.id -> {
                handleCatalogueVisitorsToggle(isChecked)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(catalogueId: String, listener: ICatalogueSettingListener) =
            GeneralSettingsFragment().apply {
                // listener is kept only as a field and not in the arguments. A fragment recreated
                // by the system takes it from the host in onCreate instead.
                this.listener = listener
                // The id goes into the arguments, which onCreate reads back into catalogueId,
                // including after the system recreates the fragment.
                arguments = Bundle().apply {
                    putString("CATALOGUE_ID", catalogueId)
                }
            }
    }
}
