package co.lanritra.app.modules.cataloguedetails;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.ChangeActionButtonDialogFragment;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.webview.AppExtensionActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import java.util.HashMap;

public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener, OnProductActionsListener<Product>, ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener, DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, OnBulkProductMoreDataChange, ICatalogueSettingListener {
    ProductFieldRowView vTitleView;
    ProductFieldRowView vDescriptionView;
    LinearLayout vShareCatalogueButton;
    CoordinatorLayout vContainerView;

    CatalogueProductsFragment vProductsFragment;
    TextWatcher vBulkTitleTextWatcher;
    TextWatcher vBulkPriceTextWatcher;
    EditText editPriceInput;
    EditText editWeightInput;
    Button buttonSavePrice;
    Button buttonSaveWeight;
    LinearLayout linearInputContainer;
    TextView textPriceCurrencyLabel;
    TextWatcher vBulkDescriptionTextWatcher;
    TextWatcher vBulkWeightTextWatcher;
    TextView bulkIncreaseDecreasePrice;
    TextView textRemoveDiscount;

    Catalogue mCatalogue;
    private boolean refreshData;
    CatalogueDetailActivity self;
    PopupWindow titleEditPopupWindow;
    Toolbar vBarsContainer;
    AppBarLayout vAppBarLayout;
    LinearLayout vActionsContainer;
    LinearLayout vFakeTitleContainer;

    private void setAppBarLayoutViews() {
        vAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so the margins are computed once, on
                        // the first layout pass; left attached, setLayoutParams below would
                        // trigger another layout and run this again on every pass.
                        vAppBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int vFakeTitleContainerHeight = vFakeTitleContainer.getMeasuredHeight();
                        int vBarsContainerHeight = vBarsContainer.getMeasuredHeight();

                        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) vBarsContainer.getLayoutParams();
                        // Heights are only valid after measurement, which is why this runs inside
                        // a global layout callback rather than in onCreate.
                        layoutParams.topMargin = vFakeTitleContainerHeight + App.dpToPx(10);

                        CollapsingToolbarLayout.LayoutParams layoutParamsActions = (CollapsingToolbarLayout.LayoutParams) vActionsContainer.getLayoutParams();
                        // The actions row sits below both the fake title and the toolbar, each
                        // followed by a 10dp gap. For example, a 40px title and a 56px toolbar at
                        // 10dp = 30px give 40 + 30 + 56 + 30 = 156px.
                        layoutParamsActions.topMargin = vFakeTitleContainer.getMeasuredHeight() + App.dpToPx(10) + vBarsContainer.getMeasuredHeight() + App.dpToPx(10);
                        vActionsContainer.setLayoutParams(layoutParamsActions);
                        vBarsContainer.setLayoutParams(layoutParams);
                    }
                });
    }

    private void shareCatalogueFromOnboardingDialog() {
        // Sharing proceeds only once the title check reports success; on failure nothing is
        // shared.
        mCatalogue.performTitleCheck(success -> {
            if (!success) return;

            if (titleEditPopupWindow != null) {
                titleEditPopupWindow.dismiss();
            }
            // The action bar is refreshed after the popup closes so it reflects a title that may
            // have just been set.
            setActionBarViews();
            String shareLink = Utility.getCatalogueShareText(mCatalogue.getCatalogueShowcase(), mCatalogue.getTitle(), false, false);
            // When WhatsApp cannot be opened, the generic share dialog is used instead.
            try {
                WhatsAppUtil.getInstance().openWhatsapp(self, shareLink);
            } catch (Exception ex) {
                //WhatsApp could not be opened, fall back to the share dialog
                mCatalogue.openShareDialog(self, vShareCatalogueButton, "catalogue_detail_main_share_button");
            }
        }, getProgressDisplayerFactory(), self, (CoordinatorLayout) vProductsFragment.getView());
    }

    /**
     * Besides switching the products list into edit mode, this logs the click tagged as the big
     * button.
     */
    public void onEditCatalogueButton() {
        if (vProductsFragment != null) {
            vProductsFragment.startEditing();
        }

        // Every analytics event here carries the catalogue properties from fillProperties plus
        // event-specific keys.
        HashMap properties = new HashMap();
        Catalogue.fillProperties(mCatalogue, properties);
        properties.put("button_type", "big");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_edit_button_clicked", properties);
    }

    public void onChangeThemeButton() {
        AppExtensionActivity.beginThemesActivity(this);
        HashMap properties = new HashMap();
        Catalogue.fillProperties(mCatalogue, properties);
        properties.put("button_type", "big");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_edit_change_theme_clicked", properties);
    }

    public void onChangeLayout() {
        ChangeLayoutDialogFragment changeLayoutDialogFragment = ChangeLayoutDialogFragment.newInstance(mCatalogue.getId());
        changeLayoutDialogFragment.show(getSupportFragmentManager(), "change_theme");
        HashMap properties = new HashMap();
        Catalogue.fillProperties(mCatalogue, properties);
        properties.put("button_type", "big");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_edit_change_layout_clicked", properties);
    }

    public void onChangeActionButtonButton() {

        ChangeActionButtonDialogFragment fragment = new ChangeActionButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("catalogue_id", mCatalogue.getId());
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "change_action_button");
        HashMap properties = new HashMap();
        Catalogue.fillProperties(mCatalogue, properties);
        properties.put("button_type", "big");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_change_action_button_clicked", properties);
    }

    public void initializeBottomSheetViews() {
        // Watchers from an earlier call are detached before new ones are built, so calling this
        // method again does not stack listeners on the same fields. On the first call the fields
        // are still null.
        vTitleView.getEditText().removeTextChangedListener(vBulkTitleTextWatcher);
        editPriceInput.removeTextChangedListener(vBulkPriceTextWatcher);
        editWeightInput.removeTextChangedListener(vBulkWeightTextWatcher);
        vDescriptionView.getEditText().removeTextChangedListener(vBulkDescriptionTextWatcher);

        bulkIncreaseDecreasePrice.setOnClickListener(view -> openBulkIncreaseDecreasePriceDialog("bottom_sheet"));

        vTitleView.setOnSaveClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap properties = new HashMap();
                Catalogue.fillProperties(mCatalogue, properties);
                properties.put("selected_product_count", mCatalogue.selectedProductIds.keySet().size());
                properties.put("selected_products", mCatalogue.selectedProductIds.keySet());
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Save Bulk Title", properties);
                // The count in the progress title is read when the click happens, so it matches
                // the selection that is sent.
                ProgressDisplayer pDialog = showProgressDisplayer(getString(R.string.setting_titles, mCatalogue.selectedProductIds.size()));
                pDialog.show();
                ProductManager.getInstance()
                        .updateProducts(ProductManager.Type.name, mCatalogue.getSelectedProductIds(), vTitleView.getText()).then(result-> {
                            pDialog.dismiss();
                            // The list is refreshed on failure as well as on success, since some
                            // products may already have changed.
                            vProductsFragment.refreshView();
                            Utility.showSnackbarToast(vContainerView, getString(R.string.titles_changed_for_items,  mCatalogue.selectedProductIds.size()), getResources().getColor(R.color.dark_primary));
                            // Clearing the text fires the watcher, so the save button is hidden
                            // explicitly afterwards.
                            vTitleView.setText("");
                            vTitleView.hideSaveButton();

                }).fail(error -> {
                    pDialog.dismiss();
                    vProductsFragment.refreshView();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.failed_to_set_titles), getResources().getColor(R.color.alert_red));

                });
            }
        });

        buttonSavePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProgressDisplayer pDialog = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
                pDialog.setTitle(getString(R.string.setting_prices, mCatalogue.selectedProductIds.size()));
                pDialog.setMessage(getString(R.string.just_a_moment_text));
                pDialog.show();

                ProductManager.getInstance()
                        .updateProductPrices(mCatalogue.getSelectedProductIds(), editPriceInput.getText().toString()).then( json -> {
                            pDialog.dismiss();
                            vProductsFragment.refreshView();
                            // Price changes also refresh the adapter's data, not only the view,
                            // unlike the other bulk edits.
                            vProductsFragment.mAdapter.refreshData();
                            Utility.showSnackbarToast(vContainerView, getString(R.string.prices_changed_for_items, mCatalogue.selectedProductIds.size()), getResources().getColor(R.color.dark_primary));
                            // Clearing the input re-shows the save button through its watcher
                            // before it is set to GONE here.
                            editPriceInput.setText("");
                            buttonSavePrice.setVisibility(View.GONE);
                        }).fail(e -> {
                            pDialog.dismiss();
                            vProductsFragment.refreshView();
                            Utility.showSnackbarToast(vContainerView, getString(R.string.failed_to_set_prices), getResources().getColor(R.color.alert_red));
                        });
                // Unlike the other bulk saves, the price event is sent after the request has
                // started, not before.
                HashMap properties = new HashMap();
                Catalogue.fillProperties(mCatalogue, properties);
                properties.put("selected_product_count", mCatalogue.selectedProductIds.keySet().size());
                properties.put("selected_products", mCatalogue.selectedProductIds.keySet());
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Save Bulk Price", properties);
            }
        });

        buttonSaveWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap properties = new HashMap();
                Catalogue.fillProperties(mCatalogue, properties);
                properties.put("selected_product_count", mCatalogue.selectedProductIds.keySet().size());
                properties.put("selected_products", mCatalogue.selectedProductIds.keySet());
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "save_bulk_product_weight", properties);
                ProgressDisplayer pDialog = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
                pDialog.setTitle(getString(R.string.setting_weights));
                pDialog.setMessage(getString(R.string.just_a_moment_text));
                pDialog.show();
                // The weight is sent as the raw input text; the progress title has no item count,
                // unlike the others.
                ProductManager.getInstance().updateProducts(ProductManager.Type.weight,
                        mCatalogue.getSelectedProductIds(), editWeightInput.getText().toString())
                        .then( json -> {
                            pDialog.dismiss();
                            vProductsFragment.refreshView();
                            Utility.showSnackbarToast(vContainerView, getString(R.string.weight_changes_for_items, mCatalogue.selectedProductIds.size()), getResources().getColor(R.color.dark_primary));
                            editWeightInput.setText("");
                            buttonSaveWeight.setVisibility(View.GONE);
                        }).fail( e -> {
                            pDialog.dismiss();
                            vProductsFragment.refreshView();
                            Utility.showSnackbarToast(vContainerView, getString(R.string.failed_to_set_weights), getResources().getColor(R.color.alert_red));
                        });
            }
        });

        textRemoveDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDiscountFromSelectedProducts();
            }
        });

        vDescriptionView.setOnSaveClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap properties = new HashMap();
                Catalogue.fillProperties(mCatalogue, properties);
                properties.put("selected_product_count", mCatalogue.selectedProductIds.keySet().size());
                properties.put("selected_products", mCatalogue.selectedProductIds.keySet());
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Save Bulk Description", properties);

                ProgressDisplayer pDialog = showProgressDisplayer(getString(R.string.setting_descriptions, mCatalogue.selectedProductIds.size()));
                pDialog.show();
                ProductManager.getInstance()
                        .updateProducts(ProductManager.Type.description, mCatalogue.getSelectedProductIds(), vDescriptionView.getText()).then(result -> {
                            pDialog.dismiss();
                            vProductsFragment.refreshView();
                            Utility.showSnackbarToast(vContainerView, getString( R.string.descriptions_changed_for_items, mCatalogue.selectedProductIds.size()), getResources().getColor(R.color.dark_primary));
                            vDescriptionView.setText("");
                            vDescriptionView.hideSaveButton();
                }).fail(error -> {
                    pDialog.dismiss();
                    vProductsFragment.refreshView();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.failed_to_set_prices), getResources().getColor(R.color.alert_red));
                });
            }
        });

        if (DataManager.selfCompany != null) {
            String symbol = DataManager.selfCompany.getCurrency().getSymbol();
            // Both views are removed and re-added so their order can be chosen per currency;
            // adding without removing would throw because a view cannot have two parents.
            linearInputContainer.removeView(textPriceCurrencyLabel);
            linearInputContainer.removeView(editPriceInput);

            // For the "GOG" currency the label reads "gm" and is placed after the number; every
            // other currency shows its symbol before the number.
            if (symbol.equalsIgnoreCase("GOG")) {
                textPriceCurrencyLabel.setText("gm");
                linearInputContainer.addView(editPriceInput);
                linearInputContainer.addView(textPriceCurrencyLabel);
            } else {
                textPriceCurrencyLabel.setText(DataManager.selfCompany.getCurrency().getSymbol());
                linearInputContainer.addView(textPriceCurrencyLabel);
                linearInputContainer.addView(editPriceInput);
            }
        }

        // Each watcher only reveals its save button on any change; hiding happens after a save or
        // a reset.
        vBulkTitleTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vTitleView.showSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        vBulkPriceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonSavePrice.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        vBulkWeightTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonSaveWeight.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };


        vBulkDescriptionTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vDescriptionView.showSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Watchers are attached last, after any programmatic setup of the inputs above, so that
        // setup does not itself reveal the save buttons.
        vTitleView.getEditText().addTextChangedListener(vBulkTitleTextWatcher);
        editPriceInput.addTextChangedListener(vBulkPriceTextWatcher);
        vDescriptionView.getEditText().addTextChangedListener(vBulkDescriptionTextWatcher);
        editWeightInput.addTextChangedListener(vBulkWeightTextWatcher);
    }

    /**
     * This returns the dialog without showing it, so callers must call show() themselves.
     */
    private ProgressDisplayer showProgressDisplayer(String title) {
        ProgressDisplayer pDialog = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        pDialog.setTitle(title);
        pDialog.setMessage(getString(R.string.just_a_moment_text));
        return pDialog;
    }

    public void resetBottomSheet() {
        // With several products selected the fields start empty, since no single value applies.
        // With exactly one, the fields are filled from that product; with none, nothing is
        // touched.
        if (mCatalogue.selectedProductIds.size() > 1) {
            vTitleView.setText("");
            editPriceInput.setText("");
            vDescriptionView.setText("");
        } else if (mCatalogue.selectedProductIds.size() > 0) {
            // The product is observed with this activity as lifecycle owner, so updates stop when
            // the activity is destroyed. Every later emission overwrites the fields again.
            ProductManager.getInstance()
                    .getProduct(mCatalogue.selectedProductIds.get(0), false)
                    .observe(this, productResource -> {
                        if (productResource == null) return;

                        if (productResource.getData() != null) {
                            Product product = productResource.getData();
                            vTitleView.setText(product.getName());
                            // The price is concatenated onto "" so that a numeric value becomes
                            // text for the EditText.
                            editPriceInput.setText("" + product.getPrice());
                            vDescriptionView.setText(product.getDescription());

                            // The save buttons are hidden after filling, because setText fires the
                            // watchers, which would otherwise show them for unchanged values.
                            vTitleView.hideSaveButton();
                            buttonSavePrice.setVisibility(View.GONE);
                            vDescriptionView.hideSaveButton();
                        } else if (productResource.getStatus() == Resource.Status.ERROR) {

                        }
                    });

        }
    }

}
