/*
 * Lets the user turn two publishing options on or off for one catalogue: a QR showcase and
 * publication to the company homepage. The catalogue comes from the activity-scoped
 * CatalogueSettingViewModel, and the QR switch is driven by its publishQrData. The homepage state
 * is fetched from CustomDomainRepository. Each switch changes either through a tap on its row or
 * through onCheckedChanged, and every change made in code first detaches the listener so the
 * handlers are not called again. Turning QR on may create a shared showcase, store its id in
 * company QR meta and request a code from a remote service, with DataManager.generateQRPromise
 * keeping only one such request running. Failures put the switch back and show a toast.
 */
package co.lanritra.app.modules.catalogue_settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.lanritra.app.Analytics
import co.lanritra.app.App
import co.lanritra.app.BaseFragment
import co.lanritra.app.Catalogue
import co.lanritra.app.DataManager
import co.lanritra.app.FirebaseIdTokenForQRCode
import co.lanritra.app.NetworkManager
import co.lanritra.app.QRCodeActivity
import co.lanritra.app.R
import co.lanritra.app.RetrofitBuilder
import co.lanritra.app.RetrofitInterface
import co.lanritra.app.Utility
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentPublishQRBinding
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.modules.cataloguelabel.EventObserver
import co.lanritra.app.modules.main.WebsiteSetUpPopup
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.customdomain.CustomDomainRepository
import co.lanritra.app.repository.featuresacess.CurrentPlanModel
import com.google.firebase.auth.FirebaseAuth
import org.jdeferred.impl.DeferredObject
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap
import java.util.HashSet

/**
 * Registers itself as the checked-change listener on both switches, so onCheckedChanged sends each
 * switch to its own handler.
 */
class PublishQRFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Scoped to the activity, so the catalogue read in observeViewModelChanges must already have
     * been placed there by another screen.
     */
    private lateinit var viewModel: CatalogueSettingViewModel
    /**
     * Read from the "CATALOGUE_ID" argument; the back button dereferences it with !!.
     */
    private var catalogueId: String? = null
    /**
     * Copied from the view model once the view is created; the publish handlers later dereference
     * it with !!.
     */
    private var catalogue: Catalogue? = null
    private lateinit var listener: ICatalogueSettingListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogueId = it.getString("CATALOGUE_ID")
        }
        // The isInitialized check keeps a listener already given through newInstance and asks the
        // host only when none was set.
        if (!::listener.isInitialized) ICatalogueSettingListener.hostOf(this)?.let { listener = it }
        // Using requireActivity() as the owner returns the same view model instance the other
        // catalogue settings screens use.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(CatalogueSettingViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_publish_q_r, container, false);
        return binding.root
    }

    /**
     * Assigned in onCreateView, so it can be touched only from onCreateView onward, including
     * inside the async callbacks below.
     */
    lateinit var binding: FragmentPublishQRBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the binding exists, because setDataToView writes to the views straight away.
        observeViewModelChanges()
        binding.imageBack.setOnClickListener {
            // Returns by swapping in a new CatalogueSettingsFragment through the listener rather
            // than popping a back stack.
            listener.onFragmentSwitch(CatalogueSettingsFragment.newInstance(listener, catalogueId!!), CatalogueSettingsFragment::class.java.simpleName)
        }
        binding.textShowQr.setOnClickListener {
            QRCodeActivity.beginActivity(activity)
        }
    }

    private fun observeViewModelChanges() {
        catalogue = viewModel.catalogue
        // Precondition: the view model must already hold a catalogue, or the !! throws here.
        setDataToView(catalogue!!)
        observePublishQrChanges()
    }
    
    private fun observePublishQrChanges() {
        // A SUCCESS result with true turns the switch on and shows the show-QR link. A SUCCESS
        // with false, and any other status, turn it off and hide the link.
        viewModel.publishQrData.observe(
            this,
            EventObserver {
                if (it.status == Resource.Status.SUCCESS) {
                    if (it.data!!) {
                        // Detaching first keeps this update from calling handlePublishQrToggle,
                        // which would send analytics and start publishing again.
                        binding.togglePublishQr.setOnCheckedChangeListener(null)
                        binding.togglePublishQr.isChecked = true
                        binding.togglePublishQr.setOnCheckedChangeListener(this)
                        binding.textShowQr.visibility = View.VISIBLE
                    } else {
                        binding.togglePublishQr.setOnCheckedChangeListener(null)
                        binding.togglePublishQr.isChecked = false
                        binding.togglePublishQr.setOnCheckedChangeListener(this)
                        binding.textShowQr.visibility = View.GONE
                    }
                } else {
                    binding.togglePublishQr.setOnCheckedChangeListener(null)
                    binding.togglePublishQr.isChecked = false
                    binding.togglePublishQr.setOnCheckedChangeListener(this)
                    binding.textShowQr.visibility = View.GONE
                }
            }
        )
    }


    private fun setDataToView(catalogue: Catalogue) {
        // Called each time the view is created, before the row click handlers are wired.
        viewModel.getQRShowcaseMeta(catalogue)
        // Flip the switch without firing onCheckedChanged, then handle the new state directly
        binding.constraintPublishQr.setOnClickListener {
            if(binding.togglePublishQr.isChecked) {
                binding.togglePublishQr.setOnCheckedChangeListener(null)
                binding.togglePublishQr.isChecked = false
                binding.togglePublishQr.setOnCheckedChangeListener(this)
            } else {
                binding.togglePublishQr.setOnCheckedChangeListener(null)
                binding.togglePublishQr.isChecked = true
                binding.togglePublishQr.setOnCheckedChangeListener(this)
            }
            // Reads the state back after the flip, so a switch that was off passes true to the
            // handler.
            val isChecked = binding.togglePublishQr.isChecked
            handlePublishQrToggle(isChecked)
        }


        // The spinner is shown and the switch hidden while the published state loads; the row
        // click handler ignores taps while the spinner is visible.
        binding.progressPublishHomepageDownload.visibility = View.VISIBLE
        binding.togglePublishHomepage.visibility = View.GONE
        App.getSelfUser().then { user ->
            CustomDomainRepository.getInstance(user.representingCompanyId).isCataloguePublished(catalogue.id)
                .then { isPublished ->
                    if (activity != null && !requireActivity().isFinishing) {
                        binding.progressPublishHomepageDownload.visibility = View.GONE
                        binding.togglePublishHomepage.visibility = View.VISIBLE


                        binding.togglePublishHomepage.setOnCheckedChangeListener(null)
                        // Sets the loaded state with the listener detached, so loading does not
                        // itself trigger a publish.
                        binding.togglePublishHomepage.isChecked = isPublished
                        binding.togglePublishHomepage.setOnCheckedChangeListener(this)
                    }
                }
                .fail { e ->
                    if (activity != null && !requireActivity().isFinishing) {
                        binding.progressPublishHomepageDownload.visibility = View.GONE
                        // Only the spinner is hidden here; the switch keeps the GONE state set
                        // above.
                        Utility.showToast(getString(R.string.something_went_wrong))
                    }
                }
        }

        binding.constraintPublishHomepage.setOnClickListener {
            // A visible spinner means a load or publish is still running, so the tap is dropped.
            if (binding.progressPublishHomepageDownload.visibility == View.VISIBLE) return@setOnClickListener
            if (binding.togglePublishHomepage.isChecked) {
                binding.togglePublishHomepage.setOnCheckedChangeListener(null)
                binding.togglePublishHomepage.isChecked = false
                binding.togglePublishHomepage.setOnCheckedChangeListener(this)
            } else {
                binding.togglePublishHomepage.setOnCheckedChangeListener(null)
                binding.togglePublishHomepage.isChecked = true
                binding.togglePublishHomepage.setOnCheckedChangeListener(this)
            }
            val isChecked = binding.togglePublishHomepage.isChecked
            handlePublishHomepageToggle(isChecked)
        }
    }


    //publish

    private fun handlePublishHomepageToggle(isChecked: Boolean) {
        // Sent under CatalogueSettingsFragment's name with an empty attribute map.
        Analytics.getInstance().sendEvent(CatalogueSettingsFragment::class.java.simpleName, "publish_catalogue_to_homepage", HashMap())
        // Off is sent as null, not false: on becomes true and off becomes null before reaching
        // publishCatalogue.
        val publish: Boolean? = if (isChecked) true else null
        publishCatalogue(catalogue!!, publish)
    }

    private fun publishCatalogue(catalogue: Catalogue, isPublish: Boolean?) {
        // The spinner appears only once the user promise resolves, not at the moment of the tap.
        App.getSelfUser().then { user ->
            binding.progressPublishHomepageDownload.visibility = View.VISIBLE
            binding.togglePublishHomepage.visibility = View.GONE
            val representingCompanyId = user.representingCompanyId
            // The domain link is checked first; without one no publish request is made.
            CustomDomainRepository.getInstance(representingCompanyId).domainLink
                .then { domainLink ->
                    if (TextUtils.isEmpty(domainLink)) {

                        // With no domain the switch is reverted. isPublish == null meant an
                        // unpublish request, so the switch goes back on, and a publish request
                        // goes back off.
                        binding.progressPublishHomepageDownload.visibility = View.GONE
                        binding.togglePublishHomepage.visibility = View.VISIBLE
                        binding.togglePublishHomepage.setOnCheckedChangeListener(null)
                        binding.togglePublishHomepage.isChecked = isPublish == null;
                        binding.togglePublishHomepage.setOnCheckedChangeListener(this)
                        // Opens the website setup popup anchored to the homepage row.
                        WebsiteSetUpPopup.showPopup(activity, binding.constraintPublishHomepage, null)
                    } else {
                        CustomDomainRepository.getInstance(representingCompanyId).publishCatalogue(catalogue.id, isPublish)
                            .then { isPublished ->
                                binding.progressPublishHomepageDownload.visibility = View.GONE
                                binding.togglePublishHomepage.visibility = View.VISIBLE
                                binding.togglePublishHomepage.setOnCheckedChangeListener(null)
                                // Shows the state the repository returns, not the state that was
                                // requested.
                                binding.togglePublishHomepage.isChecked = isPublished
                                binding.togglePublishHomepage.setOnCheckedChangeListener(this)
                            }
                            .fail { e ->
                                binding.progressPublishHomepageDownload.visibility = View.GONE
                                binding.togglePublishHomepage.visibility = View.VISIBLE
                                binding.togglePublishHomepage.setOnCheckedChangeListener(null)
                                // Same revert as above: the switch goes back to its state before
                                // the tap.
                                binding.togglePublishHomepage.isChecked = isPublish == null;
                                binding.togglePublishHomepage.setOnCheckedChangeListener(this)
                                Utility.showToast(App.context.getString(R.string.something_went_wrong))
                            }
                    }
                }
                .fail { e ->
                    binding.progressPublishHomepageDownload.visibility = View.GONE
                    binding.togglePublishHomepage.visibility = View.VISIBLE
                    binding.togglePublishHomepage.setOnCheckedChangeListener(null)
                    binding.togglePublishHomepage.isChecked = isPublish == null;
                    binding.togglePublishHomepage.setOnCheckedChangeListener(this)
                    Utility.showToast(App.context.getString(R.string.something_went_wrong))
                }

        }
    }

    private fun handlePublishQrToggle(isChecked: Boolean) {
        // The plan check comes before any analytics or network work. If it fails, the switch is
        // restored to !isChecked, its state before the tap, and the upgrade dialog is shown.
        if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.QR_CODE)) {
            val dialogUpgrade = DialogUpgradeToPremium.newInstance(PremiumFeatureName.QR_CODE)
            // Uses the activity's platform fragment manager with an empty tag.
            dialogUpgrade.show(requireActivity().fragmentManager, "")
            binding.togglePublishQr.setOnCheckedChangeListener(null)
            binding.togglePublishQr.isChecked = !isChecked
            binding.togglePublishQr.setOnCheckedChangeListener(this)
            return
        }
        val attributeMap: HashMap<String, Any?> = HashMap()
        // The analytics attributes are the catalogue's properties plus the requested isPublished
        // value.
        Catalogue.fillProperties(catalogue, attributeMap)
        attributeMap["isPublished"] = isChecked
        Analytics.getInstance().sendEvent(CatalogueSettingsFragment::class.java.simpleName, "qr_catalogue_publish", attributeMap)
        if (isChecked) {
            // The show-QR link appears at once, before any server work finishes.
            binding.textShowQr.visibility = View.VISIBLE
            // Refreshes the meta cache before qrCodeMetaCache is read below.
            DataManager.getQRShowcaseMeta().then {
                val qrCodeMetaCache = DataManager.qrCodeMetaCache
                // With no showcase yet, one is created holding only this catalogue. Its id is
                // stored as company QR meta, and a code is generated only if that store resolves
                // to true.
                if (qrCodeMetaCache == null || TextUtils.isEmpty(qrCodeMetaCache.qrShowcaseId)) {
                    val catalogueIds: MutableSet<String> = HashSet()
                    catalogueIds.add(catalogue!!.id)
                    DataManager.createMultipleCatalogueLink("", catalogueIds, true) { showcase ->
                            if (showcase != null) {
                                DataManager.setCompanyQRMeta(showcase.id).then { `object` ->
                                    if (`object` != null && `object` is Boolean && `object`) {
                                        generateQRCode()
                                    }
                                }
                            }
                        }
                } else {
                    // A showcase with no code id gets a code generated. Once a code exists, this
                    // catalogue is added to the existing showcase instead.
                    if (TextUtils.isEmpty(qrCodeMetaCache.codeId)) {
                        generateQRCode()
                    } else {
                        DataManager.getGroupCatalogueShowcaseForId(qrCodeMetaCache.qrShowcaseId, true)
                            .then { showcase ->
                                showcase.addCatalogueIdAndSave(catalogue!!.id)
                            }
                    }
                }
            }
        } else {
            // Turning off hides the link and removes the catalogue from the showcase; the
            // company's QR code is left as it is.
            binding.textShowQr.visibility = View.GONE
            DataManager.getQRShowcaseMeta()
                .then {
                    val qrCodeMetaCache = DataManager.qrCodeMetaCache
                    // With no showcase there is nothing to remove, so nothing is done.
                    if (qrCodeMetaCache != null && !TextUtils.isEmpty(qrCodeMetaCache.qrShowcaseId)) {
                        DataManager.getGroupCatalogueShowcaseForId(qrCodeMetaCache.qrShowcaseId, true)
                            .then { showcase ->
                                showcase.removeCatalogueIdAndSave(catalogue!!.id)
                            }
                    }
                }
        }
    }

    /**
     * Offline, the switch is turned off with a toast. Online, it gets a Firebase ID token,
     * refreshes the meta, and calls the QR service only if no code id exists yet.
     */
    private fun generateQRCode() {
        if (NetworkManager.isNetworkConnected()) {
            // Assumes a signed-in Firebase user; the !! throws otherwise.
            val user = FirebaseAuth.getInstance().currentUser!!
            // Passing false lets Firebase return the cached token unless it has expired.
            user.getIdToken(false).addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (activity != null && !requireActivity().isFinishing) {
                        binding.togglePublishQr.setOnCheckedChangeListener(null)
                        binding.togglePublishQr.isChecked = false
                        binding.togglePublishQr.setOnCheckedChangeListener(this@PublishQRFragment)
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again))
                    }
                    return@addOnCompleteListener
                }
                // The token goes in the request body as FirebaseIdTokenForQRCode.idToken.
                val idToken = task.result.token
                DataManager.getQRShowcaseMeta().then {
                    val qrCodeMetaCache = DataManager.qrCodeMetaCache
                    // Checks the code id again after the async token fetch, so a code made in the
                    // meantime is not requested twice.
                    if (qrCodeMetaCache == null || TextUtils.isEmpty(qrCodeMetaCache.codeId)) {
                        // Only one QR generation request runs at a time
                        if (DataManager.generateQRPromise == null) {
                            val deferred = DeferredObject<Any, Any, Any>()
                            // The promise is stored before enqueue so that any call starting
                            // during the request sees it.
                            DataManager.generateQRPromise = deferred.promise()
                            val retrofitInterface =
                                RetrofitBuilder.getRetrofitInstanceForQRCode().create(
                                    RetrofitInterface::class.java
                                )
                            val call = retrofitInterface.generateQRCode(FirebaseIdTokenForQRCode().also {
                                it.idToken = idToken
                            })
                            // On Android, Retrofit delivers these callbacks on the main thread, so
                            // the views can be touched directly.
                            call.enqueue(object : retrofit2.Callback<HashMap<*,*>> {
                                override fun onResponse(
                                    call: Call<HashMap<*,*>>,
                                    response: Response<HashMap<*,*>>
                                ) {
                                    // The switch and toasts are touched only while an unfinished
                                    // activity is attached, but the lock is released below either
                                    // way.
                                    if (activity != null && !requireActivity().isFinishing) {
                                        var isSuccess = false
                                        if (response.body() != null) {
                                            // Success means the body contains "qr_id". A null
                                            // body, or any other body, turns the switch off and
                                            // shows the retry toast.
                                            val map = response.body() as Map<String, String?>?
                                            if (map!!.containsKey("qr_id")) {
                                                isSuccess = true
                                                Utility.showToast(getString(R.string.catalogue_published_to_qr))
                                            }
                                        }
                                        if (!isSuccess) {
                                            binding.togglePublishQr.setOnCheckedChangeListener(null)
                                            binding.togglePublishQr.isChecked = false
                                            binding.togglePublishQr.setOnCheckedChangeListener(this@PublishQRFragment)
                                            Utility.showToast(getString(R.string.something_went_wrong_please_try_again))
                                        }
                                    }
                                    // Released whether or not the activity is still alive, so
                                    // later attempts are not blocked. Resolving the deferred
                                    // notifies anything waiting on generateQRPromise.
                                    DataManager.generateQRPromise = null
                                    if (deferred.isPending) deferred.resolve(null)
                                }

                                override fun onFailure(call: Call<HashMap<*,*>>, t: Throwable) {
                                    // Network failures always release the lock, and reset the
                                    // switch to off while the activity is alive.
                                    if (activity != null && !requireActivity().isFinishing) {
                                        binding.togglePublishQr.setOnCheckedChangeListener(null)
                                        binding.togglePublishQr.isChecked = false
                                        binding.togglePublishQr.setOnCheckedChangeListener(this@PublishQRFragment)
                                    }
                                    DataManager.generateQRPromise = null
                                    if (deferred.isPending) deferred.resolve(null)
                                    if (activity != null && !requireActivity().isFinishing) {
                                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again))
                                    }
                                }
                            })
                        }
                    }
                }
            }
        } else {
            // No connection: the switch goes back off and no token is requested.
            binding.togglePublishQr.setOnCheckedChangeListener(null)
            binding.togglePublishQr.isChecked = false
            binding.togglePublishQr.setOnCheckedChangeListener(this@PublishQRFragment)
            Utility.showToast(getString(R.string.you_are_not_connected_to_the_internet))
        }
    }

    /**
     * The listener is set only through newInstance and is not kept in the arguments; a fragment
     * recreated by the system takes it from the host in onCreate.
     */
    private fun setListener(listener: ICatalogueSettingListener) {
        this.listener = listener
    }

    /**
     * Sends the change to a handler by view id; any other button is ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val id = buttonView?.id
        if (id == binding.togglePublishQr.id) {
            handlePublishQrToggle(isChecked)
        } else if (id == binding.togglePublishHomepage.id) {
            handlePublishHomepageToggle(isChecked)
        }
    }

    /**
     * Nothing to do on resume.
     */
    override fun onResumeCalled() {

    }

    companion object {
        @JvmStatic
        fun newInstance(catalogueId: String, listener: ICatalogueSettingListener): PublishQRFragment {
            val fragment = PublishQRFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreate.
            bundle.putString("CATALOGUE_ID", catalogueId)
            fragment.arguments = bundle
            // Stored only in the field, not in the bundle.
            fragment.setListener(listener)
            return fragment
        }
    }
}
