/*
 * Shows one visitor's activity on a showcase: a header with contact details and call, message and
 * block actions, an analytics dashboard, an events fragment, and horizontal lists of viewed and
 * unviewed products. onCreate reads the showcase, visitor and catalogue ids from the intent, shows
 * a loading panel, and loads the showcase and visitor together; once both arrive on the UI thread,
 * loadScreen fills every section and hides the loading panel. Between onStart and onStop the
 * activity is registered on the default EventBus, and its onEventMainThread handlers refresh
 * sections as viewing, showcase, visitor and refresh events arrive. Calls go through a CALL_PHONE
 * permission flow, using the visitor's phone or, failing that, the opens entry's domain tag. The
 * catalogue is fetched separately and drives the block toggle and the seen percentage.
 */
package co.lanritra.app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.common.PermissionChecker;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.eventbus.ShowcaseVisitorOpenEvent;
import co.lanritra.app.repository.rating.RatingManager;
import co.lanritra.app.repository.visitors.CatalogueVisitorDataRepository;
import co.lanritra.app.repository.visitors.model.CatalogueVisitorData;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.appbar.AppBarLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.multiple.MultipleResults;

/**
 * Serves as the listener for the product-edit dialog and for event selection in
 * ShowcaseEventsFragment. Most state lives in fields that the loading path sets and the event
 * handlers read.
 */
