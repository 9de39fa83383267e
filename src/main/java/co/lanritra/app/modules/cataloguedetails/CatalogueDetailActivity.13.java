package co.lanritra.app.modules.cataloguedetails;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.cataloguelabels.CatalogueLabelEvent;
import co.lanritra.app.analytics.events.inventory.InventoryEvent;
import co.lanritra.app.modules.catalogue_settings.CatalogueSettingsType;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelDialogFragment;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelViewModel;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.tax.taxlistpopup.OnTaxOptionClickListener;
import co.lanritra.app.modules.tax.taxlistpopup.TaxListPopup;
import co.lanritra.app.modules.tax.taxlistpopup.TaxOption;
import co.lanritra.app.modules.visitors.VisitorAnalyticsActivity;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.inventory.AutoReduceInventoryManager;
import co.lanritra.app.repository.inventory.InventoryOutOfStockConfigManager;
import co.lanritra.app.repository.inventory.TrackInventoryManager;
import co.lanritra.app.repository.network.catalogue.BulkPriceEditBody;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.product.TaxManager;
import co.lanritra.app.showcaselibrary.AnimatedShowcaseView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one catalogue. It hosts the product list fragment and receives callbacks from the
 * bulk-edit, share, tag, tax and catalogue-settings dialogs opened from it.
 */
