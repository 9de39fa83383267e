package co.lanritra.app.modules.cataloguedetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.common.ObservableList;
import co.lanritra.app.common.listeners.OnNetworkConnectionListener;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class CatalogueDetailActivity extends BaseActivity implements
        CatalogueProductsFragment.EditModeChangedListener,
        OnProductActionsListener<Product>,
        ImageUploadTypeDialog.UploadTypeListener,
        CatalogueHeadlineDialog.DialogListener,
        DialogProductShare.DialogListener,
        DialogChooseAppShareImages.DialogListener,
        BulkProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener,
        OnBulkProductMoreDataChange,
        ICatalogueSettingListener {

    private final PublishSubject<Boolean> productChangedSubject;
    Toolbar toolbar;

    TextView vFakeTitle;

    LinearLayout vFakeTitleContainer;

    TextView vFakeSubtitle;

    /**
     * UI - Header
     */
    TextView vInquiryNumberTextView;

    TextView vInquiriesLabelBefore;

    TextView vInquiriesLabelAfter;

    TextView vVisitorsNumberTextView;

    private final ObservableList<Integer> productUpdateLocationObserver;
    TextView vVisitorsLabelBefore;

    TextView vVisitorsLabelAfter;


    TextView vLiveTextViewAfter;

    TextView vLiveTextViewBefore;

    LinearLayout vBar1;

    CatalogueProductsFragment vProductsFragment;

    String catalogueId;

    Catalogue mCatalogue;

    float animationPercentage = 0.0F;
    boolean appBarExpanded = true;
    private boolean reloadCatalogueFromOnResume;
    MenuItem menuItemSearch;
    MenuItem catalogueLoading;

    MutableLiveData<Boolean> catalogueLoaded;
    Timer t;

    Menu createCatalogueMenu;

    Menu collapsedMenu;

    MenuItem menuMainSearch;

    LinearLayout vActionsContainer;

    private Rect rectViewSaveCatalogue;
    MenuItem menuPriceFilter;
    Disposable searchDisposable;

    SearchView searchView;
    String searchQuery;
    boolean searchMode;
    boolean isFromNewIntent;
    private boolean refreshData;
    private View viewSaveCatalogue;


    /**
     * Whether the catalogue is new; decides which menu options are shown
     */
    LiveData <Boolean> isNewCatalogue;

    boolean isCreatingCatalogueFromProductLibrary;
    final int difference;
    final float XTranslation[];

    final float initialSubtitleX[];
    final float FakeTitleFontSizeDifference;

    /**
     * Simply animate views for the following percentage (0f-1f)
     *
     * @param animationPercentage
     */
    public void animateViewForPercent(float animationPercentage) {
        // The header is frozen while editing, so scroll callbacks never change it during
        // selection.
        if(mCatalogue.isEditingModeOn()){
           return;
        }
        // The first saved X is still 0 until the layout has been measured. Animating before then
        // would jump the views to 0.
        if(XTranslation[0] == 0){
            /*
            Hacky - check if view is initialized
             */
            return;
        }
        // The counter font shrinks from 48sp by difference * percentage. For example, with
        // difference 24 at 0.5 it is 36sp.
        int localFontSize = Math.round(48.0f - difference * animationPercentage);
        // The title size starts at 24sp but is capped at 22sp below. It only shrinks under 22 once
        // FakeTitleFontSizeDifference * percentage passes 2.
        float fontSizeInSp = 24.0f - (FakeTitleFontSizeDifference * animationPercentage);
        if(fontSizeInSp > 22){
            fontSizeInSp = 22;
        }
        vFakeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInSp);
        // Slides the title container from XTranslation[0] toward XTranslation[1] as the bar
        // collapses. For example, with 100 and 40 at 0.5 it gives round(100 - 60*0.5) = 70.
        // Math.abs means the start is always at index 0 and it moves by the gap in the direction
        // of subtraction.
        int XBackTranslation = Math.round(XTranslation[0] - (Math.abs(XTranslation[0] - XTranslation[1]) * animationPercentage));
        // At exactly 1f the X positions are left where the last partial frame put them, since the
        // fake title is hidden past 0.97 anyway.
        if(animationPercentage!=1f) {
            vFakeTitleContainer.setX(XBackTranslation);
            // The subtitle moves linearly from its starting X to 0. For example, with a start of
            // 80 at 0.25 it gets 60.
            vFakeSubtitle.setX(Math.round(initialSubtitleX[0] - (initialSubtitleX[0] * animationPercentage)));
        }
        vInquiryNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, localFontSize);
        vVisitorsNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, localFontSize);
        // Past 0.8 the compact "after" labels replace the large "before" ones. The live badge
        // follows the same side, and it is hidden on both sides when nobody is viewing.
        if(animationPercentage > 0.8){
            vInquiriesLabelBefore.setVisibility(View.GONE);
            vInquiriesLabelAfter.setVisibility(View.VISIBLE);
            vVisitorsLabelBefore.setVisibility(View.GONE);
            vVisitorsLabelAfter.setVisibility(View.VISIBLE);
            if(isViewingNow()){
                vLiveTextViewAfter.setVisibility(View.VISIBLE);
                vLiveTextViewBefore.setVisibility(View.GONE);
            }else {
                vLiveTextViewAfter.setVisibility(View.GONE);
                vLiveTextViewBefore.setVisibility(View.GONE);
            }

        }else{
            vInquiriesLabelBefore.setVisibility(View.VISIBLE);
            vInquiriesLabelAfter.setVisibility(View.GONE);
            vVisitorsLabelBefore.setVisibility(View.VISIBLE);
            vVisitorsLabelAfter.setVisibility(View.GONE);
            if(isViewingNow()){
                vLiveTextViewAfter.setVisibility(View.GONE);
                vLiveTextViewBefore.setVisibility(View.VISIBLE);
            }else {
                vLiveTextViewAfter.setVisibility(View.GONE);
                vLiveTextViewBefore.setVisibility(View.GONE);
            }
        }

        // Past 0.97 the bar counts as collapsed. The menu is rebuilt so onPrepareOptionsMenu can
        // pin the share action. The real action bar gets the title and product count, which are
        // only rewritten when they differ.
        if(animationPercentage  > 0.97) {
            appBarExpanded = false;
            supportInvalidateOptionsMenu();
            vFakeTitleContainer.setVisibility(View.GONE);
            if (getSupportActionBar().getTitle() != null && !getSupportActionBar().getTitle().equals(mCatalogue.getTitle())) {
                getSupportActionBar().setTitle(mCatalogue.getTitle());
            }
            // The subtitle is only replaced when it is non-null and differs. A null subtitle is
            // left alone here, and the block at 0.86 below sets the toolbar text anyway.
            if (getSupportActionBar().getSubtitle() != null && !getSupportActionBar().getSubtitle().equals(getString(R.string.products_count, mCatalogue.getProductList().keySet().size()))) {
                getSupportActionBar().setSubtitle(getString(R.string.products_count, mCatalogue.getProductList().keySet().size()));
            }
            vActionsContainer.setVisibility(View.INVISIBLE);
        }else{
            appBarExpanded = true;
            supportInvalidateOptionsMenu();
            vFakeTitleContainer.setVisibility(View.VISIBLE);
            // When expanded, the fake title shows the text, so the action bar title and subtitle
            // are blanked to avoid showing them twice.
            if(getSupportActionBar()!=null) {
                if (getSupportActionBar().getTitle() == null || !getSupportActionBar().getTitle().equals("")) {
                    getSupportActionBar().setTitle("");
                }
            }
            if(getSupportActionBar()!=null) {
                if (getSupportActionBar().getSubtitle() == null || !getSupportActionBar().getSubtitle().equals("")) {
                    getSupportActionBar().setSubtitle("");
                }
            }
            // The action buttons come back only once the catalogue is prepared, so they stay
            // hidden during the first load.
            if(mCatalogue.isPrepared()){
                vActionsContainer.setVisibility(View.VISIBLE);
            }
        }

        // The 0.86 threshold is separate from 0.97. Between them the toolbar already shows the
        // gradient and the real title while appBarExpanded is still true.
        if(animationPercentage > 0.86){
            if(getSupportActionBar()!=null) {
                getSupportActionBar().setSubtitle("");
                getSupportActionBar().setTitle("");
                vFakeTitle.setText("");
                vFakeSubtitle.setText("");
            }
            toolbar.setBackground(getResources().getDrawable(R.drawable.primary_gradient_toolbar));
            toolbar.setTitle(mCatalogue.getTitle());
            toolbar.setSubtitle(getString(R.string.products_count, mCatalogue.getProductList().keySet().size()));
        }else {
            toolbar.setTitle("");
            toolbar.setSubtitle("");
            toolbar.setBackground(null);
            vFakeTitle.setText(mCatalogue.getTitle());
            vFakeSubtitle.setText(getString(R.string.products_count, mCatalogue.getProductList().keySet().size()));
        }

        // The actions fade three times faster than the scroll. They are fully transparent from
        // about 0.33 upward, and negative alpha values occur past that point.
        vActionsContainer.setAlpha(1-(3*animationPercentage));
    }

    public boolean isViewingNow() {
        // Any positive live count switches the header into the red "viewing now" style.
        return mCatalogue.getViewingNowCount() > 0;
    }

    public void setViews(){
        if(isViewingNow()){
            setViewsAsLive(mCatalogue.getViewingNowCount());
        }else{
            setViewsAsNormal();
        }
    }

    public void setViewsAsLive(int viewingNowCount){
        vLiveTextViewBefore.setVisibility(View.VISIBLE);
        vLiveTextViewAfter.setVisibility(View.VISIBLE);
        vVisitorsLabelBefore.setText(getString(R.string.viewing_now_text));
        vVisitorsLabelAfter.setText(getString(R.string.viewing_now_text));
        vBar1.setBackground(getResources().getDrawable(R.drawable.white_to_light_red_gradient));
        vVisitorsNumberTextView.setTextColor(getResources().getColor(R.color.light_red));
        vVisitorsNumberTextView.setText(""+viewingNowCount);
        vVisitorsLabelBefore.setTextColor(getResources().getColor(R.color.light_red));
        vVisitorsLabelAfter.setTextColor(getResources().getColor(R.color.light_red));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vVisitorsLabelAfter.getLayoutParams();
        // A weight of 1 lets the "after" label take the free space in live mode. setViewsAsNormal
        // puts it back to 0.
        params.weight = 1;
        vVisitorsLabelAfter.setLayoutParams(params);

        // Re-runs the animation at the current scroll position so the visibility of the before and
        // after labels matches the new mode.
        animateViewForPercent(animationPercentage);
    }

    public void setViewsAsNormal(){

        vLiveTextViewBefore.setVisibility(View.GONE);
        vLiveTextViewAfter.setVisibility(View.GONE);
        vVisitorsLabelBefore.setText(getString(R.string.visitors));
        vVisitorsLabelAfter.setText(getString(R.string.visitors));
        vBar1.setBackground(getResources().getDrawable(R.drawable.white_to_light_green_gradient));
        vVisitorsNumberTextView.setTextColor(getResources().getColor(R.color.dark_primary));
        vVisitorsLabelBefore.setTextColor(getResources().getColor(R.color.dark_primary));
        vVisitorsLabelAfter.setTextColor(getResources().getColor(R.color.dark_primary));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vVisitorsLabelAfter.getLayoutParams();
        params.weight = 0;
        vVisitorsLabelAfter.setLayoutParams(params);
        // The visitor count is only refreshed here, because in live mode the number field shows
        // the live count instead.
        refreshVisitorsTab();

        animateViewForPercent(animationPercentage);
    }

    private GoogleApiClient client;

    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
        // Registered in onStart and unregistered in onStop, so events are only delivered while the
        // activity is visible.
        EventBus.getDefault().register(this);
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop so no event reaches the activity while it is stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    private Disposable productUpdateLocationDispose;
    private Disposable productChangedSubjectDisposable;

    @Override
    protected void onResume() {
        super.onResume();

        // Location updates for products come in bursts. They are debounced to one refresh every
        // 500ms and posted to the main thread, because the debounce runs on a background
        // scheduler. Disposed in onPause.
        productUpdateLocationDispose = productUpdateLocationObserver.getObservable().debounce(500, TimeUnit.MILLISECONDS).subscribe(integer -> {

            if(vProductsFragment == null || vProductsFragment.mAdapter == null || vProductsFragment.mListView == null){
                return;
            }
            App.mainHander.post(() -> {
                vProductsFragment.mAdapter.refreshData();
                manageUploadingViews(mCatalogue);
                updateToolbar();
            });
        });

        // The change signal is debounced to 100ms. Only true values refresh the view. Disposed in
        // onPause.
        productChangedSubjectDisposable = productChangedSubject.debounce(100, TimeUnit.MILLISECONDS).subscribe(stringStringPair -> {
            if(vProductsFragment == null || mCatalogue == null){
                return;
            }
            if(stringStringPair){
                runOnUiThread(() -> {
                    vProductsFragment.refreshView();
                    manageUploadingViews(mCatalogue);
                });
            }
        });

        // When the activity resumes right after onNewIntent, the reload and state refresh are
        // skipped once and the flag is cleared.
        if(isFromNewIntent){
            isFromNewIntent = false;
            return;
        }

        NetworkManager.isNetworkConnected(new OnNetworkConnectionListener() {
            @Override
            public void onConnected() {

                // A reload on reconnect only happens after an earlier disconnect set refreshData.
                // It is skipped when a catalogue is already loaded for a known id.
                if (!refreshData) return;
                refreshData = false;
                if ((mCatalogue != null) && !TextUtils.isEmpty(catalogueId)) return;

                loadCatalogue(catalogueId, null);
            }

            @Override
            public void onDisconnected() {
                refreshData = true;
            }

            @Override
            public void onCancelled() {

            }
        });


        // Everything below needs a loaded catalogue.
        if(mCatalogue==null){
            return;
        }

        // onPause sets reloadCatalogueFromOnResume, so an existing catalogue is fetched again once
        // per return to the screen. The state is refreshed after the fetch.
        if(!isNewCatalogue.getValue() && reloadCatalogueFromOnResume){
            reloadCatalogueFromOnResume = false;
            loadCatalogue(mCatalogue.getId(), new Callback<Catalogue>() {
                @Override
                public void done(Catalogue e) {
                    refreshState();
                }
            });
        }
        checkForVisitorCardOnboarding();

        // When a catalogue is being created from the product library, the immediate refresh is
        // skipped.
        if(!isCreatingCatalogueFromProductLibrary){
            refreshState();
        }

    }

    final void refreshState(){
        // The header tabs are left untouched while in editing mode, matching
        // animateViewForPercent.
        if(!mCatalogue.isEditingModeOn()) {
            refreshVisitorsTab();
            refreshInquiriesTab();
            setViews();
            manageUploadingViews(mCatalogue);
        }
        if(vProductsFragment != null && vProductsFragment.mAdapter != null) {
            vProductsFragment.mAdapter.refreshData();
        }
        vFakeTitle.setText(mCatalogue.getTitle());
        vFakeSubtitle.setText(getString(R.string.products_count, mCatalogue.getProductList().keySet().size()));
        setTheme(R.style.AppTheme);
        if (searchView != null && !searchView.isIconified()) {
            searchEditModeOpen();
        }
        // Sort metadata is read from the DataManager cache after the fetch resolves. The tabs are
        // then refreshed a second time with it.
        DataManager.getCatalogueSortMetaForId(mCatalogue.getBelongsToCompanyId(), mCatalogue.getId()).then(result -> {
            mCatalogue.setCatalogueSortMeta(DataManager.catalogueSortMetaHaspMapCache.get(mCatalogue.getId()));
            /**
             * Update visitors fragment according to mCatalogue state
             * After this is updated, refresh visitors fragment
             */
            refreshVisitorsTab();
            refreshInquiriesTab();
            setViews();
        });
    }

    private void refreshRecyclerView(){
        if(vProductsFragment != null && vProductsFragment.mAdapter != null){
            vProductsFragment.mAdapter.prepareCatalogue();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // Removes the connection listener while paused, and cancels the timer and all
        // subscriptions started in onResume.
        FirebaseListeners.getInstance().removeValueListener(".info/connected");
        super.onPause();
        if(t!=null){
            t.cancel();
        }
        /**
         * To reload catalogue from resume
         */
        reloadCatalogueFromOnResume = true;
        if(searchDisposable!=null){
            searchDisposable.dispose();
        }
        if(productChangedSubjectDisposable != null) {
            productChangedSubjectDisposable.dispose();
        }

        if(productUpdateLocationDispose != null){
            productUpdateLocationDispose.dispose();
        }
    }

    public void loadFragment() {
        /**
         * Load products for current catalogue
         */

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container,getFragment());
        // Allows state loss so the commit does not throw if it runs after the instance state was
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public Fragment getFragment(){
        return getProductsFragment();
    }

    public Fragment getProductsFragment() {


        // Needs mCatalogue to be set. Every call creates a new fragment and replaces the
        // vProductsFragment reference.
        vProductsFragment = CatalogueProductsFragment.newInstance(mCatalogue.getId());

        return vProductsFragment;
    }

    public static void beginActivity(Activity from, String catalogueId, boolean isNewCatalogue, boolean isBlocking){
        Intent intent = new Intent(App.context, CatalogueDetailActivity.class);
        intent.putExtra("catalogue_id", catalogueId);
        // With a null caller nothing is started.
        if(from != null){
            intent.putExtra("CallingActivity", from.getClass().getName());
            intent.putExtra("isNewCatalogue", isNewCatalogue);
            intent.putExtra("isBlocking", isBlocking);
            from.startActivity(intent);
        }
    }

    public static void beginActivity(Fragment from, String catalogueId, boolean isNewCatalogue){
        Intent intent = new Intent(App.context, CatalogueDetailActivity.class);
        intent.putExtra("catalogue_id", catalogueId);
        if(from != null){
            intent.putExtra("CallingActivity", from.getClass().getName());
            intent.putExtra("isNewCatalogue", isNewCatalogue);
            // Results come back with request code 201, the same as the prefilled variant below.
            from.startActivityForResult(intent, 201);
        }
    }

    public static void beginActivity(Activity activity, String catalogueId, boolean isNewCatalogue, String catalogueName, ArrayList<String> orderedImages ) {

        Intent intent =  new Intent(App.context, CatalogueDetailActivity.class);
        intent.putExtra("catalogue_id", catalogueId);
        intent.putExtra("CallingActivity", activity.getClass().getName());
        intent.putExtra("isNewCatalogue", isNewCatalogue);
        // An empty or null name falls back to "Untitled catalogue".
        intent.putExtra("catalogue_name", TextUtils.isEmpty(catalogueName) ? "Untitled catalogue" : catalogueName);
        intent.putExtra("prefilled", true);
        intent.putStringArrayListExtra("image_paths", orderedImages);
        activity.startActivityForResult(intent, 201);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Forces icons to show in the overflow menu, which only MenuBuilder supports.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        // The menu depends on the mode. Editing with no selection gets the create menu. Editing
        // with a selection gets the context menu. Otherwise the normal menu is used, which is kept
        // for pinning the share action.
        if(mCatalogue != null) {
            if (mCatalogue.isEditingModeOn()) {
                if (mCatalogue.selectedProductIds.size() == 0) {

                    getMenuInflater().inflate(R.menu.create_catalogue_menu, menu);
                    createCatalogueMenu = menu;
                    /**
                     * Formulate decisions for hiding options in the menu
                     * case 1: If this is a new catalogue
                     */
                    hideOrShowMenuForNewCatalogue(isNewCatalogue.getValue());

                } else {
                    getMenuInflater().inflate(R.menu.edit_catalogue_context_menu, menu);
                }
            } else {
                getMenuInflater().inflate(R.menu.catalogue_menu, menu);
                collapsedMenu = menu;
            }

            // The save button's position is read after layout by posting to the main thread. It is
            // captured only once, and only while the button is visible.
            App.mainHander.post(() -> {
                if(viewSaveCatalogue == null) {
                    viewSaveCatalogue = findViewById(R.id.save_catalogue);
                    if (viewSaveCatalogue != null && viewSaveCatalogue.getVisibility() == View.VISIBLE) {
                        rectViewSaveCatalogue = Utility.getViewLocation(viewSaveCatalogue);
                    }
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When collapsed, share is pinned as a white icon. Its click goes through
        // onOptionsItemSelected so it acts the same as the menu item.
        if(collapsedMenu != null && !appBarExpanded){
            final MenuItem share = collapsedMenu.findItem(R.id.share_catalogue);
            if(share != null){
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_white_24dp));

                share.setActionView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(share);
                    }
                });
            }
        }

        MenuItem selectAllMenuItem = menu.findItem(R.id.action_select_all);
        MenuItem deselectAllMenuItem = menu.findItem(R.id.action_deselect_all);
        catalogueLoading = menu.findItem(R.id.catalogue_loading);

        if(catalogueLoading != null){
            // The loading item shows until catalogueLoaded becomes true. A null value would throw
            // when it is unboxed.
            catalogueLoading.setVisible(!catalogueLoaded.getValue());
        }

        if (mCatalogue.selectedProductIds.size() > 0) {
            final MenuItem createCatalogue = menu.findItem(R.id.create_catalogue);
            final MenuItem saveCatalogue = menu.findItem(R.id.create_new_catalogue);
            final MenuItem shareProduct = menu.findItem(R.id.share_selected_product);
            final MenuItem shareProductOverflow = menu.findItem(R.id.share_selected_products_overflow);
            if (!isNewCatalogue.getValue()) {
                menu.findItem(R.id.bulk_increase_decrease);
                if (isNewCatalogue.getValue()) {
                    createCatalogue.setVisible(false);
                    saveCatalogue.setVisible(false);
                    shareProduct.setVisible(false);
                    shareProductOverflow.setVisible(false);
                } else {
                    createCatalogue.setVisible(true);
                    saveCatalogue.setVisible(true);
                    shareProduct.setVisible(true);
                    shareProductOverflow.setVisible(true);
                }
            }
        }

        if (selectAllMenuItem != null && deselectAllMenuItem!= null) {
            selectAllMenuItem.setVisible(true);
            deselectAllMenuItem.setVisible(true);
            // Select-all hides when everything is selected, and deselect-all hides when nothing
            // is. Both show for a partial selection.
            if (mCatalogue.selectedProductIds.size() == mCatalogue.getProductList().keySet().size()) {
                selectAllMenuItem.setVisible(false);
            } else if (mCatalogue.selectedProductIds.size()==0) {
                deselectAllMenuItem.setVisible(false);
            }
        }

        if(selectAllMenuItem != null && mCatalogue.getProducts() != null) {
            // With no products there is nothing to select.
            if (mCatalogue.getProducts().size() == 0) {
                selectAllMenuItem.setVisible(false);
            }
        }


        menuMainSearch = menu.findItem(R.id.action_main_search);
        menuItemSearch = menu.findItem(R.id.action_search);
        menuPriceFilter = menu.findItem(R.id.action_filter);
        setSearchExpandListener();
        premiumFeature();


        // Restores an active search query after the menu is rebuilt, but only when nothing is
        // selected. Focus is cleared so the keyboard stays closed.
        if (searchView != null && !TextUtils.isEmpty(searchQuery) && mCatalogue.selectedProductIds.size() == 0) {
            menuItemSearch.expandActionView();
            if (!TextUtils.isEmpty(searchQuery)) {
                searchView.setQuery(searchQuery, false);
            }
            searchEditModeOpen();
            searchView.clearFocus();
        }else if(searchMode && mCatalogue.selectedProductIds.size() == 0){

            searchEditModeOpen();
            menuItemSearch.expandActionView();
            searchView.setQuery("", false);

        }

        setUpCatalogueLoadedListener();

        return super.onPrepareOptionsMenu(menu);
    }

}
