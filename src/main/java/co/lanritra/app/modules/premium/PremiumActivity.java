/*
 * Shows one subscription plan with its features and Play's prices, and buys the subscription the
 * user picks. onCreate binds the observable flags to the layout and calls loadPlans, whose
 * LiveData feeds onPlansLoaded. That method picks the plan matching the intent's plan type, lists
 * its features and calls loadPrices, which connects a BillingManager once and asks Play for the
 * subscriptions' details. showPrices keeps those details in skuDetailsMap and builds the
 * PremiumData the layout reads, while planData holds the pick that showSelectedSubscription and
 * purchaseSelectedSubscription read. Play's answer to a purchase arrives in onPurchasesUpdated,
 * which records it through PurchaseManager before activating the plan and closing.
 */
package co.lanritra.app.modules.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ActivityPremiumBinding;
import co.lanritra.app.databinding.ItemPremiumFeatureBinding;
import co.lanritra.app.models.premium.FeatureDetails;
import co.lanritra.app.models.premium.PlanDetails;
import co.lanritra.app.models.premium.PlanProduct;
import co.lanritra.app.models.premium.PlanV3Model;
import co.lanritra.app.models.premium.PremiumData;
import co.lanritra.app.models.premium.feature.PremiumFeatureModel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.billingmodule.BillingManager;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.premium.PremiumSkuRepository;
import co.lanritra.app.repository.premium.PurchaseManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdeferred.DonePipe;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * The purchase screen of one plan (the plan type it is opened with; the highest plan when that
 * names no plan): its features, and the Play subscriptions it is sold as (up to three durations
 * and an introductory monthly one) with Play's prices. The chosen subscription is bought through
 * Google Play; the purchase is then recorded on the server (PurchaseManager), which activates the
 * plan. When Play cannot price the plan, the user is sent to the other payment options (plans and
 * billing).
 */
public class PremiumActivity extends BaseActivity implements View.OnClickListener, BillingManager.BillingUpdatesListener {

    /**
     * The subscription chosen on the screen: one of the plan's durations, or its introductory
     * monthly one.
     */
    public enum PLAN {
        /**
         * The three durations map, in order, to the plan's first three products, and MONTHLY maps
         * to its introductory product (see selectedProduct).
         */
        FIRST_PLAN,
        SECOND_PLAN,
        THIRD_PLAN,
        MONTHLY
    }

    /**
     * Intent extra keys written by beginActivity and read in onCreate; IS_VERIFIED is read only
     * for the analytics event.
     */
    private static final String KEY_PLAN_TYPE = "PLAN_TYPE";
    private static final String KEY_VERIFIED = "IS_VERIFIED";
    private static final String KEY_EXPIRED = "EXPIRED";

    private ActivityPremiumBinding binding;

    /**
     * Starts at FIRST_PLAN; every change redraws the price card through the callback registered in
     * onCreate.
     */
    private final ObservableField<PLAN> planData = new ObservableField<>(PLAN.FIRST_PLAN);
    /**
     * True only after showPrices has built PremiumData; loadPlans resets it, and so do the other
     * two flags.
     */
    private final ObservableBoolean priceLoaded = new ObservableBoolean(false);
    /**
     * Set when the billing connection or the price query fails, or when a duration has no price
     * from Play; the layout then offers the other payment route.
     */
    private final ObservableBoolean googlePlayError = new ObservableBoolean(false);
    /**
     * Set when no plan could be loaded or picked; the layout then offers the retry button.
     */
    private final ObservableBoolean errorOccurred = new ObservableBoolean(false);

    private String planType;
    private boolean expired;
    private PlanV3Model planV3Model;
    private PlanDetails planDetails;
    private PremiumData premiumData;
    /**
     * Play's details keyed by SKU for the plan last priced; refilled by showPrices and read for
     * the currency code and for the purchase.
     */
    private final HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Created by the first loadPrices and reused afterwards, so a retry does not open a second
     * billing connection.
     */
    private BillingManager billingManager;

