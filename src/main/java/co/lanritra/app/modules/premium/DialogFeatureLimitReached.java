/*
 * Shows a bottom-anchored dialog when a user hits the catalogue or product count limit, or tries
 * as a reseller to create catalogues or products, and offers buttons that lead to a remedy. The
 * feature and limit travel through the argument bundle built by newInstance and are read back in
 * onCreate. Once the view exists, a plan list from PremiumSkuRepository is observed, and each
 * non-null emission makes loadPlansButton rewrite the texts and rebuild the buttons. Those buttons
 * can offer deleting products, upgrade plans, contacting support or viewing plans. onResume then
 * sizes and places the window.
 */
package co.lanritra.app.modules.premium;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.common.DrawableGradient;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.databinding.DialogFeatureLimitReachedBinding;
import co.lanritra.app.models.premium.PlanDetails;
import co.lanritra.app.models.premium.PlanV3Model;
import co.lanritra.app.reactmodules.productlibrary.ReactProductLibraryActivity;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.premium.PremiumSkuRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Each button gets its own click lambda in loadPlansButton or the add helpers, so the onClick
 * override receives nothing to handle.
 */
public class DialogFeatureLimitReached extends DialogFragment implements View.OnClickListener {
    /**
     * Argument bundle keys; the feature is stored by its enum name and the limit as an int.
     */
    private static final String KEY_FEATURE = "FEATURE";
    private static final String KEY_LIMIT = "LIMIT";

    /**
     * The first two values are count limits whose number appears in the heading; the two reseller
     * values ignore the limit and only offer a plans button.
     */
    public enum FEATURE {
        CATALOGUES,
        PRODUCTS,
        RESELLER_CATALOGUE_CREATE,
        RESELLER_PRODUCT_ADD
    }

    /**
     * Holds the host between onAttach and onDetach and is null outside that window.
     */
    private Context context;

    private FEATURE feature;
    private int limit;

