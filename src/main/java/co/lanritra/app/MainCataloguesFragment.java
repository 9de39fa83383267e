/*
 * Shows the company's catalogue list in a RecyclerView and lays banners over it: app update,
 * special offer, Christmas offer, payment or plan notice, request demo and live webinar demo.
 * Catalogue data comes from two places in order: the local metadata database first for a quick
 * display, then the server's catalogue timestamps, which are written back to that database before
 * the adapter is refreshed. EventBus events, received only between onStart and onStop, and
 * LiveData from shared activity-scoped ViewModels keep single rows, label filters and banners up
 * to date. The host activity must implement OnCatalogueSelectionManager, and several callbacks
 * cast it to MainCataloguesActivity.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.base.ViewModelFactory;
import co.lanritra.app.common.DateUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.common.IntercomHelper;
import co.lanritra.app.common.config.QsConfig;
import co.lanritra.app.common.listeners.OnNetworkConnectionListener;
import co.lanritra.app.databinding.CataloguesFragmentBinding;
import co.lanritra.app.eventbus.ExtendTrialEvent;
import co.lanritra.app.models.catalogue.SpecialPlan;
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel;
import co.lanritra.app.models.search.catalogue.SearchCatalogueData;
import co.lanritra.app.models.search.catalogue.SearchCatalogueModel;
import co.lanritra.app.modules.cataloguedetails.cataloguelist.CatalogueListViewModel;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelProvider;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelViewModel;
import co.lanritra.app.modules.cataloguelabel.EventObserver;
import co.lanritra.app.modules.cataloguelabel.OnCatalogueAvailableAfterFilter;
import co.lanritra.app.modules.main.model.RequestDemoModel;
import co.lanritra.app.modules.premium.PremiumActivity;
import co.lanritra.app.modules.storehome.StorePageViewModel;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.catalogue.CatalogueMetadataManager;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.customsharetext.CustomShareTextManager;
import co.lanritra.app.repository.grt.GrtManager;
import co.lanritra.app.repository.network.company.PlanBannerModel;
import co.lanritra.app.repository.network.user.OnboardingEventsModel;
import co.lanritra.app.repository.onboarding.OnboardingManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.jdeferred.DoneCallback;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Acts as the adapter's empty-state listener and label-filter callback, and the host reaches it
 * through onResumeCalled.
 */
