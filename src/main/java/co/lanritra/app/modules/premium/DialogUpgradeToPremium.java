/*
 * A dialog pinned to the bottom of the screen that describes a premium feature and lists a
 * gradient button for each plan ranked above the company's current plan. onCreate restores the
 * feature from the arguments. onViewCreated fills in the description and observes the repository's
 * plan LiveData: it shows a spinner while the value is null and rebuilds the buttons through
 * loadPlanButtons on every update. The observer is tied to the process lifecycle, so onDestroyView
 * removes it by hand.
 */
package co.lanritra.app.modules.premium;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.common.DrawableGradient;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.databinding.DialogUpgradeToPremiumBinding;
import co.lanritra.app.models.premium.PlanDetails;
import co.lanritra.app.models.premium.PlanV3Model;
import co.lanritra.app.models.premium.feature.PremiumFeatureModel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.premium.PremiumSkuRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shown when the company's plan does not include a feature: what the feature does, and a button
 * for each plan above the current one, which opens that plan's purchase screen (PremiumActivity).
 * On the highest plan already, it offers to contact support instead.
 */
public class DialogUpgradeToPremium extends DialogFragment {

    private static final String KEY_FEATURE = "FEATURE";

    private PremiumFeatureName feature;
    private DialogUpgradeToPremiumBinding binding;
    /**
     * The LiveData and observer are kept in fields so onDestroyView can remove exactly this
     * observer from exactly this LiveData.
     */
    private LiveData<PlanV3Model> planV3LiveData;
    private Observer<PlanV3Model> planV3ModelObserver;

    public static DialogUpgradeToPremium newInstance(PremiumFeatureName feature) {
        Bundle bundle = new Bundle();
        // The feature is stored by enum name and turned back into the enum with valueOf in
        // onCreate, so it survives recreation of the fragment.
        bundle.putString(KEY_FEATURE, feature.name());

        DialogUpgradeToPremium fragment = new DialogUpgradeToPremium();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf throws on a missing or unknown name, so the dialog must be created through
        // newInstance.
        feature = PremiumFeatureName.valueOf(getArguments().getString(KEY_FEATURE));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_upgrade_to_premium, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<PremiumFeatureModel> featureModels = new ArrayList<>();
        // featuresData fills the list for the given feature name. An empty list falls back to
        // generic upgrade texts and hides the icon.
        PremiumFeatureName.featuresData(getActivity(), feature.name(), featureModels, null);
        if (featureModels.isEmpty()) {
            binding.imageFeatureIcon.setVisibility(View.GONE);
            binding.textFeatureTitle.setText(R.string.upgrade_to_premium);
            binding.textFeatureDesc.setText(R.string.this_feature_is_available_on_higher_plans);
        } else {
            PremiumFeatureModel featureModel = featureModels.get(0);
            binding.imageFeatureIcon.setImageResource(featureModel.getIconRes());
            binding.textFeatureTitle.setText(featureModel.getFeatureTitle());
            binding.textFeatureDesc.setText(featureModel.getDescription());
        }

        // The current plan is read once, and every later update of the LiveData compares against
        // this value.
        String currentPlan = FeaturesAccessManager.getInstance().getPlan();
        planV3ModelObserver = planV3Model -> {
            if (planV3Model == null) {
                binding.progressLoadingPlans.setVisibility(View.VISIBLE);
                return;
            }
            binding.progressLoadingPlans.setVisibility(View.GONE);
            loadPlanButtons(currentPlan, planV3Model);
        };
        planV3LiveData = PremiumSkuRepository.getInstance().getPlanV3(false);
        // ProcessLifecycleOwner stays active while the app is in the foreground, well beyond this
        // dialog's view. Without the removal in onDestroyView, updates would reach a binding whose
        // view is gone.
        planV3LiveData.observe(ProcessLifecycleOwner.get(), planV3ModelObserver);
    }

    /**
     * Plans are listed highest first: every plan before the current one is an upgrade.
     */
    private void loadPlanButtons(String currentPlan, @NonNull PlanV3Model planV3Model) {
        // When the activity is gone or there are no plans, nothing is drawn, and the spinner stays
        // hidden because the observer already hid it.
        if (getActivity() == null || planV3Model.getPlans() == null) {
            return;
        }
        // The container is cleared first because the observer can fire more than once, and buttons
        // would otherwise pile up.
        binding.linearButtonContainer.removeAllViews();

        List<PlanDetails> plans = planV3Model.getPlans();
        // Example with plans [A, B, C] and current plan B: A gets an upgrade button, B ends the
        // loop, and C is never offered. If the current plan is A, the only button is Contact us.
        // If the current plan is not in the list, every plan gets an upgrade button.
        for (int i = 0; i < plans.size(); i++) {
            PlanDetails plan = plans.get(i);
            if (plan.getPlanType().equals(currentPlan)) {
                if (i == 0) {
                    addButton(getString(R.string.contact_us), v -> {
                        dismiss();
                        // The message uses the enum name in lower case with underscores turned
                        // into spaces, so a name like ABC_DEF becomes "abc def".
                        WhatsAppUtil.getInstance().msgCustomerSupport(getActivity(), "I would like to use " + feature.name().toLowerCase().replace('_', ' ') + ".");
                    });
                }
                break;
            }
            addButton(String.format(getString(R.string.upgrade_to), plan.getDisplayName()), v -> {
                dismiss();
                // This double-brace HashMap is an anonymous subclass that captures the plan and
                // the feature for the event properties.
                Analytics.getInstance().sendEvent(DialogUpgradeToPremium.class.getSimpleName(), "view_plans", new HashMap<String, Object>() {{
                    put("plan_type", plan.getPlanType());
                    put("feature", feature.name());
                }});
                PremiumActivity.beginActivity(getActivity(), plan.getPlanType(), false);
            });
        }
    }

    /**
     * The button is inflated against the container to get matching layout params, but it is not
     * attached there. It is added below with full width, 24dp side margins and 6dp top and bottom
     * margins.
     */
    private void addButton(String text, View.OnClickListener listener) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.button_premium_upgrade, binding.linearButtonContainer, false);
        ((AppCompatTextView) view.findViewById(R.id.text_button_text)).setText(text);
        View button = view.findViewById(R.id.linear_button);
        button.setBackground(new DrawableGradient(new int[]{Color.parseColor("#6E90FF"), Color.parseColor("#4A64F0")}, 6));
        button.setOnClickListener(listener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(App.dpToPx(24), App.dpToPx(6), App.dpToPx(24), App.dpToPx(6));
        binding.linearButtonContainer.addView(view, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            Point size = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(size);
            // The transparent InsetDrawable leaves a clear 20dp band above the dialog content.
            window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 0, App.dpToPx(20), 0, 0));
            // The width is 95% of the display width: a 1080 px display gives (int) 1026.0, which
            // is 1026 px.
            window.setLayout((int) (size.x * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onDestroyView() {
        planV3LiveData.removeObserver(planV3ModelObserver);
        super.onDestroyView();
    }
}
