/*
 * A support-library DialogFragment that uses the same layout as DialogUpgradeToPremium but shows a
 * single See plans button. The description comes from PremiumFeatureName.featuresData, with a
 * generic fallback. The spinner is hidden at once because no plan list is awaited. The plan is
 * looked up in the repository's cached plan model only when the button is tapped, and
 * PremiumActivity is opened for it.
 */
package co.lanritra.app.modules.premium

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import co.lanritra.app.R
import co.lanritra.app.common.DrawableGradient
import co.lanritra.app.databinding.DialogUpgradeToPremiumBinding
import co.lanritra.app.models.premium.feature.PremiumFeatureModel
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.repository.premium.PremiumSkuRepository

/**
 * The upgrade prompt of a premium feature for screens with a support FragmentManager: what the
 * feature does, and a button that opens the purchase screen of the lowest plan that includes it
 * (the highest plan while the plans are not loaded).
 */
class DialogUpgradeToPremiumNew : DialogFragment() {

    private lateinit var binding: DialogUpgradeToPremiumBinding
    private lateinit var feature: PremiumFeatureName

    companion object {
        private const val KEY_FEATURE = "FEATURE"

        fun newInstance(feature: PremiumFeatureName): DialogUpgradeToPremiumNew {
            val fragment = DialogUpgradeToPremiumNew()
            fragment.arguments = Bundle().apply { putString(KEY_FEATURE, feature.name) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments, the !! and valueOf all throw when the dialog was not created through
        // newInstance with a known feature name.
        feature = PremiumFeatureName.valueOf(requireArguments().getString(KEY_FEATURE)!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogUpgradeToPremiumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val featureModels = ArrayList<PremiumFeatureModel>()
        PremiumFeatureName.featuresData(requireContext(), feature.name, featureModels, null)
        if (featureModels.isEmpty()) {
            binding.imageFeatureIcon.visibility = View.GONE
            binding.textFeatureTitle.setText(R.string.upgrade_to_premium)
            binding.textFeatureDesc.setText(R.string.this_feature_is_available_on_higher_plans)
        } else {
            val featureModel = featureModels[0]
            binding.imageFeatureIcon.setImageResource(featureModel.iconRes)
            binding.textFeatureTitle.text = featureModel.featureTitle
            binding.textFeatureDesc.text = featureModel.description
        }
        binding.progressLoadingPlans.visibility = View.GONE

        // The view is inflated against the container for its layout params and added with those
        // params, with no extra margins.
        val buttonView = layoutInflater.inflate(R.layout.button_premium_upgrade, binding.linearButtonContainer, false)
        buttonView.findViewById<AppCompatTextView>(R.id.text_button_text)!!.setText(R.string.see_plans)
        val button = buttonView.findViewById<View>(R.id.linear_button)!!
        button.background = DrawableGradient(intArrayOf(Color.parseColor("#6E90FF"), Color.parseColor("#4A64F0")), 6)
        button.setOnClickListener {
            // The activity is captured before dismiss(), because requireActivity() throws once the
            // fragment is detached.
            val activity = requireActivity()
            dismiss()
            // Example: with plans [A, B, C] where A and B list the feature, the lookup returns B.
            // It returns null when no model is cached, when plans are missing or when no plan
            // lists the feature. A plan whose features are null never matches.
            PremiumActivity.beginActivity(activity, lowestPlanWithFeature(), false)
        }
        binding.linearButtonContainer.addView(buttonView)
    }

    /**
     * Plans are listed highest first, so the last one listing the feature is the lowest.
     */
    private fun lowestPlanWithFeature(): String? =
        PremiumSkuRepository.getInstance().planV3Model?.plans
            ?.lastOrNull { plan -> plan.features?.any { it.feature == feature.name } == true }
            ?.planType
}
