/*
 * Shows a dialog where the user picks what to include when sharing products (price, title, SKU, a
 * logo watermark and its corner, an info note) and passes those choices to a listener when Share
 * is tapped. A factory sets either availability flags in the arguments, a catalogue with selected
 * products, or a list of catalogue IDs. In the last two cases the dialog starts with a loader,
 * fetches any products not yet in the catalogues, then shows only the rows that some product can
 * fill. The logo switch is stored in a shared preference, and the default-picture switch is read
 * from and written to ShareOnlyDefaultImage.
 */
package co.lanritra.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.sharing.AddNoteDialog;
import co.lanritra.app.modules.sharing.ProductShareDialogViewModel;
import co.lanritra.app.network.Resource;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.catalogueexperiments.ShareOnlyDefaultImage;
import co.lanritra.app.repository.network.product.ProductDataBody;
import co.lanritra.app.repository.network.product.ProductManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneResult;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog fragment whose choices live in fields: switch listeners update them, and the Share
 * click sends them all to whichever listeners are set.
 */
public class DialogProductShare extends AppCompatDialogFragment {
    private DialogListener dialogListener;
    public PopupShareDialogListener popupShareDialogListener;
    /**
     * Drives the "share one product" versus "share N products" label. It stays 0 for the
     * catalogue-ID factory until processMultipleCatalogueProduct counts the loaded products.
     */
    private int productCount = 0;
    /**
     * When set, availability is worked out from this catalogue's selected product IDs rather than
     * from argument flags.
     */
    private Catalogue catalogue;
    /**
     * When set, availability is worked out from every product in these catalogues, after they
     * load.
     */
    private ArrayList<String> catalogueIds;

    private RelativeLayout priceLayout, titleLayout, skuLayout, relativeOnlyDefaultPicture,
            relativeAddLogoWatermarkLayout;
    private TextView shareTextView;

    private ProductShareDialogViewModel productShareDialogViewModel;
    private View logoBottomLeftView, logoTopRightView,
            logoTopLeftView, logoBottomRightView;

    private ProgressBar progressShowDefaultPhoto;

    private SwitchCompat switchOnlyDefaultPicture;

    private LinearLayout loadingContainer, linearSettingsContainer, overlayLogoLayout;


    /**
     * Corners are numbered 0 bottom-left, 1 top-left, 2 top-right, 3 bottom-right, matching the
     * gravities in setInternalLayoutLogoPosition. The logo starts at top-left, and the Share click
     * sends -1 when the logo overlay is hidden.
     */
    private int titlePricePosition = 0, logoPosition = 1;

    /**
     * showLoading decides whether the settings are hidden behind a loader while products load.
     * sharePerPiecePrice only becomes true when a loaded product reports isSet.
     */
    private boolean showLoading = false, sharePrice = true, sharePerPiecePrice = false,
            shareTitle = true, shareOnlyDefaultPicture, showSKU = true;

    /**
     * Holds the latest note delivered by the view model, and is sent as-is, empty by default, if
     * none has arrived.
     */
    private String infoNote = "";

    /**
     * Availability for all four rows comes from the caller, so onCreateDialog finds every key and
     * never shows the loader.
     */
    public static DialogProductShare newInstance(int productCount, boolean isTitleAvailable,
                                                 boolean isPriceAvailable, boolean isPricePerPieceAvailable, boolean isSKUAvailable) {
        Bundle args = new Bundle();
        DialogProductShare fragment = new DialogProductShare();
        fragment.setArguments(args);
        args.putBoolean("isTitleAvailable", isTitleAvailable);
        args.putBoolean("isPriceAvailable", isPriceAvailable);
        args.putBoolean("isPricePerPieceAvailable", isPricePerPieceAvailable);
        args.putBoolean("isSKUAvailable", isSKUAvailable);
        fragment.setProductCount(productCount);
        return fragment;
    }

