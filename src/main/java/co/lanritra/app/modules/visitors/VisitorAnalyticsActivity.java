/*
 * Shows the visitors of one catalogue, with a horizontal row of tag filters above a hosted
 * VisitorAnalyticsFragment, and keeps shared state in VisitorAnalyticsViewModel. onCreate reads
 * the catalogue id and the notification flag from the intent, wires the model and the binding, and
 * adds the fragment on first creation. It also observes the tag list and the selected tag, records
 * the screen open, schedules the fake-visitor dialog, and requests the visitor list. The options
 * menu shows a loading item until all visitors are fetched, plus a product analytics entry gated
 * by a tooltip and the plan. A network listener registered in onResume fetches the list again
 * after a disconnect. Back navigation marks visitors read and rebuilds the parent stack when
 * needed.
 */
package co.lanritra.app.modules.visitors;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.common.listeners.OnNetworkConnectionListener;
import co.lanritra.app.databinding.ActivityVisitorsFilterBinding;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productinterest.ProductAnalyticsActivity;
import co.lanritra.app.modules.visitors.adapter.VisitorTagAdapter;
import co.lanritra.app.modules.visitors.listener.OnVisitorTagClickListener;
import co.lanritra.app.modules.visitors.model.VisitorTag;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.company.TrackScreenBody;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.visitors.CompanyCatalogueVisitorsMeta;

import java.util.ArrayList;
import java.util.HashMap;

public class VisitorAnalyticsActivity extends BaseActivity implements OnVisitorTagClickListener {
    private static final String KEY_OPENED_FROM_NOTIFICATION = "OPENED_FROM_NOTIFICATION";
    /**
     * Updated by the onboarding observer; while true, a back press asks the model to remove the
     * onboarding instead of leaving the screen.
     */
    private boolean isLiveVisitorOnboardingVisible = false;
    private ActivityVisitorsFilterBinding binding;
    private VisitorAnalyticsViewModel model;
    private ArrayList<VisitorTag> visitorTags;
    private VisitorTagAdapter visitorTagAdapter;
    public static final String CATALOGUE_ID = "catalogue_id";
    /**
     * Holds the name of the last tag chosen, trimmed, for the toolbar title once fetching
     * finishes; it starts empty before any tag switch.
     */
    private String tagName = "";
    private MenuItem menuVisitorsLoading, menuProductAnalytics;
    private ProductAnalyticsPopup productAnalyticsPopup;
    /**
     * Ensures the fake-visitor dialog is scheduled at most once for each activity instance.
     */
    private boolean dialogSimulationTimerStarted = false;
    private boolean isOpenedFromNotification = false;


    @Override
    public String getActivityTag() {
        return VisitorAnalyticsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_visitors_filter);
        model = ViewModelProviders.of(this).get(VisitorAnalyticsViewModel.class);
        model.setContext(getBaseContext());
        model.setLifecycleOwner(this);