    private LiveData<PlanV3Model> planV3LiveData;
    /**
     * Kept in a field so the same observer instance can be removed from the old LiveData before a
     * forced reload observes a new one.
     */
    private final Observer<PlanV3Model> planV3Observer = this::onPlansLoaded;

    /**
     * Opens the screen with expired false, so the button reads buy now rather than renew.
     */
    public static void beginActivity(Context context, String planType, boolean isVerified) {
        beginActivity(context, planType, isVerified, false);
    }

    /**
     * expired: the company's plan has run out, so the screen offers to renew it.
     */
    public static void beginActivity(Context context, String planType, boolean isVerified, boolean expired) {
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra(KEY_PLAN_TYPE, planType);
        intent.putExtra(KEY_VERIFIED, isVerified);
        intent.putExtra(KEY_EXPIRED, expired);
        context.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return PremiumActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium);

        planType = getIntent().getStringExtra(KEY_PLAN_TYPE);
        expired = getIntent().getBooleanExtra(KEY_EXPIRED, false);

        binding.setListener(this);
        binding.setPlanData(planData);
        binding.setPriceLoaded(priceLoaded);
        binding.setGooglePlayError(googlePlayError);
        binding.setErrorOccurred(errorOccurred);
        binding.setAlreadyPurchased(false);
        binding.setShowCompareButton(false);

        // Prices are shown per subscription; list prices and per-country offers are not.
        binding.linearOriginalPriceContainer.setVisibility(View.GONE);
        binding.linearCountryMetaContainer.setVisibility(View.GONE);
        binding.textPricingForFirstYear.setVisibility(View.GONE);

        binding.recyclerPremiumFeature.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerPremiumFeature.setNestedScrollingEnabled(false);