public class VisitorsDetailActivity extends BaseActivity
                                    implements EditProductInfoDialogFragment.EditProductInfoDialogListener,
                                               ShowcaseEventsFragment.OnEventSelectedListener
{
    public static final int UNSEEN_PRODUCT = 101;
    public static final int SEEN_PRODUCT = 102;
    public static final int OPEN_PRODUCT = 103;

    /**
     * Set together in the callback of loadVisitorAndShowcaseOpenData and null until then, which is
     * why most handlers return early when either is missing.
     */
    Showcase mShowcase;
    Visitor mVisitor;
    /**
     * The current visitor's entry in mShowcase's opens map. Several methods look it up again, so
     * it follows the showcase's latest contents; it is null when the showcase has no entry for
     * this visitor.
     */
    private VisitorOpensObject mVisitorOpensObject;
    ShowcaseEventsFragment mShowcaseEventsFragment;
    /**
     * Read from the intent extras in handleIntent; each stays null when its extra is absent.
     */
    private String showcaseId;
    private String visitorId;
    private String catalogueId;
    /**
     * Each adapter is created on first use by its layout method and reused on later refreshes.
     */
    CumulativeProductViewingEventsAdapter mInterestLevelAdapter;
    UnseenProductViewingEventsAdapter mUnseenProductsAdapter;

    AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * The last app-bar offset handled, used to skip repeated callbacks with the same value; null
     * until the first callback.
     */
    Integer verticalOffsetCache;

    TextView vTitleTextView;
    TextView vSubtitleTextView;
    Toolbar toolbar;

    FrameLayout vShowcaseAnalyticsDashboardContainer;
    ShowcaseAnalyticsDashboard vShowcaseAnalyticsDashboard;

    LinearLayout vViewingNowContainer;
    TextView vTimeIndicator;
    LinearLayout vInterestLevelContainer;
    LinearLayout vFragmentContainer;
    RecyclerView vInterestLevelRecycler;
    RecyclerView vUnseenProductsRecycler;
    TextView vNotSeenTitle;
    TextView vNotSeenSubtitle;
    AppBarLayout vAppBarLayout;
    NestedScrollView vNestedScrollView;
    LinearLayout vVisitorContainer;

    /**
     * Hides the viewing-now bar. It is kept as a field so the same instance can be removed from
     * the main handler before it is posted again.
     */
    Runnable removeViewingNowContainerRunnable;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than call or message goes straight to the base class.
        if (item.getItemId() != R.id.call && item.getItemId() != R.id.message) {
            return super.onOptionsItemSelected(item);
        }
        // The visitor's own phone takes priority; the domain-tag number is used only when that
        // phone is empty.
        String realPhoneNumber = mVisitor.getVisitorPhone();

        if (TextUtils.isEmpty(realPhoneNumber)) {
            // Without an opens entry for this visitor, no domain tag is used.
            VisitorOpensObject opensObject = mShowcase.getVisitorOpensObjects().get(mVisitor.getId());
            DomainTag domainTag = opensObject != null ? opensObject.getDomainTagObject() : null;
            if (domainTag != null) {
                // For example, country "1" and number "5550100" give "+15550100", with no space,
                // so the string can be dialled or messaged.
                realPhoneNumber = "+" + domainTag.getQs_phone_country() + domainTag.getQs_phone_number();
            }
        }

        // Both branches fall through to the base-class call below after acting.
        switch (item.getItemId() ) {
            case R.id.call:
                requestPermissionForPhone(realPhoneNumber);
                break;
            case R.id.message:
                sendTextMessage(realPhoneNumber);
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendTextMessage(String realPhoneNumber) {
        try {
            // Null, empty or one-character numbers, such as a lone "+", are skipped silently with
            // no toast.
            if (
                TextUtils.isEmpty(realPhoneNumber) == false && realPhoneNumber.length() > 1) {
                WhatsAppUtil.getInstance().sendMessage(this, realPhoneNumber, "Hello");

            }
        } catch (Exception e) {
            // Any exception from the helper, not only a missing app, shows this toast and is
            // reported.
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            ErrorHandler.getInstance().sendErrorReport(e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, which loadScreen calls once data is ready;
        // while mVisitor is null both actions are hidden.
        if (mVisitor!= null) {
            mVisitorOpensObject = mShowcase.getVisitorOpensObjects().get(mVisitor.getId());
            // With no opens entry this returns before touching the items, so they keep whatever
            // visibility they already had.
            if (mVisitorOpensObject == null) {
                return super.onPrepareOptionsMenu(menu);
            }

            DomainTag domainTag = mVisitorOpensObject.getDomainTagObject();

            // A visitor phone, or failing that a non-empty domain-tag number, shows both call and
            // message together; the two items are never shown apart.
            if (TextUtils.isEmpty(mVisitor.getVisitorPhone())==false) {
                menu.findItem(R.id.call).setVisible(true);
                menu.findItem(R.id.message).setVisible(true);
            } else if (domainTag != null &&
                    TextUtils.isEmpty(domainTag.getQs_phone_number())==false) {
                menu.findItem(R.id.call).setVisible(true);
                menu.findItem(R.id.message).setVisible(true);
            } else {
                menu.findItem(R.id.call).setVisible(false);
                menu.findItem(R.id.message).setVisible(false);
            }
        } else {
            menu.findItem(R.id.call).setVisible(false);
            menu.findItem(R.id.message).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true displays the menu; onPrepareOptionsMenu decides which items are visible.
        getMenuInflater().inflate(R.menu.showcase_menu, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted while the activity is stopped are not delivered to these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Pairs with the register in onStart; EventBus throws if the same subscriber is registered
        // twice, so each start needs a matching stop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onPositiveClicked(String productId, String title, float price, String description) {
        // Loads the product asynchronously, then writes the edited name, the price per piece and
        // the id before saving it.
        DataManager.getProductForId(productId).then(new DoneCallback<Product>() {
            @Override
            public void onDone(Product product) {
                product.setName(title);
                product.setPrice(price, Unit.Piece);
                product.setProductId(productId);
                product.save();
            }
        });
    }

    @Override
    public void onNegativeClicked() {

    }

    private LinearLayout linearOpensContainer;
    private LinearLayout linearLoadingContainer;
    VisitorsDetailActivity _self;

    /**
     * Must run after setContentView. The toolbar's title views and the time indicator are looked
     * up inside their parent views, not across the whole window.
     */
    private void initViews() {
        linearOpensContainer = (LinearLayout)findViewById(R.id.linear_opens_container);
        linearLoadingContainer = (LinearLayout)findViewById(R.id.linear_loading_container);

        vAppBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = vAppBarLayout.findViewById(R.id.toolbar);

        vTitleTextView = toolbar.findViewById(R.id.title);
        vSubtitleTextView = toolbar.findViewById(R.id.subtitle);
        vInterestLevelContainer = findViewById(R.id.interest_level_container);

        vShowcaseAnalyticsDashboardContainer = findViewById(R.id.showcase_analytics_dashboard_container);
        vInterestLevelRecycler = findViewById(R.id.interest_level_recycler_view);
        vUnseenProductsRecycler = findViewById(R.id.unseen_products_recycler_view);
        vNestedScrollView = findViewById(R.id.nested_scroll_view);
        vFragmentContainer = findViewById(R.id.fragment_container);

        vViewingNowContainer = findViewById(R.id.viewing_now_container);
        vTimeIndicator  = vViewingNowContainer.findViewById(R.id.time_indicator);

        vVisitorContainer = findViewById(R.id.visitor_customer_layout_container);
    }

    /**
     * The opens container and the loading container are shown one at a time. Event handlers check
     * the loading container's visibility to tell whether loadScreen has finished.
     */
    private void showDataLoading(boolean shouldShowLoading) {
        if (shouldShowLoading) {
            linearOpensContainer.setVisibility(View.GONE);
            linearLoadingContainer.setVisibility(View.VISIBLE);
        } else {
            linearOpensContainer.setVisibility(View.VISIBLE);
            linearLoadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anonymous click listeners use this reference to pass the activity to
        // ProductsActivity.beginActivity.
        _self = this;
        setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_nav_default_color));

        setContentView(R.layout.showcase_activity);

        initViews();
        // initialState uses the containers that initViews found, so these two calls must stay in
        // this order.
        initialState();

        // Both titles start blank; prepareVisitorLayout fills them once the visitor is known.
        vTitleTextView.setText("");
        vSubtitleTextView.setText("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        vAppBarLayout.setVisibility(View.VISIBLE);

        // Each scroll re-checks whether the dashboard's live view has left the screen and toggles
        // the sticky viewing-now bar.
        vNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                manageShowHideAdditionalLiveView();
            }
        });

        // Built here but attached only at the end of prepareVisitorLayout, so it receives offsets
        // only after the header has been filled.
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Returns early when the offset equals the last value handled, which avoids
                // redundant visibility and status-bar updates.
                if (verticalOffsetCache != null && verticalOffsetCache.equals(verticalOffset)) {
                    return;
                }

                verticalOffsetCache = verticalOffset;

                // The fraction of the app bar scrolled away. With a total scroll range of 300 px,
                // offset -150 gives 0.5 (header still shown) and offset -300 gives 1.0 (fully
                // collapsed).
                float percent = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                Log.d("PERCENT", percent + "");
                // When fully collapsed, the visitor header is hidden but keeps its space, and the
                // status bar turns white; any smaller fraction restores both.
                if (percent >= 1) {
                    vVisitorContainer.setVisibility(View.INVISIBLE);
                    setStatusBarColor(Color.WHITE);
                } else {
                    vVisitorContainer.setVisibility(View.VISIBLE);
                    setStatusBarColor(getResources().getColor(R.color.row_bg_color));

                }
            }
        };
        // Starts in the expanded-header colour to match the app bar before any collapse.
        setStatusBarColor(getResources().getColor(R.color.row_bg_color));
        // The ids must be read before loadVisitorAndShowcaseOpenData passes them to DataManager.
        handleIntent();

        // Built before the data load starts, because the viewing-now layout posts and removes this
        // same instance.
        removeViewingNowContainerRunnable = new Runnable() {
            @Override
            public void run() {
                vViewingNowContainer.setVisibility(View.GONE);
            }
        };

        loadVisitorAndShowcaseOpenData();

        RatingManager.getInstance().incrementActivityOpen(this);
    }

    private void loadVisitorAndShowcaseOpenData() {
        // Both loads start at once. Index 0 is the showcase and index 1 the visitor, and onDone
        // reads the results by these positions.
        ArrayList<Promise> promises = new ArrayList<>();

        promises.add(DataManager.getShowcaseForId(showcaseId));
        promises.add(DataManager.getVisitorForId(visitorId));

        Promise[] promisesArray = promises.toArray(new Promise[0]);

        // when() resolves only after every promise is done, so onDone always sees both results.
        new DefaultDeferredManager()
                .when(promisesArray)
                .then(new AndroidDoneCallback<MultipleResults>() {
                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        // UI scope makes onDone run on the main thread.
                        return AndroidExecutionScope.UI;
                    }

                    @Override
                    public void onDone(MultipleResults multipleResults) {
                        // Posted to the main handler so the body runs on a later pass of the main loop.
                        App.mainHander.post(() -> {
                            mShowcase = (Showcase) multipleResults.get(0).getResult();
                            mVisitor  = (Visitor) multipleResults.get(1).getResult();


                            // A missing showcase shows a toast and closes the screen. A missing
                            // visitor does not close it, but loadScreen then stops after starting
                            // the catalogue fetch.
                            if (mShowcase == null) {
                                Utility.showToast(getString(R.string.catalogue_is_deleted));
                                finish();
                                return;
                            }

                            // Requests this visitor's events before the sections are drawn.
                            mShowcase.fetchEventsForVisitor(visitorId);

                            // The viewing-now bar starts hidden; later viewing events and
                            // scrolling decide when it appears.
                            vViewingNowContainer.setVisibility(View.GONE);
                            // A missing visitor leaves no opens entry; loadScreen then skips rendering.
                            mVisitorOpensObject = mVisitor != null ? mShowcase.getVisitorOpensObjects().get(mVisitor.getId()) : null;

                            // loadVisitorData fills the header first; loadScreen then fills the
                            // other sections and prepares the header again.
                            loadVisitorData();
                            loadScreen();
                        });

                    }
                });
    }

    /**
     * With no extras at all, every id stays null and the later lookups receive null ids.
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        showcaseId = bundle.getString("showcase_id");
        visitorId = bundle.getString("visitor_id");
        catalogueId = bundle.getString("catalogue_id");
    }

    public void manageShowHideAdditionalLiveView() {
        // Also guards the scroll listener, which can fire before the dashboard exists or the data
        // has loaded.
        if (vShowcaseAnalyticsDashboard == null || mShowcase == null || mVisitor == null) return;
        int[] liveViewOnScreenYY = new int[2];
        // getLocationOnScreen writes x into index 0 and y into index 1; only y is used.
        vShowcaseAnalyticsDashboard.getLiveTimeContainerView().getLocationOnScreen(liveViewOnScreenYY);

        int liveY = liveViewOnScreenYY[1];
        // The scroll listener can fire before loading finishes; without an opens entry the bar
        // is not shown.
        VisitorOpensObject visitorOpensObject = mShowcase.getVisitorOpensObjects().get(mVisitor.getId());

        // The threshold is 20 dp above the top of the screen. If dpToPx(20) is 60, a y of -100
        // shows the bar, as long as the visitor is viewing and the bar is hidden; a y of 0 hides a
        // visible bar. Between these states nothing changes.
        if (liveY < -App.dpToPx(20) && visitorOpensObject != null && visitorOpensObject.isVisitorViewing() && vViewingNowContainer.getVisibility() == View.GONE) {
            vViewingNowContainer.setVisibility(View.VISIBLE);
        } else if (liveY > -App.dpToPx(20) && vViewingNowContainer.getVisibility() == View.VISIBLE) {
            vViewingNowContainer.setVisibility(View.GONE);
        }
    }

    /** *************************************************************************************************
     *  Purpose : Begin a new activity.
     */
    public static void beginActivity(Activity callingActivity, Showcase showcase, Visitor visitor) {

        // This overload puts no catalogue_id extra, so handleIntent leaves catalogueId null. With
        // a calling activity, that activity starts the screen and its class name is recorded.
        // Without one, NEW_TASK and TaskStackBuilder add the declared parent activities beneath
        // it.
        Intent intent = new Intent(App.context, VisitorsDetailActivity.class);

        intent.putExtra("showcase_id", showcase.getId());
        intent.putExtra("visitor_id", visitor.getId());
        if (callingActivity != null) {
            intent.putExtra("CallingActivity",callingActivity.getClass().getName());
            callingActivity.startActivity(intent);
            return;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.context);
        stackBuilder.addParentStack(VisitorsDetailActivity.class);
        stackBuilder.addNextIntent(intent);
        stackBuilder.startActivities();
    }

    public static void beginActivity(Activity callingActivity, String catalogueId, String showcaseId, String visitorId) {

        // Same launch paths as the other overload, but this one also passes catalogue_id, which
        // fetchLatestCatalogue and the block toggle read.
        Intent intent = new Intent(App.context, VisitorsDetailActivity.class);

        intent.putExtra("catalogue_id", catalogueId);
        intent.putExtra("showcase_id", showcaseId);
        intent.putExtra("visitor_id", visitorId);
        if (callingActivity != null) {
            intent.putExtra("CallingActivity",callingActivity.getClass().getName());
            callingActivity.startActivity(intent);
            return;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.context);
        stackBuilder.addParentStack(VisitorsDetailActivity.class);
        stackBuilder.addNextIntent(intent);
        stackBuilder.startActivities();
    }

    @Override
    public String getActivityTag() {
        return VisitorsDetailActivity.class.getName();
    }

    /**
     * Builds the dashboard and wires its listeners on the first call. Later calls only
     * re-initialize it with the current opens entry. Finally it attaches the seen-percentage
     * observer when advanced analytics is on.
     */
    public void manageDashboardLayout(Showcase showcase, Visitor visitor) {
        VisitorOpensObject visitorOpensObject = showcase.getVisitorOpensObjects().get(visitor.getId());

        if (vShowcaseAnalyticsDashboard == null) {
            vShowcaseAnalyticsDashboard = new ShowcaseAnalyticsDashboard(this, null);
            vShowcaseAnalyticsDashboardContainer.addView(vShowcaseAnalyticsDashboard);
            // Tapping the opens area logs an analytics event, collapses the app bar without
            // animation, and then scrolls to the events fragment.
            vShowcaseAnalyticsDashboard.getOpensContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("showcase_id", mShowcase.getId());
                    props.put("visitor_id", mVisitor.getId());
                    props.put("visitor_name", mVisitor.getVisitorName());
                    props.put("showcase_name", mShowcase.getShowcaseName());
                    Analytics.getInstance().sendEvent(VisitorsDetailActivity.class.getSimpleName(),
                            "open_container_clicked", props);

                    vNestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            vAppBarLayout.setExpanded(false, false);
                            // The second post reads the fragment's rectangle after the collapse
                            // has been handled, not before; the 70 dp offset leaves room above the
                            // target.
                            vNestedScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Rect openContainerRect = new Rect();
                                    vFragmentContainer.getGlobalVisibleRect(openContainerRect);
                                    vNestedScrollView.smoothScrollTo(0, openContainerRect.top - App.dpToPx(70));
                                }
                            });
                        }
                    });
                }
            });

            // Tapping the live-time area scrolls to the row of the most recent live open in the
            // events fragment.
            vShowcaseAnalyticsDashboard.getLiveTimeContainerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vNestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            vAppBarLayout.setExpanded(false, false);
                            vNestedScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Rect openContainerRect = new Rect();
                                    vFragmentContainer.getGlobalVisibleRect(openContainerRect);

                                    // Uses the opens entry captured when the dashboard was first
                                    // built, not a fresh lookup. Without a live open or its id,
                                    // nothing scrolls.
                                    VisitorOpensObject.OpenObject liveOpenObject = visitorOpensObject.getLastLiveOpenObject();
                                    if (liveOpenObject == null || liveOpenObject.getId() == null) return;
                                    String opensId = liveOpenObject.getId();
                                    int openObjectViewTopPosition = mShowcaseEventsFragment.getTopPositionForOpen(opensId);

                                    vNestedScrollView.smoothScrollTo(0, openObjectViewTopPosition - App.dpToPx(80));
                                }
                            });
                        }
                    });
                }
            });

            // The seen figure logs an analytics event and opens the product list filtered to
            // "seen"; the top seen area opens the same list without the event.
            vShowcaseAnalyticsDashboard.getSeenContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("showcase_id", mShowcase.getId());
                    props.put("visitor_id", mVisitor.getId());
                    props.put("visitor_name", mVisitor.getVisitorName());
                    props.put("showcase_name", mShowcase.getShowcaseName());
                    Analytics.getInstance().sendEvent(VisitorsDetailActivity.class.getSimpleName(),
                            "total_percent_viewed", props);

                    ProductsActivity.beginActivity(_self, mShowcase.getId(), mVisitor.getId(), "seen");
                }
            });

            vShowcaseAnalyticsDashboard.getSeenContainerTop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductsActivity.beginActivity(_self, mShowcase.getId(), mVisitor.getId(), "seen");
                }
            });

            vShowcaseAnalyticsDashboard.initialize(this, visitorOpensObject);
            // Resets the scroll to the top 100 ms after the dashboard is added, so the new view
            // does not leave the page scrolled.
            vNestedScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vNestedScrollView.scrollTo(0, 0);
                }
            }, 100);
        } else {
            vShowcaseAnalyticsDashboard.initialize(this, visitorOpensObject);
        }

        // The percentage observer is attached only when the advanced visitor analytics preference
        // is on; setPercentageViewedListener itself attaches it once.
        if (SharedPreferencesHelper.getInstance().getAdvanceVisitorAnalytics()) {
            setPercentageViewedListener(catalogueId, visitorId);
        }
    }

    /**
     * Fills the horizontal list of viewed products and hides the section when there are none. It
     * returns early without an opens entry.
     */
    public void manageInterestLevelLayout(Showcase showcase, Visitor visitor) {
        VisitorOpensObject visitorOpensObject = showcase.getVisitorOpensObjects().get(visitor.getId());

        if (visitorOpensObject == null) return;

        // The adapter and a horizontal layout manager are created once and reused.
        if (mInterestLevelAdapter == null) {
            mInterestLevelAdapter = new CumulativeProductViewingEventsAdapter(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            vInterestLevelRecycler.setLayoutManager(layoutManager);
            vInterestLevelRecycler.setAdapter(mInterestLevelAdapter);
        }

        SetArrayList<OpenProductViewingEventsAdapter.ProductViewingObject> productViewingObjects = visitorOpensObject.getSortedAndCollatedProductViewingObjects();
        // Each collated product is recorded as seen on the same opens entry from which
        // manageUnseenProductsLayout later reads its unseen list; callers run this method before
        // that one.
        for (OpenProductViewingEventsAdapter.ProductViewingObject obj : productViewingObjects) {
            visitorOpensObject.addSeenProduct(obj.product.getId());
        }


        // An empty list hides the whole section and leaves the adapter's previous data unchanged.
        if (productViewingObjects.size() == 0) {
            vInterestLevelContainer.setVisibility(View.GONE);
        } else {
            vInterestLevelContainer.setVisibility(View.VISIBLE);
            mInterestLevelAdapter.setCollatedProductViewingEvents(productViewingObjects);
        }
    }

    /**
     * Shows the horizontal list of products the visitor has not viewed, with its title and
     * subtitle. It returns early without an opens entry.
     */
    public void manageUnseenProductsLayout(Showcase showcase, Visitor visitor) {
        // The title views are looked up lazily on the first call and cached in fields.
        if (vNotSeenTitle == null) {
            vNotSeenTitle = findViewById(R.id.not_seen_title);
        }

        if (vNotSeenSubtitle == null) {
            vNotSeenSubtitle = findViewById(R.id.not_seen_subtitle);
        }

        VisitorOpensObject visitorOpensObject = showcase.getVisitorOpensObjects().get(visitor.getId());
        if (visitorOpensObject == null) return;

        // A zero unseen count hides the list and both labels, and leaves the adapter untouched.
        if (visitorOpensObject.getUnseenProductCount() == 0) {
            vUnseenProductsRecycler.setVisibility(View.GONE);
            vNotSeenTitle.setVisibility(View.GONE);
            vNotSeenSubtitle.setVisibility(View.GONE);
            return;
        }

        vUnseenProductsRecycler.setVisibility(View.VISIBLE);
        vNotSeenTitle.setVisibility(View.VISIBLE);
        vNotSeenSubtitle.setVisibility(View.VISIBLE);

        if (mUnseenProductsAdapter == null) {
            mUnseenProductsAdapter = new UnseenProductViewingEventsAdapter(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            vUnseenProductsRecycler.setLayoutManager(layoutManager);
            vUnseenProductsRecycler.setAdapter(mUnseenProductsAdapter);
        }

        // The adapter is reused across calls and receives the latest unseen products each time.
        mUnseenProductsAdapter.setUnseenProducts(visitorOpensObject.getUnseenProducts());
    }

    /**
     * Fills the visitor header and sets how the call, message and block controls behave. The
     * anonymous "Someone" case can fall back to the domain tag from the opens entry.
     */
    public void prepareVisitorLayout(Visitor visitor) {
        mVisitorOpensObject = mShowcase.getVisitorOpensObjects().get(visitor.getId());
        vVisitorContainer = findViewById(R.id.visitor_customer_layout_container);
        TextView tvCustomerName = vVisitorContainer.findViewById(R.id.customer_name);
        TextView tvCustomerEmail = vVisitorContainer.findViewById(R.id.customer_email);
        TextView tvCustomerPhone = vVisitorContainer.findViewById(R.id.customer_phone);
        LinearLayout phoneContainer = vVisitorContainer.findViewById(R.id.phone_container);
        TextView phoneTitle = vVisitorContainer.findViewById(R.id.tv_phone_title);
        LinearLayout makeContactNumber = vVisitorContainer.findViewById(R.id.make_contact_container);

        // With a phone number and contact permission, the name stored on the device for that
        // number replaces the visitor's contact name.
        if (TextUtils.isEmpty(visitor.getVisitorPhone()) == false &&
            PermissionChecker.hasContactPermission(getBaseContext())) {

            String realPhoneNumber = visitor.getVisitorPhone();
            String deviceAddressBookName = Utility.getDisplayName(this, realPhoneNumber);
            visitor.setContactName(deviceAddressBookName);
        }

        // The device contact name, when present, wins over the visitor's own name for display.
        String cusName = !TextUtils.isEmpty(visitor.getContactName())? visitor.getContactName() : visitor.getVisitorName();
        tvCustomerName.setText(cusName);

        LinearLayout ll_call = vVisitorContainer.findViewById(R.id.call_button);
        LinearLayout ll_text = vVisitorContainer.findViewById(R.id.text_button);

        LinearLayout vBlockLayout = vVisitorContainer.findViewById(R.id.block_layout);
        TextView vBlockTxt = vVisitorContainer.findViewById(R.id.tv_block);

        // All three actions start hidden; only the branches below make them visible again.
        ll_call.setVisibility(View.GONE);
        ll_text.setVisibility(View.GONE);
        vBlockLayout.setVisibility(View.GONE);

        // A name other than "Someone" is treated as a known visitor whose own email and phone are
        // shown.
        if (cusName.equalsIgnoreCase("Someone") == false) {
            if (visitor.getVisitorEmail() != null) {
                tvCustomerEmail.setVisibility(View.VISIBLE);
                tvCustomerEmail.setText(visitor.getVisitorEmail());
            } else {
                tvCustomerEmail.setVisibility(View.GONE);
            }

            // The check is only for null here, so an empty phone string still takes this branch.
            if (visitor.getVisitorPhone() != null) {
                final String phone = visitor.getVisitorPhone();
                makeContactNumber.setVisibility(View.VISIBLE);
                phoneContainer.setVisibility(View.VISIBLE);
                tvCustomerPhone.setText(phone);
                setSubtitle(phone);
                ll_call.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.VISIBLE);
                vBlockLayout.setVisibility(View.VISIBLE);
                phoneTitle.setVisibility(View.VISIBLE);


                ll_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissionForPhone(phone);
                    }
                });

                ll_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendTextMessage(phone);
                    }
                });

                // Toggles blocking for this visitor on the loaded catalogue and flips the label to
                // match the new state.
                vBlockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reads the activity's catalogue field, filled by fetchLatestCatalogue;
                        // until that fetch succeeds, a tap only shows a wait toast.
                        if (catalogue == null) {
                            Utility.showToast(getString(R.string.please_wait_while_loading_completes));
                            return;
                        }

                        boolean isBlocked = catalogue.isVisitorBlocked(visitor);


                        HashMap <String, Object> props = new HashMap <>();
                        Catalogue.fillProperties(catalogue, props);
                        // shouldBlock records the state being switched to, the opposite of the
                        // current state.
                        props.put("shouldBlock", !isBlocked);

                        Analytics.getInstance().sendEvent(VisitorsDetailActivity.class.getSimpleName(), "block_visitor", props);
                        if (isBlocked) {
                            catalogue.blockVisitor(visitor, false);
                            vBlockTxt.setText(getString(R.string.block));
                        } else {
                            catalogue.blockVisitor(visitor, true);
                            vBlockTxt.setText(getString(R.string.unblock));
                        }
                    }
                });
            } else {
                makeContactNumber.setVisibility(View.GONE);
                phoneContainer.setVisibility(View.GONE);
                ll_call.setVisibility(View.GONE);
                ll_text.setVisibility(View.GONE);
                vBlockLayout.setVisibility(View.GONE);
            }

            setTitle(visitor.getVisitorName());
        } else {
            makeContactNumber.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.GONE);
            ll_call.setVisibility(View.GONE);
            ll_text.setVisibility(View.GONE);
            vBlockLayout.setVisibility(View.GONE);
        }


        // Set the catalogue block text.
        if (mVisitorOpensObject == null) return;
        // This point is reached only with an opens entry, and the next check also needs a
        // catalogue; either return skips the domain-tag header and the app-bar listener below.
        mVisitorOpensObject.setVisitor(visitor);
        // This local catalogue only sets the label; the click handler above reads the field
        // instead.
        Catalogue catalogue = mVisitorOpensObject.getCatalogue(catalogueId);
        if (catalogue == null) return;
        if (catalogue.isVisitorBlocked(visitor)) {
            vBlockTxt.setText(getString(R.string.unblock));
        } else {
            vBlockTxt.setText(getString(R.string.block));
        }




        // Clears any subtitle set from the visitor's phone above; only the domain-tag branch below
        // sets a subtitle again.
        setSubtitle("");

        // An anonymous visitor whose opens entry has a domain tag gets call and message actions
        // using the tag's number, and a header marked "Maybe".
        if (cusName.equalsIgnoreCase("Someone") && mVisitorOpensObject.getDomainTagObject() != null) {
            ll_call.setVisibility(View.VISIBLE);
            ll_text.setVisibility(View.VISIBLE);
            phoneTitle.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.VISIBLE);
            final DomainTag domainTag = mVisitorOpensObject.getDomainTagObject();

            if (TextUtils.isEmpty(domainTag.getQs_customer_name()) == false) {
                // For example, name "Ana", country "1" and number "5550100" show "Maybe Ana (+1
                // 5550100)". With no name but a number, the text shows only the bracketed number.
                tvCustomerPhone.setText("Maybe " + domainTag.getQs_customer_name() + " (+" + domainTag.getQs_phone_country() + " " + domainTag.getQs_phone_number() + ")");
            } else if (TextUtils.isEmpty(domainTag.getQs_phone_number()) == false) {
                tvCustomerPhone.setText("Maybe " + " (+" + domainTag.getQs_phone_country() + " " + domainTag.getQs_phone_number() + ")");
            }
            ll_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The call path uses "+" with country and number, like the message path.
                    requestPermissionForPhone("+" + domainTag.getQs_phone_country() + domainTag.getQs_phone_number());
                }
            });
            ll_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendTextMessage("+" + domainTag.getQs_phone_country() + domainTag.getQs_phone_number());
                }
            });

            // The title ends up as "Maybe Ana" when a name exists, "Maybe" when only a number
            // exists, and "Someone" when neither exists.
            if (TextUtils.isEmpty(domainTag.getQs_customer_name()) == false) {
                setTitle("Maybe " + domainTag.getQs_customer_name());
            } else {
                setTitle("Someone");
            }

            if (TextUtils.isEmpty(domainTag.getQs_phone_number()) == false) {
                if (TextUtils.isEmpty(domainTag.getQs_customer_name())) {
                    setTitle("Maybe");
                }
                setSubtitle("+" + domainTag.getQs_phone_country() + " " + domainTag.getQs_phone_number());

            }
        }

        // Attached only after the header is filled.
        vAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Shows the viewing-now bar with the time spent in the latest live open while the visitor is
     * viewing. Otherwise it hides the bar and refreshes the dashboard.
     */
    public void updateViewingNowLayout(Showcase showcase, Visitor visitor) {
        VisitorOpensObject visitorOpensObject = showcase.getVisitorOpensObjects().get(visitor.getId());
        if (visitorOpensObject == null) return;

        Boolean isVisitorViewing = visitorOpensObject.isVisitorViewing();
        if (isVisitorViewing) {
            vViewingNowContainer.setVisibility(View.VISIBLE);
            // Relies on a live open existing whenever isVisitorViewing is true.
            vTimeIndicator.setText(Utility.getTimeSpent(visitorOpensObject.getLastLiveOpenObject().getTotalViewTime()));

            // Each update replays a 900 ms stand-up animation on the time text.
            YoYo.with(Techniques.StandUp)
                    .duration(900)
                    .playOn(vTimeIndicator);

            // Hide the container after a delay unless a newer viewing update reschedules it.
            App.mainHander.removeCallbacks(removeViewingNowContainerRunnable);
            App.mainHander.postDelayed(removeViewingNowContainerRunnable, 4000);

        } else {
            // When viewing stops, the dashboard is refreshed so its figures reflect the finished
            // open.
            vViewingNowContainer.setVisibility(View.GONE);
            manageDashboardLayout(showcase, visitor);
        }

        // Re-applies the scroll-based rule so the bar matches the current scroll position.
        manageShowHideAdditionalLiveView();
    }

    /**
     * Calls at once when CALL_PHONE is granted. Otherwise it asks for the permission, first
     * through an explanatory dialog when Android says to show a rationale; the number passed in is
     * not kept across the request.
     */
    public void requestPermissionForPhone(final String realPhoneNumber) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                final VisitorsDetailActivity self = this;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.permission_request))
                        .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                        .setMessage("LanriTra needs phone access to call customer")
                        .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Request code 50000 is the one matched in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(self, new String[]{Manifest.permission.CALL_PHONE}, 50000);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .create().show();


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE}, 50000);
            }
        } else {

            performPhoneCall(realPhoneNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The number is recomputed here because the requested number is not kept. The
            // domain-tag branch calls only when a tag exists.
            case 50000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (TextUtils.isEmpty(mVisitor.getVisitorPhone()) == false) {
                        performPhoneCall(mVisitor.getVisitorPhone());
                    } else {
                        VisitorOpensObject visitorOpensObject = mShowcase.getVisitorOpensObjects().get(mVisitor.getId());
                        DomainTag domainTag = visitorOpensObject != null ? visitorOpensObject.getDomainTagObject() : null;
                        if (domainTag != null) {
                            performPhoneCall("+" + domainTag.getQs_phone_country()
                                    + domainTag.getQs_phone_number());
                        }
                    }
                } else {
                    // A denial with no rationale to show usually means the user chose not to be
                    // asked again, so the dialog offers the app's system settings page instead;
                    // after a plain denial nothing more is shown.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.CALL_PHONE)) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.enable_phone_permission)
                                .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                                .setMessage(R.string.quick_sell_needs_phone_permission_to_call_customer_phone_number)
                                .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        String packageName = App.context.getPackageName();

                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", packageName, null);
                                        intent.setData(uri);
                                        // Result code 59000 opens the settings page for this
                                        // package.
                                        startActivityForResult(intent, 59000);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Utility.showToast(getString(R.string.cant_call_customer_phone_without_permission));
                                    }
                                })
                                .create().show();
                    }

                }
                return;
            }
        }
    }

    /**
     * Logs the visitor's stored details, even when the number dialled came from the domain tag,
     * then starts a direct call. Any exception is reported instead of thrown.
     */
    public void performPhoneCall(String realPhoneNumber) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("visitor_phone_no", mVisitor.getVisitorPhone());
            props.put("visitor_id", mVisitor.getId());
            props.put("visitor_email", mVisitor.getVisitorEmail());
            props.put("visitor_name", mVisitor.getVisitorName());

            Analytics.getInstance().sendEvent(VisitorsDetailActivity.class.getSimpleName(),
                    "visitor_phone_button_clicked",
                    props);

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData (Uri.parse("tel:" + realPhoneNumber));
            // Checks the permission again just before dialling; without it the call is silently
            // skipped.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                startActivity (intent);
            }

        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }
    }

    /**
     * A visitor update first finishes a pending load if the loading panel is still up. It then
     * rebuilds the header from the event's visitor object when the ids match.
     */
    public void onEventMainThread(final VisitorEvent event) {
        Visitor visitor = event.getVisitor();
        if (visitor == null) return;
        if (linearLoadingContainer.getVisibility() == View.VISIBLE) loadScreen();
        String visitorId = event.getVisitor().getId();
        if (mVisitor != null && mVisitor.getId().equals(visitorId)) {
            prepareVisitorLayout(visitor);
        }
    }

    /**
     * A bulk update for this showcase refreshes the viewing-now bar, the dashboard and both
     * product lists; updates for other showcases are ignored.
     */
    public void onEventMainThread(NewShowcaseBulkEvent bulkNewShowcaseEvent) {
        if (mShowcase == null || mVisitor == null) return;
        if (bulkNewShowcaseEvent == null) return;
        if (bulkNewShowcaseEvent.getShowcase() == null) return;

        if (!bulkNewShowcaseEvent.getShowcase().getId().equals(mShowcase.getId())) return;

        updateViewingNowLayout(mShowcase, mVisitor);
        manageDashboardLayout(mShowcase,mVisitor);
        manageInterestLevelLayout(mShowcase,mVisitor);
        manageUnseenProductsLayout(mShowcase,mVisitor);
    }

    /**
     * Before the data has loaded this returns at once; after that, a pending load is completed
     * first.
     */
    public void onEventMainThread(final NewShowcaseEvent event) {
        if (mShowcase == null || mVisitor == null) return;
        if (linearLoadingContainer.getVisibility() == View.VISIBLE) loadScreen();

        // Viewing events from this visitor on this showcase refresh the live bar and the
        // dashboard.
        if (event.getShowcaseEvent().getShowcase().getId().equals(mShowcase.getId()) &&
            event.getType().equals(ShowcaseEvent.ShowcaseEventType.VIEWING) &&
            mShowcase.getId().equals(event.getShowcase().getId()) &&
            event.getShowcaseEvent().getVisitorId().equals(mVisitor.getId())) {
            // Update the button
            updateViewingNowLayout(mShowcase, mVisitor);
            // Update the dashboard
            manageDashboardLayout(mShowcase,mVisitor);
        }

        // Every type except the per-product viewing-now event refreshes the dashboard, so a
        // viewing event can refresh it twice. Both product lists are refreshed for every event,
        // whatever its showcase or visitor.
        if (event.getType().equals(ShowcaseEvent.ShowcaseEventType.VIEWING_NOW_PRODUCT) == false) {
            manageDashboardLayout(mShowcase,mVisitor);
        }
        manageInterestLevelLayout(mShowcase,mVisitor);
        manageUnseenProductsLayout(mShowcase,mVisitor);
    }

    /**
     * Stopping refreshes the bar, which then hides itself and refreshes the dashboard, and then
     * refreshes the dashboard once more.
     */
    public void onEventMainThread(StoppedViewingEvent event) {
        if (mShowcase != null && mVisitor!= null ) {
            updateViewingNowLayout(mShowcase, mVisitor);
            manageDashboardLayout(mShowcase,mVisitor);
        }
    }

    /**
     * Only the first matching case runs. A product change needs the catalogue to be loaded
     * already; a missing showcase only requests it again; a showcase change rebuilds the screen.
     */
    public void onEventMainThread(RefreshNotification refreshNotification) {
        if (refreshNotification.hasProductChanged() && catalogue != null) {
            fetchLatestCatalogue(catalogue.getId());
        } else if (refreshNotification.showcaseNotFound()) {
            DataManager.getShowcaseForId(showcaseId);
        } else if (refreshNotification.hasShowcaseChanged()) {
            loadScreen();
        }
    }

    /**
     * Any visitor open rebuilds the screen; loadScreen returns quietly when data or the opens
     * entry is missing.
     */
    public void onEventMainThread(VisitorOpenEvent visitorOpenEvent) {
        loadScreen();
    }

    /**
     * Reloads both showcase and visitor only while no opens entry is known, so the first open
     * recorded for a new visitor fills the screen.
     */
    public void onEventMainThread(ShowcaseVisitorOpenEvent event) {
        if (mVisitorOpensObject ==null) {
            loadVisitorAndShowcaseOpenData();
        }
    }



    @Override
    public void eventSelected(final ShowcaseEvent event) {
    }

    /**
     * Header-only pass; it does nothing until the visitor has loaded.
     */
    private void loadVisitorData() {
        if (mVisitor!=null) {
            prepareVisitorLayout(mVisitor);
        }
    }

    public void onEventMainThread(ShowcaseUpdateNotification notification) {

    }

    private void loadScreen()
    {
        // Skips all work once the activity is closing.
        if (isFinishing()) return;

        // The catalogue fetch starts even when the showcase or visitor is not ready yet.
        fetchLatestCatalogue(catalogueId);
        // Event handlers that call this may run before loading completes; rendering then waits.
        if (mShowcase == null || mVisitor == null) return;
        mVisitorOpensObject = mShowcase.getVisitorOpensObjects().get(mVisitor.getId());

        if(mVisitorOpensObject == null) return;
        

        // The events fragment is added once, in the first pass that has an opens entry; later
        // passes reuse it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mShowcaseEventsFragment == null) {
            mShowcaseEventsFragment = ShowcaseEventsFragment.newInstance(showcaseId, mVisitor.getId());
            ft.add(R.id.fragment_container, mShowcaseEventsFragment);
            ft.commit();
        }
        prepareVisitorLayout(mVisitor);

        manageDashboardLayout(mShowcase,mVisitor);
        manageInterestLevelLayout(mShowcase,mVisitor);
        manageUnseenProductsLayout(mShowcase,mVisitor);

        // Recomputes call and message visibility now that the opens entry is known.
        invalidateOptionsMenu();
        // Hiding the loading panel here tells the event handlers that a full load has finished.
        showDataLoading(false);
    }

    /**
     * The screen starts with the loading panel shown and the opens container hidden.
     */
    private void initialState() {
        showDataLoading(true);
    }

    @Override
    public void setTitle(String title) {
        vTitleTextView.setText(title);
    }

    /**
     * A null or empty subtitle hides the view rather than showing blank text.
     */
    @Override
    public void setSubtitle(String subtitle) {
        if (subtitle != null && subtitle.isEmpty() == false) {
            vSubtitleTextView.setVisibility(View.VISIBLE);
            vSubtitleTextView.setText(subtitle);
        } else {
            vSubtitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Null until fetchLatestCatalogue receives a non-null catalogue; the block handler and the
     * refresh handler both check for that.
     */
    private Catalogue catalogue;
    /**
     * Both counts start at 0 and are filled independently by the visitor-data observer and the
     * catalogue fetch.
     */
    private int productSeen = 0;
    private int totalProducts = 0;
    private LiveData<CatalogueVisitorData> catalogueVisitorDataLiveData;
    /**
     * Starts a catalogue fetch on every call, but creates the data observer only once. The
     * observer is tied to this activity's lifecycle, so it receives updates only while the
     * activity is active.
     */
    public void setPercentageViewedListener(String catalogueId, String visitorId) {
        fetchLatestCatalogue(catalogueId);

        if (catalogueVisitorDataLiveData == null) {
            catalogueVisitorDataLiveData = CatalogueVisitorDataRepository.getInstance().getCatalogueVisitorData(catalogueId, visitorId);
            catalogueVisitorDataLiveData.observe(this, catalogueVisitorData -> {
                // Null data is ignored; otherwise the seen count updates and the percentage is
                // recomputed with the latest catalogue total.
                if (catalogueVisitorData == null) return;
                productSeen = catalogueVisitorData.getTotalProductSeen();
                setPercentageViewed();
            });
        }
    }

    /**
     * Asynchronous; a null catalogue leaves the field and the total unchanged. Each fetch that
     * succeeds refreshes the percentage.
     */
    private void fetchLatestCatalogue(String catalogueId) {
        DataManager.getCatalogueForId(catalogueId, false).then(new DoneCallback<Catalogue>() {
            @Override
            public void onDone(Catalogue catalogue) {
                if (catalogue == null) return;
                VisitorsDetailActivity.this.catalogue = catalogue;
                totalProducts = catalogue.getProductCount();
                setPercentageViewed();
            }
        });
    }

    private void setPercentageViewed() {
        // Float division capped at 1, then rounded. Seen 12 of 40 gives 0.3, shown as 30. Seen 50
        // of 40 gives 1.25, capped to 100. With a total of 0, seen 0 gives NaN, which rounds to 0,
        // and any positive seen count gives infinity, capped to 100.
        int percentageViewed = Math.round(Math.min((0.0f + productSeen)/ totalProducts, 1.0f)*100);
        // Written only once the dashboard exists and the advanced analytics preference is on,
        // formatted as, for example, "30%".
        if (vShowcaseAnalyticsDashboard != null && SharedPreferencesHelper.getInstance().getAdvanceVisitorAnalytics()) {
            vShowcaseAnalyticsDashboard.setSeenPercentage(String.format(Locale.getDefault(), "%d%%", percentageViewed));
        }
    }
}
