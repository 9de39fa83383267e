/*
 * Feeds a RecyclerView with a company's catalogue rows plus extra rows: app update, payment
 * reminder, seasonal offer banners, demo prompts, special offer and a search header. prepareRows
 * reads the cached catalogue timestamps, applies the selected label filter and passes the list to
 * setData. setData installs the list only if the adapter's mode matches, adds the extra rows for
 * that mode and notifies the view. prepareSearchData does the same asynchronously for an ordered
 * list of search hits. Setters and add/remove methods change banner flags or models held in fields
 * that every rebuild reads, while finer methods patch single catalogue rows. A countdown timer
 * repaints the Black Friday row once per second.
 */
package co.lanritra.app;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.common.DateUtil;
import co.lanritra.app.models.catalogue.SpecialPlan;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelProvider;
import co.lanritra.app.modules.cataloguelabel.OnCatalogueAvailableAfterFilter;
import co.lanritra.app.modules.main.model.BlackFridayBanner;
import co.lanritra.app.modules.main.model.ChristmasBanner;
import co.lanritra.app.modules.main.model.DiwaliBanner;
import co.lanritra.app.modules.main.model.RequestDemoModel;
import co.lanritra.app.modules.main.viewholder.BlackFridayViewHolder;
import co.lanritra.app.modules.main.viewholder.ChristmasBannerViewHolder;
import co.lanritra.app.modules.main.viewholder.DiwaliOfferViewHolder;
import co.lanritra.app.modules.main.viewholder.LiveDemoViewHolder;
import co.lanritra.app.modules.main.viewholder.RequestDemoViewHolder;
import co.lanritra.app.modules.main.viewholder.SearchResultViewHolder;
import co.lanritra.app.modules.main.viewholder.SpecialOfferBannerViewHolder;
import co.lanritra.app.repository.network.company.PlanBannerModel;
import co.lanritra.app.repository.remotevalue.RemoteValueManager;
import co.lanritra.app.webview.AppExtensionActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The adapter is also the click listener, so the request-demo row's buttons route back into
 * onClick, where it can change its own banner state and rebuild. Row lists are SetArrayList
 * instances keyed by string ids. Catalogue rows use catalogue ids, and extra rows use fixed names
 * such as "appUpdate" or "blackFriday". Later calls use these ids to find, replace or remove a
 * specific row.
 */
public class MainCatalogueAdapter extends RecyclerView.Adapter<GenericViewHolder> implements View.OnClickListener {
    /**
     * Current rows shown by the list. setData replaces the whole list, so an index read before a
     * rebuild may be stale afterwards.
     */
    SetArrayList<GenericRow> rows;
    MainCataloguesFragment fragment;
    MainCataloguesFragment.OnCatalogueSelectionManager mCatalogueSelectionMananger;
    OnEmptyStateChangeListener mEmptyStateChangeListener;
    private OnCatalogueAvailableAfterFilter catalogueAvailableAfterFilter;
    private String searchResult;
    long expiryDate;
    /**
     * Holds a Mode value: 0 for normal, 1 for search. setData ignores any rebuild whose mode
     * differs, so this field decides whether prepareRows or prepareSearchData results are applied.
     */
    private int mode = Mode.NORMAL.getValue();
    private boolean showLiveDemo = false;

    /* Variables for Offer layout */
    private DiwaliBanner diwaliBanner;
    private BlackFridayBanner blackFridayBanner;
    private SpecialPlan specialPlanModel;
    private ChristmasBanner christmasBanner;
    private RequestDemoModel requestDemoModel;
    private PlanBannerModel planBannerModel;
    private CountDownTimer timer;

    /**
     * Read on each rebuild to decide whether the app update, payment reminder and special offer
     * rows are added or removed. appUpdateRequired is also passed to each payment reminder holder
     * when that holder is created.
     */
    boolean isPaymentReminderRequired, appUpdateRequired, isSpecialOfferBannerRequired;

