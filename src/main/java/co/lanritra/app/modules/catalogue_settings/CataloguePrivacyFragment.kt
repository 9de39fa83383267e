/*
 * Shows a catalogue's privacy level and lets the user change it between public ("DEFAULT"),
 * semi-private and private. onCreate reads the catalogue ID and gets the activity-scoped view
 * model. Each onResume wires the click handlers and loads the current level through
 * AccessLevelManager, with progress, error and content panels switched around the request.
 * Responses from loading or changing the level go through setupPrivacyView, which stores the level
 * in accessLevel and repaints the three option rows. The contact button uses that stored level to
 * pick which management screen to open.
 */
package co.lanritra.app.modules.catalogue_settings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.lanritra.app.BaseFragment
import co.lanritra.app.Catalogue
import co.lanritra.app.R
import co.lanritra.app.SharedPreferencesHelper
import co.lanritra.app.Utility
import co.lanritra.app.analytics.events.groupmanagement.EventAccessLevel
import co.lanritra.app.analytics.events.privacysetting.PrivacySettingsEvent
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.common.WhatsAppUtil
import co.lanritra.app.common.callback.ApiCallback
import co.lanritra.app.databinding.FragmentCataloguePrivacyBinding
import co.lanritra.app.models.catalogueaccessmanagement.AccessLevelApiResponseModel
import co.lanritra.app.models.catalogueaccessmanagement.CatalogueAccessLevel
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.modules.catalogueaccessmanagement.CatalogueAccessManagementActivity
import co.lanritra.app.modules.premium.DialogPrivacyModuleActivateFragment
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.repository.accesslevel.AccessLevelManager
import co.lanritra.app.repository.premium.PremiumSkuRepository
import java.util.Locale

/**
 * Settings page fragment for one catalogue's access level; it is built through newInstance so both
 * the catalogue ID and the listener are set.
 */
class CataloguePrivacyFragment : BaseFragment() {
    /**
     * Set by newInstance through setListener, or in onCreate through hostOf; the back button uses
     * it to swap fragments, and reading it while unset throws.
     */
    private lateinit var listener: ICatalogueSettingListener

    /**
     * Read from the "CATALOGUE_ID" argument; passed to every access-level call and null-asserted
     * by the back button.
     */
    private var catalogueId: String? = null
    private var catalogue: Catalogue? = null
    /**
     * Last level string received ("PRIVATE", "SEMI_PRIVATE" or "DEFAULT"); only the contact button
     * reads it.
     */
    private var accessLevel: String? = null

    internal lateinit var binding: FragmentCataloguePrivacyBinding

    companion object {
        @JvmStatic
        fun newInstance(catalogueId: String, listener: ICatalogueSettingListener): CataloguePrivacyFragment {
            val frag = CataloguePrivacyFragment().apply {
                val args = Bundle().apply {
                    putString("CATALOGUE_ID", catalogueId)
                }
                arguments = args
                setListener(listener)
            }
            return frag
        }
    }

