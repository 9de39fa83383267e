/*
 * Shows the products of one catalogue in a RecyclerView and turns picked or captured images into
 * new products that are saved to the catalogue. The catalogue comes from a
 * CatalogueDetailViewModel shared with the host activity, and initForCatalogue builds the adapter,
 * divider decoration and drag-to-reorder helper around it. Pictures from the camera, the gallery
 * picker or an onboarding sample are parked in tempImages and handled in onResume, which builds
 * products with createNewProduct and saves them through CatalogueManager, offering a retry
 * snackbar when the save fails. Tag taps feed a shared search model whose results put the adapter
 * into search mode. EventBus upload notifications, received between onStart and onStop, redraw
 * single rows.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueProductsAdapter;
import co.lanritra.app.CatalogueTagsDialog;
import co.lanritra.app.Company;
import co.lanritra.app.DataManager;
import co.lanritra.app.DividerItemDecoration;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.ImageMeta;
import co.lanritra.app.ImageUploadErrorNotification;
import co.lanritra.app.ImageUploadProgressNotification;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.OnEmptyStateChangeListener;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.OnRowSelectedListener;
import co.lanritra.app.OnStartDragListener;
import co.lanritra.app.PendingImage;
import co.lanritra.app.PendingVideo;
import co.lanritra.app.Product;
import co.lanritra.app.ProductReorderCallback;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.R;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Tag;
import co.lanritra.app.User;
import co.lanritra.app.Utility;
import co.lanritra.app.VideoUploadProgressNotification;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.ObservableList;
import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.modules.cataloguedetails.filter.price.ProductClearFilterListener;
import co.lanritra.app.modules.premium.DialogFeatureLimitReached;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.reactmodules.productlibrary.ReactProductLibraryActivity;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.network.product.ProductDataBody;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchResultModel;
import co.lanritra.app.repository.onboarding.OnboardingEvent;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.onboarding.SampleImageManager;
import co.lanritra.app.services.UploadCatalogueImagesService;

import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * Lists the products of a catalogue and lets the user add new ones.
 */