        // Must run before the model's catalogue id is read further down, by getVisitorList and by
        // the scheduled dialog.
        handleIntent(getIntent());


        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.add(R.id.frame_container, VisitorAnalyticsFragment.newInstance());
            fragTransaction.commit();
        }

        binding.setLifecycleOwner(model.getLifecycleOwner());
        binding.setModel(model);

        model.fetchCatalogue();

        // The premium flag given to the model comes from the smart visitor filters feature of the
        // current plan.
        boolean isPremium = Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SMART_VISITOR_FILTERS);
        model.setIsPremium(isPremium);

        setupToolbar();
        setupVisitorTags(this);
        setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_nav_visitor_activity));


        productAnalyticsPopup = ProductAnalyticsPopup.getInstance();

        setUpLiveVisitorOnboardingStatusListener();

        CompanyRepository.getInstance().trackScreenOpen(TrackScreenBody.SCREEN_NAME.VISITOR_ANALYTICS);

        showDialogToSimulateFakeVisitor();


        CompanyCatalogueVisitorsMeta.getInstance().getVisitorList(model.getCatalogueId(), true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.visitor_analytics_activity_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_product_analytics);
        // The item uses an action view, so clicks are caught on that view. Before the tooltip has
        // been seen, the first click shows the tooltip instead of opening the analytics screen.
        menuItem.getActionView().setOnClickListener(v -> {
            Analytics.getInstance().sendEvent("VisitorAnalyticsActivity", "see_product_analytics_clicked", new HashMap<>());
            if(SharedPreferencesHelper.getInstance().isProductAnalyticsTooltipSeen()) {
                callProductAnalytics();
            } else {
                // The anchor comes from menuProductAnalytics, which onPrepareOptionsMenu sets
                // before the menu is shown.
                productAnalyticsPopup.show(this, menuProductAnalytics.getActionView(), model.getCatalogueId());
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items are cached for later use: the loading item by the visitors-fetched observer
        // and the analytics item as the popup anchor.
        menuVisitorsLoading = menu.findItem(R.id.action_visitors_loading);
        menuProductAnalytics = menu.findItem(R.id.action_product_analytics);
        setUpAllVisitorListener();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Set when the connection drops, so that the next reconnect fetches the visitor list once and
     * clears the flag.
     */
    private boolean makeFetchVisitorApiCall = false;
    @Override
    protected void onResume() {
        super.onResume();
        networkListener();
    }

    @Override
    protected void onPause() {
        // The listener on ".info/connected" is removed while the screen is paused; onResume calls
        // networkListener again when the screen returns.
        FirebaseListeners.getInstance().removeValueListener(".info/connected");

        super.onPause();
    }

    @Override
    public void onClick(int position, VisitorTag visitorTag) {
        // Nothing to compare against while no tag is selected
        if (model.getVisitorTagSelectedPosition().getValue() == null) {
            return;
        }
        // Tapping the tag that is already selected does nothing; for example, with "All" selected,
        // tapping "All" sends no event and does not filter.
        if (!visitorTags.get(model.getVisitorTagSelectedPosition().getValue()).getTagName().equals(visitorTag.getTagName())) {
            tagName = visitorTag.getTagName().trim();
            HashMap<String, Object> params = new HashMap<>();
            params.put("visitor_filter_name", visitorTag.getTagName());
            params.put("catalogue_id", model.getCatalogueId());
            Analytics.getInstance().sendEvent(VisitorAnalyticsActivity.class.getSimpleName(), "visitor_filter_switch", params);
            // Only the old tag is cleared here; the observer in observeVisitorTagSelection marks
            // the new position selected and refreshes the adapter.
            visitorTags.get(model.getVisitorTagSelectedPosition().getValue()).setSelected(false);
            model.setVisitorTagSelectedPosition(position);
            model.filterByTag(visitorTag);
        }
    }

    @Override
    public void onBackPressed() {
        if(isLiveVisitorOnboardingVisible) {
            model.setShouldRemoveLiveVisitorOnboarding(true);
            return;
        }

        model.markVisitorsRead();
        if(productAnalyticsPopup != null) productAnalyticsPopup.dismiss();
        // The parent comes from the activity's declared parent; null means none is declared, and
        // the default back behaviour is used.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null) {
            upIntent.putExtra(CATALOGUE_ID, model.getCatalogueId());
            upIntent.putExtra("CallingActivity", VisitorAnalyticsActivity.class.getSimpleName());
            // When the screen runs outside its parent's task, a new task is built with the full
            // parent stack.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                // When the screen was opened from a notification within the same task, the parent
                // is started explicitly and this screen finishes, instead of plain back
                // navigation.
                if (isOpenedFromNotification) {
                    startActivity(upIntent);
                    this.finish();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    private void setupVisitorTags(VisitorAnalyticsActivity context) {
        model.getVisitorTags(context).observe(this, tags -> {
            setupVisitorTagRecycler(tags);
        });

        observeVisitorTagSelection();
    }

    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            model.setCatalogueId(extras.getString(CATALOGUE_ID));
            isOpenedFromNotification = extras.getBoolean(KEY_OPENED_FROM_NOTIFICATION, false);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
        binding.toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
    }

    /**
     * The first call keeps the list reference and creates the adapter around it; later calls copy
     * the new tags into that same list, because the adapter holds the reference.
     */
    private void setupVisitorTagRecycler(ArrayList<VisitorTag> visitorTags) {
        if (visitorTagAdapter == null) {
            this.visitorTags = visitorTags;
            binding.recyclerVisitorsTags.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
            visitorTagAdapter = new VisitorTagAdapter(getBaseContext(), this.visitorTags, this);
            binding.recyclerVisitorsTags.setAdapter(visitorTagAdapter);
        } else {
            this.visitorTags.clear();
            this.visitorTags.addAll(visitorTags);
        }
        visitorTagAdapter.notifyDataSetChanged();
    }

    private void observeVisitorTagSelection() {
        model.getVisitorTagSelectedPosition().observe(this, position -> {
            if (position != null) {
                if (visitorTagAdapter != null) {
                    // The emitted position is used directly as an index, so it must lie within the
                    // current tag list.
                    visitorTags.get(position).setSelected(true);
                    visitorTagAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void networkListener() {
        NetworkManager.isNetworkConnected(new OnNetworkConnectionListener() {
            @Override
            public void onConnected() {
                model.setInternetConnected(true);
                if (makeFetchVisitorApiCall) {
                    CompanyCatalogueVisitorsMeta.getInstance().getVisitorList(model.getCatalogueId(), true);
                    makeFetchVisitorApiCall = false;
                }
            }

            @Override
            public void onDisconnected() {
                makeFetchVisitorApiCall = true;
                model.setInternetConnected(false);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * With a null activity the intent is built but nothing is started.
     */
    public synchronized static void beginActivity(Activity activity, String catalogueId) {
        Intent intent = new Intent(App.context, VisitorAnalyticsActivity.class);
        intent.putExtra(CATALOGUE_ID, catalogueId);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            activity.startActivity(intent);
        }
    }

    public static PendingIntent getPendingIntent(int requestCode, String catalogueId) {
        Intent intent = new Intent(App.context, VisitorAnalyticsActivity.class);
        intent.putExtra(VisitorAnalyticsActivity.CATALOGUE_ID, catalogueId);
        intent.putExtra(VisitorAnalyticsActivity.KEY_OPENED_FROM_NOTIFICATION, true);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(App.context);

        // Parent stack for back navigation when opened from a notification
        taskStackBuilder.addParentStack(CatalogueDetailActivity.class);
        taskStackBuilder.addNextIntent(intent);
        // The request code keeps pending intents for different notifications apart, since intents
        // that differ only in extras would otherwise match; FLAG_ONE_SHOT allows a single use.
        return taskStackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_ONE_SHOT);
    }

    public void setUpAllVisitorListener() {
        model.getAllVisitorsFetched().observe(this, allVisitorsFetched -> {
            if (allVisitorsFetched != null) {
                if (allVisitorsFetched) {
                    // Once every visitor is fetched, the toolbar title is rebuilt from the current
                    // list count and the last selected tag name.
                    model.setToolbarTitle(model.getCurrentListCount(), new VisitorTag(tagName));
                    // Reload the catalogue; the result is not used here
                    String catalogueId = model.getCatalogueId();
                    DataManager.getCatalogueForId(catalogueId, false);
                }
                // The loading item stays visible until all visitors are fetched; this observer is
                // registered from onPrepareOptionsMenu, so the menu item is already set.
                menuVisitorsLoading.setVisible(!allVisitorsFetched);
            }
        });
    }

    public void callProductAnalytics() {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_POPULARITY)) {
            ProductAnalyticsActivity.beginActivity(this, model.getCatalogueId());
        } else {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_POPULARITY).show(getFragmentManager(), "");
        }
    }

    private void showDialogToSimulateFakeVisitor() {

        if(dialogSimulationTimerStarted)
            return;

        dialogSimulationTimerStarted = true;
        // The onboarding check runs now to decide whether to schedule the dialog, and again after
        // 1000 ms because its answer may have changed. The finishing and saved-state checks
        // prevent showing a dialog on a closing activity or after its state has been saved, where
        // a fragment transaction would throw.
        if (OnboardingManager.getInstance().shouldShowFakeVisitorSimulation()) {
            App.mainHander.postDelayed(() -> {
                if (OnboardingManager.getInstance().shouldShowFakeVisitorSimulation() && !isFinishing()
                        && !getSupportFragmentManager().isStateSaved()) {
                    DialogSimulateFakeVisitor.newInstance(model.getCatalogueId()).show(getSupportFragmentManager(), null);
                }
            }, 1000);
        }

    }

    private void setUpLiveVisitorOnboardingStatusListener() {
        model.isShowingLiveVisitorOnboarding().observe(this, isShowing -> {
            // Null emissions leave the flag unchanged; onBackPressed reads whatever value this
            // observer last stored.
            if(isShowing != null) {
                isLiveVisitorOnboardingVisible = !isShowing;
            }
        });
    }
}