        // Taps in onClick only set planData; this callback redraws the price. Before prices are
        // loaded, showSelectedSubscription finds no product and does nothing.
        planData.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                showSelectedSubscription();
            }
        });

        // Double-brace initialisation: an anonymous HashMap subclass filled in its instance
        // initialiser.
        Analytics.getInstance().sendEvent(PremiumActivity.class.getSimpleName(), "premium_screen_opened", new HashMap<String, Object>() {{
            put("plan_type", planType);
            put("is_verified", getIntent().getBooleanExtra(KEY_VERIFIED, false));
            put("expired", expired);
        }});

        // The first load is not forced; the retry button calls loadPlans(true).
        loadPlans(false);
    }

    /**
     * Clears all three flags so a retry shows the loading state again. The old LiveData is
     * unobserved first so a stale source cannot call onPlansLoaded as well.
     */
    private void loadPlans(boolean force) {
        errorOccurred.set(false);
        googlePlayError.set(false);
        priceLoaded.set(false);
        if (planV3LiveData != null) {
            planV3LiveData.removeObserver(planV3Observer);
        }
        planV3LiveData = PremiumSkuRepository.getInstance().getPlanV3(force);
        planV3LiveData.observe(this, planV3Observer);
    }

    private void onPlansLoaded(PlanV3Model model) {
        if (model == null) {
            // No plans: either still loading, or the request failed (retry is then offered).
            PremiumSkuRepository repository = PremiumSkuRepository.getInstance();
            // With no call running, a null value means the last request ended without plans.
            if (!repository.isPlanApiCallInProgress()) {
                errorOccurred.set(true);
                return;
            }
            // Otherwise wait for the running call, and raise the error only if it finished and
            // left no value; a value that does arrive reaches the observer on its own.
            repository.getPaymentPlanApiCallFinished().then(finished -> {
                if (finished && planV3LiveData.getValue() == null) {
                    errorOccurred.set(true);
                }
            });
            return;
        }
        planV3Model = model;
        errorOccurred.set(false);

        // The last plan whose type equals planType wins. With no match, including a null planType,
        // the first listed plan is shown: plans [A, B] with planType C shows A.
        List<PlanDetails> plans = model.getPlans() != null ? model.getPlans() : new ArrayList<>();
        planDetails = null;
        for (PlanDetails plan : plans) {
            if (plan.getPlanType().equals(planType)) {
                planDetails = plan;
            }
        }
        if (planDetails == null && !plans.isEmpty()) {
            planDetails = plans.get(0);
        }
        // An empty plan list leaves nothing to show, so the retry state is raised.
        if (planDetails == null) {
            errorOccurred.set(true);
            return;
        }

        binding.textPricing.setText(planDetails.getDisplayName());
        // Comparing only makes sense with more than one plan.
        binding.setShowCompareButton(plans.size() > 1);
        showFeatures(planDetails);

        // The purchased check answers later, so its answer is applied only if the screen still
        // shows the same plan type; this stops a reload in between from marking the wrong plan.
        String shownPlanType = planDetails.getPlanType();
        FeaturesAccessManager.getInstance().isPlanPurchased(shownPlanType).then(purchased -> {
            if (planDetails != null && shownPlanType.equals(planDetails.getPlanType())) {
                binding.setAlreadyPurchased(purchased);
            }
        });

        loadPrices(planDetails);
    }

    private void showFeatures(PlanDetails plan) {
        ArrayList<PremiumFeatureModel> featureModels = new ArrayList<>();
        if (plan.getFeatures() != null) {
            for (FeatureDetails feature : plan.getFeatures()) {
                PremiumFeatureName.featuresData(this, feature.getFeature(), featureModels, feature);
            }
        }
        binding.recyclerPremiumFeature.setAdapter(new FeatureAdapter(featureModels));
    }

    /**
     * Asks Play for the prices of the plan's subscriptions.
     */
    private void loadPrices(PlanDetails plan) {
        // All durations' SKUs and the introductory SKU go into one query; three products plus an
        // introductory one make four SKUs.
        ArrayList<String> skus = new ArrayList<>();
        for (PlanProduct product : products(plan)) {
            skus.add(product.getSku());
        }
        if (plan.getIntroductoryProduct() != null) {
            skus.add(plan.getIntroductoryProduct().getSku());
        }

        // An existing manager is wrapped in an already resolved promise, so both paths run through
        // the same chain.
        Promise billing = billingManager != null
                ? new DeferredObject().resolve(billingManager)
                : BillingManager.getBillingClient(this, this);
        // A DonePipe, so the next then receives the SKU details list rather than the manager.
        billing.then((DonePipe) manager -> {
                    billingManager = (BillingManager) manager;
                    return billingManager.querySkuDetailsAsyncPromise(BillingClient.SkuType.SUBS, skus);
                })
                .then(result -> {
                    showPrices(plan, (List<SkuDetails>) result);
                })
                .fail(e -> {
                    googlePlayError.set(true);
                });
    }

    private void showPrices(PlanDetails plan, List<SkuDetails> skuDetailsList) {
        // Drops an answer for a plan no longer shown, for example one that a retry replaced while
        // the query ran. The plans are compared by reference.
        if (plan != planDetails) {
            return;
        }
        skuDetailsMap.clear();
        for (SkuDetails skuDetails : skuDetailsList) {
            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
        }

        // Play must sell every duration of the plan; otherwise it is bought another way.
        List<PlanProduct> products = products(plan);
        // Only the first three products are used, and each must have a price. Fewer products leave
        // later slots null: two products give [a, b, null]. A plan with no products fails at
        // priced[0].
        PlanProduct[] priced = new PlanProduct[3];
        for (int i = 0; i < products.size() && i < priced.length; i++) {
            priced[i] = priced(products.get(i));
            if (priced[i] == null) {
                googlePlayError.set(true);
                return;
            }
        }
        if (priced[0] == null) {
            googlePlayError.set(true);
            return;
        }
        // The introductory subscription is optional; when it is absent or unpriced it is null in
        // PremiumData, and MONTHLY then selects nothing.
        PlanProduct introductory = plan.getIntroductoryProduct() != null ? priced(plan.getIntroductoryProduct()) : null;

        // PremiumData takes the introductory product first, then the three durations in order.
        premiumData = new PremiumData(introductory, priced[0], priced[1], priced[2]);
        binding.setPremiumData(premiumData);
        googlePlayError.set(false);
        priceLoaded.set(true);
        // Shows the price of whichever subscription was picked before prices arrived.
        showSelectedSubscription();
    }

    /**
     * Copies the product with Play's formatted price in place of its own, keeping its name and
     * SKU. Returns null when Play returned no details for that SKU.
     */
    private PlanProduct priced(PlanProduct product) {
        SkuDetails skuDetails = skuDetailsMap.get(product.getSku());
        return skuDetails == null ? null : new PlanProduct(product.getName(), skuDetails.getPrice(), product.getSku());
    }

    /**
     * A plan without a product list is treated as having none.
     */
    private static List<PlanProduct> products(PlanDetails plan) {
        return plan.getProducts() != null ? plan.getProducts() : new ArrayList<>();
    }

    /**
     * Null until showPrices sets premiumData. A slot can also be null, for example SECOND_PLAN on
     * a one-product plan, and then both callers do nothing. The default branch covers FIRST_PLAN.
     */
    private PlanProduct selectedProduct() {
        if (premiumData == null || planData.get() == null) {
            return null;
        }
        switch (planData.get()) {
            case SECOND_PLAN:
                return premiumData.getSecondPlan();
            case THIRD_PLAN:
                return premiumData.getThirdPlan();
            case MONTHLY:
                return premiumData.getIntroductoryPlan();
            default:
                return premiumData.getFirstPlan();
        }
    }

    /**
     * Fills the price card from the selected product. Its currency code comes from the same Play
     * details that priced() used to create it.
     */
    private void showSelectedSubscription() {
        PlanProduct product = selectedProduct();
        if (product == null) {
            return;
        }
        binding.textShowPrice.setText(product.getPrice());
        binding.textCurrencyCode.setText(skuDetailsMap.get(product.getSku()).getPriceCurrencyCode());
        binding.textValidity.setText(product.getName());
        // An expired plan is offered as a renewal, and any other as a purchase.
        binding.textStartTrial.setText(expired ? R.string.renew_plan : R.string.buy_now);
    }

    @Override
    public void onClick(View v) {
        // The monthly subscription can be picked from two views. Retry forces the repository to
        // reload the plans.
        int id = v.getId();
        if (id == R.id.linear_first_plan) {
            planData.set(PLAN.FIRST_PLAN);
        } else if (id == R.id.linear_second_plan) {
            planData.set(PLAN.SECOND_PLAN);
        } else if (id == R.id.linear_third_plan) {
            planData.set(PLAN.THIRD_PLAN);
        } else if (id == R.id.linear_monthly_plan || id == R.id.text_buy_monthly) {
            planData.set(PLAN.MONTHLY);
        } else if (id == R.id.card_start_trial) {
            purchaseSelectedSubscription();
        } else if (id == R.id.button_retry) {
            loadPlans(true);
        } else if (id == R.id.card_play_error_upgrade_now) {
            // The other payment route, offered when Play cannot price the plan.
            ReactSettingsActivity.beginActivity(this, "PlansAndBillingScreen", null);
        } else if (id == R.id.linear_compare_plans) {
            comparePlans();
        }
    }

    /**
     * Does nothing until the selected subscription has a price and a billing manager exists. The
     * user's representing company id is fetched and attached to the purchase, and Play's answer
     * arrives later in onPurchasesUpdated.
     */
    private void purchaseSelectedSubscription() {
        PlanProduct product = selectedProduct();
        SkuDetails skuDetails = product != null ? skuDetailsMap.get(product.getSku()) : null;
        if (skuDetails == null || billingManager == null) {
            return;
        }
        Analytics.getInstance().sendEvent(PremiumActivity.class.getSimpleName(), "buy_clicked", new HashMap<String, Object>() {{
            put("plan_type", planDetails.getPlanType());
            put("sku", skuDetails.getSku());
        }});
        App.getSelfUser().then(user -> {
            billingManager.initiatePurchaseFlow(this, user.getRepresentingCompanyId(), skuDetails, BillingClient.SkuType.SUBS);
        });
    }

    /**
     * Passes the repository's plan model string, the plan types joined by commas (such as "A,B,C")
     * and the shown plan's type to the plans and billing screen.
     */
    private void comparePlans() {
        StringBuilder plansToCompare = new StringBuilder();
        for (PlanDetails plan : planV3Model.getPlans()) {
            if (plansToCompare.length() > 0) {
                plansToCompare.append(',');
            }
            plansToCompare.append(plan.getPlanType());
        }
        ReactSettingsActivity.beginActivity(this, "PlansAndBillingScreen",
                PremiumSkuRepository.getInstance().getPlanV3ModelString(), plansToCompare.toString(), planDetails.getPlanType());
    }

    /**
     * Readiness is taken from the getBillingClient promise, so nothing is needed here.
     */
    @Override
    public void onBillingClientSetupFinished() {
    }

    @Override
    public void onConsumeFinished(String token, BillingResult result) {
    }

    /**
     * Play completed the purchase: it is acknowledged and recorded on the server, which activates
     * the plan; the plan is then taken up here at once and the screen closes.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // An OK answer without purchases leaves nothing to record.
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        // Acknowledgements are sent without waiting for their results; BillingManager skips
        // purchases that are not yet PURCHASED.
        for (Purchase purchase : purchases) {
            if (!purchase.isAcknowledged()) {
                billingManager.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()),
                        billingResult -> {
                        }, purchase);
            }
        }
        // Read now so the later callback records and activates the plan that was bought.
        String purchasedPlanType = planDetails.getPlanType();
        PurchaseManager.getInstance().updateSubsPurchase(purchases, false)
                .then(saved -> {
                    Analytics.getInstance().sendEvent(PremiumActivity.class.getSimpleName(), "plan_purchased", new HashMap<String, Object>() {{
                        put("plan_type", purchasedPlanType);
                    }});
                    // The plan is activated locally at once, before refreshEverything has read the
                    // new state.
                    FeaturesAccessManager.getInstance().locallyActivatePlan(purchasedPlanType);
                    FeaturesAccessManager.getInstance().refreshEverything();
                    Utility.showToast(getString(R.string.your_plan_is_active));
                    finish();
                })
                .fail(e -> {
                    Utility.showToast(getString(R.string.something_went_wrong));
                });
    }

    /**
     * A cancelled purchase leaves the screen as it was, so the user can pick again.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onErrorOccurred(int responseCode) {
        // Reached for a failed setup, a failed launch of the purchase screen and a failed
        // purchase.
        Utility.showToast(getString(R.string.something_went_wrong));
    }

    /**
     * The plan's features: icon and title.
     */
    static class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {

        /**
         * showFeatures builds a new adapter with a new list each time a plan is shown.
         */
        private final List<PremiumFeatureModel> features;

        FeatureAdapter(List<PremiumFeatureModel> features) {
            this.features = features;
        }

        @NonNull
        @Override
        public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Not attached to the parent here, because RecyclerView adds the item view itself.
            return new FeatureViewHolder(ItemPremiumFeatureBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
            PremiumFeatureModel feature = features.get(position);
            holder.binding.imageIcon.setImageResource(feature.getIconRes());
            holder.binding.textFeatureName.setText(feature.getFeatureTitle());
        }

        @Override
        public int getItemCount() {
            return features.size();
        }

        static class FeatureViewHolder extends RecyclerView.ViewHolder {
            final ItemPremiumFeatureBinding binding;

            FeatureViewHolder(ItemPremiumFeatureBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