public class CatalogueProductsFragment extends BaseFragment implements OnRowSelectedListener<Product>,
        OnStartDragListener, Picker.PickListener, OnEmptyStateChangeListener,
        ImageUploadTypeDialog.UploadTypeListener, DialogInterface.OnDismissListener, CatalogueTagsDialog.DialogListener, ProductClearFilterListener {

    /**
     * Public request code for the product library screen. onActivityResult in this class acts only
     * on REQUEST_IMAGE_CAPTURE, so no result arriving under this code is handled here.
     */
    public static final int REQUEST_PRODUCT_LIBRARY = 1332;
    CoordinatorLayout vContainerView;
    LinearLayout vEmptyStateView;
    public RecyclerView mListView;
    private LinearLayoutManager mLinearLayoutManager;
    public CatalogueProductsAdapter mAdapter;
    Activity activity;
    CardView vItemChooserContainer;
    /**
     * Catalogue being shown, set by initForCatalogue from the shared view model. Many handlers
     * dereference it directly, so they rely on initForCatalogue having received a non-null
     * catalogue.
     */
    Catalogue mCatalogue;
    View vLibraryOpenerButton, vCameraOpenerButton, vGalleryOpenerButton, vComputerOpenerButton;
    ProductReorderCallback mProductReorderCallback;
    ItemTouchHelper mItemTouchHelper;
    /**
     * Catalogue id from the fragment arguments, set in onCreate. onRowClicked does nothing while
     * it is null or empty.
     */
    String mCatalogueId = null;

    /**
     * Divider decoration. refreshView and searchData toggle its entry at index 1, and its left
     * margin is 125 in editing mode and 85 outside it.
     */
    DividerItemDecoration dividerItemDecoration;

    /**
     * Images handed back by the picker or the onboarding sample that onResume has not yet turned
     * into products. onResume replaces it with a fresh empty list after each pass, so the same
     * list is not processed on a later resume.
     */
    ArrayList<ImageEntry> tempImages = new ArrayList<>();
    /**
     * Set to this fragment in onCreateView and passed to the Picker builder, so
     * onPickedSuccessfully here receives the chosen images.
     */
    Picker.PickListener selfPicker;
    /**
     * Tag titles selected as filters, which can include the upper-cased in-stock and out-of-stock
     * labels. onTagSelection toggles entries and updateSelectedAndDisabledTagsList prunes titles
     * the catalogue no longer has.
     */
    ArrayList<String> selectedTags = new ArrayList<>();
    /**
     * Titles of catalogue tags whose visibility flag is false. It is rebuilt on every refreshView
     * and toggled in between by onTagDisable.
     */
    ArrayList<String> disabledTags = new ArrayList<>();

    /**
     * Product ids of the latest search result. searchTagData and searchData replace it wholesale;
     * removeProduct and searchShowAllData trim it.
     */
    List<String> searchResultProductIds = new ArrayList<>();

    /**
     * True while search results are shown. refreshView shows search data instead of the whole
     * catalogue when this is true or when selectedTags is non-empty.
     */
    boolean isSearchSelected;

    public boolean uploadSampleImagesDialogShown = false;

    /**
     * Stores the catalogue id in the arguments bundle so it survives recreation. onCreate reads it
     * back under the same "catalogue_id" key.
     */
    public static CatalogueProductsFragment newInstance(String catalogueId) {
        CatalogueProductsFragment fragment = new CatalogueProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catalogue_id", catalogueId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the host activity and adopts it as edit-mode listener and product-action listener only
     * if it implements those interfaces. Otherwise the listener fields stay null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        if (activity instanceof EditModeChangedListener) {
            modeChangedListener = (EditModeChangedListener) activity;
        }
        if (activity instanceof OnProductActionsListener) {
            mProductActionsListener = (OnProductActionsListener) activity;
        }
    }

    /**
     * Callbacks the host activity implements to follow editing mode and selection changes made in
     * this list.
     */
    public interface EditModeChangedListener {
        void stopEditing();

        void startEditing();

        void onSelectionChanged();
    }

    EditModeChangedListener modeChangedListener;

    /**
     * Passed to the adapter in initForCatalogue, so onAttach must set it before the view is
     * created for the adapter to receive it.
     */
    OnProductActionsListener<Product> mProductActionsListener;

    /**
     * Reads the catalogue id before onCreateView runs. getArguments is non-null when the fragment
     * was built through newInstance, which sets the bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCatalogueId = getArguments().getString("catalogue_id");
    }

    ProgressDisplayer mProgressDisplayer;

    private CatalogueDetailViewModel sharedModel;

    /**
     * Binds the list to the catalogue held by the activity-scoped CatalogueDetailViewModel, so
     * this fragment and its activity share the same Catalogue object. initForCatalogue finishes
     * the activity when that catalogue is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharedModel = ViewModelProviders.of(getActivity()).get(CatalogueDetailViewModel.class);
        View view = inflater.inflate(R.layout.products_fragment, container, false);
        vContainerView = (CoordinatorLayout) view;
        mListView = (RecyclerView) view.findViewById(R.id.products_recycler_view);
        vItemChooserContainer = (CardView) view.findViewById(R.id.item_chooser_container);
        vEmptyStateView = (LinearLayout) view.findViewById(R.id.empty_state_view);

        // Built on the application context. Vertical orientation gives a single-column product
        // list.
        mLinearLayoutManager = new LinearLayoutManager(App.context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLinearLayoutManager);

        Catalogue catalogue = sharedModel.getCatalogue();
        selfPicker = this;
        initForCatalogue(catalogue);

        return view;
    }
    private Disposable disposable;


    /**
     * Subscribes to productIds changes. debounce(200 ms) collapses a burst of additions into one
     * callback that fires after 200 ms without a new id, and the subscription is kept in
     * disposable.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disposable = productIds.getObservable().debounce(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String productId) throws Exception {

                        ArrayList<ProductDataBody> bodies = new ArrayList<>();

                        java.util.Map<String, Boolean> seenProductIds = new HashMap<>();
                        List<String> uniqueProductIds = CatalogueProductsFragment.this.productIds.getList();
                        for (String productIdLocal : uniqueProductIds) {
                            if (!seenProductIds.containsKey(productIdLocal)) {
                                seenProductIds.put(productIdLocal, true);
                                Product currentProduct = ProductManager.getInstance().getProductFromCache(productIdLocal);
                                Long timestamp = 0L;
                                if (currentProduct != null) {
                                    timestamp = currentProduct.getTimestampUpdated();
                                }
                                bodies.add(new ProductDataBody(productIdLocal, timestamp));
                            }
                        }

                        int lastIndex = uniqueProductIds.size();

                        String lastId = uniqueProductIds.get(lastIndex - 1);
                    }
                });
    }

    /**
     * Observable list of product ids whose emissions drive the debounced subscription set up in
     * onViewCreated.
     */
    private ObservableList<String> productIds = new ObservableList<>();

    /**
     * Requests the given products in one bulk call, tagged with this fragment's toString. The
     * LiveData is observed with the fragment as lifecycle owner, so observation ends when the
     * fragment is destroyed. Each body pairs a product id with its cached update timestamp, or 0
     * when the product is not cached, as loadProduct builds them.
     */
    private void loadProducts(ArrayList<ProductDataBody> bodies) {
        String tag = toString();

        ProductManager.getInstance().getBulkProducts(bodies, tag).observe(this, resource -> Timber.d("loaded -> products"));

    }

    /**
     * Registers for upload notifications only while started. The onEventMainThread handlers below
     * redraw rows, and onStop unregisters so they stop running once the fragment is no longer
     * visible.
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

    /**
     * Refreshes the list and creates products from images picked while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshView();
        // tempImages is null only when the picker returned a null list. In that case there is
        // nothing to process and the field is not reset.
        if (tempImages == null) return;

        // With no pending images and catalogue onboarding still running, a catalogue in editing
        // mode restarts editing. The gallery hint is posted to the main thread so it runs after
        // onResume returns.
        if (tempImages.size() == 0) {
            boolean shouldShowCatalogueOnboarding = OnboardingManager.getInstance().shouldShowCatalogueOnboarding();
            if (shouldShowCatalogueOnboarding) {
                if (mCatalogue.isEditingModeOn()) {
                    startEditing();
                    if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding() && getActivity() != null && getActivity() instanceof CatalogueDetailActivity) {
                        App.mainHander.post(() -> {
                            CatalogueDetailActivity catalogueDetailActivity = (CatalogueDetailActivity) getActivity();
                            catalogueDetailActivity.showOnboardingToOpenGallery();
                        });
                    }
                }
            }
        } else {
            // With pending images, onboarding skips the choice and makes one product per image.
            // Otherwise two or more images open ImageUploadTypeDialog to let the user choose how
            // to upload them, and exactly one image becomes a single product at once.
            if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                createMultipleProducts(tempImages);
            } else {
                if (tempImages.size() > 1) {
                    ImageUploadTypeDialog imageUploadTypeDialog = ImageUploadTypeDialog.newInstance(tempImages);
                    imageUploadTypeDialog.setCancelable(true);
                    imageUploadTypeDialog.show(getChildFragmentManager(), "ChooseUploadType");
                } else if (tempImages.size() == 1) {
                    createSingleProduct(tempImages);
                }
            }
        }

        // Reset after every pass. onPickedSuccessfully or the onboarding sample fill it again
        // before the next resume.
        tempImages = new ArrayList<>();
    }

    /**
     * Binds the fragment to a catalogue. A null catalogue finishes a BaseActivity host and leaves
     * the list unbound. Otherwise it reads the per-catalogue product-count preference, wires
     * adapter, divider and drag helper, and loads data. It then creates products from any images
     * the catalogue carries in from elsewhere, and enters editing mode when the catalogue is
     * flagged for it.
     */
    private void initForCatalogue(Catalogue catalogue) {
        mCatalogue = catalogue;
        if (mCatalogue == null) {
            Activity context = getActivity();
            if (context instanceof BaseActivity) {
                context.finish();
            }
            return;
        }
        // The preference key ends with the catalogue id, so each catalogue keeps its own
        // product-count setting.
        showProductCount = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("product_count_in_tags_for_catalogue_" + mCatalogue.getId());
        mAdapter = new CatalogueProductsAdapter(this, this, this, mProductActionsListener, this, mCatalogue);
        mAdapter.setProductClearFilterListener(this);

        mListView.setAdapter(mAdapter);
        dividerItemDecoration = new DividerItemDecoration(activity, 1);
        // Entry 0 of the decoration is removed right after creation. refreshView later adds or
        // removes entry 1 depending on the catalogue's tags.
        dividerItemDecoration.removeItemDecorationAt(0);
        mListView.addItemDecoration(dividerItemDecoration);
        // ProductReorderCallback works on the adapter. Attaching the ItemTouchHelper to the list
        // lets onStartDrag start a drag for the view holder the adapter passes.
        mProductReorderCallback = new ProductReorderCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mProductReorderCallback);
        mItemTouchHelper.attachToRecyclerView(mListView);

        mAdapter.refreshData();
        createNewCatalogueFromOutside(mCatalogue);
        if (mCatalogue.isEditingModeOn()) {
            startEditing();
            // The onboarding hint is posted rather than shown inline. The posted code checks
            // getActivity again because the fragment can be detached before it runs.
            if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding() && getActivity() != null && getActivity() instanceof CatalogueDetailActivity) {
                App.mainHander.post(() -> {
                    if (getActivity() != null) {
                        CatalogueDetailActivity catalogueDetailActivity = (CatalogueDetailActivity) getActivity();
                        catalogueDetailActivity.showOnboardingToOpenGallery();
                    }
                });

            }
        }
    }

    /**
     * Handles catalogues that arrive carrying temporary image entries. The title is saved first,
     * and only when that succeeds do the entries become one product each. A failure shows a toast
     * and leaves the entries on the catalogue.
     */
    private void createNewCatalogueFromOutside(Catalogue catalogue) {
        if (catalogue != null) {
            ArrayList<ImageEntry> imageEntries = catalogue.getTemporaryImageEntryArray();
            if (imageEntries.size() > 0) {
                CatalogueManager.getInstance().upsertCatalogueTitle(catalogue.getId(), catalogue.getTitle()).then(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        createMultipleProducts(catalogue.getTemporaryImageEntryArray());
                    }
                }).fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        Utility.showToast(getString(R.string.something_went_wrong));
                    }
                });
            }
        }
    }

    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1322;

    /**
     * Only successful camera captures are handled. The photo at mCurrentPhotoPath is announced to
     * the media scanner and becomes a single product once App.getSelfUser resolves. Cancelled
     * captures and other request codes, including the settings screens opened with 106 and 59000,
     * pass through unhandled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            Activity context = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                galleryAddPic(mCurrentPhotoPath);
                App.getSelfUser().then(new DoneCallback<User>() {
                    @Override
                    public void onDone(User result) {
                        createSingleProduct(new ArrayList<>(Collections.singletonList(new ImageEntry(mCurrentPhotoPath))));
                    }
                });
            }
        }
    }

    /**
     * Broadcasts a media scan for the captured file using a FileProvider content URI. Its
     * authority is the package name plus ".provider", the same authority used when the capture
     * intent is built, so both must match the provider declared for the app.
     */
    private void galleryAddPic(String mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = FileProvider.getUriForFile(App.context, App.context.getApplicationContext().getPackageName() + ".provider", f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }


    /**
     * Decides whether row taps select rather than open. It is recomputed after each tap and long
     * press from the size of the catalogue's selection.
     */
    boolean isSelectionModeOn = false;


    /**
     * A tap redraws the row as a selection change when the catalogue is in editing mode and either
     * a selection exists or selection mode is on. Otherwise it opens the product editor, passing
     * the adapter's position-to-id map along with the product id. Both paths send an analytics
     * event.
     */
    @Override
    public void onRowClicked(Product product, View v) {
        if (mCatalogueId == null || mCatalogueId.isEmpty()) {
            return;
        }
        if (mCatalogue.isEditingModeOn() && (mCatalogue.selectedProductIds.size() > 0 || isSelectionModeOn)) {
            mAdapter.notifyProductChanged(product.getId());
            modeChangedListener.onSelectionChanged();


            HashMap<String, Object> eventProperties = new HashMap<>();
            if (mCatalogue != null) {
                Catalogue.fillProperties(mCatalogue, eventProperties);
                Product.fillProperties(product, eventProperties);
            }
            boolean alreadyContains = false;
            try {
                // The event name follows whether the id is in the selection at this point. A
                // failing lookup is reported and counts as not selected, which gives
                // product_deselected.
                alreadyContains = mCatalogue.selectedProductIds.has(product.getId());
            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
            }
            String event;
            if (alreadyContains) {
                event = "product_selected";
            } else {
                event = "product_deselected";
            }
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), event, eventProperties);
        } else {
            HashMap<Integer, String> all = mAdapter.getProductIdsMap();
            ProductEditActivity.beginActivity(getActivity(), mCatalogueId, product.getId(), false, all);
            HashMap<String, Object> eventProperties = new HashMap<>();
            if (mCatalogue != null) {
                Catalogue.fillProperties(mCatalogue, eventProperties);
                Product.fillProperties(product, eventProperties);
            }
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "product_clicked", eventProperties);
        }
        // Once the selection is empty (size 0), selection mode turns off, and the next tap opens
        // the editor unless startSelectionMode is called first.
        isSelectionModeOn = mCatalogue.selectedProductIds.size() > 0;
    }

    /**
     * This single-argument variant only redraws the row, and only while the product still has an
     * API call running.
     */
    @Override
    public void onRowClicked(Product product) {
        if (product.isApiCallInProgress()) {
            mAdapter.notifyProductChanged(product.getId());
        }
    }

    /**
     * A long press toggles the product in the catalogue selection, enters editing mode if it is
     * off and reports the selection change to the host.
     */
    @Override
    public void onRowLongClicked(Product product) {
        mCatalogue.addOrRemoveSelection(product.getId());
        mAdapter.notifyProductChanged(product.getId());
        if (!mCatalogue.isEditingModeOn()) {
            startEditing();
        }
        modeChangedListener.onSelectionChanged();
        isSelectionModeOn = mCatalogue.selectedProductIds.size() > 0;
        //event
        HashMap<String, Object> eventProperties = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, eventProperties);
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Product Row Long Clicked", eventProperties);
    }

    @Override
    public void onRowObjectClicked(String id, Product product) {
    }

    /**
     * Reconciles the tag lists, then shows search results when a search is active or any tag is
     * selected, and the full catalogue otherwise. Divider entry 1 is added when the catalogue has
     * no tags and removed when it has some, then removed again if stock-status tags exist.
     * Example: no catalogue tags but some stock tags means the add is undone by the second check.
     */
    public void refreshView() {
        updateSelectedAndDisabledTagsList();
        if (mAdapter != null) {
            if(isSearchSelected || selectedTags.size() > 0) {
                mAdapter.prepareSearchData((ArrayList<String>) getSearchResultProductIds());
            } else {
                mAdapter.prepareCatalogue();
            }

            boolean notNull = true;

            if (mCatalogue == null || mCatalogue.getCatalogueTagsList() == null || mCatalogue.getCatalogueTagsList().size() <= 0) {
                notNull = false;
            }

            if (!notNull)
                dividerItemDecoration.addItemDecorationAt(1);
            else
                dividerItemDecoration.removeItemDecorationAt(1);

            notNull = true;

            if (mCatalogue == null || mCatalogue.getStockStatusTagList() == null || mCatalogue.getStockStatusTagList().size() == 0) {
                notNull = false;
            }

            if (notNull)
                dividerItemDecoration.removeItemDecorationAt(1);
        }
    }

    /**
     * Lets the host make taps select before any product is selected. onRowClicked turns it off
     * again once the selection is empty.
     */
    public void startSelectionMode() {
        isSelectionModeOn = true;
    }

    public void stopSelectionMode() {
        isSelectionModeOn = false;
    }

    /**
     * Enters editing. It sets the divider margin to 125, switches the catalogue into editing and
     * redraws, and tells the host, whose exceptions are only logged. It then sends analytics and
     * shows the item chooser, which also installs the chooser's click listeners.
     */
    public void startEditing() {
        dividerItemDecoration.setMarginLeft(125);
        if (mCatalogue != null) {
            mCatalogue.startEditing();
            //refresh views
            mAdapter.refreshData();
        }
        try {
            if (modeChangedListener != null) {
                modeChangedListener.startEditing();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        if (mCatalogue != null) {
            //event
            HashMap<String, Object> eventProperties = new HashMap<>();
            Catalogue.fillProperties(mCatalogue, eventProperties);
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Start catalogue editing", eventProperties);
        }
        showItemChooser();
    }

    /**
     * Reverses startEditing with margin 85 and hides the chooser. Exceptions from the host go to
     * the error reporter instead of the log, and no analytics event is sent.
     */
    public void stopEditing() {
        dividerItemDecoration.setMarginLeft(85);
        if (mCatalogue != null) {
            mCatalogue.stopEditing();
            mAdapter.refreshData();
        }
        try {
            if (modeChangedListener != null) {
                modeChangedListener.stopEditing();
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }
        hideItemChooser();
    }

    /**
     * Removes a product using its cached copy. Tags that the catalogue reports as removed are also
     * dropped from selectedTags before the tag bar is redrawn. A product missing from the cache
     * stays in the adapter, but its id is still removed from the search results.
     */
    public void removeProduct(String key) {
        Product product = ProductManager.getInstance().getProductFromCache(key);
        if (product != null) {
            SetArrayList<Tag> productTagList = product.getProductTagList();
            if (productTagList != null) {
                for (Tag tag : productTagList) {
                    String title = tag.getTitle();
                    if (mCatalogue.removeTag(title)) {
                        mCatalogue.removeTag(title);
                        selectedTags.remove(title);
                    }

                }
            }
            mAdapter.updateTagsLayout();
            mAdapter.removeProduct(key);
        }
        if (getSearchResultProductIds() != null) {
            getSearchResultProductIds().remove(key);
        }
    }

    /**
     * Called by the adapter when a drag should begin. It does nothing until initForCatalogue has
     * created the touch helper.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(holder);
        }
    }

    public void hideItemChooser() {
        if (vItemChooserContainer != null) {
            vItemChooserContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each show rebinds all four source buttons, so listeners cleared by
     * removeItemChooserContainerListeners are restored.
     */
    public void showItemChooser() {
        if (vItemChooserContainer != null) {
            vItemChooserContainer.setVisibility(View.VISIBLE);
        }
        setItemChooserContainerListeners();

    }

    /**
     * Finds the four source buttons inside the chooser card and binds them. The library, camera
     * and gallery handlers need a network connection and the company record, and compare the
     * company's product count with the plan's PRODUCTS limit before opening anything. The computer
     * button only logs an event and opens the desktop website.
     */
    public void setItemChooserContainerListeners() {
        if (vItemChooserContainer == null) {
            return;
        }
        vLibraryOpenerButton = vItemChooserContainer.findViewById(R.id.linear_library_opener);
        vCameraOpenerButton = vItemChooserContainer.findViewById(R.id.linear_camera_opener);
        vGalleryOpenerButton = vItemChooserContainer.findViewById(R.id.linear_gallery_opener);
        vComputerOpenerButton = vItemChooserContainer.findViewById(R.id.linear_computer_opener);

        vLibraryOpenerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    Utility.showToast(getString(R.string.please_connect_to_the_internet));
                } else {
                    App.getSelfCompany().then(new DoneCallback<Company>() {
                        @Override
                        public void onDone(Company selfCompany) {

                            // Example: a limit of 100 with 100 products already present shows the
                            // PRODUCTS limit dialog, while 99 lets the library open. Here a
                            // reseller plan is blocked only when its limit is reached; the camera
                            // and gallery buttons block every reseller plan.
                            boolean hasProductLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                            int maxAvailableCount = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.PRODUCTS.name());
                            int currentProductCount = selfCompany.getProducts().keySet().size();

                            if (FeaturesAccessManager.getInstance().isResellerPlan() && hasProductLimit && currentProductCount >= maxAvailableCount) {
                                if (getActivity() == null) {
                                    return;
                                }

                                DialogFeatureLimitReached popupDialog = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.PRODUCTS, maxAvailableCount);
                                popupDialog.show(getActivity().getFragmentManager(), null);
                            } else if (hasProductLimit && currentProductCount >= maxAvailableCount) {
                                if (getActivity() == null) {
                                    return;
                                }
                                DialogFeatureLimitReached popupDialog = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.PRODUCTS, maxAvailableCount);
                                popupDialog.show(getActivity().getFragmentManager(), null);
                            } else {

                                HashMap<String, Object> eventProperties = new HashMap<>();
                                Catalogue.fillProperties(mCatalogue, eventProperties);
                                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Open Product Library Clicked", eventProperties);

                                // Checked after the analytics event because the company promise
                                // can resolve after the fragment has been detached.
                                if (getActivity() == null) {
                                    return;
                                }
                                ReactProductLibraryActivity.beginActivity(getActivity(), ReactProductLibraryActivity.Mode.ADD_PRODUCTS, "ReactProductLibraryActivity", mCatalogue.getId(), mCatalogue.getProductListAsArray());
                            }
                        }
                    });
                }
            }
        });
        vCameraOpenerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    Utility.showToast(getString(R.string.please_connect_to_the_internet));
                } else {
                    App.getSelfCompany().then(new DoneCallback<Company>() {
                        @Override
                        public void onDone(Company selfCompany) {

                            boolean hasProductLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                            int maxAvailableCount = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.PRODUCTS.name());
                            int currentProductCount = selfCompany.getProducts().keySet().size();

                            // Any reseller plan blocks camera capture with the reseller-specific
                            // dialog, whatever the product count.
                            if (FeaturesAccessManager.getInstance().isResellerPlan()) {
                                if (getActivity() == null) {
                                    return;
                                }
                                DialogFeatureLimitReached popupDialog = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.RESELLER_PRODUCT_ADD, maxAvailableCount);
                                popupDialog.show(getActivity().getFragmentManager(), null);

                            } else if (hasProductLimit && currentProductCount >= maxAvailableCount) {
                                if (getActivity() != null) {
                                    DialogFeatureLimitReached popupDialog = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.PRODUCTS, maxAvailableCount);
                                    popupDialog.show(getActivity().getFragmentManager(), null);
                                }
                            } else {
                                HashMap<String, Object> eventProperties = new HashMap<>();
                                Catalogue.fillProperties(mCatalogue, eventProperties);
                                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Open Camera Clicked", eventProperties);

                                // The camera opens only after the permission check in
                                // requestPermissionForCamera passes.
                                requestPermissionForCamera();
                            }
                        }
                    });


                }
            }
        });
        // The gallery flow mirrors the camera flow. Reseller plans are blocked, a reached limit
        // shows the PRODUCTS dialog, and otherwise storage permission is checked before the picker
        // opens.
        vGalleryOpenerButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    Utility.showToast(getString(R.string.please_connect_to_the_internet));
                } else {
                    App.getSelfCompany().then(new DoneCallback<Company>() {
                        @Override
                        public void onDone(Company selfCompany) {
                            boolean hasProductLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                            int maxAvailableCount = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.PRODUCTS.name());
                            int currentProductCount = selfCompany.getProducts().keySet().size();

                            if (FeaturesAccessManager.getInstance().isResellerPlan()) {
                                if (getActivity() == null) {
                                    return;
                                }
                                DialogFeatureLimitReached popupDialog = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.RESELLER_PRODUCT_ADD, maxAvailableCount);
                                popupDialog.show(getActivity().getFragmentManager(), null);

                            } else if (hasProductLimit && currentProductCount >= maxAvailableCount) {
                                if (getActivity() != null) {
                                    DialogFeatureLimitReached popupDialog = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.PRODUCTS, maxAvailableCount);
                                    popupDialog.show(getActivity().getFragmentManager(), null);
                                }
                            } else {
                                HashMap<String, Object> eventProperties = new HashMap<>();
                                Catalogue.fillProperties(mCatalogue, eventProperties);
                                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Open Phone Gallery Clicked", eventProperties);
                                requestPermissionForGallery();
                            }
                        }
                    });
                }
            }
        });
        // The computer button ignores network state and plan limits. Its event uses the host
        // activity's class name as category.
        vComputerOpenerButton.setOnClickListener(v -> {
            HashMap<String, Object> eventProperties = new HashMap<>();
            Analytics.getInstance().sendEvent(activity.getClass().getSimpleName(), "view_desktop", eventProperties);
            Utility.viewDesktopWebsite(getActivity());
        });
    }

    /**
     * Distinct request codes let onRequestPermissionsResult tell the camera, camera-storage and
     * gallery-storage requests apart.
     */
    final static int MY_PERMISSIONS_CAMERA = 50001;
    final static int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_FOR_CAMERA = 50002;
    final static int MY_PERMISSIONS_READ_EXTERNAL_STORAGE_GALLERY = 50000;

    /**
     * Opens the camera when permission is already granted. Otherwise it asks, first through an
     * explanation dialog when the system says a rationale should be shown. The answer arrives in
     * onRequestPermissionsResult under MY_PERMISSIONS_CAMERA.
     */
    private void requestPermissionForCamera() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.permission_request))
                        .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                        .setMessage("ShopKit needs camera access to take a photo")
                        .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_CAMERA);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create().show();


            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Same pattern for READ_EXTERNAL_STORAGE before the gallery. This rationale dialog has no
     * negative button, so the user can only proceed or dismiss it.
     */
    private void requestPermissionForGallery() {
        if (ContextCompat.checkSelfPermission(activity,
                READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.permission_request))
                        .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                        .setMessage(R.string.quick_sell_needs_storage_access_to_open_the_gallery)
                        .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_READ_EXTERNAL_STORAGE_GALLERY);
                            }
                        })
                        .create().show();


            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_READ_EXTERNAL_STORAGE_GALLERY);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Camera access goes through dispatchTakePictureIntent. If the photo file cannot be created,
     * the flow comes back here through requestStoragePermissionForCamera.
     */
    private void openCamera() {
        dispatchTakePictureIntent();
    }

    /**
     * Shows the chooser and prepares a picker in the app colour with in-picker camera capture
     * disabled, then waits for the company record. Reseller plans get the reseller dialog and no
     * picker. A plan with a PRODUCTS limit caps the selection at the remaining room: a limit of
     * 100 with 95 products gives setLimit(5). Picked images come back through
     * onPickedSuccessfully.
     */
    private void openGallery() {
        showItemChooser();
        Picker.Builder pickerBuilder = new Picker.Builder(getActivity(), selfPicker,
                null, R.style.MIP_theme)
                .setFabBackgroundColor(getResources().getColor(R.color.dark_primary))
                .disableCaptureImageFromCamera()
                .setIsOnboardingInProgress(OnboardingManager.getInstance().shouldShowCatalogueOnboarding())
                .setImageBackgroundColorWhenChecked(getResources().getColor(R.color.dark_primary));

        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company selfCompany) {

                boolean hasProductLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                int maxAvailableCount = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.PRODUCTS.name());
                int currentProductCount = selfCompany.getProducts().keySet().size();

                if (FeaturesAccessManager.getInstance().isResellerPlan()) {
                    if (getActivity() == null) {
                        return;
                    }
                    DialogFeatureLimitReached popupDialog = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.RESELLER_PRODUCT_ADD, maxAvailableCount);
                    popupDialog.show(getActivity().getFragmentManager(), null);

                } else if (hasProductLimit) {
                    pickerBuilder.setLimit((maxAvailableCount - currentProductCount));
                }
                pickerBuilder.build().startActivity();
            }
        });
    }

    /**
     * Reached only when createImageFile fails. A grant re-enters openCamera so file creation is
     * tried again.
     */
    private void requestStoragePermissionForCamera() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.permission_request))
                        .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                        .setMessage(R.string.quick_sell_needs_storage_access_to_use_the_camera)
                        .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_FOR_CAMERA);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create().show();


            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Starts the camera only when some activity can handle the capture intent. The output file is
     * created first and passed as a content URI in EXTRA_OUTPUT, so the photo lands at
     * mCurrentPhotoPath. If file creation throws, the error is reported and storage permission
     * requested instead of launching.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ErrorHandler.getInstance().sendErrorReport(ex);
                Log.d("ERROR", "COULDNT CREATE FILE");
                //ask for permission
                requestStoragePermissionForCamera();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(App.context, App.context.getApplicationContext().getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Path of the latest photo file, written by createImageFile or the onboarding sample and read
     * when the capture returns. It is empty until then.
     */
    String mCurrentPhotoPath = "";

    /**
     * Creates an empty .jpg in the app's external Pictures directory and records its path in
     * mCurrentPhotoPath. The prefix is JPEG_ plus the current time as yyyyMMdd_HHmmss and an
     * underscore. createTempFile appends random digits, so two captures in the same second still
     * get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Detaches the chooser button listeners. onDestroy calls it, and showItemChooser installs them
     * again.
     */
    public void removeItemChooserContainerListeners() {
        if (vLibraryOpenerButton != null) {
            vLibraryOpenerButton.setOnClickListener(null);
        }
        if (vCameraOpenerButton != null) {
            vCameraOpenerButton.setOnClickListener(null);
        }
        if (vGalleryOpenerButton != null) {
            vGalleryOpenerButton.setOnClickListener(null);
        }
        if (vCameraOpenerButton != null) {
            vGalleryOpenerButton.setOnClickListener(null);
        }

    }

    @Override
    public void onDestroy() {
        removeItemChooserContainerListeners();
        super.onDestroy();
    }

    /**
     * Once the current user is known, creates one product per image, adds each to the catalogue
     * and saves them all in one upsert posted to the main thread. Images whose metadata cannot be
     * read are dropped, so picture_count counts only the products created, and nothing is saved if
     * none succeed. On failure every new product is marked failed and a retry snackbar takes over.
     */
    @Override
    public void createMultipleProducts(ArrayList<ImageEntry> imageEntries) {
        hideOnboardingLayout();
        //event
        HashMap<String, Object> eventProperties = new HashMap<>();

        // Working copy, so the caller's list is not reversed or trimmed by the loop below.
        ArrayList<ImageEntry> tempImages = new ArrayList<>(imageEntries);
        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User result) {
                // Images are processed in reverse and productsList is reversed back. Picking A, B
                // and C adds products to the catalogue as C, B, A, while the upsert receives A, B,
                // C.
                Collections.reverse(tempImages);
                ArrayList<Product> tempProducts = new ArrayList<>();
                ArrayList<String> pids = new ArrayList<>();
                Iterator<ImageEntry> iterator = tempImages.iterator();
                ArrayList<HashMap<String, Object>> productsList = new ArrayList<>();
                ArrayList<String> productsIds = new ArrayList<>();
                while (iterator.hasNext()) {
                    ImageEntry imageEntry = iterator.next();
                    try {
                        mCatalogue.isModified = true;
                        // Each image gets a fresh picture key, used both in the picture URL and as
                        // the product's default picture.
                        String pictureId = DataManager.getValidNewKey();
                        Product newProduct = createNewProduct(result.getId(), imageEntry.imageId, imageEntry.path, 0, pictureId, "gallery");
                        tempProducts.add(newProduct);
                        mCatalogue.addProduct(newProduct);
                        pids.add(pictureId);
                        HashMap<String, Object> productMap = new HashMap<>();
                        productMap.put("productId", newProduct.getId());
                        productMap.put("default_picture_id", newProduct.getDefaultPictureId());
                        ArrayList<HashMap<String, Object>> maps = new ArrayList<>();
                        // Each picture entry is given its key under pictureId, so the list sent in
                        // the payload still carries the key that was its map key.
                        for (java.util.Map.Entry<String, Object> entry : newProduct.getPictures().entrySet()) {
                            String pictureKey = entry.getKey();
                            HashMap<String, Object> picturesMap = (HashMap<String, Object>) entry.getValue();
                            picturesMap.put("pictureId", pictureKey);
                            maps.add(picturesMap);
                        }
                        productMap.put("pictures", maps);
                        productsList.add(productMap);
                        productsIds.add(newProduct.getId());
                    } catch (Exception e) {
                        Timber.e(e);
                        //ignore error and continue
                        iterator.remove();
                    }
                }
                if (tempProducts.size() == 0) {
                    return;
                }
                Catalogue.fillProperties(mCatalogue, eventProperties);
                eventProperties.put("picture_count", tempImages.size());
                eventProperties.put("type", "multiple_product");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Pictures Uploaded from Phone Gallery", eventProperties);
                Collections.reverse(productsList);
                // Posted so refreshView, the snackbar and the save run on the main thread,
                // whatever thread resolves the user promise.
                App.mainHander.post(() -> {
                    refreshView();
                    final Activity activity = getActivity();
                    if (activity instanceof CatalogueDetailActivity) {
                        CatalogueDetailActivity mainActivity = (CatalogueDetailActivity) activity;
                        mainActivity.setActionBarViews();
                    }
                    Snackbar snackbar = null;
                    try {
                        // The permanent snackbar stays until the save finishes. Errors while
                        // building it are only logged and leave finalSnackbar null, which the
                        // later dismiss checks for.
                        snackbar = Utility.getSnackbarToastPermanent(vContainerView, getString(R.string.saving_products_in_catalogue), getResources().getColor(R.color.contextual_outline_color));
                        vItemChooserContainer.setCardElevation(0.0f);
                        snackbar.show();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    // The catalogue is marked as not a draft and stored in CatalogueManager before
                    // the upsert is sent.
                    mCatalogue.setAsDraft(false);
                    CatalogueManager.getInstance().setCatalogue(mCatalogue);

                    Snackbar finalSnackbar = snackbar;
                    CatalogueManager.getInstance().upsertCatalogueAndAddProducts(mCatalogue.getId(),
                            productsList)
                            .then(new DoneCallback<Object>() {
                                @Override
                                public void onDone(Object result) {

                                    // A save made while onboarding is running completes the
                                    // CATALOGUE_CREATED step and broadcasts it on EventBus.
                                    if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                                        OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.CATALOGUE_CREATED);
                                        EventBus.getDefault().post(new OnboardingEvent(OnboardingManager.EventType.CATALOGUE_CREATED));
                                    }

                                    // The saved toast needs the fragment attached, because
                                    // getString and getResources throw on a detached fragment.
                                    if(isAdded()) {
                                        Utility.showSnackbarToast(vContainerView, getString(R.string.catalogue_saved), getResources().getColor(R.color.dark_primary));
                                    }

                                    if (mCatalogue != null) {
                                        mCatalogue.setShouldRefreshMeta(true);
                                        mCatalogue.setTemporaryImagePaths(null);
                                    }

                                    // The progress snackbar is dismissed 500 ms after the success
                                    // toast appears.
                                    App.mainHander.postDelayed(() -> {
                                        if (finalSnackbar != null) {
                                            finalSnackbar.dismiss();
                                        }
                                        vItemChooserContainer.setCardElevation(0.0f);
                                    }, 500);
                                }
                            }).fail(new FailCallback<Exception>() {
                        @Override
                        public void onFail(Exception result) {
                            // Every product in the batch is marked failed. The list is redrawn and
                            // a retry offered only while the activity is alive; otherwise a toast
                            // is shown.
                            for (String productId : productsIds) {
                                mCatalogue.productFailedToUpload(productId);
                            }


                            if (getActivity() != null && !getActivity().isFinishing()) {

                                mAdapter.prepareCatalogue();
                                retryCatalogueAndAddProducts(mCatalogue.getId(), productsList, productsIds);
                            } else {
                                Utility.showToast(getString(R.string.something_went_wrong));
                            }
                        }
                    });
                });
            }
        });
    }

    /**
     * Puts all images into one product. Analytics is sent before the product exists, so
     * picture_count is the number of images offered. If any gallery image has unreadable metadata
     * the whole product is discarded and nothing is saved.
     */
    @Override
    public void createSingleProduct(ArrayList<ImageEntry> imageEntries) {
        hideOnboardingLayout();
        //event
        HashMap<String, Object> eventProperties = new HashMap<>();
        ArrayList<ImageEntry> tempImages = new ArrayList<>(imageEntries);
        Catalogue.fillProperties(mCatalogue, eventProperties);
        eventProperties.put("picture_count", tempImages.size());
        eventProperties.put("type", "single_product");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Pictures Uploaded from Phone Gallery", eventProperties);

        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User user) {

                ArrayList<Product> tempProducts = new ArrayList<>();
                Product product = null;

                try {
                    product = createNewProduct(user.getId(), tempImages, "gallery");
                    mCatalogue.isModified = true;
                    tempProducts.add(product);
                    mCatalogue.addProduct(product);

                } catch (Exception e) {
                    Timber.e(e);
                    //ignore error and continue
                }
                if (tempProducts.size() == 0) {
                    return;
                }

                Product createdProduct = product;
                App.mainHander.post(() -> {
                    refreshView();
                    final Activity activity = getActivity();
                    if (activity instanceof CatalogueDetailActivity) {
                        CatalogueDetailActivity mainActivity = (CatalogueDetailActivity) activity;
                        mainActivity.setActionBarViews();
                    }
                    Snackbar snackbar = null;
                    try {
                        snackbar = Utility.getSnackbarToastPermanent(vContainerView, "Saving products in catalogue..", getResources().getColor(R.color.contextual_outline_color));
                        vItemChooserContainer.setCardElevation(0.0f);
                        snackbar.show();
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    // Builds the payload the same way createMultipleProducts does, here on the
                    // main thread and for one product.
                    ArrayList<HashMap<String, Object>> productsList = new ArrayList<>();
                    ArrayList<String> productIds = new ArrayList<>();
                    for (Product tempProduct : tempProducts) {
                        HashMap<String, Object> productMap = new HashMap<>();
                        productMap.put("productId", tempProduct.getId());
                        productMap.put("default_picture_id", tempProduct.getDefaultPictureId());
                        ArrayList<HashMap<String, Object>> maps = new ArrayList<>();
                        for (java.util.Map.Entry<String, Object> entry : tempProduct.getPictures().entrySet()) {
                            String pictureId = entry.getKey();
                            HashMap<String, Object> picturesMap = (HashMap<String, Object>) entry.getValue();
                            picturesMap.put("pictureId", pictureId);
                            maps.add(picturesMap);
                        }
                        productMap.put("pictures", maps);
                        productsList.add(productMap);
                        productIds.add(tempProduct.getId());
                    }

                    Snackbar finalSnackbar = snackbar;
                    CatalogueManager.getInstance().upsertCatalogueAndAddProducts(mCatalogue.getId(),
                            productsList)
                            .then(new DonePipe<Object, Object, Object, Object>() {
                                @Override
                                public Promise<Object, Object, Object> pipeDone(Object result) {

                                    if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                                        OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.CATALOGUE_CREATED);
                                        EventBus.getDefault().post(new OnboardingEvent(OnboardingManager.EventType.CATALOGUE_CREATED));
                                    }

                                    // Unlike the multi-product path, this refreshes the host's
                                    // uploading views. The cast expects a CatalogueDetailActivity
                                    // host.
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        ((CatalogueDetailActivity) getActivity()).manageUploadingViews(mCatalogue);
                                    }
                                    if (isAdded()) {
                                        Utility.showSnackbarToast(vContainerView, getString(R.string.catalogue_saved), getResources().getColor(R.color.dark_primary));
                                    }
                                    if (mCatalogue != null) {
                                        mCatalogue.setShouldRefreshMeta(true);
                                    }

                                    App.mainHander.postDelayed(() -> {
                                        if (finalSnackbar != null) {
                                            finalSnackbar.dismiss();
                                        }
                                        vItemChooserContainer.setCardElevation(0.0f);
                                    }, 500);

                                    Deferred<Object, Object, Object> deferred = new DeferredObject<>();
                                    Promise<Object, Object, Object> promise = deferred.promise();
                                    // A newly built deferred is pending, so it is resolved before
                                    // the promise is returned.
                                    if (deferred.isPending()) {
                                        deferred.resolve(mCatalogue);
                                    }
                                    return promise;
                                }
                            }).then(new DoneCallback<Object>() {
                        @Override
                        public void onDone(Object result) {
                            //now, upload the image and reupload the catalogue
                            if (createdProduct == null) {
                                return;
                            }
                            ArrayList<HashMap<String, Object>> uploadParams = new ArrayList<HashMap<String, Object>>();
                            for (String key : createdProduct.getPictures().keySet()) {
                                try {
                                    HashMap<String, Object> currentPicture = (HashMap<String, Object>) createdProduct.getPictures().get(key);
                                    Boolean isPrepared = false;
                                    if (currentPicture.containsKey("prepared") && (currentPicture.get("prepared") instanceof Boolean)) {
                                        isPrepared = (Boolean) currentPicture.get("prepared");
                                    }
                                    String localAndroidUrl = (String) currentPicture.get("localAndroidUrl");
                                    String uuid = (String) currentPicture.get("uuid");
                                    if (!isPrepared && !TextUtils.isEmpty(uuid) && uuid.equalsIgnoreCase(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))) {
                                        uploadParams.add(new HashMap<String, Object>() {{
                                            put("productId", createdProduct.getId());
                                            put("localUrl", localAndroidUrl);
                                            put("imageId", key);
                                            put("picture", currentPicture);
                                        }});
                                    }
                                } catch (Exception e) {
                                    Timber.e(e);
                                }
                            }
                            // The upload service starts only when at least one picture qualifies.
                            // It receives the user id and the product's catalogue id.
                            if (!uploadParams.isEmpty()) {
                                UploadCatalogueImagesService.startActionCatalogueImageUpload(App.context,
                                        user.getId(),
                                        createdProduct.getBelongsToCatalogueId(),
                                        uploadParams);
                            }
                        }
                    }).fail(new FailCallback<Object>() {
                        @Override
                        public void onFail(Object result) {
                            // Same failure handling as createMultipleProducts: the product is
                            // marked failed and a retry is offered while the activity is alive.
                            for (String productId : productIds) {
                                mCatalogue.productFailedToUpload(productId);
                            }


                            if (getActivity() != null && !getActivity().isFinishing()) {

                                mAdapter.prepareCatalogue();
                                retryCatalogueAndAddProducts(mCatalogue.getId(), productsList, productIds);
                            } else {
                                Utility.showToast(getString(R.string.something_went_wrong));
                            }
                        }
                    });
                });
            }
        });
    }


    /**
     * Shows a red retry snackbar; tapping it repeats the upsert with the same payload. Success
     * clears each product's failed state, refreshes the uploading views and the list, and confirms
     * the save. Failure calls this method again, so a new retry prompt appears for as long as the
     * activity is alive. The productIds parameter hides the field of the same name.
     */
    final void retryCatalogueAndAddProducts(String catalogueId, ArrayList<HashMap<String, Object>> productsList, ArrayList<String> productIds) {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar snackbar = null;
                try {
                    snackbar = Utility.getSnackbarToastPermanent(vContainerView, "Saving products in catalogue..", getResources().getColor(R.color.contextual_outline_color));
                    vItemChooserContainer.setCardElevation(0.0f);
                    snackbar.show();
                } catch (Exception e) {
                    Timber.e(e);
                }


                Snackbar finalSnackbar = snackbar;
                CatalogueManager.getInstance().upsertCatalogueAndAddProducts(catalogueId,
                        productsList)
                        .then(new DoneCallback<Object>() {
                            @Override
                            public void onDone(Object result) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((CatalogueDetailActivity) getActivity()).manageUploadingViews(mCatalogue);
                                    for (String productId : productIds) {
                                        mCatalogue.resetFailedUploadState(productId);
                                    }

                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        ((CatalogueDetailActivity) getActivity()).manageUploadingViews(mCatalogue);
                                        mAdapter.prepareCatalogue();
                                        Utility.showSnackbarToast(vContainerView, getString(R.string.catalogue_saved), getResources().getColor(R.color.dark_primary));
                                        if (mCatalogue != null) {
                                            mCatalogue.setShouldRefreshMeta(true);
                                        }

                                        App.mainHander.postDelayed(() -> {
                                            if (finalSnackbar != null) {
                                                finalSnackbar.dismiss();
                                            }
                                            vItemChooserContainer.setCardElevation(0.0f);
                                        }, 500);
                                    }
                                }

                            }
                        }).fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            retryCatalogueAndAddProducts(mCatalogue.getId(), productsList, productIds);
                        }
                    }
                });
            }
        };

        // showSnackbarWithAction can return null; then no prompt appears and the retry chain
        // stops.
        Snackbar snackbar = Utility.showSnackbarWithAction(vContainerView, getString(R.string.something_went_wrong), getString(R.string.retry).toUpperCase(), getResources().getColor(R.color.alert_red), clickListener);
        if (snackbar != null) {
            snackbar.show();
        }
    }


    /**
     * Only stores the images; onResume processes them when this fragment resumes.
     */
    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
        tempImages = images;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Forwards the picker's analytics events unchanged.
     */
    @Override
    public void onAnalyticsTriggered(String event, String eventLabel, HashMap<String, Object> eventProperties) {
        Analytics.getInstance().sendEvent(event, eventLabel, eventProperties);
    }

    /**
     * Hides the gallery onboarding overlay, but only when the host is a CatalogueDetailActivity.
     */
    public void hideOnboardingLayout() {
        if (getActivity() != null && getActivity() instanceof CatalogueDetailActivity) {
            CatalogueDetailActivity context = (CatalogueDetailActivity) getActivity();
            context.hideOpenGalleryRevealLayout();

        }
    }

    /**
     * Copies a product under a new push key and registers the copy in the product cache. It
     * re-stamps currency, timestamp (now plus timeOffset ms) and the owning catalogue, company and
     * user, and leaves other fields as clone produced them.
     */
    public Product cloneNewProduct(Product product, int timeOffset) {
        Product clonedProduct = product.clone();
        //clear and re generate new id and all that
        clonedProduct.setId(DataManager.getFirebaseRef().push().getKey());
        DataManager.productCache.put(clonedProduct.getId(), clonedProduct);
        clonedProduct.setCurrency(Utility.getDefaultCurrency());
        clonedProduct.setTimestamp(System.currentTimeMillis() + timeOffset);
        clonedProduct.setBelongsToCatalogueId(mCatalogue.getId());
        clonedProduct.setBelongsToCompanyId(DataManager.selfCompany.getId());
        clonedProduct.setBelongsToUserId(DataManager.self.getId());
        return clonedProduct;
    }

    /**
     * Builds a product for one image, with empty name and description and a picture URL made from
     * pictureId and the file extension. The product enters the cache before the image is checked.
     * A gallery image whose metadata width is 0 removes it from the cache again and throws, which
     * createMultipleProducts catches to skip that image. For other sources a zero-width image is
     * kept. timeOffset shifts the timestamp in milliseconds.
     */
    public Product createNewProduct(String userId, Long imageId, String picturePath, int timeOffset, String pictureId, String source) throws Exception {
        Product product = new Product();

        product.setId(DataManager.getFirebaseRef().push().getKey());
        DataManager.productCache.put(product.getId(), product);

        String extension = Utility.getExtension(picturePath);
        String pictureUrl = Utility.getPictureUrlFromId(pictureId,extension);
        product.setPictureUrl(pictureUrl);
        product.setName("");
        product.setDescription("");
        product.setCurrency(Utility.getDefaultCurrency());
        product.setTimestamp(System.currentTimeMillis() + timeOffset);
        product.setBelongsToCatalogueId(mCatalogue.getId());
        product.setBelongsToCompanyId(DataManager.selfCompany.getId());
        product.setBelongsToUserId(DataManager.self.getId());
        //now add the picture
        ImageMeta imageMeta = Utility.getImageMeta(imageId, picturePath);
        Timber.tag("CAMERA_ERROR:IMAGE PATH").d(picturePath);
        if (imageMeta.getWidth() == 0 && source.equals("gallery")) {
            DataManager.productCache.remove(product.getId());
            throw new NullPointerException("Image is null");
        }
        product.addPicture(imageId, pictureId, imageMeta, false, false);
        product.setDefaultPictureId(pictureId);

        return product;
    }

    /**
     * Builds one product holding every image. Each image gets a new picture key and its metadata,
     * the first image sets the picture URL and default picture, and videos keep their isVideo
     * flag. Any gallery image with width 0 removes the product from the cache and throws, so one
     * bad image discards the whole product.
     */
    public Product createNewProduct(String userId, ArrayList<ImageEntry> imageEntries, String source) throws Exception {
        Product product = new Product();

        product.setId(DataManager.getFirebaseRef().push().getKey());
        DataManager.productCache.put(product.getId(), product);
        for (ImageEntry imageEntry : imageEntries) {
            String picturePath = imageEntry.path;
            String pictureId = DataManager.getValidNewKey();
            ImageMeta imageMeta = Utility.getImageMeta(imageEntry.imageId, picturePath);
            if (imageMeta.getWidth() == 0 && source.equals("gallery")) {
                DataManager.productCache.remove(product.getId());
                throw new NullPointerException("Image is null");
            }

            if (TextUtils.isEmpty(product.getPictureUrl())) {
                String extension = Utility.getExtension(picturePath);
                String pictureUrl = Utility.getPictureUrlFromId(pictureId, extension);
                product.setPictureUrl(pictureUrl);
                product.setDefaultPictureId(pictureId);
            }
            product.addPicture(imageEntry.imageId, pictureId, imageMeta, false, imageEntry.isVideo);
        }
        product.setName("");
        product.setDescription("");
        product.setCurrency(Utility.getDefaultCurrency());
        product.setTimestamp(System.currentTimeMillis());//let product get cretate without any offset
        product.setBelongsToCatalogueId(mCatalogue.getId());
        product.setBelongsToCompanyId(DataManager.selfCompany.getId());
        product.setBelongsToUserId(DataManager.self.getId());
        return product;
    }

    /**
     * Empty-state callbacks from the adapter: the placeholder view is shown when the list has no
     * rows and hidden otherwise.
     */
    @Override
    public void isEmpty() {
        vEmptyStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void isNotEmpty() {
        vEmptyStateView.setVisibility(View.GONE);
        //hide empty layout
    }

    @Override
    public void isLoading() {
    }

    /**
     * Entry to the gallery flow without the chooser button's network check and limit-reached
     * dialog. openGallery still blocks reseller plans and caps the picker.
     */
    public void openPhoneGallery() {

        requestPermissionForGallery();
    }

    /**
     * Dispatches on the request code. A grant continues into the gallery or the camera. A denial
     * leads to the app's settings page, to a dialog with a settings shortcut, or to a toast,
     * depending on whether the system would still show a rationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_READ_EXTERNAL_STORAGE_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                    Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "storage_permission_allowed", new HashMap<String, Object>());
                } else {
                    // On Android M and later, a denial for which no rationale would be shown is
                    // treated as never-ask-again, and the app settings screen opens directly with
                    // request code 106.
                    boolean never_ask_again = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if ((permissions != null) && (permissions.length > 0) && !shouldShowRequestPermissionRationale(permissions[0])) {
                            never_ask_again = true;
                        }
                    }

                    if (never_ask_again) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivityForResult(intent, 106);
                        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "storage_permission_denied", new HashMap<String, Object>() {{
                            put("never_ask_again", true);
                        }});
                    } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.enable_storage_permission)
                                .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                                .setMessage(R.string.lanritra_needs_storage_permission_to_open_the_gallery)
                                .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", App.context.getPackageName(), null));
                                        startActivityForResult(intent, 59000);
                                        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "storage_permission_proceed", new HashMap<String, Object>() {
                                        });
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utility.showToast(getString(R.string.cant_access_phone_gallery_without_permission));
                                    }
                                })
                                .create().show();
                    } else {
                        // While onboarding is running, a denied storage permission offers the
                        // sample image instead. Proceeding fills tempImages with one entry for the
                        // sample path (imageId 0, not a video), which the next onResume turns into
                        // a product.
                        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "storage_permission_denied", new HashMap<String, Object>(){});
                        App.getSelfCompany().then(company -> {

                            if (!OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                                // Permission denied
                                Utility.showToast(getString(R.string.cant_access_phone_gallery_without_permission));
                            } else {
                                if(activity == null){
                                    return;
                                }

                                DialogOnboardingPermission popupDialog = DialogOnboardingPermission.newInstance(
                                        new DialogOnboardingPermission.Callback() {
                                            @Override
                                            public void onClickUpload() {

                                            }

                                            @Override
                                            public void onClickProceed() {
                                                mCurrentPhotoPath = SampleImageManager.getInstance().getCurrentPhotoPath();
                                                tempImages = new ArrayList<ImageEntry>();

                                                ImageEntry imageEntry = new ImageEntry();
                                                imageEntry.isVideo = false;
                                                imageEntry.imageId = 0L;
                                                imageEntry.path = mCurrentPhotoPath;
                                                imageEntry.mMimeType = "";
                                                tempImages.add(imageEntry);

                                            }
                                        }
                                );
                                popupDialog.show(activity.getFragmentManager(), null);
                                SampleImageManager.getInstance().getImageUri(getContext());
                            }

                        });
                    }
                }
                break;
            }

            // Camera denial: if no rationale would be shown, a dialog offers the settings page
            // (request code 59000); otherwise a toast says the camera cannot be used.
            case MY_PERMISSIONS_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();

                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                    new AlertDialog.Builder(activity)
                            .setTitle("Enable camera permission")
                            .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                            .setMessage("ShopKit needs camera permission to open the camera. Tap on proceed to go to settings and enable this permission now.")
                            .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", App.context.getPackageName(), null));
                                    startActivityForResult(intent, 59000);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utility.showToast(getString(R.string.cant_access_phone_camera_without_permission));
                                }
                            })
                            .create().show();
                } else {
                    // Permission denied
                    Utility.showToast(getString(R.string.cant_access_phone_camera_without_permission));
                }
                return;
            }

            // Storage denial for the camera follows the same pattern, with a storage-specific
            // message and toast.
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_FOR_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();

                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    new AlertDialog.Builder(activity)
                            .setTitle("Enable storage permission")
                            .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                            .setMessage("ShopKit needs storage permission to use the camera. Tap on proceed to go to settings and enable this permission now.")
                            .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", App.context.getPackageName(), null));
                                    startActivityForResult(intent, 59000);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utility.showToast(getString(R.string.cant_access_the_camera_without_storage_permission));
                                }
                            })
                            .create().show();
                } else {
                    // Permission denied
                    Utility.showToast(getString(R.string.cant_access_the_camera_without_storage_permission));
                }
                return;
            }
        }
    }

    /**
     * EventBus calls this on the main thread while the fragment is registered; it redraws the
     * product whose image upload progressed.
     */
    public void onEventMainThread(ImageUploadProgressNotification notification) {
        PendingImage image = notification.getPendingImage();
        mAdapter.notifyProductChanged(image.getProductId());
    }

    /**
     * Same redraw for progress of a video upload.
     */
    public void onEventMainThread(VideoUploadProgressNotification notification) {
        PendingVideo pendingVideo = notification.getPendingVideo();
        mAdapter.notifyProductChanged(pendingVideo.getProductId());
    }

    /**
     * Redraws the product whose image upload failed so the row can reflect the error.
     */
    public void onEventMainThread(ImageUploadErrorNotification notification) {
        String productId = notification.getProductId();
        mAdapter.notifyProductChanged(productId);
    }

    /**
     * Does nothing until the list view exists.
     */
    public void scrollToPosition(int position) {
        if (mListView != null) {
            mListView.scrollToPosition(position);
        }
    }

    /**
     * Toggles a title in disabledTags. The next refreshView rebuilds that list from the catalogue
     * tags and replaces the toggle.
     */
    @Override
    public void onTagDisable(String title) {
        if (disabledTags.contains(title)) {
            disabledTags.remove(title);
        } else {
            disabledTags.add(title);
        }
    }

    @Override
    public void onResumeCalled() {

    }

    /**
     * Clearing filters needs a connection and is handed to the host, which must be a
     * CatalogueDetailActivity.
     */
    @Override
    public void clearFilter() {
        if (NetworkManager.isNetworkConnected()) {
            ((CatalogueDetailActivity) activity).clearFilter();
        } else {
            Utility.showToast(getString(R.string.please_connect_to_the_internet));
        }
    }

    /**
     * Loads a window of products around the given id from the catalogue's temporaryProductIds. The
     * id's index becomes a window end that is a multiple of 20, and the 20 ids before it plus the
     * end itself are requested, skipping products still being created. Example: index 25 gives
     * 25/10/2 = 1.25, ceil 2, end 40 (capped at size-1), start 20, so ids 20 to 40 are requested.
     * Any exception is printed, and whatever was collected is still loaded.
     */
    public void loadProduct(String id) {

        ArrayList<ProductDataBody> loadProductDataBodies = new ArrayList<>();

        try {


            ArrayList<String> ids = new ArrayList<>(mCatalogue.temporaryProductIds);
            int index = ids.indexOf(id);

            float position = ((float) (index) / 10) / 2;

            float nearestIntegerRound = (float) Math.ceil(position);

            int startIndex = (int) (nearestIntegerRound * 20);

            int size = ids.size();

            if (!(position < size)) {
                return;
            }

            // Capping keeps the loop inside the list: with 30 ids and a computed end of 40, the
            // end becomes 29 and the window runs from 9 to 29.
            startIndex = Math.min(startIndex, size - 1);


            long nextStartId = startIndex - 20;

            if (nextStartId < 0) {
                nextStartId = 0;
            }

            for (int i = (int) nextStartId; i <= startIndex; i++) {

                String productId = ids.get(i);

                Product product = ProductManager.getInstance().getProductFromCache(productId);

                Long timestamp = 0L;

                if (product != null) {

                    timestamp = product.getTimestampUpdated();
                }

                // Products still flagged as being created are left out of the request.
                if (product != null && product.isCreatingProduct()) {
                    // product being created
                } else {
                    loadProductDataBodies.add(new ProductDataBody(productId, timestamp));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loadProductDataBodies.size() != 0) {

            // Posted to the main thread because loadProducts observes LiveData, and
            // LiveData.observe must be called there.
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    loadProducts(loadProductDataBodies);
                }
            });

        }
    }

    /**
     * Rebinds the fragment to a new catalogue only after the view has built an adapter. The
     * adapter then receives the catalogue and reloads.
     */
    public void reinitializeCatalogue(Catalogue catalogue) {
        if (mAdapter != null) {
            initForCatalogue(catalogue);
            mAdapter.setCatalogue(catalogue);
            mAdapter.prepareCatalogue();
        }
    }

    /**
     * Toggles a tag title and searches with a copy of the selection, so later toggles do not
     * change the list the running search works on.
     */
    public void onTagSelection(String title) {
        if (selectedTags.contains(title)) {
            selectedTags.remove(title);
        } else {
            selectedTags.add(title);
        }

        ArrayList<String> selectedTagsCopy = new ArrayList<>(selectedTags);

        searchTag(selectedTagsCopy);
    }

    /**
     * Rebuilds the tag filter of the shared search model, creating the model for the catalogue on
     * first use, and runs the search. Titles that match the upper-cased out-of-stock or in-stock
     * strings, ignoring case, set stock flags instead of becoming tags. A permanent Searching
     * snackbar covers the request, and results put the adapter into search mode and show the
     * returned ids.
     */
    private void searchTag(ArrayList<String> selectedTagsCopy) {

        CatalogueProductSearchModel catalogueProductSearchModel = sharedModel.getCatalogueProductSearchModel();
        if(catalogueProductSearchModel == null) {
            catalogueProductSearchModel = new CatalogueProductSearchModel(sharedModel.getCatalogue().getId());
            sharedModel.setCatalogueProductSearchModel(catalogueProductSearchModel);
        }

        sharedModel.getCatalogueProductSearchModel().getFilter().clearTags();

        for(int i = 0; i < selectedTagsCopy.size(); i++){

            if(selectedTagsCopy.get(i).equalsIgnoreCase(getString(R.string.out_of_stock).toUpperCase())){
                catalogueProductSearchModel.getFilter().setOutOfStock(true);
            }else if(selectedTagsCopy.get(i).equalsIgnoreCase(App.context.getString(R.string.in_stock).toUpperCase())) {
                catalogueProductSearchModel.getFilter().setInStock(true);
            }else{
                catalogueProductSearchModel.getFilter().addTags(selectedTagsCopy.get(i));
            }
        }

        final Snackbar snackbar2 = Utility.getSnackbarToastPermanent(vContainerView, "Searching...", getResources().getColor(R.color.contextual_outline_color));
        snackbar2.show();

        sharedModel.startSearch(getContext(), catalogueProductSearchModel).then(new DoneCallback<CatalogueProductSearchResultModel>() {
            @Override
            public void onDone(CatalogueProductSearchResultModel catalogueProductSearchResultModel) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                snackbar2.dismiss();
                setAdapterMode(CatalogueProductsAdapter.Mode.SEARCH.getValue(), sharedModel.isSearchingOnlyWithTags());
                searchTagData(catalogueProductSearchResultModel);
            }
        }).fail(new FailCallback<Exception>() {
            // Failures are dropped when the activity is gone or finishing. Failures caused by an
            // IOException only dismiss the snackbar; other failures redraw the tag bar and show a
            // toast.
            @Override
            public void onFail(Exception e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                snackbar2.dismiss();

                if(e.getCause() instanceof IOException) {
                    return;
                } else {
                    selectedTagsCopy.clear();
                    mAdapter.updateTagsLayout();
                    Utility.showToast(getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Keeps the result ids for later refreshes and shows them. It does nothing before the adapter
     * exists.
     */
    private void searchTagData(CatalogueProductSearchResultModel catalogueProductSearchResultModel) {
        if(mAdapter==null){
            return;
        }
        searchResultProductIds = catalogueProductSearchResultModel.getProductIds();
        mAdapter.prepareSearchData(catalogueProductSearchResultModel.getProductIds());
    }

    /**
     * Rebuilds disabledTags from the catalogue tags, then drops selected titles that no longer
     * exist as catalogue tags, keeping the stock labels. Example: a selection of a deleted tag
     * plus the out-of-stock label keeps only the out-of-stock label.
     */
    public void updateSelectedAndDisabledTagsList() {
        disabledTags.clear();
        if (mCatalogue != null) {
            SetArrayList<Tag> catalogueTagsList = mCatalogue.getCatalogueTagsList();
            if (catalogueTagsList != null) {
                for (Tag tag : catalogueTagsList) {
                    // A tag whose visibility is null counts as enabled; only an explicit false
                    // disables it.
                    if (tag.getV() != null && !tag.getV()) {
                        disabledTags.add(tag.getTitle());
                    }
                }
            }
            if (catalogueTagsList != null) {

                Iterator<String> iterator = selectedTags.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();

                    Tag tag = catalogueTagsList.get(next);

                    // clearing selected tags if removed from catalogue
                    if (tag == null) {
                        if (next.equals(getString(R.string.out_of_stock).toUpperCase()) || next.equals(App.context.getString(R.string.in_stock).toUpperCase())) {
                            //filter tag
                        } else {
                            iterator.remove();
                        }

                    }
                }
            } else {
                // Without a catalogue tag list, the whole selection is cleared unless it holds a
                // stock label, in which case every entry is kept.
                if (selectedTags.contains(getString(R.string.out_of_stock).toUpperCase()) || selectedTags.contains(App.context.getString(R.string.in_stock).toUpperCase())) {
                    //filter tag
                } else {
                    selectedTags.clear();
                }
            }

        }
    }

    /**
     * Removes disabled titles from selectedTags itself, not from a copy, and returns that same
     * list.
     */
    public List<String> getSelectedTags() {
        List<String> disabledTags = getDisabledTags();
        for (String disabledTag : disabledTags) {
            selectedTags.remove(disabledTag);
        }
        return selectedTags;
    }

    /**
     * When the shared model reports tag selection, this clears the filter tags and the selection
     * and refreshes locally. Otherwise it clears the filter's tag list and reruns the search with
     * the rest of the filter, handling results like searchTag. Both paths need the shared search
     * model to exist already.
     */
    public void clearSelectedTags() {

        if(sharedModel.isTagsSelected()){
            sharedModel.getCatalogueProductSearchModel().getFilter().clearTags();
            selectedTags.clear();
            refreshView();
        } else {
            sharedModel.getCatalogueProductSearchModel().getFilter().getTags().clear();
            selectedTags.clear();

            final Snackbar snackbar2 = Utility.getSnackbarToastPermanent(vContainerView, "Searching...", getResources().getColor(R.color.contextual_outline_color));
            snackbar2.show();

            sharedModel.startSearch(getContext(), sharedModel.getCatalogueProductSearchModel()).then(new DoneCallback<CatalogueProductSearchResultModel>() {
                @Override
                public void onDone(CatalogueProductSearchResultModel catalogueProductSearchResultModel) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    snackbar2.dismiss();
                    setAdapterMode(CatalogueProductsAdapter.Mode.SEARCH.getValue(), sharedModel.isSearchingOnlyWithTags());
                    searchTagData(catalogueProductSearchResultModel);
                }
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception e) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    snackbar2.dismiss();

                    if(e.getCause() instanceof IOException) {
                        return;
                    } else {
                        selectedTags.clear();
                        mAdapter.updateTagsLayout();
                        Utility.showToast(getString(R.string.something_went_wrong));
                    }
                }
            });
        }
    }

    /**
     * Returns the field itself, so callers see later rebuilds of the list.
     */
    public ArrayList<String> getDisabledTags() {
        return disabledTags;
    }

    /**
     * Opens the tag dialog with the disabled titles, the search state and the current result ids.
     */
    public void openEditTagsDialog(String tagName) {
        CatalogueTagsDialog catalogueTagsDialog = CatalogueTagsDialog.newInstance(tagName, getDisabledTags(), isSearchSelected, (ArrayList<String>) getSearchResultProductIds());
        catalogueTagsDialog.show(getFragmentManager(), CatalogueProductsFragment.class.getSimpleName());
    }


    public void startPendingCatalogue() {

    }

    /**
     * Entry point for search results produced outside this fragment. It switches to search mode,
     * records the ids, removes divider entry 1 and shows the ids.
     */
    public void searchData(CatalogueProductSearchResultModel resultModel) {

        setAdapterMode(CatalogueProductsAdapter.Mode.SEARCH.getValue(), sharedModel.isSearchingOnlyWithTags());

        List<String> productIds = resultModel.getProductIds();
        isSearchSelected = true;
        searchResultProductIds = productIds;

        dividerItemDecoration.removeItemDecorationAt(1);

        mAdapter.prepareSearchData(productIds);

    }

    public List<String> getSearchResultProductIds() {
        return searchResultProductIds;
    }

    /**
     * Mode values come from CatalogueProductsAdapter.Mode. The call is ignored before the adapter
     * exists.
     */
    public void setAdapterMode(int mode, boolean isSearchingOnlyTags) {
        if (mAdapter != null) {
            mAdapter.setMode(mode, isSearchingOnlyTags);
        }
    }

    /**
     * Leaves search state and shows the whole catalogue, without changing the adapter mode or the
     * stored results.
     */
    public void setAllData() {
        isSearchSelected = false;
        mAdapter.prepareCatalogue();
    }

    /**
     * Returns to the normal list only when no tag filter remains. With tags still selected, the
     * search view stays.
     */
    public void searchShowAllData() {

        if(selectedTags.size() == 0) {
            searchResultProductIds.clear();
            isSearchSelected = false;
            setAdapterMode(CatalogueProductsAdapter.Mode.NORMAL.getValue(), true);
            mAdapter.prepareCatalogue();
        }

    }

    /**
     * Needs the view to exist, because vItemChooserContainer is null before onCreateView.
     */
    public void setVisibilityItemChooserContainer(int visibility){
        vItemChooserContainer.setVisibility(visibility);
    }

    public void setSearchSelected(boolean isSearchSelected){
        this.isSearchSelected = isSearchSelected;
    }

    public boolean isSearchSelected() {
        return isSearchSelected;
    }

    /**
     * Whether tag chips show product counts. initForCatalogue loads it per catalogue from shared
     * preferences, and setShowProductCount changes it and redraws.
     */
    public boolean showProductCount;

    /**
     * Both filter accessors delegate to the host and expect it to be a CatalogueDetailActivity.
     */
    public boolean isFilterApplied() {
       return ((CatalogueDetailActivity)activity).getFilterApplied();
    }

    public String getFilterMessage() {
        return ((CatalogueDetailActivity)activity).getFilterMessage();
    }

    public void setShowProductCount(boolean showProductCount) {
        this.showProductCount = showProductCount;
        refreshView();
    }

    public boolean showProductCount() {
        return showProductCount;
    }
}