public class MainCataloguesFragment extends BaseFragment implements
        OnResumeListener, OnEmptyStateChangeListener, OnCatalogueAvailableAfterFilter {

    public RecyclerView mListView;
    /**
     * Set in onAttach from the host activity and passed to the adapter so rows can report
     * selection.
     */
    OnCatalogueSelectionManager mCatalogueSelectedListener;
    /**
     * Recreated on every attach, so a fresh attach starts with no selected catalogues.
     */
    SetArrayList<Catalogue> selectedCatalogues;
    private final int index = 0;
    private final int visibleCatalogueCount = CATALOG_OFFSET;
    private final int firstVisibleItemPosition = 0;
    private static final int CATALOG_OFFSET = 5;
    private MainCatalogueAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private final int offset = 0;
    LinearLayout vEmptyStateView;
    ProgressBar vProgressIndicator;
    LinearLayoutCompat linearLoginAnonymously;
    CataloguesFragmentBinding binding;
    /**
     * Read from the "MODE" argument in onCreateView, so the fragment must be created through
     * newInstance or given that argument.
     */
    MODE mode;
    OnEmptyStateChangeListener mEmptyStateChangeListener;
    private ConstraintLayout catalogueLabelSelection;
    private CatalogueLabelViewModel catalogueLabelViewModel;
    private CatalogueListViewModel catalogueListViewModel;
    private StorePageViewModel storePageViewModel;
    private TextView textCatalogueLabelCount;
    /**
     * Last label list from the label ViewModel, kept so the empty-filter message can name what was
     * chosen.
     */
    private ArrayList<CatalogueLabelModel> selectedCatalogueLabels = new ArrayList<>();
    private TextView textClear;
    /**
     * Holds the most recent populateCompanyMeta request, which callCompanyPopulateMeta builds and
     * enqueues.
     */
    Call<Object> callPopulateCompanyMeta;
    /**
     * Non-null only while a webinar re-check is pending, and onPause clears it, so no more than
     * one delayed check exists at a time.
     */
    Handler handler;
    private TextView textLabelFilterEmpty;
    private FloatingActionButton fabHelp;
    MainCataloguesFragment self;

    @Override
    public void catalogueAvailableAfterFilterApply(boolean value) {
        // Called after a label filter is applied: true hides the message, false shows text built
        // from the selected labels.
        if (value) textLabelFilterEmpty.setVisibility(View.GONE);
        else {
            textLabelFilterEmpty.setVisibility(View.VISIBLE);
            String text = CatalogueLabelProvider.INSTANCE.getNoCatalogueText(selectedCatalogueLabels);
            textLabelFilterEmpty.setText(text);
        }
    }

    /**
     * Logs the offer-banner click, then opens the plans and billing screen in the settings
     * activity.
     */
    public void openPlansAndBillingScreen() {
        Analytics.getInstance().sendEvent(MainCataloguesFragment.class.getSimpleName(), "offer_banner_clicked", new HashMap<>());
        ReactSettingsActivity.beginActivity(getActivity(), "PlansAndBillingScreen", null);
    }

    public void removeSpecialOfferBanner() {
        mAdapter.removeSpecialOfferLayout();
    }

    /**
     * PICKER and DISPLAY are the two ways the fragment can be created, and the name travels as a
     * string argument.
     */
    enum MODE {
        PICKER,
        DISPLAY
    }

    public MainCataloguesFragment() {
        selectedCatalogues = new SetArrayList<>();
    }

    /**
     * Stores the mode name in the arguments so it survives recreation, and onCreateView reads it
     * back with MODE.valueOf.
     */
    public static MainCataloguesFragment newInstance(MODE mode) {
        MainCataloguesFragment fragment = new MainCataloguesFragment();
        Bundle args = new Bundle();
        args.putString("MODE", mode.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Resets the selection set so selections from a previous host don't carry over.
        selectedCatalogues = new SetArrayList<>();
        try {
            // The cast is the contract check: a host that doesn't implement
            // OnCatalogueSelectionManager gets the error reported and a ClassCastException
            // rethrown, so the fragment can't attach.
            mCatalogueSelectedListener = (OnCatalogueSelectionManager) activity;
        } catch (ClassCastException ex) {
            ErrorHandler.getInstance().sendErrorReport(ex);
            throw new ClassCastException(activity.toString() + "must implement Catalogue Selected Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.catalogues_fragment, container, false);
        self = this;
        // Passes the fragment itself to the adapter below as its empty-state listener.
        mEmptyStateChangeListener = self;
        // Throws if the argument is missing or is not a MODE name.
        mode = MODE.valueOf(getArguments().getString("MODE"));
        vEmptyStateView = binding.getRoot().findViewById(R.id.empty_state_view);
        vProgressIndicator = binding.getRoot().findViewById(R.id.progress_indicator);
        linearLoginAnonymously = binding.getRoot().findViewById(R.id.linear_anonymous_login);
        catalogueLabelSelection = binding.getRoot().findViewById(R.id.catalogue_label_selection);
        fabHelp = binding.getRoot().findViewById(R.id.fab_help);
        mListView = binding.getRoot().findViewById(R.id.cataloguesRecyclerView);
        // Found before the adapter is made: the update check below may already build the rows.
        textLabelFilterEmpty = binding.getRoot().findViewById(R.id.text_label_filter_empty);

        // Turning off change animations keeps rows that are refreshed often from flickering when
        // notifyCatalogueChanged runs.
        mListView.setHasFixedSize(true);
        mListView.setNestedScrollingEnabled(true);
        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Scoped to the activity, so the same ViewModel instances are shared with other screens of
        // that activity.
        catalogueLabelViewModel = new ViewModelProvider(requireActivity(), new ViewModelFactory()).get(CatalogueLabelViewModel.class);
        catalogueListViewModel = new ViewModelProvider(requireActivity(), new ViewModelFactory()).get(CatalogueListViewModel.class);
        storePageViewModel = new ViewModelProvider(requireActivity(), new ViewModelFactory()).get(StorePageViewModel.class);
        switch (getMode()) {
            case DISPLAY:

                break;
            case PICKER:

                break;
        }

        // The adapter must exist before checkforupdate and setUpChristmasBanner run, because both
        // change it only when mAdapter is non-null.
        mLinearLayoutManager = new LinearLayoutManager(App.context);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MainCatalogueAdapter(mCatalogueSelectedListener, this, mEmptyStateChangeListener, this);
        mListView.setAdapter(mAdapter);
        checkforupdate();
        setUpChristmasBanner();

        // Fetches the share template early and only logs a failure.
        CustomShareTextManager.getInstance().getShareTemplate().fail(Timber::e);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sizes the root coordinator to the screen height minus the theme's action bar height, or
        // 0 if the attribute doesn't resolve; for example 2000 px minus 168 px gives 1832 px.
        CoordinatorLayout mainLayout = view.findViewById(R.id.coordinator_container);
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();

        TypedValue actionBarSize = new TypedValue();
        int actionBarHeight = 0;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());

        params.height = Utility.getDeviceHeight() - actionBarHeight;
        mainLayout.setLayoutParams(params);

        fabHelp.setOnClickListener(view1 -> IntercomHelper.getInstance().openIntercom(getActivity()));
        // Listeners are wired here because handleViews finds views inside the created view that
        // the label observers later write to.
        handleViews(view);
        observeViewModelChanges();
        catalogueListViewModel.fetchSpecialOfferBannerData();
    }

    /**
     * Must run after handleViews, since the label observers write to textCatalogueLabelCount.
     */
    private void observeViewModelChanges() {
        observeCatalogueLabelChanges();
        observeSpecialOfferChanges();
    }

    private void observeSpecialOfferChanges() {
        // The observer is tied to the fragment's lifecycle, so updates stop once it is destroyed.
        catalogueListViewModel.getSpecialOfferData().observe(this, this::setSpecialOfferBannerData);
        catalogueListViewModel.fetchSpecialOfferBannerData();
    }

    /**
     * Shows the offer row only while more than 5000 ms remain before expiry; with 4 seconds left,
     * or with null data, the row is removed.
     */
    private void setSpecialOfferBannerData(SpecialPlan data) {
        if (mAdapter != null) {
            if (data != null) {
                long diffTime = data.getExpiryTime().getTime() - System.currentTimeMillis();
                if (diffTime > 5000) {
                    mAdapter.addSpecialOfferLayout(data);
                } else
                    mAdapter.removeSpecialOfferLayout();
            } else {
                mAdapter.removeSpecialOfferLayout();

            }
        }
    }

    /**
     * The Clear action hides the label bar, tells the ViewModel through callActivityValue, resets
     * the selection to an empty list and rebuilds the rows without a filter.
     */
    private void handleViews(View v) {
        textClear = v.findViewById(R.id.text_clear);
        textCatalogueLabelCount = v.findViewById(R.id.text_catalogue_label_count);
        textClear.setOnClickListener(view -> {
            catalogueLabelSelection.setVisibility(View.GONE);
            catalogueLabelViewModel.callActivityValue();
            catalogueLabelViewModel.setSelectedCatalogueLabels(new ArrayList<>());
            mAdapter.prepareRows();
        });
    }

    /**
     * Three label streams drive the list: a new selection updates the plural count text and
     * rebuilds rows, the show flag toggles the label bar (hiding it also rebuilds), and a refresh
     * request only rebuilds.
     */
    private void observeCatalogueLabelChanges() {
        catalogueLabelViewModel.getSelectedCatalogueLabels().observe(this, new EventObserver<>(value -> {
            selectedCatalogueLabels = value;
            // The count is passed both to choose the plural form and as the format argument, so 1
            // and 3 labels get different wording.
            textCatalogueLabelCount.setText(getContext().getResources().getQuantityString(R.plurals.selected_label_count, value.size(), value.size()));
            mAdapter.prepareRows();
            return null;
        }));

        catalogueLabelViewModel.getShowLabelCount().observe(this, new EventObserver<>(value -> {
            if (value) catalogueLabelSelection.setVisibility(View.VISIBLE);
            else {
                catalogueLabelSelection.setVisibility(View.GONE);
                mAdapter.prepareRows();
            }
            return null;
        }));

        catalogueLabelViewModel.getRefreshCatalogueList().observe(this, new EventObserver<>(value -> {
            mAdapter.prepareRows();
            return null;
        }));

    }

    /**
     * Chains the self user, then that company's paid plan detail, then the config's Christmas
     * banner, and acts only when a plan detail exists and the payment plan is already stored.
     */
    private void setUpChristmasBanner() {
        App.getSelfUser().then(userModel -> { DataManager.getPaidPlanDetail(userModel.getRepresentingCompanyId()).then(paidPlanModel -> {
            if (paidPlanModel != null) {
                QsConfig.getInstance().getChristmasBanner().observe(this, christmasBannerData -> {
                    if (SharedPreferencesHelper.getInstance().isPaymentPlanReceived()) {
                        boolean isTrial = SharedPreferencesHelper.getInstance().getSharedPreferenceString("on_trial").equalsIgnoreCase("true");
                        // The banner needs data present, its show flag on, and a user who is
                        // either unpaid or on trial; otherwise the adapter's offer is cleared with
                        // null.
                        if (christmasBannerData != null && christmasBannerData.isDataAvailable() && christmasBannerData.getShowChristmasBanner() && (!Utility.isPaid() || isTrial)) {
                            if (mAdapter != null)
                                mAdapter.setChristmasOffer(christmasBannerData);
                            // The seen flag makes the "christmas_offer_seen" analytics event go
                            // out only the first time the banner is shown.
                            if (!SharedPreferencesHelper.getInstance().isChristmasOfferSeen()) {
                                SharedPreferencesHelper.getInstance().setChristmasOfferSeen(true);
                                Analytics.getInstance().sendEvent(MainCataloguesFragment.class.getSimpleName(), "christmas_offer_seen", new HashMap<>());
                            }
                        } else {
                            if (mAdapter != null)
                                mAdapter.setChristmasOffer(null);
                        }
                    }
                });
            }
        }); });
    }

    private void removePaymentNotificationLayout() {
        if (mAdapter != null)
            mAdapter.removePaymentNotificationLayout();
    }

    /**
     * Watches the plan banner LiveData and, for each value, decides on both the request-demo
     * header and the payment notice.
     */
    private void checkForPayment() {
        CompanyRepository.getInstance().getPlanBanner().observe(this, planBannerModel -> {
            App.getSelfCompany().then(company -> { App.getSelfUser().then(userModel -> {
                // The demo header needs a trial plan or an account under 24 * 3600 * 1000 =
                // 86,400,000 units past its creation timestamp, plus three preference flags and at
                // least one catalogue.
                if (planBannerModel != null && (planBannerModel.getIsTrial() || DateUtil.getInstance().getUnixTime() < (userModel.getTimestampCreated() + (24 * 3600 * 1000))) && SharedPreferencesHelper.getInstance().isMandatoryCountry() && SharedPreferencesHelper.getInstance().showRequestDemoHeaderIfInterested() && SharedPreferencesHelper.getInstance().showRequestDemoBanner() && company.getCatalogueCount() != 0) {
                    if (mAdapter != null)
                        mAdapter.setRequestDemoModel(new RequestDemoModel("", false));
                }
            }); });

            // Reseller plans never get the payment notice; other plans get it when expired or when
            // either day count is present, and otherwise it is removed.
            if (planBannerModel != null && !planBannerModel.getPlanType().equals("RESELLER") && (planBannerModel.getExpired() || planBannerModel.getNumberOfDaysToExpire() != null || planBannerModel.getNumberOfDaysRemaining() != null)) {
                mAdapter.addPaymentNotificationLayout(planBannerModel);
            } else {
                removePaymentNotificationLayout();
            }
        });
    }

    /**
     * Adds the update row when the stored "versionCode" is missing, empty, or higher than the
     * installed one; for example stored "120" against installed 118 shows it. A stored value that
     * isn't numeric makes parseInt throw.
     */
    private void checkforupdate() {
        try {
            int versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            String version = Utility.getSharedPreference("versionCode");
            if ((version == null || version.isEmpty() || Integer.parseInt(version) > versionCode) && mAdapter != null)
                mAdapter.addAppUpdateLayout();
        } catch (PackageManager.NameNotFoundException e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }
    }


    /**
     * Every resume re-checks banners, metadata freshness, network state, catalogues and
     * onboarding, so returning from another screen shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        getShowRequestDemo();
        callCompanyPopulateMeta();
        showWebinarDemo();
        networkListener();
        fetchCatalogues();
        checkForOnboarding();
        // When shown as a dialog, the window is sized to the screen minus 20 dp in width and minus
        // 40 dp in height.
        if (this.getDialog() != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(this.getDialog().getWindow().getAttributes());
            params.width = getRequiredWidth();
            params.height = getRequiredHeight();
            this.getDialog().getWindow().setAttributes(params);
        }
        setUpChristmasBanner();
        setUpRequestDemo();

        // Only logs a failure of the GRT company check.
        GrtManager.getInstance().isGrtCompany().fail(Timber::e);
    }

    /**
     * Checks for payment only when the flag is true and the activity is alive and the adapter
     * exists.
     */
    private void getShowRequestDemo() {
        CompanyRepository.getInstance().showRequestDemo().then(aBoolean -> {
            if (aBoolean != null && aBoolean && ((getActivity() != null) && !getActivity().isFinishing() && mAdapter != null))
                checkForPayment();
        });
    }

    private void setUpRequestDemo() {
    }

    /**
     * The window ends at start time plus (60 * 60 * 1000) / 2 = 1,800,000 ms, and the start must
     * be today or tomorrow.
     */
    private void showWebinarDemo() {
        long unixTime = SharedPreferencesHelper.getInstance().getWebinarTime();
        // The live demo banner stays until half an hour after the webinar start time
        if ((unixTime + (60 * 60 * 1000) / 2 > DateUtil.getInstance().getUnixTime()) && (DateUtils.isToday(unixTime) || DateUtil.isTomorrow(unixTime))) {
            // Only one re-check is pending at a time. It runs when the half-hour window ends and is
            // cancelled in onPause, then scheduled again on resume.
            if (DateUtil.getInstance().getUnixTime() > unixTime && handler == null) {
                // Example: a start at 10:00 checked at 10:10 posts a re-check 20 minutes later, at
                // 10:30, which then falls into the else branch and hides the banner.
                handler = new Handler();
                handler.postDelayed(() -> {
                    // Cleared before re-running so the nested showWebinarDemo call is allowed to
                    // schedule again.
                    handler = null;
                    if ((getActivity() != null) && !getActivity().isFinishing())
                        showWebinarDemo();
                }, unixTime + (60 * 60 * 1000) / 2 - DateUtil.getInstance().getUnixTime());
            }
            mAdapter.showLiveDemoBanner(true);
        } else {
            // Outside the window the live demo banner is hidden and the payment notice is rebuilt
            // from the plan banner.
            removePaymentNotificationLayout();
            mAdapter.showLiveDemoBanner(false);
            checkForPayment();
        }
    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onPause() {
        // Drops the value listener on the connection-state path so nothing from it reaches a
        // paused screen.
        FirebaseListeners.getInstance().removeValueListener(".info/connected");
        // Cancels the pending webinar re-check, and onResume schedules it again if it is still
        // needed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onPause();
    }

    /**
     * Uses the onboarding data already fetched if there is any, otherwise fetches it first and
     * then runs the same check.
     */
    public void checkForOnboarding() {
        if (OnboardingManager.getInstance().isOnboardingApiCalled())
            checkForCatalogueOnboarding();
        else {
            OnboardingManager.getInstance().fetchOnboarding().then(new DoneCallback<OnboardingEventsModel>() {
                @Override
                public void onDone(OnboardingEventsModel result) {
                    checkForCatalogueOnboarding();

                }
            });
        }
    }

    private void checkForCatalogueOnboarding() {
        if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
            // Waits 500 ms before acting; with no cached catalogues the new-catalogue onboarding
            // is shown, otherwise the creation event is logged and marked complete.
            App.mainHander.postDelayed(() -> {
                if (getActivity() != null && getActivity() instanceof MainCataloguesActivity) {
                    if (DataManager.catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap().size() == 0) {
                        ((MainCataloguesActivity) getActivity()).displayNewCatalogueOnboarding(false);
                    } else {
                        Analytics.getInstance().catalogueCreatedSE();
                        OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.CATALOGUE_CREATED);
                    }
                }
            }, 500);
        } else {
            // When the catalogue onboarding is not needed, any reveal layout left on the activity
            // is hidden.
            if (getActivity() != null && getActivity() instanceof MainCataloguesActivity) {
                ((MainCataloguesActivity) getActivity()).hideRevealLayout();
            }
        }
    }


    /**
     * Local metadata is requested first and the spinner shown, then server timestamps replace the
     * cache, are saved to the database and refresh the title bar and list. An empty result shows
     * the empty state.
     */
    public void fetchCatalogues() {
        fetchCatalogueMetaFromDatabase();
        isLoading();
        DataManager.getCompanyCatalogueTimestamps().then(new AndroidDoneCallback() {
            @Override
            public void onDone(Object resolve) {
                if (DataManager.catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap().size() > 0) {
                    CatalogueMetadataManager.INSTANCE.addDataToCatalogueMetaDatabase(DataManager.catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap());
                    if (getActivity() != null) {
                        ((MainCataloguesActivity) getActivity()).refreshTitleBar();
                    }
                    if (mAdapter != null)
                        mAdapter.refreshList();
                } else {
                    isEmpty();
                }
            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });
    }

    /**
     * Loads the cached map into DataManager and refreshes the title and list; it clears the
     * spinner only when the map is non-empty, leaving an empty result to the server fetch.
     */
    private void fetchCatalogueMetaFromDatabase() {
        CatalogueMetadataManager.INSTANCE.fetchCatalogueMetaData().then(catalogueTimestampCacheMap -> {
            DataManager.catalogueTimeStampCacheMap.setDataObject(catalogueTimestampCacheMap);
            if (getActivity() != null) {
                ((MainCataloguesActivity) getActivity()).refreshTitleBar();
            }
            if (mAdapter != null)
                mAdapter.refreshList();
            if (catalogueTimestampCacheMap.size() > 0) {
                isNotEmpty();
            }
        });
    }

    public int getRequiredWidth() {
        return Utility.getDeviceWidth() - App.dpToPx(20);
    }

    /**
     * Registers for EventBus only while started, so the onEventMainThread handlers never run while
     * the fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public int getRequiredHeight() {
        return Utility.getDeviceHeight() - App.dpToPx(40);
    }

    /**
     * In EventBus the onEventMainThread name means delivery on the main thread. A CHANGED notice
     * with an id refreshes that row, and the empty state is re-checked after every type.
     */
    public void onEventMainThread(CataloguesNotification event) {
        Timber.tag("CHANGED").d("TRUE");
        switch (event.getType()) {
            case CHANGED:
                if (event.catalogueId != null && !event.catalogueId.isEmpty()) {
                    mAdapter.notifyCatalogueChanged(event.catalogueId);
                }
                break;
        }
        mAdapter.manageEmptyState();
    }

    /**
     * Skips empty ids. On success it refreshes the row and writes the uploaded media count into
     * both the DataManager catalogue and the CatalogueManager cache copy, and it does so only
     * while the activity is alive.
     */
    public void updateUploadingStatus(final String catalogId) {
        if (TextUtils.isEmpty(catalogId)) return;
        CatalogueManager.getInstance().getUploadedPicturesVideosCount(catalogId).then(responseBody -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mAdapter.notifyCatalogueChanged(catalogId);
                DataManager.getCatalogueForId(catalogId, false).then(catalogue -> { catalogue.setUploadedMediaCount(responseBody); });
                Catalogue catalogue = CatalogueManager.getInstance().getCatalogueFromCache(catalogId);
                if (catalogue != null) catalogue.setUploadedMediaCount(responseBody);
            }
        }).fail(exception -> {

        });
    }

    /**
     * Refreshes the title bar, then adds, changes or removes the matching row and re-checks the
     * empty state.
     */
    public void onEventMainThread(CatalogueRefreshEvent event) {
        if (getActivity() != null) {
            ((MainCataloguesActivity) getActivity()).refreshTitleBar();
        }
        switch (event.getType()) {
            case ADDED:
                if (mAdapter != null) mAdapter.addCatalogue(event.getCatalogueId());
                break;
            case CHANGED:
                if (mAdapter != null) mAdapter.catalogueChange(event.getCatalogueId());
                break;
            case REMOVED:
                if (mAdapter != null) mAdapter.removeCatalogue(event.getCatalogueId());
                break;
        }
        if (mAdapter != null)
            mAdapter.manageEmptyState();
    }

    /**
     * Updates the open share popup only if it belongs to the same catalogue and that catalogue has
     * showcase data.
     */
    public void onEventMainThread(CatalogueShowcasesValueEvent event) {
        if (!TextUtils.isEmpty(event.getCatalogueId())) {
            DataManager.getCatalogueForId(event.getCatalogueId(), false).then(new DoneCallback<Catalogue>() {
                @Override
                public void onDone(Catalogue catalogueNew) {
                    if ((getActivity() != null) && (getActivity() instanceof MainCataloguesActivity) && ((MainCataloguesActivity) getActivity()).getSharePopupMenuInstance() != null && catalogueNew != null && catalogueNew.getCatalogueShowcase() != null && ((MainCataloguesActivity) getActivity()).getSharePopupMenuInstance().getCatalogueId() != null && ((MainCataloguesActivity) getActivity()).getSharePopupMenuInstance().getCatalogueId().equals(catalogueNew.getId()))
                        ((MainCataloguesActivity) getActivity()).getSharePopupMenuInstance().initViewForShowcase(catalogueNew.getCatalogueShowcase());
                }
            });
        }
    }

    /**
     * A trial extension changes the plan, so the payment notice is rebuilt.
     */
    public void onEventMainThread(ExtendTrialEvent event) {
        checkForPayment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // From request 200, result 2 marks the catalogue to animate its share button and refreshes
        // the title, and result 3 removes the row; request 201 only handles removal. These
        // branches read extras from the returned Intent.
        if (requestCode == 200) {
            if (resultCode == 2) {
                String catalogueId = data.getStringExtra("catalogue_id");
                if (catalogueId != null)
                    DataManager.getCatalogueForId(catalogueId, false).then(new DoneCallback<Catalogue>() {
                        @Override
                        public void onDone(Catalogue catalogue) {
                            if (catalogue != null) {
                                catalogue.animateShareButton = true;
                                ((MainCataloguesActivity) getActivity()).refreshTitleBar();
                            }
                        }
                    });
            } else if (resultCode == 3) {
                if (!TextUtils.isEmpty(data.getStringExtra("catalogue_id"))) {
                    String catalogueId = data.getStringExtra("catalogue_id");
                    if (mAdapter != null) {
                        mAdapter.removeCatalogue(catalogueId);
                    }
                }
            }
        } else if (requestCode == 201) {
            if (resultCode == 3) {
                if (!TextUtils.isEmpty(data.getStringExtra("catalogue_id"))) {
                    String catalogueId = data.getStringExtra("catalogue_id");
                    if (mAdapter != null) {
                        mAdapter.removeCatalogue(catalogueId);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Hides the spinner and shows the empty-state view.
     */
    @Override
    public void isEmpty() {
        vProgressIndicator.setVisibility(View.GONE);
        vEmptyStateView.setVisibility(View.VISIBLE);
        LinearLayout emptyStateText = vEmptyStateView.findViewById(R.id.empty_state_text);
        emptyStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void isNotEmpty() {
        vProgressIndicator.setVisibility(View.GONE);
        vEmptyStateView.setVisibility(View.GONE);
    }

    @Override
    public void isLoading() {
        vProgressIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        vProgressIndicator.setVisibility(View.GONE);
    }


    /**
     * Passes the filtered count to the host. A value of -1 makes the host refresh its title bar
     * from its own data instead of showing a number.
     */
    @Override
    public void catalogueCount(int value) {
        ((MainCataloguesActivity) getActivity()).setFilteredCatalogueCount(value);
        if (value == -1) {
            ((MainCataloguesActivity) getActivity()).refreshTitleBar();
        } else {
            ((MainCataloguesActivity) getActivity()).updateCatalogueCount(value);
        }
    }

    public LinearLayoutManager getListLayoutManager() {
        return mLinearLayoutManager;
    }

    public MODE getMode() {
        return mode;
    }


    /**
     * Refreshes the row of the first catalogue in the cached showcase, so the showcase must be
     * cached and hold at least one catalogue, then reloads the store dashboard.
     */
    public void onEventMainThread(ShowcasesRefreshEvent showcasesRefreshEvent) {
        Showcase showcase = DataManager.showcaseCache.get(showcasesRefreshEvent.getShowcaseId());
        Catalogue catalogue = showcase.getCatalogues().get(0);
        mAdapter.notifyCatalogueChanged(catalogue.getId());
        storePageViewModel.refreshDashBoardData(getActivity());
    }

    /**
     * Each row update is posted to the list view's queue, so it runs after the current main-thread
     * message rather than inside event delivery.
     */
    public void onEventMainThread(RefreshNotification refreshNotification) {
        Set<String> catalogIds = refreshNotification.getCatalogueIds();
        if (refreshNotification.hasCatalogueChanged())
            for (String catalogId : catalogIds) {
                mListView.post(() -> mAdapter.notifyCatalogueChanged(catalogId));
            }
    }

    /**
     * Refreshes a row only for NEW visitor opens whose catalogue id is non-empty.
     */
    public void onEventMainThread(VisitorOpenEvent event) {
        String catalogueId = event.getVisitorOpensObject().getCatalogue().getId();
        if (catalogueId != null &&
                !catalogueId.isEmpty() &&
                event.getEventType() == VisitorOpenEvent.EventType.NEW) {
            mAdapter.notifyCatalogueChanged(catalogueId);
        }
    }

    public void onEventMainThread(InquiryEvent event) {
        if (mAdapter != null)
            mAdapter.notifyCatalogueChanged(event.getCatalogueId());
    }

    public void onEventMainThread(CompanyAccountInfo event) {
        checkForPayment();
    }

    /**
     * Rebinds every row without rebuilding the row list.
     */
    public void refreshAdapter() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

    }

    public void refreshCatalogue(String catalogId) {
        if (mAdapter != null)
            mAdapter.notifyCatalogueChanged(catalogId);
    }

    public MainCatalogueAdapter getmAdapter() {
        return mAdapter;
    }

    public void hideFloatingButton() {
        fabHelp.setVisibility(View.GONE);
    }

    /**
     * The help button is shown only when IntercomHelper allows it.
     */
    public void showFloatingButton() {
        if (!IntercomHelper.getInstance().shouldShow())
            fabHelp.setVisibility(View.GONE);
        else
            fabHelp.setVisibility(View.VISIBLE);
    }

    /**
     * With a renew button the premium screen opens with the plan type and expired flag; otherwise
     * a pricing-click event is logged and the plans screen opens once the company loads.
     */
    public void openSubscriptionActivity(PlanBannerModel planBannerModel) {
        if (planBannerModel.getShowRenewButton()) {
            PremiumActivity.beginActivity(getContext(), planBannerModel.getPlanType(), false, planBannerModel.getExpired());
        } else {
            App.getSelfCompany().then(company -> {
                fireAnalytics("premium_feature_see_pricing_clicked", "SUBSCRIPTION_EXPIRED");
                ReactSettingsActivity.beginActivity(getActivity(), "PlansAndBillingScreen", null);
            });
        }
    }

    public void scrollToTop() {
        if (mListView != null) mListView.scrollToPosition(0);
    }

    /**
     * Switches the adapter to search mode and passes the result with the matching catalogue ids in
     * search order.
     */
    public void searchData(SearchCatalogueModel model) {
        setAdapterMode(MainCatalogueAdapter.Mode.SEARCH.getValue());
        ArrayList<String> visibleCatalogueList = new ArrayList<>();
        for (SearchCatalogueData searchCatalogueData : model.getData().getCatalogues()) {
            visibleCatalogueList.add(searchCatalogueData.getCatalogueId());
        }
        mAdapter.prepareSearchData(model.getData().getResult(), visibleCatalogueList);
    }

    public void setAdapterMode(int value) {
        if (mAdapter != null)
            mAdapter.setMode(value);
    }

    public void setAllData() {
        mAdapter.prepareRows();
    }

    /**
     * Builds the full list in NORMAL mode, then switches back to SEARCH, so the adapter shows
     * everything while still counting as searching.
     */
    public void searchShowAllData() {
        setAdapterMode(MainCatalogueAdapter.Mode.NORMAL.getValue());
        mAdapter.prepareRows();
        setAdapterMode(MainCatalogueAdapter.Mode.SEARCH.getValue());

    }

    /**
     * Re-runs the metadata refresh when the connection is reported up.
     */
    private void networkListener() {
        NetworkManager.isNetworkConnected(new OnNetworkConnectionListener() {
            @Override
            public void onConnected() {
                callCompanyPopulateMeta();
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Refreshes company metadata at most once per configured interval, 3600 if the config has no
     * value; for example, 4000 elapsed against 3600 sends the request.
     */
    public void callCompanyPopulateMeta() {
        Long diffTime = (Utility.getCurrentTime() - SharedPreferencesHelper.getInstance().getPopulateCompanyMetaCallTime());
        Long timeLimit = QsConfig.getInstance().getCompanyMetaLiveTime().getValue();
        if (timeLimit == null) timeLimit = 3600L;
        Long finalTimeLimit = timeLimit;
        FirebaseHelper.getToken().then(token -> {
            if (diffTime >= finalTimeLimit) {
                // Stamped before sending, so checks made after this point see a fresh time while
                // the request is in flight.
                SharedPreferencesHelper.getInstance().setPopulateCompanyMetaCallTime();
                callPopulateCompanyMeta = App.getInstance().getQsApiRetrofitWithoutInterceptor().populateCompanyMeta(token, "android", 518);
                callPopulateCompanyMeta.enqueue(new CallbackWithRetry<Object>(callPopulateCompanyMeta) {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        if (response.isSuccessful()) {
                            SharedPreferencesHelper.getInstance().setPopulateCompanyMetaCallTime();
                        } else {
                            // An unsuccessful response or a failure resets the time to 0, so the
                            // next check sees the whole current time as elapsed and calls again.
                            SharedPreferencesHelper.getInstance().setPopulateCompanyMetaCallTime(0L);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        super.onFailure(call, t);
                        SharedPreferencesHelper.getInstance().setPopulateCompanyMetaCallTime(0L);
                    }
                });
            }
        }).fail(Timber::e);

    }

    /**
     * Implemented by the host activity: rows report a tap or a choice and ask whether a catalogue
     * is already selected.
     */
    public interface OnCatalogueSelectionManager {
        void onCatalogueSelected(Catalogue catalogue);

        void onCatalogueChosen(Catalogue catalogue);

        boolean isCatalogueSelected(Catalogue catalogue);
    }

    /**
     * Sends the event under the activity's class name, and skips it when the fragment is detached.
     */
    private void fireAnalytics(String eventName, String featureName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feature_name", featureName);
        if (getActivity() != null)
            Analytics.getInstance().sendEvent(getActivity().getClass().getSimpleName(), eventName, params);
    }
}