    private DialogFeatureLimitReachedBinding binding;
    /**
     * For example, (PRODUCTS, 50) is stored as "PRODUCTS" and 50, which onCreate turns back into
     * the enum and int.
     */
    public static DialogFeatureLimitReached newInstance(final FEATURE feature, final int limit) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_FEATURE, feature.name());
        bundle.putInt(KEY_LIMIT, limit);

        final DialogFeatureLimitReached fragment = new DialogFeatureLimitReached();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on arguments shaped like newInstance's; a missing bundle or a name that matches
        // no constant throws here.
        this.feature = FEATURE.valueOf(getArguments().getString(KEY_FEATURE));
        this.limit = getArguments().getInt(KEY_LIMIT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The title feature has to be requested before the dialog's content is set, which is
            // why it happens at creation; dropping the title bar leaves the layout as the only
            // content.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.dialog_feature_limit_reached, container, false);
        return binding.getRoot();
    }

    /**
     * Kept as a field so the same observer instance is the one registered with the plan LiveData.
     */
    private Observer<PlanV3Model> planV3ModelObserver;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view creation, so every emission is compared against the plan held when
        // the dialog opened.
        final String plan = FeaturesAccessManager.getInstance().getPlan();

        this.planV3ModelObserver = planV3Model -> {
            // A null model is treated as still loading: the spinner shows and the existing buttons
            // stay as they are.
            if (planV3Model == null) {
                binding.progressLoadingPlans.setVisibility(View.VISIBLE);
                return;
            }
            binding.progressLoadingPlans.setVisibility(View.GONE);

            loadPlansButton(plan, planV3Model);
        };
        // Registered against the process lifecycle rather than the fragment's view, so emissions
        // are delivered while the app process is started.
        PremiumSkuRepository.getInstance().getPlanV3(false).observe(ProcessLifecycleOwner.get(), this.planV3ModelObserver);

        // send analytics
        if (this.feature == FEATURE.CATALOGUES || this.feature == FEATURE.PRODUCTS) {
            // The double-brace map is an anonymous HashMap subclass filled in its initializer; the
            // event records the feature and the current plan.
            co.lanritra.app.Analytics.getInstance().sendEvent(DialogFeatureLimitReached.class.getSimpleName(), "limit_reached",
                    new HashMap<String, Object>() {{
                        put("type", DialogFeatureLimitReached.this.feature.name());
                        put("current_plan", FeaturesAccessManager.getInstance().getPlan());
                    }});
        }
    }

    /**
     * Builds the texts and buttons for one plan emission; it returns early if the fragment has no
     * activity, because inflating needs the activity's LayoutInflater.
     */
    private void loadPlansButton(final String currentPlan, @NonNull PlanV3Model planV3Model) {
        if (getActivity() == null) {
            return;
        }

        // Clearing first keeps repeated emissions from stacking duplicate buttons.
        binding.linearButtonContainer.removeAllViews();

        // Products get a red delete button added before any upgrade buttons, so it sits at the top
        // of the container.
        if (feature == FEATURE.PRODUCTS) {
            final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_premium_upgrade, null);
            ((AppCompatTextView) view.findViewById(R.id.text_button_text)).setText(getString(R.string.delete_products));
            view.findViewById(R.id.linear_button).setBackground(new DrawableGradient(new int[]{Color.parseColor("#FF7373"), Color.parseColor("#CE3737")}, 6));

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(App.dpToPx(24), App.dpToPx(6), App.dpToPx(24), App.dpToPx(6));
            binding.linearButtonContainer.addView(view, params);

            view.findViewById(R.id.linear_button).setOnClickListener(v -> {
                if (getActivity() instanceof ReactProductLibraryActivity) {
                    // if this dialog is shown from product library, finish the activity and take user to delete products
                    getActivity().finish();
                }

                // The analytics event carries an empty map; the product library then opens in
                // delete mode.
                dismiss();
                co.lanritra.app.Analytics.getInstance().sendEvent(DialogFeatureLimitReached.class.getSimpleName(), "delete_products", new HashMap<String, Object>() {{

                }});
                ReactProductLibraryActivity.beginActivity(getActivity(), ReactProductLibraryActivity.Mode.DELETE_PRODUCTS, "ReactProductLibraryActivity", "", null);
            });

            // Locale.US fixes the digit formatting, so a limit of 100 renders as "100 products
            // limit reached".
            binding.textFeatureLimitReached.setText(String.format(Locale.US, "%d products limit reached", limit));
            binding.textFeatureLimitDesc.setText(R.string.to_create_more_products_please_upgrade_to_premium_plan_or_delete_existing_products);

        } else if (feature == FEATURE.CATALOGUES) {
            binding.textFeatureLimitReached.setText(String.format(Locale.US, "%d catalogues limit reached", limit));
            binding.textFeatureLimitDesc.setText(R.string.to_create_more_catalogues_please_upgrade_to_premium_plan_or_delete_existing_catalogues);

        } else if (feature == FEATURE.RESELLER_PRODUCT_ADD) {
            binding.textFeatureLimitReached.setText(R.string.creating_products);
            binding.textFeatureLimitDesc.setText("As a reseller, you can only share your suppliers products.\n\nTo create products please purchase a LanriTra Lite or Premium account.");
        } else if (feature == FEATURE.RESELLER_CATALOGUE_CREATE) {
            binding.textFeatureLimitReached.setText(R.string.creating_catalogues);
            binding.textFeatureLimitDesc.setText("As a reseller, you can only share your suppliers catalogues.\n\nTo create catalogues please purchase a LanriTra Lite or Premium account.");
        }

        // Reseller cases stop here, so the plan list is never consulted for them.
        if (feature == FEATURE.RESELLER_CATALOGUE_CREATE || feature == FEATURE.RESELLER_PRODUCT_ADD) {
            addViewPlansAndBillingButton();
            return;
        }

        // Offer an upgrade button for every plan listed before the current one
        final List<PlanDetails> plans = planV3Model.getPlans();
        // Walks the plans in list order and stops at the current plan. With plans [A, B, C] and
        // current C, buttons for A and B appear. With current A, only Contact us appears. With a
        // current plan absent from the list, every plan gets a button.
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).getPlanType().equals(currentPlan)) {
                if (i == 0) {
                    // Current plan is the first listed, so there is nothing to upgrade to but contact us
                    addContactUsButton();

                    // change the text, so customer knows to contact us or delete products
                    if (feature == FEATURE.PRODUCTS) {
                        // Only PRODUCTS or CATALOGUES can reach this point, because the reseller
                        // cases returned earlier, so the else branch covers catalogues.
                        binding.textFeatureLimitDesc.setText(R.string.to_create_more_products_please_contact_support_or_delete_existing_products);
                    } else {
                        binding.textFeatureLimitDesc.setText(R.string.to_create_more_catalogues_please_contact_support_or_delete_existing_catalogues);
                    }
                    break;
                } else {
                    // Plans from the current one onwards are not offered
                    break;
                }
            } else {
                // Upgrade premium button

                final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_premium_upgrade, null);
                ((AppCompatTextView) view.findViewById(R.id.text_button_text)).setText(String.format(getString(R.string.upgrade_to), plans.get(i).getDisplayName()));
                // Upgrade buttons use a blue gradient, unlike the red delete button, with the same
                // 6 passed to DrawableGradient and the same margins.
                view.findViewById(R.id.linear_button).setBackground(new DrawableGradient(new int[]{Color.parseColor("#6E90FF"), Color.parseColor("#4A64F0")}, 6));

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(App.dpToPx(24), App.dpToPx(6), App.dpToPx(24), App.dpToPx(6));
                binding.linearButtonContainer.addView(view, params);

                // The lambda needs an effectively final copy of the loop index to look up the
                // tapped plan later.
                final int finalI = i;
                view.findViewById(R.id.linear_button).setOnClickListener(v -> {
                    dismiss();
                    // The event records the plan type the user tapped before PremiumActivity opens
                    // on that same plan.
                    co.lanritra.app.Analytics.getInstance().sendEvent(DialogUpgradeToPremium.class.getSimpleName(), "view_plans", new HashMap<String, Object>() {{
                        put("plan_type", plans.get(finalI).getPlanType());
                    }});
                    PremiumActivity.beginActivity(getActivity(), plans.get(finalI).getPlanType(), false);
                });
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // A transparent background inset 20dp at the top leaves a see-through gap above the dialog
        // content.
        final ColorDrawable backgroundColorDrawable = new ColorDrawable(Color.TRANSPARENT);
        final InsetDrawable inset = new InsetDrawable(backgroundColorDrawable, 0, App.dpToPx(20), 0, App.dpToPx(0));
        // The window is styled in onResume, when the dialog and its window already exist and the
        // layout applies on showing.
        final Window window = getDialog().getWindow();
        final Point size = new Point();
        if (null != window) {
            window.getWindowManager().getDefaultDisplay().getSize(size);
            window.setBackgroundDrawable(inset);
            // Uses 95% of the display width, so a 1080px-wide screen gives 1026px; the height
            // wraps the content.
            int width = (int) (size.x * 0.95);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for the attachment period and cleared again in onDetach.
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Without a window there is nothing to animate, so the style assignment is skipped.
        if (getDialog().getWindow() == null) return;
        // Setting the field on the existing attributes object picks the enter and exit animations
        // used when the dialog shows and hides.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationUpDown; // add animation to dialog
    }

    @Override
    public void onDetach() {
        super.onDetach();

        context = null;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Reached only when the current plan is first in the list, for PRODUCTS or CATALOGUES. The
     * button uses the same blue gradient and margins as the upgrade buttons.
     */
    private void addContactUsButton() {
        final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_premium_upgrade, null);
        ((AppCompatTextView) view.findViewById(R.id.text_button_text)).setText(R.string.contact_us);

        view.findViewById(R.id.linear_button).setBackground(new DrawableGradient(new int[]{Color.parseColor("#6e90ff"), Color.parseColor("#4a64f0")}, 6));

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(App.dpToPx(24), App.dpToPx(6), App.dpToPx(24), App.dpToPx(6));
        binding.linearButtonContainer.addView(view, params);
        view.findViewById(R.id.linear_button).setOnClickListener(v -> {
            dismiss();
            WhatsAppUtil.getInstance().msgCustomerSupport(getActivity(), "I want to increase my " + this.feature.name().toLowerCase() + " limit.");
        });
    }


    /**
     * The only button for the reseller cases; it dismisses the dialog and opens the React settings
     * activity on the PlansAndBillingScreen route.
     */
    private void addViewPlansAndBillingButton() {
        final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_premium_upgrade, null);
        ((AppCompatTextView) view.findViewById(R.id.text_button_text)).setText("View plans");

        view.findViewById(R.id.linear_button).setBackground(new DrawableGradient(new int[]{Color.parseColor("#6e90ff"), Color.parseColor("#4a64f0")}, 6));

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(App.dpToPx(24), App.dpToPx(6), App.dpToPx(24), App.dpToPx(6));
        binding.linearButtonContainer.addView(view, params);
        view.findViewById(R.id.linear_button).setOnClickListener(v -> {
            dismiss();
            ReactSettingsActivity.beginActivity(getActivity(), "PlansAndBillingScreen", null);
        });
    }

}