    /**
     * isSKUAvailable is not stored here, so onCreateDialog reads it as false and hides the SKU
     * row. With no catalogue set, no loading happens either.
     */
    public static DialogProductShare newInstance(int productCount,
                                                 PopupShareDialogListener popupShareDialogListener,
                                                 boolean isTitleAvailable, boolean isPriceAvailable,
                                                 boolean isPricePerPieceAvailable) {
        Bundle args = new Bundle();
        DialogProductShare fragment = new DialogProductShare();
        args.putBoolean("isTitleAvailable", isTitleAvailable);
        args.putBoolean("isPriceAvailable", isPriceAvailable);
        args.putBoolean("isPricePerPieceAvailable", isPricePerPieceAvailable);
        fragment.setArguments(args);
        fragment.setProductCount(productCount);
        fragment.popupShareDialogListener = popupShareDialogListener;
        return fragment;
    }

    /**
     * The arguments bundle stays empty, so onCreateDialog hides every optional row and loads
     * products from this catalogue. The label count is the number of selected product IDs.
     */
    public static DialogProductShare newInstance(Catalogue catalogue) {
        Bundle args = new Bundle();
        DialogProductShare fragment = new DialogProductShare();
        fragment.setArguments(args);
        fragment.setCatalogue(catalogue);
        fragment.setProductCount(catalogue.selectedProductIds.size());
        return fragment;
    }

    /**
     * Starts with a count of 0 and an empty bundle. The real count and row visibility come once
     * the catalogues and their products have loaded.
     */
    public static DialogProductShare newInstance(ArrayList<String> catalogueIds,
                                                 PopupShareDialogListener popupShareDialogListener) {
        Bundle args = new Bundle();
        DialogProductShare fragment = new DialogProductShare();
        fragment.setArguments(args);
        fragment.setCatalogueIds(catalogueIds);
        fragment.setProductCount(0);
        fragment.popupShareDialogListener = popupShareDialogListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        final boolean logoSwitchToggled = getLogoSwitchValueFromPreference();
        if (logoSwitchToggled) {
            overlayLogoLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLogoLayout.setVisibility(View.GONE);
        }
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflates with a null parent because AlertDialog.Builder.setView attaches the view later.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.dialog_show_pricing_permission, null, false);
        // The view model is scoped to the activity, not the fragment, so its note data is shared
        // with anything else in the same activity that requests it.
        productShareDialogViewModel = new ViewModelProvider(requireActivity()).get(ProductShareDialogViewModel.class);
        overlayLogoLayout = view.findViewById(R.id.overlay_logo_position_layout);
        linearSettingsContainer = view.findViewById(R.id.linear_settings_container);
        loadingContainer = view.findViewById(R.id.loading_container);
        priceLayout = view.findViewById(R.id.show_pricing_layout);
        titleLayout = view.findViewById(R.id.show_title_layout);
        skuLayout = view.findViewById(R.id.relative_show_sku_layout);
        switchOnlyDefaultPicture = view.findViewById(R.id.switch_only_default_picture);
        progressShowDefaultPhoto = view.findViewById(R.id.progress_show_default_photo);
        logoBottomLeftView = view.findViewById(R.id.bottom_left_logo_overlay);
        logoTopLeftView = view.findViewById(R.id.top_left_logo_overlay);
        logoTopRightView = view.findViewById(R.id.top_right_logo_overlay);
        logoBottomRightView = view.findViewById(R.id.bottom_right_logo_overlay);
        relativeAddLogoWatermarkLayout = view.findViewById(R.id.add_logo_watermark_layout);
        relativeOnlyDefaultPicture = view.findViewById(R.id.relative_only_default_picture);
        final SwitchCompat switchPrice = view.findViewById(R.id.price_switch);
        final SwitchCompat switchLogo = view.findViewById(R.id.logo_switch);
        final SwitchCompat switchShowSku = view.findViewById(R.id.switch_show_sku);
        final SwitchCompat switchTitle = view.findViewById(R.id.title_switch);
        final LinearLayout share = view.findViewById(R.id.ll_share);
        RelativeLayout containerAddNote = view.findViewById(R.id.container_add_note);