public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener,
        OnProductActionsListener<Product>, ImageUploadTypeDialog.UploadTypeListener,
        CatalogueHeadlineDialog.DialogListener, DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener,
        BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, OnBulkProductMoreDataChange,
        ICatalogueSettingListener{

    CatalogueDetailViewModel model;
    Catalogue mCatalogue;
    CatalogueProductsFragment vProductsFragment;
    CoordinatorLayout vContainerView;
    CardView visitorsCardView;
    Timer t;
    boolean showTagsCount;
    private CatalogueLabelViewModel catalogueLabelViewModel;
    private AnimatedShowcaseView animatedShowcaseView;

    final void addTaxOnSelectedProducts(List<String> productsToBeTaxed,
                                        String taxUid) {
        ProgressDisplayer progressDisplayerLable = getProgressDisplayerFactory().getProgressDisplayer(
                ProgressDisplayerFactory.Type.DIALOG);
        // The title includes the count of products being taxed. For example, 5 selected products
        // gives a title formatted with 5.
        progressDisplayerLable.setTitle(getString(R.string.applying_tax_on_products, productsToBeTaxed.size()));
        progressDisplayerLable.setMessage(getString(R.string.just_a_moment));
        progressDisplayerLable.show();
        TaxManager.getInstance().addTaxOnProducts(productsToBeTaxed, taxUid)
                .then(tax -> {
                    // The result is ignored once the activity is finishing, so the dialog is not
                    // dismissed on a dead window.
                    if (!isFinishing()) {
                        progressDisplayerLable.dismiss();
                        Utility.showToast(getString(R.string.tax_saved));
                    }
                })
                .fail(error -> {
                    if (!isFinishing()) {
                        progressDisplayerLable.dismiss();
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                    }
                });
    }

    private void showTaxListPopup(final List<String> productIds) {
        if (!isFinishing()) {
            // Only adding a tax is supported here; choosing removal does nothing.
            TaxListPopup.getInstance().show(this, null, new OnTaxOptionClickListener() {
                @Override
                public void onClick(TaxOption taxOption, int position) {
                    addTaxOnSelectedProducts(productIds, taxOption.getId());
                }

                @Override
                public void removeTax() {

                }
            }, false);
        }
    }

    public void setInventoryQuantityForSelectedProducts(Long qty){
        // The analytics event records the requested quantity and the number of selected products
        // before the update is sent.
        InventoryEvent.inventoryCountUpdated(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, qty, mCatalogue.getSelectedProductIds().size());
        ProgressDisplayer progressDisplayer =
                getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);

        progressDisplayer.setTitle(getString(R.string.updating_inventory));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.show();
        // Only success is handled here. The tags are reloaded and the list refreshed so the counts
        // reflect the new stock.
        mCatalogue.setBulkInventory(qty).then(aBoolean -> {
            if (isFinishing()) return;
            loadCatalogueTags(mCatalogue.getId(), null);
            progressDisplayer.dismiss();
            Utility.showSnackbarToast(vContainerView, getString(R.string.inventory_updated), getResources().getColor(R.color.dark_primary));
            refreshRecyclerView();
        });
    }

    public void setAllowOrderForSelectedProducts(Boolean allowOrderedProductsOnOutOfStock) {
        ProgressDisplayer progressDisplayer =
                getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);

        progressDisplayer.setTitle(getString(R.string.marking_allow_order_on_out_of_stock_setting));
        progressDisplayer.setMessage(getString(R.string.just_a_moment_text));
        progressDisplayer.show();
        App.getSelfCompany().then(company -> {
            // Without the company record there is no company id to send. The dialog is closed and
            // a generic error is shown.
            if (company != null) {
                // The selection is copied into a list and then into an array, because the manager
                // takes a String array.
                ArrayList<String> idList = new ArrayList<>(mCatalogue.getSelectedProductIds());
                String[] ids = idList.toArray(new String[idList.size()]);

                InventoryOutOfStockConfigManager.getInstance().
                        setBulkProductAllowOrdersOnOutOfStock(company.getId(), ids, allowOrderedProductsOnOutOfStock).then(aBoolean -> {
                    progressDisplayer.dismiss();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.marked_allow_order), getResources().getColor(R.color.dark_primary));
                }).
                        fail(object -> {
                            progressDisplayer.dismiss();
                            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                        });
            } else {
                progressDisplayer.dismiss();
                Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    public void setOutOfStockVisibilityForSelectedProducts(Boolean showOutOfStockProducts) {
        ProgressDisplayer progressDisplayer =
                getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);

        progressDisplayer.setTitle(getString(R.string.marking_show_out_of_stock_setting));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.show();
        App.getSelfCompany().then(company -> {
            if (company != null) {
                ArrayList<String> idList = new ArrayList<>(mCatalogue.getSelectedProductIds());
                String[] ids = idList.toArray(new String[idList.size()]);

                // The company id scopes the visibility change to this company's selected products.
                InventoryOutOfStockConfigManager.getInstance().setBulkProductOutOfStockVisibility(company.getId(), ids,
                        showOutOfStockProducts).
                        then(aBoolean -> {
                            progressDisplayer.dismiss();
                            Utility.showSnackbarToast(vContainerView, getString(R.string.marked_out_of_stock_visibility), getResources().getColor(R.color.dark_primary));
                        }).
                        fail(object -> {
                            progressDisplayer.dismiss();
                            Utility.showToast(getString(R.string.something_went_wrong));
                        });
            } else {
                progressDisplayer.dismiss();
                Utility.showToast(getString(R.string.something_went_wrong));
            }
        });
    }

    public void setAutoReduceInventoryForSelectedProducts(String autoReduceInventoryMode) {
        ProgressDisplayer progressDisplayer =
                getProgressDisplayerFactory().getProgressDisplayer(
                        ProgressDisplayerFactory.Type.DIALOG);

        progressDisplayer.setTitle(getString(R.string.marking_auto_reduce_inventory_setting));
        progressDisplayer.setMessage(getString(R.string.just_a_moment_text));
        progressDisplayer.show();
        App.getSelfCompany().then(company -> {
            if (company != null) {
                ArrayList<String> idList = new ArrayList<>(mCatalogue.getSelectedProductIds());
                String[] ids = idList.toArray(new String[idList.size()]);
                // Unlike the out-of-stock calls, this request needs only the product ids. The
                // company lookup acts just as a precondition.
                AutoReduceInventoryManager.getInstance().setBulkProductAutoReduceInventory(ids,
                        autoReduceInventoryMode).
                        then(aBoolean -> {
                            progressDisplayer.dismiss();
                            Utility.showSnackbarToast(vContainerView, getString(R.string.changed_auto_reduce_setting), getResources().getColor(R.color.dark_primary));
                        }).
                        fail(object -> {
                            progressDisplayer.dismiss();
                            Utility.showToast(getString(R.string.something_went_wrong));
                        });
            } else {
                progressDisplayer.dismiss();
                Utility.showToast(getString(R.string.something_went_wrong));
            }
        });
    }

    public void setTrackInventoryForSelectedProducts(Boolean trackInventory) {
        ProgressDisplayer progressDisplayer =
                getProgressDisplayerFactory().getProgressDisplayer(
                        ProgressDisplayerFactory.Type.DIALOG);

        progressDisplayer.setTitle(getString(R.string.marking_track_inventory_setting));
        progressDisplayer.setMessage(getString(R.string.just_a_moment_text));
        // The progress dialog is shown only when tracking is switched off. Switching it on gives
        // no dialog and no success message, only the error toast on failure.
        if (!trackInventory)
            progressDisplayer.show();
        App.getSelfCompany().then(company -> {
            if (company != null) {
                ArrayList<String> idList = new ArrayList<>(mCatalogue.getSelectedProductIds());
                String[] ids = idList.toArray(new String[idList.size()]);
                TrackInventoryManager.getInstance().
                        setBulkProductTrackInventory(ids, trackInventory).then(aBoolean -> {
                    // The result can arrive after the screen has closed. It is ignored then, so no
                    // dialog or snackbar touches a finishing activity.
                    if (isFinishing()) return;
                    if (!trackInventory) {
                        progressDisplayer.dismiss();
                        Utility.showSnackbarToast(vContainerView, getString(R.string.marked_dont_track_inventory), getResources().getColor(R.color.dark_primary));
                    }
                }).
                        fail(object -> {
                            if (isFinishing()) return;
                            if (!trackInventory)
                                progressDisplayer.dismiss();
                            Utility.showToast(getString(R.string.something_went_wrong));
                        });
            } else {
                // Dismissing has to match the earlier show: only the "off" path ever opened the
                // dialog.
                if (!trackInventory)
                    progressDisplayer.dismiss();
                Utility.showToast(getString(R.string.something_went_wrong));
            }
        });
    }

    private void checkForVisitorCardOnboarding() {
        if(!OnboardingManager.getInstance().shouldShowVisitorHighlightCard()) return;
        // The highlight is offered only when the catalogue has at least one visitor, the card is
        // on screen, and no showcase is open yet.
        if(mCatalogue == null || mCatalogue.getCatalogueSortMeta() == null ||
                mCatalogue.getCatalogueSortMeta().getVisitors() < 1 ||
                visitorsCardView.getVisibility() != View.VISIBLE || (animatedShowcaseView != null)) return;
        // The post runs after layout, so the card's width is known when the start and end radii
        // are derived. For example, a 300 px wide card gives a start radius of 100 and an end
        // radius of 300.
        visitorsCardView.post(() -> {
            // This is checked again inside the post because another post queued before this one
            // ran may already have created the showcase.
            if(animatedShowcaseView == null) {
                animatedShowcaseView = new AnimatedShowcaseView.Builder(this)
                        .setTarget(visitorsCardView)
                        .setTitleText(getString(R.string.click_to_view_the_visitor))
                        .setStartRadius(visitorsCardView.getWidth() / 3)
                        .setEndRadius(visitorsCardView.getWidth())
                        .setTitleBackgroundGradientStartColor(Color.parseColor("#0D1115"))
                        .setTargetClickListener(v -> {
                            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "onboarding_visitor_card_clicked", new HashMap<String, Object>());
                            // Completing the event here stops shouldShowVisitorHighlightCard from
                            // offering the highlight again.
                            OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.VIEWED_VISITOR_SCREEN);
                            VisitorAnalyticsActivity.beginActivity(this, mCatalogue.getId());
                            removeVisitorCardOnboarding();
                        })
                        .show();
                // The navigation bar is darkened to match the showcase overlay.
                setNavigationBarColor(Color.BLACK);
            }
        });
    }

    /**
     * Builds a notification-style entry point with the declared parent activities on the back
     * stack.
     */
    public static PendingIntent getPendingIntent(Context context, String catalogId) {
        Intent intent = new Intent(context, CatalogueDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CallingActivity", context.getClass().getName());
        intent.putExtra("catalogue_id", catalogId);
        intent.putExtra("isNewCatalogue", false);
        TaskStackBuilder stackbuilder = TaskStackBuilder.create(context);
        stackbuilder.addNextIntentWithParentStack(intent);
        // The request code comes from the catalogue id, so each catalogue gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the same catalogue is
        // posted again.
        return stackbuilder.getPendingIntent(catalogId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void updateUploadingStatus(long delay) {
        // Nothing is scheduled without a catalogue or a connection. Polling stops for good until
        // this method is called again.
        if (mCatalogue == null || !NetworkManager.isNetworkConnected()) return;
        // The id is captured once so the cached-catalogue lookup below uses the catalogue that was
        // queried.
        String currentCatalogueId = mCatalogue.getId();
        CatalogueManager.getInstance().getUploadedPicturesVideosCount(currentCatalogueId)
                .then(upload -> {
                    if (isFinishing()) return;
                    // Polling continues only while some pictures are not yet uploaded or some
                    // videos are not yet processed. Once both counts match their totals, no new
                    // timer is scheduled.
                    if (upload.getPictures().getTotal() != upload.getPictures().getUploaded()
                            || upload.getVideos().getTotal() != upload.getVideos().getProcessed()) {
                        // Back off (doubling, up to a cap) while the counts show no progress; otherwise poll every second
                        long newDelay
                                = mCatalogue.getTotalProductCount() == (upload.getPictures().getTotal() + upload.getVideos().getTotal()) &&
                                upload.getPictures().getUploaded() + upload.getVideos().getUploaded() == mCatalogue.getPrepared() && delay < 128000 ?
                                delay * 2 : 1000;
                        // Worked example of the delay: 1000, 2000, 4000 … 64000, then 128000.
                        // Because 128000 is not below the limit, the next stalled round drops back
                        // to 1000. Each round replaces the field t with a new Timer.
                        t = new Timer("product_uploaded_count");
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                updateUploadingStatus(newDelay);
                            }
                        }, newDelay);
                    }
                    // The fetched counts are written both to the shared cached catalogue and to
                    // this screen's copy, so other screens see the same progress.
                    DataManager.getCatalogueForId(currentCatalogueId, false).then(cat -> {
                        cat.setUploadedMediaCount(upload);
                    });
                    mCatalogue.setUploadedMediaCount(upload);
                    // The timer callback runs on a background thread, so view updates are posted
                    // to the main handler.
                    App.mainHander.post(() -> {
                        manageUploadingViews(mCatalogue);
                    });

                })
                .fail(error -> {
                    // A failed fetch keeps polling at a fixed one-second interval, with no
                    // back-off.
                    t = new Timer("product_uploaded_count");
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            updateUploadingStatus(1000L);
                        }
                    }, 1000);
                });
    }

    public String getSnackbarProductSortedMessage() {
        int typeIndex;
        // Sort type names are first mapped to an index. Any type not listed falls through to -1
        // and produces an empty message.
        switch (model.newSortType) {
            case "PRICE":
                typeIndex = 0;
                break;
            case "RANDOM":
                typeIndex = 1;
                break;
            case "DATE_UPLOADED":
                typeIndex = 2;
                break;
            case "ALPHABETICAL":
                typeIndex = 3;
                break;
            default:
                typeIndex = -1;
                break;
        }
        switch (typeIndex) {
            case 0:
                // Any order other than "ASC" is treated as descending.
                return (model.sortOrder.equals("ASC") ? getString(R.string.product_sorted_by_price_low_high) : getString(R.string.product_sorted_by_price_high_low));
            case 1:
                return getString(R.string.product_sorted_by_random);
            case 2:
                return (model.sortOrder.equals("ASC") ? getString(R.string.product_sorted_by_date_old_first) : getString(R.string.product_sorted_by_date_recent_first));
            case 3:
                return (model.sortOrder.equals("ASC") ? getString(R.string.product_sorted_alphabetically_a_to_z) : getString(R.string.product_sorted_alphabetically_z_to_a));
            default:
                return "";
        }
    }

    public void showAlertDialogForConfirmation(BulkPriceEditBody bulkPriceEditBody, String percentValue) {

        String actionName = "";

        if(bulkPriceEditBody.getIncrement()){
            actionName = getString(R.string.increase).toLowerCase();
        }else{
            actionName = getString(R.string.decrease).toLowerCase();
        }

        // For the currency "GOG" the unit "gm" is shown instead of its symbol.
        String currency = DataManager.selfCompany.getCurrency().getSymbol();
        if (currency.equalsIgnoreCase("GOG")) {
            currency = "gm";
        }

        String suffix = "";
        // For a PERCENT type the value is shown as, for example, "10%". Otherwise the currency
        // symbol comes first, as in "$10".
        if (bulkPriceEditBody.getType().equals("PERCENT")) {
            suffix = percentValue + "%";
        } else {
            suffix = currency + percentValue;
        }

        String alertMessage = "";
        if(bulkPriceEditBody.getIncrement())
            alertMessage = getString(R.string.are_you_sure_you_want_to_increase_price_of_number_products_value, bulkPriceEditBody.getProductIds()      .size(), suffix);
        else
            alertMessage = getString(R.string.are_you_sure_you_want_to_decrease_price_of_number_products_by_value, bulkPriceEditBody.getProductIds()      .size(), suffix);
        Utility.showAlertDialog(this, "", getString(R.string.confirm), alertMessage,
                getString(R.string.confirm).toUpperCase(), getString(R.string.cancel).toUpperCase(), new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String tag, DialogInterface dialog, int which) {
                        // The edit request is sent to the view model only on confirm. The snackbar
                        // state is then set to "updating" for observers to react to.
                        model.setBulkEditPriceIncrementDecrement(bulkPriceEditBody);
                        model.setBulkPriceEditSnackmessage("updating");
                        dialog.cancel();
                    }

                    @Override
                    public void onNegativeClicked(String tag, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onOpenCatalogueSetting(CatalogueSettingsType catalogueSettingsType) {
        switch (catalogueSettingsType) {
            case CATALOGUE_LABELS:
                CatalogueLabelEvent.menuAddOrRemoveCatalogueLabel(CatalogueDetailActivity.class.getSimpleName());
                // The label dialog works on a set of catalogues; here the set holds just this
                // catalogue.
                Set<String> selectedCatalogues = new HashSet<>();
                selectedCatalogues.add(mCatalogue.getId());
                catalogueLabelViewModel.setSelectedCatalogueList(selectedCatalogues);
                CatalogueLabelDialogFragment newFragment = CatalogueLabelDialogFragment.newInstance("addCatalogueToLabel", null, false);
                newFragment.show(getSupportFragmentManager(), "addCatalogueToLabel");
                break;
            case PRICING:
                openBulkIncreaseDecreasePriceDialog("menu");
                break;
            case SORT_PRODUCTS:
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "menu_sort_products", new HashMap<String, Object>());
                openSortDialog();
                break;
            case PRODUCT_COUNT:
                // The toggle reads the stored per-catalogue flag, shows the opposite state, and
                // stores that inverted value. The key is built from the catalogue id, so each
                // catalogue keeps its own setting.
                showTagsCount = SharedPreferencesHelper.getInstance()
                        .getSharedPreferenceBoolean("product_count_in_tags_for_catalogue_" + mCatalogue.getId());
                vProductsFragment.setShowProductCount(!showTagsCount);
                SharedPreferencesHelper.getInstance()
                        .putSharedPreference("product_count_in_tags_for_catalogue_" + mCatalogue.getId(), !showTagsCount);
                break;
            case DUPLICATE_CATALOGUE:
                // Duplicating passes every product id of the catalogue, not just the selected
                // ones.
                showSelectedProductCatalogueDialog(true, mCatalogue.getProductIds());
                break;
            case DELETE_CATALOGUE:
                deleteCatalogue();
                break;
        }
    }

    private void deleteCatalogue() {
        HashMap<String, Object> properties = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, properties);
        properties.put("button_type", "catalogue_detail_menu");

        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(),
                "catalogue_delete_clicked", properties);

        // The id is read before deletion starts, so the later steps do not depend on the catalogue
        // object's state.
        String catalogueId = mCatalogue.getId();
        mCatalogue.deleteCatalogue(CatalogueDetailActivity.this, () -> {
            DataManager.deleteCatalogueTimeStamp(catalogueId)
                    .then(result -> mCatalogue.consumeDeleteCatalogue(CatalogueDetailActivity.this)
                            .then(aBoolean -> {
                                DataManager.deleteCatalogue(catalogueId);
                                App.updateStatsNeeded = true;
                                finish();
                            }).fail(ob -> {
                                DataManager.deleteCatalogue(catalogueId);
                                App.updateStatsNeeded = true;
                                finish();
                            }));
        });
    }

    @Override
    public void onSettingDetailDismiss() {
        // Closing a setting's detail view returns to the manage-catalogue fragment.
        openManageCatalogueFragment();
    }

    @Override
    public String getActivityTag() {
        return "CATALOGUE DETAIL";
    }

    @Override
    public void handleDismiss() {

    }

    @Override
    public void onFragmentSwitch(Fragment fragment, String tag) {

    }
}
