/*
 * Shows a dialog where the user picks products from another company's catalogue, sets either a
 * margin (percent or fixed amount) or one bulk price, and then duplicates that catalogue into
 * their own account through a network call. Per-product prices and selections live in the
 * singleton BulkProductPriceCache, which the product list adapter shares; the text watchers and
 * the select-all checkbox write to it, and the adapter is refreshed after each change.
 * onCreateDialog builds the views and loads the catalogue, fetching exchange rates first if none
 * are loaded. Continue checks the plan's catalogue limit, fills in missing prices, gets a Firebase
 * ID token and posts the request, and a successful reply switches the dialog to its finished
 * state. Cancel, errors and the final button all finish the host activity.
 */
package co.lanritra.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.common.ImageResizer;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.premium.DialogFeatureLimitReached;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdeferred.DoneCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Holds the view references, the margin mode flags and the loaded catalogue, which make up the
 * dialog's own state; prices and selected product ids are kept in BulkProductPriceCache instead.
 */
public class ResellBulkEditDialogFragment extends AppCompatDialogFragment {
    private LinearLayout vContinue, vGoToCatalogue;
    private TextView vPriceLabel, vPercentageLabel, vTitle, vSaving,
            vPriceMarginType, vPercentageMarginType, vDescription, vCancel, vSelectProductMessage,
            vAllProducts, vSetBulkPrice, vResellAll;
    private RelativeLayout vPriceMargin;
    private ImageView vPriceSelectionView, vPercentageSelectionView, vMarginIcon;
    private EditText vMargin, vBulkPrice;
    /**
     * isPercentageMarginSelected starts as true, so a margin typed before either label is tapped
     * counts as a percentage. isBulkPriceSelected is set by the bulk price link and cleared when
     * the bulk field is emptied, and here it only decides whether analytics gets a margin_type.
     */
    private boolean isPercentageMarginSelected = true, isBulkPriceSelected;
    private FrameLayout vBottomBar;
    /**
     * newCatalogueId stays null until a duplicate response carries one; the go-to-catalogue button
     * falls back to the main catalogue list while it is empty.
     */
    private String newCatalogueId, parentCatalogueId, selectedProductId = "", parentCompanyName = "", currencyCode = "";
    private ResellProductsAdapter resellerProductAdapter;
    private ProgressBar vProgressBar, vRcViewProgressBar;
    private RecyclerView vListView;
    private CheckBox vCheckbox;
    /**
     * Stays null until loadProductAdapter receives a non-null catalogue; the watchers, the
     * checkbox and updateSelectedProductList all check for null before using it.
     */
    private Catalogue parentCatalogue;
    private AppBarLayout vAppBarLayout;
    private CollapsingToolbarLayout vCollapseToolbar;
    /**
     * Kept as fields so updateMarginUI can detach them, clear the fields without triggering them,
     * and attach them again.
     */
    private TextWatcher priceValueWatcher, bulkPriceTextWatcher;
    private LinearLayout vBulkPriceLayout;
    private LinearLayout vProductCountLayout;
    private TextView vCurrencySymbol;
    private LinearLayoutManager layoutManager;