    /**
     * Starts with an empty row list; nothing shows until refreshList, prepareRows or
     * prepareSearchData fills it.
     */
    public MainCatalogueAdapter(MainCataloguesFragment.OnCatalogueSelectionManager mCatalogueSelectionMananger, MainCataloguesFragment fragment, OnEmptyStateChangeListener mEmptyStateChangeListener,OnCatalogueAvailableAfterFilter catalogueAvailableAfterFilter) {
        rows = new SetArrayList<>();
        this.catalogueAvailableAfterFilter = catalogueAvailableAfterFilter;
        this.fragment = fragment;
        this.mEmptyStateChangeListener = mEmptyStateChangeListener;
        this.mCatalogueSelectionMananger = mCatalogueSelectionMananger;
    }

    /**
     * The callbacks run after the self company resolves, so they fire later than this call. In
     * normal mode, a company with at least one catalogue reports loading and one with none reports
     * empty. Separately, a non-empty row list reports not-empty, so a company with catalogues and
     * rows gets isLoading and then isNotEmpty. An empty row list instead tells the filter listener
     * to hide its loading state, in either mode.
     */
    public void manageEmptyState() {

        App.getSelfCompany().then(company -> {
            if (mode == Mode.NORMAL.getValue() && company != null && company.getCatalogues() != null) {
                if (company.getCatalogues().keySet().size() > 0) {
                    mEmptyStateChangeListener.isLoading();
                } else {
                    mEmptyStateChangeListener.isEmpty();
                }
            }

            if (rows != null && rows.size() > 0) {
                mEmptyStateChangeListener.isNotEmpty();
            }
            else{
                catalogueAvailableAfterFilter.hideLoading();
            }

        });
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        GenericViewHolder viewHolder = null;
        View layoutView;
        // viewType is the ordinal returned by getItemViewType, so it indexes back into ViewTypes.
        // Every current constant has a case here; a new constant without one would return a null
        // holder.
        switch (ViewTypes.values()[viewType]) {
            case APP_UPDATE:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_update, viewGroup, false);
                viewHolder = new AppUpdateViewHolder(layoutView,fragment);
                break;
            case CATALOGUE:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_catalogue_row_layout, viewGroup, false);
                viewHolder = new MainCatalogueViewHolder(layoutView,fragment, mCatalogueSelectionMananger);
                break;
            case PAYMENT_NOTIFICATION:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_payment_reminder, viewGroup, false);
                // appUpdateRequired is read when the holder is created, not when it is bound, so a
                // later change reaches only holders created afterwards.
                viewHolder = new PaymentReminderViewHolder(layoutView, fragment, appUpdateRequired);
                break;
            case SEARCH_RESULT:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_catalogue_result, viewGroup, false);
                viewHolder = new SearchResultViewHolder(layoutView);
                break;
            case DIWALI_OFFER:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_diwali_banner, viewGroup, false);
                viewHolder = new DiwaliOfferViewHolder(layoutView);
                break;
            case BLACK_FRIDAY:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_black_friday_banner, viewGroup, false);
                viewHolder = new BlackFridayViewHolder(layoutView);
                break;
            case CHRISTMAS_BANNER:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_christmas_banner, viewGroup, false);
                viewHolder = new ChristmasBannerViewHolder(layoutView);
                break;
            case REQUEST_DEMO:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_request_demo_header, viewGroup, false);
                viewHolder = new RequestDemoViewHolder(layoutView);
                break;
            case LIVE_DEMO:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_demo_banner, viewGroup, false);
                viewHolder = new LiveDemoViewHolder(layoutView);
                break;
            case SPECIAL_OFFER_BANNER:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_special_offer_banner, viewGroup, false);
                viewHolder = new SpecialOfferBannerViewHolder(layoutView, fragment);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GenericViewHolder viewHolder, int index) {
        // Each row type decides what to bind. Most bind the row's own object. Search, payment and
        // special offer rows carry an empty placeholder and take their data from adapter fields:
        // searchResult, planBannerModel and specialPlanModel.
        if (rows.get(index).getItemViewType() == ViewTypes.APP_UPDATE)
            viewHolder.bindView("");
        else if (rows.get(index).getItemViewType() == ViewTypes.PAYMENT_NOTIFICATION) {
            ((PaymentReminderViewHolder) viewHolder).updatePlanBanner(planBannerModel);
            viewHolder.bindView("");
        }
        else if (rows.get(index).getItemViewType() == ViewTypes.SEARCH_RESULT)
            viewHolder.bindView(searchResult);
        else if (rows.get(index).getItemViewType() == ViewTypes.DIWALI_OFFER)
            viewHolder.bindView(rows.get(index).getObject());
        else if (rows.get(index).getItemViewType() == ViewTypes.CHRISTMAS_BANNER)
            viewHolder.bindView(rows.get(index).getObject());
        else if (rows.get(index).getItemViewType() == ViewTypes.REQUEST_DEMO) {
            // The adapter is registered as the click listener on every bind, so the demo row's
            // buttons always reach onClick below.
            viewHolder.bindView(rows.get(index).getObject());
            ((RequestDemoViewHolder) viewHolder).setOnClickListener(this);
        }
        else if (rows.get(index).getItemViewType() == ViewTypes.LIVE_DEMO)
            viewHolder.bindView(rows.get(index).getObject());
        else if (rows.get(index).getItemViewType() == ViewTypes.SPECIAL_OFFER_BANNER)
            viewHolder.bindView(specialPlanModel);
        else
            viewHolder.bindView(rows.get(index).getObject());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder turns this ordinal back into a ViewTypes value. The cast assumes
        // every row stores a ViewTypes as its view type.
        return ((ViewTypes) rows.get(position).getItemViewType()).ordinal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_request_demo: {
                // With no stored demo link, the demo row is first shown with an empty link and a
                // true flag. The link is then fetched remotely and swapped in with the flag false.
                // A failed fetch leaves the first model in place and shows only a connection
                // toast. With a stored link, the webinar screen opens and an analytics event is
                // sent.
                if(TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getRequestDemoLink())) {
                    setRequestDemoModel(new RequestDemoModel("", true));
                    refreshList();
                    RemoteValueManager.getInstance().getRequestDemoLink().then(requestDemoLink -> {
                        setRequestDemoModel(new RequestDemoModel(requestDemoLink,false));
                        refreshList();
                    }).fail(e -> {
                        Utility.showToast(v.getContext().getString(R.string.please_connect_to_the_internet));
                    });
                }
                else{
                    AppExtensionActivity.beginWebinarActivity(v.getContext());
                    Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(),"request_a_demo",new HashMap<>());
                }
                break;
            }
            case R.id.text_not_interested: {
                // Stores the dismissal in preferences, then clears the model so the rebuild drops
                // the "requestDemo" row through its removal branch in setData.
                SharedPreferencesHelper.getInstance().setShowRequestDemoHeader(false);
                setRequestDemoModel(null);
                refreshList();
                Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(),"request_a_demo_closed",new HashMap<>());
                break;
            }
            default:
        }
    }

    /**
     * Full rebuild in three steps. prepareRows recomputes catalogue rows, which apply only in
     * normal mode. The explicit notify redraws even when setData skipped the update because of a
     * mode mismatch. manageEmptyState then reports the new state.
     */
    public void refreshList() {
        this.prepareRows();
        this.notifyDataSetChanged();
        this.manageEmptyState();
    }

    /**
     * Builds the normal-mode list from every key in the cached catalogue timestamp map. Each entry
     * is converted to CatalogueSortMeta, and entries that fail conversion are skipped.
     */
    public void prepareRows() {
        SetArrayList<GenericRow> rs = new SetArrayList<>();
        Set<String> keySet = DataManager.catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap().keySet();
        for (String key : keySet) {
            CatalogueSortMeta catalogueSortMeta = MainCatalogueAdapter.getPojoFromHashMap(DataManager.catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap().get(key));
            if (catalogueSortMeta == null)
                continue;
            // With labels selected, a catalogue is added under its own id once for each of its
            // label keys found in the selection. Nothing is added when its label map is null. Only
            // the map's keys are checked, never its Boolean values.
            if(!CatalogueLabelProvider.INSTANCE.getSelectedLabels().isEmpty()) {
                HashMap<String, Boolean> catalogueLabels = catalogueSortMeta.getCatalogueLabels();
                if (catalogueLabels != null) {
                    for (Map.Entry<String, Boolean> entry : catalogueLabels.entrySet()) {
                        if (entry != null) {
                            if (CatalogueLabelProvider.INSTANCE.getSelectedLabels().contains(entry.getKey())) {
                                rs.add(key, new GenericRow(catalogueSortMeta, catalogueSortMeta.getSortTimestamp(), ViewTypes.CATALOGUE));
                            }
                        }
                    }
                }
                // This tests the list built so far, not the current catalogue, so the callback
                // reports whether any catalogue has matched yet. Example: if the first catalogue
                // matches no label, false is reported; once a later one matches, true is reported
                // for it and for every catalogue after it.
                if(rs.isEmpty()){
                    catalogueAvailableAfterFilter.catalogueAvailableAfterFilterApply(false);
                    continue;
                }
                else {
                    catalogueAvailableAfterFilter.catalogueAvailableAfterFilterApply(true);
                }
            }
            else {
                // Without a filter, every converted catalogue is added and availability is
                // reported true for each one.
                catalogueAvailableAfterFilter.catalogueAvailableAfterFilterApply(true);
                rs.add(key, new GenericRow(catalogueSortMeta, catalogueSortMeta.getSortTimestamp(), ViewTypes.CATALOGUE));
            }
        }
        // -1 marks the no-filter case for the listener. Otherwise the count is the number of rows
        // that passed the filter, taken before any extra rows are added.
        int count = CatalogueLabelProvider.INSTANCE.getSelectedLabels().isEmpty() ? -1 : rs.size();
        catalogueAvailableAfterFilter.catalogueCount(count);
        setData(rs, Mode.NORMAL.getValue());
    }

    /**
     * Rebuilds all rows, then posts an insert only if the id is in the resulting list. An id
     * missing after the rebuild, for example one filtered out by the selected labels, gives -1 and
     * no insert.
     */
    public synchronized void addCatalogue(String catalogueId) {
        this.prepareRows();
        int index = rows.indexOfObjectWithId(catalogueId);
        if(index != -1)
            this.notifyItemInserted(index);
    }

    /**
     * The index is read before removal because the id can no longer be found afterwards, and
     * notifyItemRemoved needs it.
     */
    public synchronized void removeCatalogue(String catalogueId) {
        int index = rows.indexOfObjectWithId(catalogueId);
        if(index != -1) {
            rows.remove(catalogueId);
            this.notifyItemRemoved(index);
        }
    }

    /**
     * Refreshes a row already in the list from fresh cached meta: it replaces the row's object and
     * timestamp, re-sorts, and compares positions. If the row stays at the same index, only that
     * item is redrawn. If it moved, for example from index 4 to index 0 after its timestamp grew,
     * the whole list is refreshed. Ids absent from the cache, absent from the rows, or failing
     * conversion are ignored.
     */
    public synchronized void catalogueChange(String catalogueId) {
        HashMap<String, Object> hashMap = DataManager.catalogueTimeStampCacheMap.getCatalogueMeta(catalogueId);
        if (hashMap != null) {
            GenericRow genericRow = rows.get(catalogueId);
            if (genericRow != null) {
                CatalogueSortMeta pojo = MainCatalogueAdapter.getPojoFromHashMap(hashMap);
                if(pojo==null)
                    return;
                rows.get(catalogueId).setmObject(pojo);
                rows.get(catalogueId).setTimestamp(pojo.getSortTimestamp());

                int beforeSort = rows.indexOfObjectWithId(catalogueId);
                Utility.sortDescending(rows);
                int afterSort = rows.indexOfObjectWithId(catalogueId);
                if (afterSort != -1 && afterSort == beforeSort) {
                    this.notifyItemChanged(afterSort);
                } else {
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Redraws an existing catalogue row without changing its data or order; unknown ids are
     * ignored.
     */
    public synchronized void notifyCatalogueChanged(String catalogueID) {
        int index = rows.indexOfObjectWithId(catalogueID);
        if (index != -1) {
            this.notifyItemChanged(index);
        }
    }

    /**
     * Method to set data from the search Result
     *
     * @param result Current Search result
     * @param queue  List of ids to be used
     */
    public void prepareSearchData(String result, ArrayList<String> queue) {
        // Stored at once, so the search header binds the latest text even before the asynchronous
        // row load finishes.
        this.searchResult = result;

        SetArrayList<GenericRow> rs = new SetArrayList<>();
        // Rows are built only after the timestamp map resolves, and only if it is a
        // CatalogueTimeStampCacheMap; otherwise the search produces no update. Catalogues keep the
        // order of queue, and ids with no cached meta are skipped.
        DataManager.getCompanyCatalogueTimestamps().then(companiesMap -> {

            if (companiesMap instanceof CatalogueTimeStampCacheMap) {

                CatalogueTimeStampCacheMap cacheMap = (CatalogueTimeStampCacheMap) companiesMap;

                for (String key : queue) {
                    CatalogueSortMeta catalogueSortMeta = cacheMap.getCatalogueSortMeta(key);
                    if (catalogueSortMeta != null)
                        rs.add(key, new GenericRow(catalogueSortMeta, catalogueSortMeta.getSortTimestamp(), ViewTypes.CATALOGUE));
                }
                // Applied only if the adapter is still in search mode when this callback runs.
                setData(rs, Mode.SEARCH.getValue());
            }

        });
    }

    /**
     * Installs the given list as rows only when currentMode matches the adapter's mode, then adds
     * that mode's extra rows. Some callers pass the existing rows back in. They rely on the remove
     * branches below to drop rows whose flag or model has since been cleared.
     */
    private void setData(SetArrayList<GenericRow> rs, int currentMode) {
        if (mode == currentMode) {

            rows = rs;
            //Working on Search here
            if (currentMode == Mode.SEARCH.getValue()) {

                int itemsAdded = 0;
                if (this.christmasBanner != null) { //ChristmasBanner
                    // Search mode inserts at explicit positions instead of sorting. The Christmas
                    // banner, app update and payment rows go to the top in that order, followed by
                    // the search header. Example: with a Christmas banner and app update but no
                    // payment reminder, they take indices 0 and 1, the header takes index 2, and
                    // catalogues follow.
                    rows.add(itemsAdded, "christmasBanner", new GenericRow(this.christmasBanner, 0, ViewTypes.CHRISTMAS_BANNER));
                    ++itemsAdded;
                }
                if (appUpdateRequired) {
                    rows.add(itemsAdded, "appUpdate", new GenericRow("", 0, ViewTypes.APP_UPDATE));
                    ++itemsAdded;
                }

                if (isPaymentReminderRequired) {
                    rows.add(itemsAdded, "inAppPurchase", new GenericRow("", 1, ViewTypes.PAYMENT_NOTIFICATION));
                    ++itemsAdded;
                } else if (rows.indexOfObjectWithId("inAppPurchase") != -1) {
                    int index = rows.indexOfObjectWithId("inAppPurchase");
                    rows.remove(index);
                }

                rows.add(itemsAdded, "searchResult", new GenericRow("", 1, ViewTypes.SEARCH_RESULT));

            }

            //Normal Loading here
            else {

                // Each extra row is stamped with the current time plus a fixed offset, with +1 to
                // +3 added per row type. They are then sorted together with the catalogue rows by
                // Utility.sortDescending. Rows that share an offset, such as the seasonal banners
                // at +3, have equal timestamps.
                long timeStamp = System.currentTimeMillis() + 1471228928;

                // The seasonal banners have no removal branch here. Their setters remove the old
                // row by id before calling setData.
                if (this.christmasBanner != null)
                    rows.add("christmasBanner", new GenericRow(this.christmasBanner, timeStamp + 3, ViewTypes.CHRISTMAS_BANNER));

                if (this.diwaliBanner != null)
                    rows.add("diwaliOffer", new GenericRow(this.diwaliBanner, timeStamp + 3, ViewTypes.DIWALI_OFFER));

                if (this.blackFridayBanner != null)
                    rows.add("blackFriday", new GenericRow(this.blackFridayBanner, timeStamp + 3, ViewTypes.BLACK_FRIDAY));

                if (appUpdateRequired)
                    rows.add("appUpdate", new GenericRow("", timeStamp + 1, ViewTypes.APP_UPDATE));

                // A null model drops the existing demo row; this is how a dismissal in onClick
                // removes it.
                if (this.requestDemoModel!= null)
                    rows.add("requestDemo", new GenericRow(requestDemoModel, timeStamp + 2, ViewTypes.REQUEST_DEMO));
                else if (rows.indexOfObjectWithId("requestDemo") != -1) {
                    int index = rows.indexOfObjectWithId("requestDemo");
                    rows.remove(index);
                }

                if (isPaymentReminderRequired)
                    rows.add("inAppPurchase", new GenericRow("", timeStamp + 3, ViewTypes.PAYMENT_NOTIFICATION));
                else if (rows.indexOfObjectWithId("inAppPurchase") != -1) {
                    int index = rows.indexOfObjectWithId("inAppPurchase");
                    rows.remove(index);
                }

                if (isSpecialOfferBannerRequired)
                    rows.add("specialOfferBanner", new GenericRow("", timeStamp + 2, ViewTypes.SPECIAL_OFFER_BANNER));
                else if (rows.indexOfObjectWithId("specialOfferBanner") != -1) {
                    int index = rows.indexOfObjectWithId("specialOfferBanner");
                    rows.remove(index);
                }

                if (showLiveDemo)
                    rows.add("showLiveDemo", new GenericRow("", timeStamp + 3, ViewTypes.LIVE_DEMO));
                else if (rows.indexOfObjectWithId("showLiveDemo") != -1) {
                    int index = rows.indexOfObjectWithId("showLiveDemo");
                    rows.remove(index);
                }

                Utility.sortDescending(rows);
            }
            // Reached only when the mode matched; a mismatched call leaves both rows and display
            // untouched.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Stores the flag and rebuilds, so the "showLiveDemo" row is added or removed.
     */
    public void showLiveDemoBanner(boolean showLiveDemo) {
        this.showLiveDemo = showLiveDemo;
        refreshList();
    }

    /**
     * The special offer row carries only a placeholder; onBindViewHolder binds this stored plan to
     * it instead.
     */
    public void addSpecialOfferLayout(SpecialPlan specialPlanModel) {
        isSpecialOfferBannerRequired = true;
        this.specialPlanModel = specialPlanModel;
        refreshList();
    }

    public void addAppUpdateLayout() {
        appUpdateRequired = true;
        refreshList();
    }

    /**
     * The stored model is handed to the payment reminder holder on each bind, before its generic
     * bindView.
     */
    public void addPaymentNotificationLayout(PlanBannerModel planBannerModel) {
        isPaymentReminderRequired = true;
        this.planBannerModel = planBannerModel;
        refreshList();
    }

    /**
     * Rebuilds only when the flag was set, so repeated calls cause no extra rebuild.
     */
    public void removeSpecialOfferLayout() {
        if (isSpecialOfferBannerRequired) {
            isSpecialOfferBannerRequired = false;
            refreshList();
        }
    }

    /**
     * Same pattern as removeSpecialOfferLayout, for the payment reminder row.
     */
    public void removePaymentNotificationLayout() {
        if (isPaymentReminderRequired) {
            isPaymentReminderRequired = false;
            refreshList();
        }
    }

    /**
     * Converts an untyped cached value, such as the HashMap from getCatalogueMeta, into
     * CatalogueSortMeta by going through a Gson JSON tree. Any conversion failure is sent to
     * ErrorHandler and returns null, which every caller treats as "skip this entry".
     */
    private static CatalogueSortMeta getPojoFromHashMap(Object object){
        try {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(object);
            return gson.fromJson(jsonElement, CatalogueSortMeta.class);
        }
        catch (Exception e){
            ErrorHandler.getInstance().sendErrorReport(e);
            return null;
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Does not rebuild. Rows stay as they are until a rebuild whose mode matches the new value.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public DiwaliBanner getDiwaliBanner() {
        return diwaliBanner;
    }

    /**
     * Returns early when both the old and new banner are null. Otherwise the old row is removed by
     * id first, because setData only ever adds this banner, and the list is rebuilt from the
     * current rows. The timer starts only when both Diwali and Black Friday banners exist. Any
     * other combination calls stopTimer, which also clears the Black Friday banner and its row.
     */
    public void setDiwaliBanner(DiwaliBanner banner) {
        if(banner == null && this.diwaliBanner == null)
            return;

        this.diwaliBanner = banner;
        rows.remove("diwaliOffer");
        setData(rows, mode);
        if(this.diwaliBanner != null && this.blackFridayBanner != null)
            startTimer();
        else
            stopTimer();
    }

    public BlackFridayBanner getBlackFridayBanner() {
        return blackFridayBanner;
    }

    /**
     * Same replace-then-rebuild pattern. A non-null banner starts or restarts the countdown; null
     * goes to stopTimer.
     */
    public void setBlackFridayBanner(BlackFridayBanner blackFridayBanner) {
        if(blackFridayBanner == null && this.blackFridayBanner == null)
            return;
        this.blackFridayBanner = blackFridayBanner;
        rows.remove("blackFriday");
        setData(rows, mode);

        if(this.blackFridayBanner != null)
            startTimer();
        else
            stopTimer();
    }

    /**
     * Same replace-then-rebuild pattern for the Christmas banner, with no timer.
     */
    public void setChristmasOffer(ChristmasBanner christmasBanner) {
        if(christmasBanner == null && this.christmasBanner == null)
            return;

        this.christmasBanner = christmasBanner;
        rows.remove("christmasBanner");
        setData(rows, mode);
    }

    /**
     * Rebuilds from the current rows without re-reading catalogues; a null model removes the
     * "requestDemo" row.
     */
    public void setRequestDemoModel(RequestDemoModel requestDemoModel) {
        this.requestDemoModel = requestDemoModel;
        setData(rows, mode);
    }

    /**
     * Needs a non-null blackFridayBanner. The countdown length is its end time minus DateUtil's
     * current time, which CountDownTimer reads as milliseconds, with a tick every 1000 ms.
     */
    public void startTimer() {
        long offerEndTime = blackFridayBanner.getOfferEndTime();
        long currentTime = DateUtil.getInstance().getUnixTime();
        long millis = offerEndTime - currentTime;

        if (timer == null) {
            timer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining milliseconds into days, hours, minutes and seconds.
                    // Example: 90061000 ms is 25 h 1 min 1 s, so days = 1, hours = 25 - 24 = 1,
                    // minutes = 1501 - 1500 = 1 and seconds = 90061 - 90060 = 1. That gives "1d :
                    // 1h : 1m : 1s ". Days are left out when zero; hours always appear.
                    Long days = TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    Long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                    Long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    Long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                    String time = "";
                    if (days > 0)
                        time += days + "d : ";

                    time += hours + "h : ";
                    time += minutes + "m : ";
                    time += seconds + "s ";
                    // The text is stored on the banner model and only that row is redrawn, so
                    // catalogue rows are not rebound every second.
                    if (blackFridayBanner != null) {
                        blackFridayBanner.setTimer(time);
                        if (rows.indexOfObjectWithId("blackFriday") != -1)
                            notifyItemChanged(rows.indexOfObjectWithId("blackFriday"));
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown reaches zero, the banner and its row are removed.
                    stopTimer();
                }
            };
        } else {
            // Cancelling first keeps the earlier timer from ticking alongside the new one, so only
            // one timer drives the banner.
            timer.cancel();
            timer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Long days = TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    Long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                    Long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    Long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                    String time = "";
                    if (days > 0)
                        time += days + "d : ";

                    time += hours + "h : ";
                    time += minutes + "m : ";
                    time += seconds + "s ";

                    if (blackFridayBanner != null) {
                        blackFridayBanner.setTimer(time);
                        if (rows.indexOfObjectWithId("blackFriday") != -1)
                            notifyItemChanged(rows.indexOfObjectWithId("blackFriday"));
                    }
                }

                @Override
                public void onFinish() {
                    stopTimer();
                }
            };
        }
        timer.start();
    }

    /**
     * Clears the Black Friday model and its row, then rebuilds from the current rows. Any later
     * tick skips its update because the banner is null.
     */
    public void stopTimer(){
        blackFridayBanner = null;
        rows.remove("blackFriday");
        setData(rows, mode);
    }

    /**
     * Ordinals serve as the RecyclerView view type ints and map back through values(), so both
     * directions depend on this declaration order.
     */
    enum ViewTypes {
        APP_UPDATE, PAYMENT_NOTIFICATION, CATALOGUE, SEARCH_RESULT, DIWALI_OFFER, BLACK_FRIDAY, CHRISTMAS_BANNER, REQUEST_DEMO, SPECIAL_OFFER_BANNER, LIVE_DEMO
    }

    /**
     * These int values are stored in the mode field, and setData compares against them to decide
     * whether a rebuild applies.
     */
    public enum Mode {
        NORMAL(0), SEARCH(1);

        private int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