    private lateinit var viewModel: CatalogueSettingViewModel
    /**
     * Level currently on screen, set by setPrivacySelection and sent as the previous level in the
     * change event; null until the first response arrives.
     */
    private var from: EventAccessLevel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogueId = it.getString("CATALOGUE_ID")
        }
        // The isInitialized check keeps a listener passed through newInstance; hostOf is asked
        // only when none was set, as after the system recreates the fragment.
        if (!::listener.isInitialized) ICatalogueSettingListener.hostOf(this)?.let { listener = it }
        // Scoped to the activity, so this fragment shares the view model, and the catalogue stored
        // on it, with the other settings fragments of that activity.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(CatalogueSettingViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_catalogue_privacy,
            container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding.imageBack.setOnClickListener {
            // Rebuilds the settings fragment with the same listener and ID; catalogueId!! throws
            // if the arguments had no ID.
            val frag = CatalogueSettingsFragment.newInstance(listener, catalogueId!!)
            val tag = CatalogueSettingsFragment::class.java.simpleName
            listener.onFragmentSwitch(frag, tag)
        }

    }

    override fun onResume() {
        // Runs on every resume, so handlers are rewired and the level is fetched again each time
        // the page comes back, for example after the management activity closes with a changed
        // member count.
        observeViewModelChanges()
        super.onResume()
    }

    private fun observeViewModelChanges() {

        catalogue = viewModel.catalogue
        // Throws if the view model holds no catalogue; setDataToView does not otherwise read its
        // parameter.
        setDataToView(catalogue!!)


    }

    private fun setDataToView(catalogue: Catalogue) {
        // Shared by the public, semi-private and private options
        val onClickListener = View.OnClickListener { v ->
            if (!SharedPreferencesHelper.getInstance().privacySettingsActive) {
                if (activity == null || requireActivity().isFinishing) {
                    return@OnClickListener
                }
                if (PremiumSkuRepository.getInstance().doesPlatinumPlanExist()) {
                    val upgradeDialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRIVACY_MODULE)
                    if (activity != null && !requireActivity().isFinishing) {
                        // Uses the activity's platform fragment manager, with an empty tag.
                        upgradeDialog.show(requireActivity().fragmentManager, "")
                    }
                } else {
                    val privacyDialog = DialogPrivacyModuleActivateFragment.newInstance()
                    privacyDialog.setOnClickListener {
                        WhatsAppUtil.getInstance().msgCustomerSupport(activity, "I would like to know more about privacy module")
                    }
                    privacyDialog.show(requireActivity().fragmentManager, null)
                }
                return@OnClickListener
            }
            // Maps the clicked row to the API string and the analytics value; the public row sends
            // "DEFAULT" but logs PUBLIC. Only the three rows below carry this listener, so one
            // branch always matches.
            var accessLvl: String? = ""
            var eventAccessLevel: EventAccessLevel? = null
            when (v.id) {
                R.id.linear_private -> {
                    accessLvl = "PRIVATE"
                    eventAccessLevel = EventAccessLevel.PRIVATE
                }
                R.id.linear_public -> {
                    accessLvl = "DEFAULT"
                    eventAccessLevel = EventAccessLevel.PUBLIC
                }
                R.id.linear_semi_private -> {
                    accessLvl = "SEMI_PRIVATE"
                    eventAccessLevel = EventAccessLevel.SEMI_PRIVATE
                }
            }
            // Hides the rows while the request runs, so no second choice can be made until it
            // ends.
            binding.linearProgress.visibility = View.VISIBLE
            binding.linearPrivacyApiError.visibility = View.GONE
            binding.linearPrivacyContainer.visibility = View.GONE

            if (activity != null) {
                assert(eventAccessLevel != null)
                // Logs old and new level, e.g. from = PRIVATE with eventAccessLevel = PUBLIC when
                // moving a private catalogue to public.
                PrivacySettingsEvent.cataloguePrivacyChanged(
                    activity,
                    catalogueId,
                    from,
                    eventAccessLevel
                )
            }
            // On success, the response's level and count repaint the rows. On failure, the
            // container comes back with the old highlight, since setupPrivacyView is not called,
            // and the message is toasted.
            AccessLevelManager.getInstance().setAccessLevel("CATALOGUE", catalogueId, accessLvl)
                .then { response: AccessLevelApiResponseModel ->
                    binding.linearProgress.visibility = View.GONE
                    binding.linearPrivacyApiError.visibility = View.GONE
                    binding.linearPrivacyContainer.visibility = View.VISIBLE
                    setupPrivacyView(response.accessLevel, response.memberCount)
                }.fail {
                    binding.linearProgress.visibility = View.GONE
                    binding.linearPrivacyApiError.visibility = View.GONE
                    binding.linearPrivacyContainer.visibility = View.VISIBLE
                    Utility.showToast(it.message)
                }
        }
        binding.linearPublic.setOnClickListener(onClickListener)
        binding.linearSemiPrivate.setOnClickListener(onClickListener)
        binding.linearPrivate.setOnClickListener(onClickListener)
        binding.linearPrivacyContactButton.setOnClickListener {
            // Same gate as the option rows, but it always shows the activation dialog and has no
            // platinum plan check.
            if (!SharedPreferencesHelper.getInstance().privacySettingsActive) {
                if (activity == null || requireActivity().isFinishing) {
                    return@setOnClickListener
                }
                val privacyDialog = DialogPrivacyModuleActivateFragment.newInstance()
                privacyDialog.setOnClickListener {
                    WhatsAppUtil.getInstance().msgCustomerSupport(activity, "I would like to know more about privacy module")
                }
                privacyDialog.show(requireActivity().fragmentManager, null)
                return@setOnClickListener
            }
            // Opens management for the stored level; for "DEFAULT" nothing happens, and
            // setPrivacySelection hides the button in that case anyway.
            if (accessLevel == "PRIVATE") {
                try {
                    CatalogueAccessManagementActivity.beginActivity(
                        context,
                        CatalogueAccessLevel.PRIVATE,
                        catalogueId
                    )
                } catch (e: Exception) {
                    // A failure to start the activity is printed and swallowed, and the page stays
                    // as it is.
                    e.printStackTrace()
                }
            } else if (accessLevel == "SEMI_PRIVATE") {
                try {
                    CatalogueAccessManagementActivity.beginActivity(context, CatalogueAccessLevel.SEMI_PRIVATE, catalogueId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        binding.linearPrivacyRetryButton.setOnClickListener {
            // Retry repeats the initial load with the progress panel shown.
            getPrivacyState(catalogueId, true)
        }
        getPrivacyState(catalogueId, true)
    }

    /**
     * The callback may get a cached response and then a server response. With isProgressBar true,
     * content and buttons are hidden first and shown again by whichever result arrives first.
     */
    private fun getPrivacyState(catalogueId: String?, isProgressBar: Boolean) {
        if (isProgressBar) {
            binding.linearPrivacyApiError.visibility = View.GONE
            binding.linearProgress.visibility = View.VISIBLE
            binding.linearPrivacyContainer.visibility = View.GONE
            binding.linearAccessLevelButtonContainer.visibility = View.GONE
        }

        AccessLevelManager.getInstance().getCatalogueAccessLevel(catalogueId, object :
            ApiCallback<AccessLevelApiResponseModel?, Exception?> {
            override fun cacheResponse(response: AccessLevelApiResponseModel?) {

                // A cached result always reveals the content, so a later server response sees
                // progress already gone and only repaints.
                if (isProgressBar) {
                    binding.linearProgress.visibility = View.GONE
                    binding.linearPrivacyApiError.visibility = View.GONE
                    binding.linearPrivacyContainer.visibility = View.VISIBLE
                    binding.linearAccessLevelButtonContainer.visibility = View.VISIBLE
                }
                setupPrivacyView(response?.accessLevel, response?.memberCount)
            }

            override fun serverResponse(response: AccessLevelApiResponseModel?) {
                if (isProgressBar) {
                    // Changes visibility only if no cached result has already done so; the repaint
                    // below happens either way.
                    if (binding.linearProgress.visibility == View.VISIBLE) {
                        binding.linearProgress.visibility = View.GONE
                        binding.linearPrivacyApiError.visibility = View.GONE
                        binding.linearPrivacyContainer.visibility = View.VISIBLE
                        binding.linearAccessLevelButtonContainer.visibility = View.VISIBLE
                    }
                }
                setupPrivacyView(response?.accessLevel, response?.memberCount)
            }

            override fun error(e: Exception?) {
                if (isProgressBar) {
                    // The error panel replaces the content only if nothing has been shown yet; if
                    // cached data is on screen it stays, and only the toast appears. e!! throws on
                    // a null exception.
                    if (binding.linearProgress.visibility == View.VISIBLE) {
                        binding.linearProgress.visibility = View.GONE
                        binding.linearPrivacyContainer.visibility = View.GONE
                        binding.linearPrivacyApiError.visibility = View.VISIBLE
                        binding.textPrivacyApiError.text = e!!.message
                    }
                }
                Utility.showToast(e!!.message)
            }
        });
    }

    /**
     * Stores the level before repainting so the contact button acts on the latest one; both the
     * load path and the change path call it.
     */
    internal fun setupPrivacyView(accessLevel: String?, memberCount: Int?) {
        this.accessLevel = accessLevel
        setPrivacySelection(accessLevel, memberCount)
    }

    private fun setPrivacySelection(accessLevel: String?, memberCount: Int?) {
        // After detach there is no context for getString or ContextCompat, so nothing is drawn,
        // though accessLevel is already stored.
        if (context == null) {
            return
        }
        // All three rows are reset to unselected with black text before one is highlighted; a null
        // or unknown level leaves none selected and the contact button hidden.
        binding.linearPrivate.background = ContextCompat.getDrawable(
            binding.linearPrivate.context,
            R.drawable.access_level_unselected_bg
        )
        binding.linearSemiPrivate.background = ContextCompat.getDrawable(
            binding.linearSemiPrivate.context,
            R.drawable.access_level_unselected_bg
        )
        binding.linearPublic.background = ContextCompat.getDrawable(
            binding.linearPublic.context,
            R.drawable.access_level_unselected_bg
        )
        binding.textPrivate.setTextColor(Color.BLACK)
        binding.textPublic.setTextColor(Color.BLACK)
        binding.textSemiPrivate.setTextColor(Color.BLACK)

        binding.linearPrivacyContactButton.visibility = View.GONE
        when (accessLevel) {
            "PRIVATE" -> {
                from = EventAccessLevel.PRIVATE
                binding.textPrivacyTitle.text = getString(R.string.allowed_contacts)
                // For private, the count is allowed contacts: 0 is shown in light_red, and 1 or
                // more in a fixed ARGB color. A null count also falls to the else branch, e.g. 5
                // formats contacts_are_allowed with 5.
                when (memberCount) {
                    0 -> {
                        binding.textMemberCount.setTextColor(
                            ContextCompat.getColor(
                                binding.textMemberCount.context,
                                R.color.light_red
                            )
                        )
                        binding.textMemberCount.text =
                            getString(R.string.no_one_is_allowed_to_access_the_catalogue)
                    }
                    1 -> {
                        binding.textMemberCount.setTextColor(Color.parseColor("#FF2826E7"))
                        binding.textMemberCount.text =
                            getString(R.string.one_contact_is_allowed)
                    }
                    else -> {
                        binding.textMemberCount.setTextColor(Color.parseColor("#FF2826E7"))
                        binding.textMemberCount.text =
                            String.format(Locale.getDefault(), getString(R.string.contacts_are_allowed),
                                memberCount)
                    }
                }
                binding.linearPrivate.background = ContextCompat.getDrawable(
                    binding.linearPrivate.context,
                    R.drawable.access_level_selected_bg
                )
                binding.textPrivate.setTextColor(Color.WHITE)
                binding.linearPrivacyContactButton.visibility = View.VISIBLE
                binding.viewAccessLevelDivider.visibility = View.VISIBLE
                binding.textAccessLevelDesc.text =
                    getString(R.string.allow_only_certain_people_or_groups_of_people_to_view_your_catalogue)
            }
            "SEMI_PRIVATE" -> {
                from = EventAccessLevel.SEMI_PRIVATE
                binding.textPrivacyTitle.text = getString(R.string.blocked_contacts)
                // For semi-private, the count is blocked contacts, and the colors are reversed: 0
                // uses the fixed color, and 1 or more use light_red.
                when (memberCount) {
                    0 -> {
                        binding.textMemberCount.setTextColor(Color.parseColor("#FF2826E7"))
                        binding.textMemberCount.text =
                            getString(R.string.no_contacts_are_blocked)
                    }
                    1 -> {
                        binding.textMemberCount.setTextColor(
                            ContextCompat.getColor(
                                binding.textMemberCount.context,
                                R.color.light_red
                            )
                        )
                        binding.textMemberCount.text = getString(R.string.one_contact_is_blocked)
                    }
                    else -> {
                        binding.textMemberCount.setTextColor(
                            ContextCompat.getColor(
                                binding.textMemberCount.context,
                                R.color.light_red
                            )
                        )
                        binding.textMemberCount.text =
                            String.format(Locale.getDefault(), getString(R.string.contacts_are_blocked),
                                memberCount)
                    }
                }
                binding.linearSemiPrivate.background = ContextCompat.getDrawable(
                    binding.linearSemiPrivate.context,
                    R.drawable.access_level_selected_bg
                )
                binding.textSemiPrivate.setTextColor(Color.WHITE)
                binding.linearPrivacyContactButton.visibility = View.VISIBLE
                binding.viewAccessLevelDivider.visibility = View.VISIBLE
                binding.textAccessLevelDesc.text =
                    getString(R.string.block_certain_people_or_groups_of_people_from_viewing_your_catalogue)
            }
            "DEFAULT" -> {
                // Public hides the divider and does not touch textPrivacyTitle or textMemberCount,
                // which keep whatever a previous level wrote. The contact button stays hidden from
                // the reset above.
                from = EventAccessLevel.PUBLIC
                binding.linearPublic.background = ContextCompat.getDrawable(
                    binding.linearPublic.context,
                    R.drawable.access_level_selected_bg
                )
                binding.textPublic.setTextColor(Color.WHITE)
                binding.viewAccessLevelDivider.visibility = View.GONE
                binding.textAccessLevelDesc.text =
                    getString(R.string.allow_anyone_with_a_link_to_view_your_catalogue)
            }
        }
    }

    /**
     * Only newInstance calls this, before the fragment is attached.
     */
    private fun setListener(listener: ICatalogueSettingListener) {
        this.listener = listener
    }

    /**
     * Empty BaseFragment hook; loading is done in onResume instead.
     */
    override fun onResumeCalled() {

    }
}