    /**
     * Passes the parent catalogue id, the parent company name and the currency code through the
     * argument bundle, which onCreateDialog reads back under the same keys.
     */
    public static ResellBulkEditDialogFragment newInstance(String catalogueId, String parentCompanyName, String currencyCode) {
        ResellBulkEditDialogFragment fragment = new ResellBulkEditDialogFragment();
        Bundle args = new Bundle();
        args.putString("catalogueId", catalogueId);
        args.putString("parentCompanyName", parentCompanyName);
        args.putString("currencyCode", currencyCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Blocks outside taps and the default back handling from dismissing the dialog, so leaving
        // goes through the key listener and the cancel confirmation.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP handles each back press once; returning true consumes
                // the event so the dialog's own back handling never runs. hideEditLayout removes
                // this listener once duplication starts.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    vCancel.performClick();
                    return true;
                }
                return false;
            }
        });
        // The content is the view set on the AlertDialog in onCreateDialog, so nothing is inflated
        // here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog built at the end of this method becomes
        // its host.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_resell, null, false);
        vContinue = dialogView.findViewById(R.id.ll_continue);
        vCancel = dialogView.findViewById(R.id.tv_cancel);
        vPriceLabel = dialogView.findViewById(R.id.tv_currency_label);
        vPriceMargin = dialogView.findViewById(R.id.rl_price_margin);
        vBottomBar = dialogView.findViewById(R.id.bottom_bar);
        vDescription = dialogView.findViewById(R.id.set_margin_text);
        vProgressBar = dialogView.findViewById(R.id.progress_bar);
        vGoToCatalogue = dialogView.findViewById(R.id.ll_go_to_catalogue);
        vSaving = dialogView.findViewById(R.id.saving);
        vMarginIcon = dialogView.findViewById(R.id.iv_price_margin);
        vPercentageLabel = dialogView.findViewById(R.id.tv_percentage_label);
        vPercentageSelectionView = dialogView.findViewById(R.id.percentage_select_view);
        vPriceSelectionView = dialogView.findViewById(R.id.currency_select_view);
        vMargin = dialogView.findViewById(R.id.edt_margin);
        vPriceMarginType = dialogView.findViewById(R.id.tv_price_selected);
        vPercentageMarginType = dialogView.findViewById(R.id.tv_percentage_selected);
        vCheckbox = dialogView.findViewById(R.id.checkbox);
        vAppBarLayout = dialogView.findViewById(R.id.appbar_layout);
        vSetBulkPrice = dialogView.findViewById(R.id.tv_set_bulk_price);
        vBulkPriceLayout = dialogView.findViewById(R.id.ll_bulk_price);
        vCurrencySymbol = dialogView.findViewById(R.id.tv_currency_symbol);
        vBulkPrice = dialogView.findViewById(R.id.edt_bulk_price);
        vAllProducts = dialogView.findViewById(R.id.tv_all_product);
        vResellAll = dialogView.findViewById(R.id.tv_resell_all);
        vProductCountLayout = dialogView.findViewById(R.id.ll_product_count);
        vSelectProductMessage = dialogView.findViewById(R.id.tv_select_product_message);
        // The same listener object is detached and reattached by updateSelectedProductList, so
        // setChecked calls made there don't loop back into it.
        vCheckbox.setOnCheckedChangeListener(checkedChangeListener);
        vListView = dialogView.findViewById(R.id.products_recycler_view);
        vRcViewProgressBar = dialogView.findViewById(R.id.rc_view_progress_bar);
        vCollapseToolbar = dialogView.findViewById(R.id.collapse_toolbar);
        vTitle = dialogView.findViewById(R.id.tv_title);

        // Arguments exist when the fragment is made through newInstance; missing values leave the
        // empty-string defaults.
        if (getArguments() != null) {
            parentCompanyName = getArguments().getString("parentCompanyName");
            currencyCode = getArguments().getString("currencyCode");
        }
        // Only the margin field gets this input filter here; the bulk price watcher does its own
        // parsing and ignores text that is not a number.
        vMargin.setFilters(
                new InputFilter[]{new DecimalDigitsInputFilter(27, 2)});
        // The cache is a singleton, so it is emptied at creation to keep selections and prices
        // from an earlier dialog from leaking into this one.
        BulkProductPriceCache.getInstance().clearCacheMap();

        layoutManager = new LinearLayoutManager(getActivity());
        vListView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) vListView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Tapping the text acts like tapping the checkbox, which fires checkedChangeListener.
        vResellAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCheckbox.performClick();
            }
        });
        // With no default currency the two currency labels and the description keep the text they
        // have in the layout.
        if (Utility.getDefaultCurrency() != null) {
            vPriceLabel.setText(Utility.getDefaultCurrency().getSymbol());
            vCurrencySymbol.setText(Utility.getDefaultCurrency().getSymbol());
            vDescription.setText(getString(R.string.set_margins_on_current_price_in_or) + " " + Utility.getDefaultCurrency().getSymbol());
        }
        vSetBulkPrice.setPaintFlags(vSetBulkPrice.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        parentCatalogueId = getArguments().getString("catalogueId");
        // The list spinner stays visible until loadProductAdapter hides it on the main handler.
        vRcViewProgressBar.setVisibility(View.VISIBLE);
        DataManager.getResellCatalogueFromId(parentCatalogueId)
                .then(new DoneCallback<Catalogue>() {
                    @Override
                    public void onDone(Catalogue catalogue) {
                        // When the exchange map is empty, rates are fetched first and the adapter
                        // is built only after that call completes; otherwise it is built at once.
                        if (DataManager.currencyExchangeMap.size() == 0) {
                            DataManager.getCurrencyValue().then(new DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    loadProductAdapter(catalogue);
                                }
                            });
                        } else {
                            loadProductAdapter(catalogue);
                        }
                    }
                });

        // Opens bulk price mode. The click on the currency label switches to a fixed-amount margin
        // and runs updateMarginUI, which clears both fields with their watchers detached, so the
        // bulk layout shown just before stays visible.
        vSetBulkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                Analytics.getInstance().sendEvent(ResellBulkEditDialogFragment.class.getSimpleName(), "resell_bulk_product_price_set_clicked", map);
                isBulkPriceSelected = true;
                showBulkPriceLayout();
                vPriceLabel.performClick();

            }
        });

        // Switches to fixed-amount margins; updateMarginUI then clears the typed margin and the
        // bulk price.
        vPriceLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("margin_type", "currency");
                Analytics.getInstance().sendEvent(ResellBulkEditDialogFragment.class.getSimpleName(), "bulk_edit_margin_type_changed", map);
                isPercentageMarginSelected = false;
                updateMarginUI();
            }
        });

        // Switches back to percentage margins, with the same clearing of both fields as the
        // currency label.
        vPercentageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("margin_type", "percent");
                Analytics.getInstance().sendEvent(ResellBulkEditDialogFragment.class.getSimpleName(), "bulk_edit_margin_type_changed", map);
                isPercentageMarginSelected = true;
                updateMarginUI();
            }
        });

        vContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The own company is fetched to count its catalogues against the plan limit before
                // anything is sent.
                App.getSelfCompany().then(new DoneCallback<Company>() {
                    @Override
                    public void onDone(Company company) {
                        // limitReached stays true, letting duplication go ahead, unless the user
                        // is not a reseller, the plan has a catalogue limit and the company
                        // already has at least that many catalogues. For example, a limit of 5
                        // with 5 catalogues gives 5 >= 5, sets it to false and opens the
                        // feature-limit dialog instead. Resellers are never blocked here.
                        boolean limitReached = true;
                        boolean hasLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.CATALOGUES.name());
                        int catalogueLimitCount = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.CATALOGUES.name());
                        int totalCatalogue = company.getCatalogues().keySet().size();
                        if (!FeaturesAccessManager.getInstance().isReseller() && hasLimit && (totalCatalogue >= catalogueLimitCount)) {
                            limitReached = false;
                        }
                        if (!limitReached) {
                            // The limit dialog is shown through the activity's framework
                            // FragmentManager, and only while the fragment is still attached.
                            if (getActivity() != null) {
                                FragmentManager fm = getActivity().getFragmentManager();
                                DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.CATALOGUES, catalogueLimitCount).show(fm, null);
                            }
                        } else {
                            hideKeyboard();
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("parent_company_id", parentCatalogue.getBelongsToCompanyId());
                            map.put("parent_catalogue_id", parentCatalogueId);
                            map.put("individual_margins_applied_count", BulkProductPriceCache.getInstance().getIndividualMarginProductCount());
                            map.put("resell_product_count", BulkProductPriceCache.getInstance().getSelectedProducts().size());
                            map.put("margin_added_product_count", BulkProductPriceCache.getInstance().getProductsMap().size());
                            map.put("parent_catalogue_products_count", parentCatalogue.getProductList().size());
                            // In bulk price mode no margin_type is reported, since every product
                            // shares one entered price.
                            if (!isBulkPriceSelected) {
                                if (isPercentageMarginSelected) {
                                    map.put("margin_type", "percent");
                                } else {
                                    map.put("margin_type", "currency");
                                }
                            }
                            Analytics.getInstance().sendEvent(ResellBulkEditDialogFragment.this.getClass().getSimpleName(), "resell_bulk_edit_continue_clicked", map);
                            // Products that got no cached price from a margin or a bulk price, but
                            // do have a price, are given their converted original price, so each
                            // priced product sends a price value. Products without a price and
                            // without a cached value stay out of the price map.
                            for (Product product : parentCatalogue.getProducts()) {
                                if (BulkProductPriceCache.getInstance().getProductsMap().get(product.getId()) == null && !TextUtils.isEmpty(product.getPrice())) {
                                    BulkProductPriceCache.getInstance().setProductPrice(product.getId(), product.getConvertedPriceValue(currencyCode));
                                }
                            }
                            // Switches to the progress state before the token request so the user
                            // can't edit prices while the request is built.
                            vProgressBar.setVisibility(View.VISIBLE);
                            hideEditLayout();
                            DuplicateCatalogue duplicateCatalogue = new DuplicateCatalogue();
                            // getIdToken(false) returns the cached Firebase token unless it has
                            // expired, and only refreshes it in that case.
                            FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(@NonNull Task<GetTokenResult> task) {
                                    // Without a token no request can be made, so the flow ends
                                    // with a message and the host activity is finished.
                                    if (!task.isSuccessful() || task.getResult() == null) {
                                        Utility.showToast(getString(R.string.something_went_wrong));
                                        terminateActivity();
                                        return;
                                    }
                                    String idToken = task.getResult().getToken();
                                    duplicateCatalogue.setIdToken(idToken);
                                    HashMap<String, Boolean> selectedProductsMap = BulkProductPriceCache.getInstance().getSelectedProducts();
                                    HashMap<String, Float> productsMap = BulkProductPriceCache.getInstance().getProductsMap();
                                    Iterator<String> iterator = selectedProductsMap.keySet().iterator();
                                    // Only selected products go into the request. Each maps to a
                                    // map holding "price" when the cache has one, otherwise to an
                                    // empty map; for example, selected ids a and b with only a
                                    // priced at 120 give {a={price=120}, b={}}. A priced product
                                    // that is not selected is left out.
                                    HashMap<String, HashMap<String, Float>> mainMap = new HashMap<>();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        HashMap<String, Float> priceMap = new HashMap<>();
                                        if (productsMap.containsKey(key)) {
                                            priceMap.put("price", productsMap.get(key));
                                        }
                                        mainMap.put(key, priceMap);
                                    }
                                    // The parent catalogue id and the per-product map form the
                                    // request body, together with the token set above.
                                    duplicateCatalogue.addCatalogue(parentCatalogueId, mainMap);
                                    Call<List<DuplicateCatalogueResponse>> call = RetrofitBuilder.getRetrofitInstance().create(RetrofitInterface.class).duplicateCatalogue(duplicateCatalogue);
                                    // The request is sent only when the network is connected.
                                    // Otherwise an error is shown and the activity ends.
                                    if (NetworkManager.isNetworkConnected()) {
                                        call.enqueue(new Callback<List<DuplicateCatalogueResponse>>() {
                                            @Override
                                            public void onResponse(Call<List<DuplicateCatalogueResponse>> call, Response<List<DuplicateCatalogueResponse>> response) {
                                                // Only the first element of the response list is
                                                // read.
                                                if (response != null && response.body() != null && response.body().get(0) != null) {
                                                    newCatalogueId = response.body().get(0).getNewCatalogueId();
                                                    // An empty new id or an error on that first element
                                                    // finishes the host activity without the finished
                                                    // state being shown.
                                                    if (TextUtils.isEmpty(newCatalogueId) || response.body().get(0).getError() != null) {
                                                        terminateActivity();
                                                    } else {
                                                        showNextLayout();
                                                    }
                                                } else {
                                                    // A missing body dismisses the dialog, finishes the
                                                    // activity and reports the empty id to the error
                                                    // handler.
                                                    dismiss();
                                                    terminateActivity();
                                                    Utility.showToast(getString(R.string.something_went_wrong));
                                                    ErrorHandler.getInstance().sendErrorReport("New catalog id is empty");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<DuplicateCatalogueResponse>> call, Throwable t) {
                                                // A failure whose message is exactly "timeout" is
                                                // treated as done and shows the finished state;
                                                // newCatalogueId then stays null, so the
                                                // go-to-catalogue button opens the main catalogue
                                                // list. Any other failure is logged, reported and
                                                // ends the activity.
                                                if (t.getMessage().equals("timeout")) {
                                                    showNextLayout();
                                                } else {
                                                    Utility.showToast(getString(R.string.something_went_wrong));
                                                    Timber.e(t);
                                                    ErrorHandler.getInstance().sendErrorReport(t.getMessage());
                                                    terminateActivity();
                                                }
                                            }
                                        });
                                    } else {
                                        Utility.showToast(getString(R.string.something_went_wrong));
                                        terminateActivity();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Final button of the finished state. It clears the shared cache and drops the parent's
        // entry from DataManager's resell catalogue cache before leaving.
        vGoToCatalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BulkProductPriceCache.getInstance().clearCacheMap();
                if (getActivity() != null) {
                    DataManager.resellCatalogueCache.remove(parentCatalogueId);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("parent_company_id", parentCatalogue.getBelongsToCompanyId());
                    map.put("duplicated_catalog_id", newCatalogueId);
                    map.put("parent_catalogue_id", parentCatalogueId);
                    Analytics.getInstance().sendEvent(ResellBulkEditDialogFragment.this.getClass().getSimpleName(), "go_to_catalog_clicked", map);
                    dismiss();
                    // An empty id, as after the timeout case, opens the main catalogue list
                    // instead of the new catalogue.
                    if (TextUtils.isEmpty(newCatalogueId)) {
                        MainCataloguesActivity.beginActivity(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), CatalogueDetailActivity.class);
                        intent.putExtra("catalogue_id", newCatalogueId);
                        intent.putExtra("CallingActivity", ResellBulkEditDialogFragment.class.getSimpleName());
                        intent.putExtra("isNewCatalogue", false);
                        // The task stack is built from CatalogueDetailActivity's parent stack, so
                        // going back from the new catalogue lands on its declared parent screen
                        // rather than on this host.
                        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getActivity());
                        taskStackBuilder.addParentStack(CatalogueDetailActivity.class);
                        taskStackBuilder.addNextIntent(intent);
                        taskStackBuilder.startActivities();
                    }
                    // The host activity is finished in both branches, with RESULT_CANCELED set by
                    // terminateActivity.
                    terminateActivity();
                }
            }
        });

        // Reached from the cancel text or, through the key listener, from the back key. The resell
        // flow only ends after the user confirms; "No" just closes the alert and keeps the dialog
        // open.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    Analytics.getInstance().sendEvent(ResellBulkEditDialogFragment.this.getClass().getSimpleName(), "resell_bulk_edit_cancel_clicked", map);
                    Utility.showAlertDialog(getActivity(), "", getString(R.string.quick_resell_catalogue), getString(R.string.cancel_resell_catalogue_process), getString(R.string.yes), getString(R.string.no), new Utility.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClicked(String alertTag, DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // Confirming empties the shared cache before the host activity is
                            // finished, so no selection survives to the next dialog.
                            BulkProductPriceCache.getInstance().clearCacheMap();
                            terminateActivity();
                        }

                        @Override
                        public void onNegativeClicked(String alertTag, DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });


                }
            }
        });

        // Every change to the margin text recomputes all product prices through
        // calculateNewProductPrice.
        priceValueWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateNewProductPrice();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        bulkPriceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the catalogue has loaded there are no products to price, so typing does
                // nothing.
                if (parentCatalogue == null) {
                    return;
                }
                // A non-empty bulk price overwrites the cached price of every product with the
                // same value. Text that does not parse as a number is ignored.
                if (!TextUtils.isEmpty(s.toString())) {
                    float enteredPrice;
                    try {
                        enteredPrice = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    for (Product product : parentCatalogue.getProducts()) {
                        BulkProductPriceCache.getInstance().setProductPrice(product.getId(), enteredPrice);
                    }
                } else {
                    // Clearing the bulk price drops every product's cached price and closes bulk
                    // mode, showing the link again.
                    for (Product product : parentCatalogue.getProducts()) {
                        BulkProductPriceCache.getInstance().removeProductValue(product.getId());
                    }
                    hideBulkPriceLayout();
                    isBulkPriceSelected = false;
                }
                // The adapter may still be null if typing happens before the catalogue loads.
                if (resellerProductAdapter != null) {
                    resellerProductAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        vMargin.addTextChangedListener(priceValueWatcher);
        vBulkPrice.addTextChangedListener(bulkPriceTextWatcher);
        // Focusing the bulk price clears the margin text, which fires priceValueWatcher and
        // removes every cached price on the background handler.
        vBulkPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vMargin.setText("");
                }
            }
        });

        // Focusing the margin field clears the bulk price; the bulk watcher then sees empty text,
        // drops every cached price, hides the bulk layout and resets isBulkPriceSelected.
        vMargin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vBulkPrice.setText("");
                    hideBulkPriceLayout();
                }
            }
        });

        // The AlertDialog built here is the dialog this fragment shows; it carries the inflated
        // view with every listener already set.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Builds the product list for a loaded catalogue, posting the work to the main handler because
     * it touches views.
     */
    private void loadProductAdapter(Catalogue catalogue) {
        App.mainHander.post(new Runnable() {
            @Override
            public void run() {
                // A null catalogue only hides the spinner. parentCatalogue then stays null, and
                // the margin and bulk price calculations skip their work.
                if (catalogue != null) {
                    parentCatalogue = catalogue;
                    // The title shows the full product count, for example "(12)" for twelve
                    // products; updateSelectedProductList later replaces it with the selected
                    // count.
                    vAllProducts.setText(getString(R.string.all_products) + "("
                            + catalogue.getProductList().size() + ")");
                    // The adapter gets this fragment as well, along with the catalogue and the
                    // currency code.
                    resellerProductAdapter = new ResellProductsAdapter(parentCatalogue, ResellBulkEditDialogFragment.this, currencyCode);
                    vListView.setAdapter(resellerProductAdapter);
                    vMargin.setHint("0");
                }
                vRcViewProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checking selects every product id of the catalogue in the shared cache; unchecking empties
     * the selection map directly. Prices already cached are kept either way.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (parentCatalogue != null) {
                    for (String productId : parentCatalogue.getProductList().keySet()) {
                        BulkProductPriceCache.getInstance().addToSelectedProduct(productId);
                    }
                }
            } else {
                BulkProductPriceCache.getInstance().getSelectedProducts().clear();
            }

            // Brings the labels, product count and Continue button in line with the new selection,
            // then the list is redrawn to show it.
            updateSelectedProductList();

            if (resellerProductAdapter != null) {
                resellerProductAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns the bulk price area to its link form.
     */
    private void hideBulkPriceLayout() {
        vBulkPriceLayout.setVisibility(View.GONE);
        vSetBulkPrice.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bulk price field in place of its link.
     */
    private void showBulkPriceLayout() {
        vBulkPriceLayout.setVisibility(View.VISIBLE);
        vSetBulkPrice.setVisibility(View.GONE);
    }

    /**
     * Redraws the percent and currency toggles for the current mode and then clears both input
     * fields.
     */
    private void updateMarginUI() {
        if (isPercentageMarginSelected) {
            vPercentageSelectionView.setVisibility(View.VISIBLE);
            vPriceSelectionView.setVisibility(View.GONE);
            vPercentageLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            vPriceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey20));
            vPercentageMarginType.setVisibility(View.VISIBLE);
            vPriceMarginType.setVisibility(View.GONE);
        } else {
            vPercentageSelectionView.setVisibility(View.GONE);
            vPriceSelectionView.setVisibility(View.VISIBLE);
            vPercentageLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey20));
            vPriceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            vPercentageMarginType.setVisibility(View.GONE);
            vPriceMarginType.setVisibility(View.VISIBLE);
            // The symbol is only set when a default currency exists; otherwise the label keeps its
            // earlier text.
            if (Utility.getDefaultCurrency() != null) {
                vPriceMarginType.setText(Utility.getDefaultCurrency().getSymbol());
            }
        }

        // The watcher is detached while the margin is cleared so clearing does not recompute
        // prices; the cached prices from the old margin are left as they are.
        vMargin.removeTextChangedListener(priceValueWatcher);
        vMargin.setText("");
        vMargin.addTextChangedListener(priceValueWatcher);

        // Clearing the bulk price with its watcher detached keeps the bulk layout open, which the
        // bulk price link relies on right after it calls this method.
        vBulkPrice.removeTextChangedListener(bulkPriceTextWatcher);
        vBulkPrice.setText("");
        vBulkPrice.addTextChangedListener(bulkPriceTextWatcher);

        if (resellerProductAdapter != null) {
            resellerProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the typed margin into a cached price for every product, on the background handler,
     * then redraws the list on the main handler.
     */
    private synchronized void calculateNewProductPrice() {
        // The text is read on the calling thread, before the background handler runs.
        String margin = vMargin.getText().toString();
        App.backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parentCatalogue == null) {
                    return;
                }
                // A lone "." is excluded because Float.parseFloat throws on it; empty text removes
                // every cached price instead.
                if (!TextUtils.isEmpty(margin) && !margin.equalsIgnoreCase(".")) {
                    float newMarginAmount = Float.parseFloat(margin);
                    for (Product product : parentCatalogue.getProducts()) {
                        if (isPercentageMarginSelected) {
                            if (!TextUtils.isEmpty(product.getPrice())) {
                                // Percent margin on the converted price, for example margin 10 on
                                // 200 gives 10 * 200 / 100 + 200 = 220. Products without a price
                                // get no cached value, since a percentage of nothing has no
                                // meaning here.
                                float newPriceValue = newMarginAmount * product.getConvertedPriceValue(currencyCode) / 100f + product.getConvertedPriceValue(currencyCode);
                                BulkProductPriceCache.getInstance().setProductPrice(product.getId(), newPriceValue);
                            } else {
                                BulkProductPriceCache.getInstance().removeProductValue(product.getId());
                            }
                        } else {
                            if (!TextUtils.isEmpty(product.getPrice())) {
                                // Fixed margin on the converted price, for example margin 10 on
                                // 200 gives 210; a product without a price is set to the margin
                                // itself, so 10.
                                float newPriceValue = product.getConvertedPriceValue(currencyCode) + newMarginAmount;
                                BulkProductPriceCache.getInstance().setProductPrice(product.getId(), newPriceValue);
                            } else {
                                BulkProductPriceCache.getInstance().setProductPrice(product.getId(), newMarginAmount);
                            }
                        }
                    }
                } else {
                    for (Product product : parentCatalogue.getProducts()) {
                        BulkProductPriceCache.getInstance().removeProductValue(product.getId());
                    }
                }

                // The adapter refresh goes back to the main handler because it updates the
                // RecyclerView.
                App.mainHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resellerProductAdapter != null) {
                            resellerProductAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches the dialog to its finished state: spinner, Continue, Cancel and the saving text are
     * hidden and the go-to-catalogue button is shown.
     */
    private void showNextLayout() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) vCollapseToolbar.getLayoutParams();
        // Clearing the scroll flags keeps the collapsing toolbar from collapsing on scroll once
        // the result is shown.
        params.setScrollFlags(0);
        vCollapseToolbar.setLayoutParams(params);
        vProgressBar.setVisibility(View.GONE);
        vContinue.setVisibility(View.GONE);
        vCancel.setVisibility(View.GONE);
        vGoToCatalogue.setVisibility(View.VISIBLE);
        vTitle.setText(getString(R.string.catalog_is_ready));
        vSaving.setVisibility(View.GONE);
        // The icon is only changed while the fragment is attached to an activity.
        if (getActivity() != null) {
            vMarginIcon.setImageResource(R.drawable.ic_price_margin_saved);
        }
    }

    /**
     * Uses the margin field's window token, which belongs to the dialog's window; needs the
     * fragment to be attached, since getActivity() is used directly.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(vMargin.getWindowToken(), 0);
        }
    }

    /**
     * Switches to the duplicating state: the editing views are hidden, the saving text is shown
     * and the app bar is expanded.
     */
    private void hideEditLayout() {
        vTitle.setText(getString(R.string.duplicating_catalog));
        vDescription.setVisibility(View.GONE);
        vPriceMargin.setVisibility(View.GONE);
        vListView.setVisibility(View.GONE);
        vSaving.setVisibility(View.VISIBLE);
        vBottomBar.setVisibility(View.GONE);
        vCancel.setVisibility(View.GONE);
        vListView.stopScroll();
        vAppBarLayout.setExpanded(true);
        // Removing the key listener means the back key no longer opens the cancel confirmation;
        // with setCancelable(false) it then does nothing while duplication runs.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(null);
        }
        // The catalogue is fetched again only to build the saving message from its title.
        DataManager.getResellCatalogueFromId(parentCatalogueId)
                .then(new DoneCallback<Catalogue>() {
                    @Override
                    public void onDone(Catalogue catalogue) {
                        if (catalogue != null) {
                            String catalogueTitle = catalogue.getTitle();
                            String companyName = parentCompanyName;
                            // The span offsets depend on this exact text: "Downloading " and the
                            // opening quote take 13 characters, so the title starts at index 13,
                            // and the closing quote plus " catalogue from " take 17 more.
                            String message = "Downloading \"" + catalogueTitle + "\" catalogue from " + companyName + " into your account";
                            SpannableString spannableString = new SpannableString(message);
                            // Black covers the title and its closing quote; with a five-letter
                            // title that is indices 13 to 19.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)), 13, 13 + catalogueTitle.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // With a five-letter title the colour span starts at 13 + 5 + 16 = 34,
                            // the space before the company name, and ends at 13 + 5 + 17 + the
                            // name's length, just past the name.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.resell_brandname_color)), 13 + catalogueTitle.length() + 3 + 13, 13 + catalogueTitle.length() + 4 + 13 + companyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Bold covers only the title, without the quotes.
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 13, 13 + catalogueTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            vSaving.setText(spannableString);
                        }
                    }
                });
    }

    /**
     * Shows a product's large image in a separate borderless popup, with a spinner until the image
     * is loaded and resized.
     */
    public void showEnlargeImageView(Product product) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_imageview_popup, null);
        alertDialog.setView(alertLayout);
        ImageView imageView = alertLayout.findViewById(R.id.iv_product);
        FrameLayout cancelLayout = alertLayout.findViewById(R.id.cancel_layout);
        ProgressBar progressBar = alertLayout.findViewById(R.id.progress_bar);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The large image URL comes from ImageLoader; Glide loads it as a bitmap with rounded
        // corners, and the bitmap is then resized to the device size.
        ImageLoader.getInstance().loadLargeImageForImage(null, product, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(String largeImageUrl) {
                Glide.with(getActivity())
                        .load(largeImageUrl)
                        .asBitmap()
                        .transform(new RoundedCornersTransformation(getActivity(), 30, 0))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                int imageWidth = Utility.getDeviceWidth();
                                int imageHeight = Utility.getDeviceHeight();
                                ImageResizer.getInstance().resizeLargeImage(imageWidth, imageHeight, resource, new ImageResizer.OnImageResizeListener() {
                                    @Override
                                    public void onImageResize(Bitmap bitmap) {
                                        // The resize result is posted to the main handler before
                                        // it is set on the ImageView; the close button appears
                                        // only at that point.
                                        App.mainHander.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageView.setImageBitmap(bitmap);
                                                cancelLayout.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onError() {

            }
        });

        alertDialog.show();
    }

    /**
     * Brings the select-all checkbox, its label, the product count and the Continue button in line
     * with the number of selected ids in the cache.
     */
    public void updateSelectedProductList() {
        if (parentCatalogue != null) {
            // The listener is removed while setChecked runs so the checkbox does not select or
            // clear products again.
            vCheckbox.setOnCheckedChangeListener(null);
            // Only counts are compared: all products counts as selected when the selected map has
            // as many entries as the catalogue has products, for example 8 of 8.
            if (BulkProductPriceCache.getInstance().getSelectedProducts().size() == parentCatalogue.getProductList().size()) {
                vCheckbox.setChecked(true);
                vResellAll.setText(getString(R.string.reselling_all));
                vAllProducts.setText(getString(R.string.all_products) + "("
                        + BulkProductPriceCache.getInstance().getSelectedProducts().size() + ")");
            } else {
                vCheckbox.setChecked(false);
                vResellAll.setText(getString(R.string.resell_all));
                vAllProducts.setText(getString(R.string.products) + "("
                        + BulkProductPriceCache.getInstance().getSelectedProducts().size() + ")");
            }

            // With no selection, Continue and the count are hidden and a message asks the user to
            // pick products, so an empty request can't be sent from here.
            if (BulkProductPriceCache.getInstance().getSelectedProducts().size() == 0) {
                vProductCountLayout.setVisibility(View.GONE);
                vContinue.setVisibility(View.GONE);
                vSelectProductMessage.setVisibility(View.VISIBLE);
            } else {
                vProductCountLayout.setVisibility(View.VISIBLE);
                vContinue.setVisibility(View.VISIBLE);
                vSelectProductMessage.setVisibility(View.GONE);
            }
            vCheckbox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * Only the id is stored; getSelectedProductId returns it.
     */
    public void setSelectedProductId(String selectedProductId, int position) {
        this.selectedProductId = selectedProductId;
    }

    public String getSelectedProductId() {
        return selectedProductId;
    }

    /**
     * Reports the current margin mode; it is true until the currency label or the bulk price link
     * is tapped.
     */
    public boolean isPercentageSelected() {
        return isPercentageMarginSelected;
    }

    /**
     * Every exit path ends here, with RESULT_CANCELED set even after a successful duplication.
     */
    private void terminateActivity() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            // From Lollipop on, finishAndRemoveTask also removes the activity's task from the
            // recent apps list; older versions only finish the activity.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().finishAndRemoveTask();
            } else {
                getActivity().finish();
            }
        }
    }
}