        // Every switch starts checked. The logo switch and the default-picture switch are then
        // corrected from stored values further down.
        shareOnlyDefaultPicture = true;
        switchPrice.setChecked(true);
        switchTitle.setChecked(true);
        switchShowSku.setChecked(true);
        switchOnlyDefaultPicture.setChecked(true);
        // Each factory calls setArguments, so the bundle is only null if the fragment is built
        // another way, and then setUpView is never called here.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            showLoading = false;
            boolean isPriceAvailable = false, isTitleAvailable = false, isPricePerPieceAvailable = false, isSKUAvailable =
                    false;
            if (bundle.containsKey("isPriceAvailable")) {
                isPriceAvailable = bundle.getBoolean("isPriceAvailable");
            }
            if (bundle.containsKey("isTitleAvailable")) {
                isTitleAvailable = bundle.getBoolean("isTitleAvailable");
            }
            if (bundle.containsKey("isPricePerPieceAvailable")) {
                isPricePerPieceAvailable = bundle.getBoolean("isPricePerPieceAvailable");
            }
            if (bundle.containsKey("isSKUAvailable")) {
                isSKUAvailable = bundle.getBoolean("isSKUAvailable");
            }
            setUpView(isPriceAvailable, isPricePerPieceAvailable, isTitleAvailable, isSKUAvailable);
            // Loading is needed when any availability key is missing and there is data to inspect.
            // For example, the catalogue factory stores no keys and sets catalogue, so showLoading
            // becomes true. The popup factory stores three keys and has no catalogue, so it stays
            // false.
            if (!(bundle.containsKey("isPriceAvailable") && bundle.containsKey(
                    "isTitleAvailable") && bundle.containsKey(
                    "isPricePerPieceAvailable") && bundle.containsKey("isSKUAvailable")) && (catalogue != null
                    || catalogueIds != null)) {
                showLoading = true;
            }
        }
        // Places the marker inside each corner tile so the tile shows its own corner: bottom-left
        // 0, bottom-right 3, top-right 2, top-left 1.
        setInternalLayoutLogoPosition(logoBottomLeftView, 0);
        setInternalLayoutLogoPosition(logoBottomRightView, 3);
        setInternalLayoutLogoPosition(logoTopRightView, 2);
        setInternalLayoutLogoPosition(logoTopLeftView, 1);

        shareTextView = view.findViewById(R.id.tv_share);
        // For example, with productCount 3 the share_products_count format string is filled with
        // 3. A count of 0 also takes the plural branch.
        String share_product_info_note = productCount == 1 ? getString(
                R.string.share_one_product) : String.format(getString(R.string.share_products_count), productCount);
        shareTextView.setText(share_product_info_note);

        // The logo position is overwritten with -1 when the overlay is hidden, so a later reopen
        // of the overlay in this dialog keeps -1 until a corner is tapped. Both listener kinds are
        // notified if both are set, and the dialog then closes.
        share.setOnClickListener(v -> {
            if (overlayLogoLayout.getVisibility() == View.GONE) {
                logoPosition = -1;
            }
            if (dialogListener != null) {
                dialogListener.onShareClicked(sharePrice, sharePerPiecePrice, shareTitle, titlePricePosition,
                        logoPosition, showSKU, infoNote);
            }
            if (popupShareDialogListener != null) {
                popupShareDialogListener.onShareClicked(sharePrice, sharePerPiecePrice, shareTitle, titlePricePosition,
                        logoPosition, showSKU, infoNote);
            }
            dismiss();
        });

        switchPrice.setOnCheckedChangeListener((buttonView, isChecked) -> sharePrice = isChecked);

        // Tapping a whole row toggles its switch, which fires that switch's change listener just
        // like a direct tap.
        relativeAddLogoWatermarkLayout.setOnClickListener(view1 -> switchLogo.toggle());

        skuLayout.setOnClickListener(view1 -> switchShowSku.toggle());

        relativeOnlyDefaultPicture.setOnClickListener(view1 -> switchOnlyDefaultPicture.toggle());

        titleLayout.setOnClickListener(view1 -> switchTitle.toggle());

        priceLayout.setOnClickListener(view1 -> switchPrice.toggle());

        containerAddNote.setOnClickListener(view1 -> showAddNoteDialog());

        // The switch tag tells the two cases apart: "local" means the code is setting the state,
        // and null means the user tapped it. Only user taps send analytics or open account
        // settings.
        switchLogo.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // Captured before the asynchronous company lookup, because the tag is cleared
                // right after the programmatic setChecked further down and would read null by the
                // time the callback runs.
                final boolean userToggled = switchLogo.getTag() == null;
                // Turning the watermark on needs a company logo. Without one, the preference is
                // forced to false and the switch is reverted.
                App.getSelfCompany().then((company) -> {
                    if (company.logoExist()) {
                        //if logo exist we set the preference
                        setLogoSwitchValueToPreference(isChecked);
                        overlayLogoLayout.setVisibility(View.VISIBLE);
                        //We only send event when logo switch is toggled by the user, not when the view gets loaded
                        if (userToggled) {
                            HashMap<String, Object> params = new HashMap<>();
                            if (catalogue != null) {
                                params.put("catalogueId", catalogue.getId());
                            }
                            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(),
                                    "enable_logo_watermark", params);
                        }
                    } else {
                        //logo doesn't exist, so reset switch and don't set preference
                        setLogoSwitchValueToPreference(false);
                        // Marks the revert as local for a user tap too, so that unchecking does
                        // not go through the disable branch as a user action and send a
                        // disable_logo_watermark event.
                        switchLogo.setTag(userToggled ? null : "local");
                        switchLogo.setChecked(false);
                        switchLogo.setTag(null);
                        if (userToggled) {
                            // Sends the user to the account details screen, presumably to add a
                            // logo. onResume then re-reads the preference on return.
                            ReactSettingsActivity.beginActivity(getActivity(), "AccountDetailsScreen", null);
                        }
                    }
                });
            } else {
                //save the preference
                setLogoSwitchValueToPreference(false);
                overlayLogoLayout.setVisibility(View.GONE);
                //We only send event when logo switch is toggled by the user, not when the view gets loaded
                if (switchLogo.getTag() == null) {
                    HashMap<String, Object> params = new HashMap<>();
                    if (catalogue != null) {
                        params.put("catalogueId", catalogue.getId());
                    }
                    Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(),
                            "disable_logo_watermark", params);
                }
            }
        });
        //Check if user has already set a preference for logo switch
        switchLogo.setTag("local");
        switchLogo.setChecked(getLogoSwitchValueFromPreference());
        switchLogo.setTag(null);

        switchTitle.setOnCheckedChangeListener((buttonView, isChecked) -> shareTitle = isChecked);

        switchShowSku.setOnCheckedChangeListener((buttonView, isChecked) -> showSKU = isChecked);

        //ALWAYS WRAP TASK WITH SHOW-HIDE LOADER CALLS
        ShareOnlyDefaultImage.getInstance().getValuePromise().then(value -> {
            progressShowDefaultPhoto.setVisibility(View.GONE);
            switchOnlyDefaultPicture.setVisibility(View.VISIBLE);
            switchOnlyDefaultPicture.setOnCheckedChangeListener(null);
            switchOnlyDefaultPicture.setChecked(value);
            setShareOnlyDefaultPictureListener();
        }).fail(error -> {
        });

        logoBottomLeftView.setOnClickListener(view1 -> setLogoChecked(0));
        logoTopLeftView.setOnClickListener(view1 -> setLogoChecked(1));
        logoTopRightView.setOnClickListener(view1 -> setLogoChecked(2));
        logoBottomRightView.setOnClickListener(view1 -> setLogoChecked(3));

        // Must run after setUpView and showLoading are settled, because it chooses between the
        // settings container and the loader.
        showViewAccordingToLoader(showLoading);
        if (showLoading) {
            loadProducts();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // Observers are registered before getNotes starts the request, so the note result is
        // delivered to this dialog.
        setupObservers();
        getNotes();

        return builder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setChecked(titlePricePosition);
        setLogoChecked(logoPosition);
    }

    /**
     * The preference key comes from a string resource, so this needs the fragment attached to read
     * it.
     */
    private boolean getLogoSwitchValueFromPreference() {
        return Utility.getBooleanSharedPreference(getString(R.string.logo_switch_preference));
    }

    private void setLogoSwitchValueToPreference(boolean logoSwitchValue) {
        Utility.putSharedPreference(getString(R.string.logo_switch_preference), logoSwitchValue);
    }

    /**
     * Collects the IDs whose Product is not yet held by the catalogue, and bulk-fetches them
     * before working out which rows to show. Each missing product is requested with 0L as its
     * second ProductDataBody value.
     */
    private void loadProducts() {
        if (catalogue != null) {
            ArrayList<ProductDataBody> productDataBodies = new ArrayList<>();
            for (String productId : catalogue.selectedProductIds) {
                Product product = catalogue.getProductForId(productId);
                if (product == null) {
                    productDataBodies.add(new ProductDataBody(productId, 0L));
                }
            }
            // When every selected product is already present, no network call is needed and the
            // rows are computed at once.
            if (productDataBodies.size() == 0) {
                processProduct();
            } else {
                // The fragment's string form serves as the request tag. The observer is tied to
                // the fragment's lifecycle, and on ERROR this branch shows a toast and keeps the
                // dialog open.
                String tag = this.toString();
                ProductManager.getInstance()
                        .getBulkProducts(productDataBodies, tag)
                        .observe(this, resource -> {
                            if (resource != null && resource.getStatus() == Resource.Status.SUCCESS) {
                                processProduct();
                            } else if (resource != null && resource.getStatus() == Resource.Status.ERROR) {
                                Utility.showToast("something went wrong");
                            }
                        });
            }
        } else if (catalogueIds != null) {
            // Waits for all catalogue promises together. MultipleResults keeps the order in which
            // the promises were passed, so result i belongs to catalogueIds[i].
            DeferredManager deferredManager = new DefaultDeferredManager();
            List<Promise> catalogues = new ArrayList<>();
            for (int i = 0; i < catalogueIds.size(); i++) {
                catalogues.add(CatalogueManager.getInstance().getCataloguePromise(catalogueIds.get(i)));
            }
            deferredManager.when(catalogues.toArray(new Promise[0]))
                    .then((DonePipe<MultipleResults, ArrayList<Catalogue>, Object, Object>) results -> {
                        ArrayList<Catalogue> catalogueArrayList = new ArrayList<>();
                        for (int i = 0; i < results.size(); i++) {
                            OneResult one = results.get(i);
                            Catalogue catalogue = (Catalogue) one.getResult();
                            catalogueArrayList.add(catalogue);
                        }
                        Deferred deferred = new DeferredObject();
                        Promise promise = deferred.promise();
                        if (deferred.isPending()) {
                            deferred.resolve(catalogueArrayList);
                        }
                        return promise;
                    })
                    .then(new DoneCallback<ArrayList<Catalogue>>() {
                        @Override
                        public void onDone(ArrayList<Catalogue> result) {
                            // Goes through every product ID of every loaded catalogue, not only
                            // selected ones, and requests those the catalogue does not yet hold.
                            ArrayList<ProductDataBody> productDataBodies = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                Catalogue catalogue = result.get(i);
                                ArrayList<String> products = catalogue.getProductIds();
                                for (int j = 0; j < products.size(); j++) {
                                    String productId = products.get(j);
                                    Product product = catalogue.getProductForId(productId);
                                    if (product == null) {
                                        productDataBodies.add(new ProductDataBody(productId, 0L));
                                    }
                                }
                            }
                            // Inside the anonymous callback, this is the callback object, so the
                            // tag is built from the callback's string form rather than the
                            // fragment's.
                            String tag = this.toString();
                            ProductManager.getInstance()
                                    .getBulkProducts(productDataBodies, tag)
                                    .observe(DialogProductShare.this, resource -> {
                                        // On success the rows are computed from the cached
                                        // catalogues in processMultipleCatalogueProduct. On ERROR
                                        // the dialog shows a toast and closes.
                                        if (resource != null && resource.getStatus() == Resource.Status.SUCCESS) {
                                            processMultipleCatalogueProduct();
                                        } else if (resource != null && resource.getStatus() == Resource.Status.ERROR) {
                                            Utility.showToast("something went wrong");
                                            dismiss();
                                        }
                                    });
                        }
                    });
        }
    }

    private void getNotes() {
        productShareDialogViewModel.getNotes();
    }

    private void setupObservers() {
        // Only a SUCCESS status updates infoNote. ERROR shows a toast, and any other status, such
        // as loading, is ignored.
        productShareDialogViewModel.getInfoNote()
                .observe(this, stringResource -> {
                    switch (stringResource.getStatus()) {
                        case SUCCESS:
                            infoNote = stringResource.getData();
                            break;
                        case ERROR:
                            Utility.showToast(getString(R.string.note_loading_error));
                            break;
                        default:
                            break;
                    }
                });
    }

    private void showAddNoteDialog() {
        // Uses getActivity() directly, so this expects the fragment to be attached when the note
        // row is tapped.
        new AddNoteDialog().show(getActivity().getSupportFragmentManager(), AddNoteDialog.class.getSimpleName());
    }

    /**
     * Refreshes the share label as well, because productCount may have changed after loading. For
     * example, it is 0 before the catalogue-ID load and a real total afterwards.
     */
    private void showViewAccordingToLoader(boolean showLoading) {
        String share_product_info_note = productCount == 1 ? getString(
                R.string.share_one_product) : String.format(getString(R.string.share_products_count), productCount);
        shareTextView.setText(share_product_info_note);
        if (showLoading) {
            linearSettingsContainer.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            linearSettingsContainer.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NotNull Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads may run for one attach. The null check keeps the first listener
        // found, and a listener is only taken from a host that implements DialogListener.
        if (activity instanceof DialogListener && dialogListener == null) {
            dialogListener = (DialogListener) activity;
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener && dialogListener == null) {
            dialogListener = (DialogListener) context;
        }
    }

    /**
     * Only the price, title and SKU rows have a layout here, and isPricePerPieceAvailable does not
     * affect any view.
     */
    private void setUpView(boolean isPriceAvailable, boolean isPricePerPieceAvailable, boolean isTitleAvailable,
                           boolean isSKUAvailable) {
        if (isPriceAvailable) {
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }
        if (isTitleAvailable) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (isSKUAvailable) {
            skuLayout.setVisibility(View.VISIBLE);
        } else {
            skuLayout.setVisibility(View.GONE);
        }
    }

    private void setShareOnlyDefaultPictureListener() {
        // Each change is logged, saved through ShareOnlyDefaultImage, and the switch is hidden
        // behind a spinner until the save finishes.
        switchOnlyDefaultPicture.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            Analytics.getInstance()
                    .sendEvent(DialogProductShare.class.getSimpleName(), "share_additional_pictures", new HashMap<String, Object>() {
                        {
                            put("status", isChecked);
                        }
                    });
            shareOnlyDefaultPicture = isChecked;
            progressShowDefaultPhoto.setVisibility(View.VISIBLE);
            switchOnlyDefaultPicture.setVisibility(View.INVISIBLE);
            ShareOnlyDefaultImage.getInstance().setValueToDb(shareOnlyDefaultPicture).then(result -> {
                progressShowDefaultPhoto.setVisibility(View.GONE);
                switchOnlyDefaultPicture.setVisibility(View.VISIBLE);
            }).fail(error -> {
                progressShowDefaultPhoto.setVisibility(View.GONE);
                switchOnlyDefaultPicture.setVisibility(View.VISIBLE);
                // On a failed save the switch goes back to its previous state. The listener is
                // removed during the revert so that setChecked does not start another save, and is
                // then reattached.
                shareOnlyDefaultPicture = !isChecked;
                switchOnlyDefaultPicture.setOnCheckedChangeListener(null);
                switchOnlyDefaultPicture.setChecked(shareOnlyDefaultPicture);
                setShareOnlyDefaultPictureListener();
            });
        });
    }

    /**
     * Sets the gravity of the marker inside a corner tile. The tile's marker must sit in a
     * FrameLayout, or the layout-params cast fails, and a position outside 0–3 leaves the gravity
     * unchanged.
     */
    private void setInternalLayoutLogoPosition(View parentView, int position) {
        View internalView = parentView.findViewById(R.id.layout_logo_position);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) internalView.getLayoutParams();
        switch (position) {
            case 0:
                params.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case 1:
                params.gravity = Gravity.TOP | Gravity.START;
                break;
            case 2:
                params.gravity = Gravity.TOP | Gravity.END;
                break;
            case 3:
                params.gravity = Gravity.BOTTOM | Gravity.END;
                break;
        }
        internalView.setLayoutParams(params);
    }

    private void setChecked(int position) {
        // Refuses to put the title and price in the corner the logo uses while the logo overlay is
        // visible, and shows a toast instead. Any position outside 0–3 leaves titlePricePosition
        // unchanged.
        if (logoPosition == position && overlayLogoLayout.getVisibility() == View.VISIBLE) {
            Utility.showToast(getString(R.string.logo_title_cannot_be_at_same_position));
        } else {
            switch (position) {
                case 0:
                    titlePricePosition = 0;
                    break;
                case 1:
                    titlePricePosition = 1;
                    break;
                case 2:
                    titlePricePosition = 2;
                    break;
                case 3:
                    titlePricePosition = 3;
                    break;

            }
        }
    }

    /**
     * Highlights one corner tile, clears the other three, and records the corner. A position
     * outside 0–3, such as -1, changes nothing.
     */
    private void setLogoChecked(int position) {
        switch (position) {
            case 0:
                selectLogoView(logoBottomLeftView);
                logoPosition = 0;
                deSelectLogoView(logoBottomRightView);
                deSelectLogoView(logoTopLeftView);
                deSelectLogoView(logoTopRightView);
                break;
            case 1:
                selectLogoView(logoTopLeftView);
                logoPosition = 1;
                deSelectLogoView(logoBottomRightView);
                deSelectLogoView(logoBottomLeftView);
                deSelectLogoView(logoTopRightView);
                break;
            case 2:
                selectLogoView(logoTopRightView);
                logoPosition = 2;
                deSelectLogoView(logoBottomRightView);
                deSelectLogoView(logoTopLeftView);
                deSelectLogoView(logoBottomLeftView);
                break;
            case 3:
                selectLogoView(logoBottomRightView);
                logoPosition = 3;
                deSelectLogoView(logoBottomLeftView);
                deSelectLogoView(logoTopLeftView);
                deSelectLogoView(logoTopRightView);
                break;
        }
    }

    /**
     * A selected tile gets the green border and a visible check mark.
     */
    private void selectLogoView(View view) {
        view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.overlay_green_border, null));
        view.findViewById(R.id.layout_logo_position)
                .setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.overlay_internal_rounded_rect,
                        null));
        view.findViewById(R.id.layout_logo_check).setVisibility(View.VISIBLE);
    }

    private void deSelectLogoView(View view) {
        view.setBackground(getResources().getDrawable(R.drawable.overlay_grey_border));
        view.findViewById(R.id.layout_logo_position)
                .setBackground(getResources().getDrawable(R.drawable.overlay_internal_rounded_rect_deselected));
        view.findViewById(R.id.layout_logo_check).setVisibility(View.GONE);
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setCatalogue(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    private void setCatalogueIds(ArrayList<String> catalogueIds) {
        this.catalogueIds = catalogueIds;
    }

    /**
     * Sets each flag if at least one selected product has that field. For example, with two
     * products, one named with no price and one priced with no SKU, the title and price rows show
     * and the SKU row is hidden. Products still missing from the catalogue are skipped.
     */
    private void processProduct() {
        boolean priceAvailable = false, pricePerPieceAvailable = false, titleAvailable = false, skuAvailable = false;
        for (String productId : catalogue.selectedProductIds) {
            Product product = catalogue.getProductForId(productId);
            if (product != null) {
                if (!TextUtils.isEmpty(product.getName())) {
                    titleAvailable = true;
                }
                if (product.getPrice() != null) {
                    priceAvailable = true;
                }
                if (product.isSet()) {
                    sharePerPiecePrice = true;
                    pricePerPieceAvailable = true;
                }
                if (!TextUtils.isEmpty(product.getSku())) {
                    skuAvailable = true;
                }
            }
        }
        setUpView(priceAvailable, pricePerPieceAvailable, titleAvailable, skuAvailable);
        showViewAccordingToLoader(false);
    }

    private void processMultipleCatalogueProduct() {
        // Recomputes the count as the total product IDs across the cached catalogues. For example,
        // catalogues with 3 and 5 IDs give 8, and a catalogue absent from the cache adds nothing.
        productCount = 0;
        boolean priceAvailable = false, pricePerPieceAvailable = false, titleAvailable = false, skuAvailable =
                false;
        for (int i = 0; i < catalogueIds.size(); i++) {
            Catalogue catalogue = CatalogueManager.getInstance()
                    .getCatalogueFromCache(catalogueIds.get(i));
            if (catalogue != null) {
                ArrayList<String> productIds = catalogue.getProductIds();
                productCount += productIds.size();
                for (String productId : productIds) {
                    Product product = catalogue.getProductForId(productId);
                    if (product != null) {
                        if (!TextUtils.isEmpty(product.getName())) {
                            titleAvailable = true;
                        }
                        if (product.getPrice() != null) {
                            priceAvailable = true;
                        }
                        if (product.isSet()) {
                            sharePerPiecePrice = true;
                            pricePerPieceAvailable = true;
                        }
                        if (!TextUtils.isEmpty(product.getSku())) {
                            skuAvailable = true;
                        }
                    }
                }
            }
        }
        setUpView(priceAvailable, pricePerPieceAvailable, titleAvailable, skuAvailable);
        // Swaps the loader for the settings and rewrites the label with the new count.
        showViewAccordingToLoader(false);
    }

    /**
     * Implemented by the host activity and picked up in onAttach. pricingPosition receives
     * titlePricePosition, and logoPosition is -1 when the logo overlay is hidden.
     */
    public interface DialogListener {
        void onShareClicked(boolean sharePrice, boolean sharePerPiecePrice, boolean shareTitle,
                            int pricingPosition, int logoPosition, boolean shareSKU, String infoNote);
    }

    /**
     * Same callback as DialogListener, but passed in by the popup and catalogue-ID factories
     * instead of taken from the host.
     */
    public interface PopupShareDialogListener {
        void onShareClicked(boolean sharePrice, boolean sharePerPiecePrice, boolean shareTitle,
                            int pricingPosition, int logoPosition, boolean shareSKU, String infoNote);
    }
}
