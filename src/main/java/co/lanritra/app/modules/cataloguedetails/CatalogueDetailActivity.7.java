package co.lanritra.app.modules.cataloguedetails;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.CatalogueProductsAdapter;
import co.lanritra.app.Company;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.GenericRow;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.DateUtil;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.catalogue_settings.ManageCatalogueFragment;
import co.lanritra.app.modules.cataloguedetails.cataloguelist.CatalogueListDialog;
import co.lanritra.app.modules.cataloguedetails.dialogs.DialogSortProduct;
import co.lanritra.app.modules.cataloguedetails.dialogs.DialogSortProductConfirmation;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.premium.DialogFeatureLimitReached;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import java.util.HashMap;
import org.jdeferred.DoneCallback;

import timber.log.Timber;

public class CatalogueDetailActivity extends BaseActivity
    implements CatalogueProductsFragment.EditModeChangedListener, OnProductActionsListener<Product>, ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener, DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, OnBulkProductMoreDataChange, ICatalogueSettingListener {

  CatalogueDetailActivity self;
  CoordinatorLayout vContainerView;
  LinearLayout vShareCatalogueButton;
  FrameLayout bottomSheet;
  CatalogueDetailViewModel model;

  CatalogueProductsFragment vProductsFragment;
  Catalogue mCatalogue;
  BottomSheetBehavior mBottomSheetBehavior;
  boolean showTagsCount;
  boolean searchMode;
  boolean productDeleted;
  boolean isPreviewClicked;
  Menu createCatalogueMenu;

  /**
   * Opens the reseller-channel dialog. Only the publish and unpublish rows act; any other click
   * and a dismiss do nothing.
   */
  private void handleResellerChannelClick() {
    ResellerChannelCatalogueDialog.newInstance(new ResellerChannelCatalogueDialog.IOnClickDialogAction() {
      @Override
      public void onClick(View view) {
        if (view.getId() == R.id.linear_publish_reseller) {
          publishCatalogueToReseller();
        }  else if (view.getId() == R.id.linear_unpublish_reseller) {
          UnPublishCatalogueFromReseller();
        }
      }

      @Override
      public void onDismiss() {

      }


    }).show(getSupportFragmentManager(), "ResellerChannelCatalogueDialog");
  }

  /**
   * Hide or show menu items for new catalogue
   *
   * @param hide: hide or show
   */
  private void hideOrShowMenuForNewCatalogue(boolean hide) {
    // Before the menu is created this field is null and the call does nothing. Callers that need
    // the items hidden must call again once the menu exists.
    if (createCatalogueMenu != null) {
      createCatalogueMenu.findItem(R.id.action_search).setVisible(!hide);
      // Only the main search item is checked for null, so it may be missing from some inflated
      // menus. The other three items must be present, or findItem returns null and setVisible
      // throws.
      if (createCatalogueMenu.findItem(R.id.action_main_search) != null) {
        createCatalogueMenu.findItem(R.id.action_main_search).setVisible(!hide);
      }
      createCatalogueMenu.findItem(R.id.action_select_all).setVisible(!hide);
      createCatalogueMenu.findItem(R.id.menu_manage_catalogue).setVisible(!hide);
    }
  }

  private void openManageCatalogueFragment() {
    // The catalogue id is used both as the fragment argument and as the fragment tag.
    ManageCatalogueFragment manageCatalogueFragment = ManageCatalogueFragment.newInstance(this, mCatalogue.getId());
    manageCatalogueFragment.show(getSupportFragmentManager(), mCatalogue.getId());
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // These two ids are handled here, before the switch. If the switch has no case for them, they
    // reach default and the method returns false even though the action ran.
    if (item.getItemId() == R.id.menu_manage_catalogue) {
      openManageCatalogueFragment();
    } else if (item.getItemId() == R.id.menu_reseller_channel) {
      handleResellerChannelClick();
    }
    // Handle action bar item clicks
    switch (item.getItemId()) {
      case R.id.share_product:
        HashMap<String, Object> params3 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params3);
        params3.put("selected_products", mCatalogue.selectedProductIds);
        params3.put("button_type", "action_bar");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "share_selected_product_clicked", params3);
        ChooseShareDialog();
        break;
      case R.id.multi_edit:
        HashMap<String, Object> params4 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params4);
        params4.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_multi_edit_clicked", params4);
        bottomSheet.setVisibility(View.VISIBLE);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        resetBottomSheet();
        break;
      case R.id.preview_catalogue:
        HashMap<String, Object> params5 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params5);
        params5.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_preview_clicked", params5);
        isPreviewClicked = true;
        generateLinkAndPreviewCatalogue();
        return true;
      case R.id.edit_catalogue:
        if (vProductsFragment != null) {
          vProductsFragment.startEditing();
        }
        HashMap<String, Object> params6 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params6);
        params6.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_edit_button_clicked", params6);
        return true;
      case R.id.action_select_all:
        // Selecting all clears the deleted flag so later selection handling does not treat the
        // list as just having lost products.
        productDeleted = false;
        HashMap<String, Object> params7 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params7);
        params7.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_select_all_clicked", params7);
        // Only product rows and product search-result rows carry a product id in getObject().
        // Headers and other row types are skipped so the String cast cannot fail. Ids are added to
        // the current selection rather than replacing it.
        SetArrayList<GenericRow> tempRows = vProductsFragment.mAdapter.mRowItems;
        SetArrayList<String> productIdList = new SetArrayList<>();
        for (GenericRow r : tempRows) {
          // Row types are compared through the enum parsed from the view type's name. A view type
          // whose name is not a RowTypes constant makes valueOf throw.
          if (CatalogueProductsAdapter.RowTypes.valueOf(r.getItemViewType().toString()).ordinal() == CatalogueProductsAdapter.RowTypes.PRODUCT.ordinal() || CatalogueProductsAdapter.RowTypes.valueOf(r.getItemViewType().toString()).ordinal() == CatalogueProductsAdapter.RowTypes.PRODUCT_SEARCH_RESULT.ordinal()) {
            productIdList.add((String) r.getObject());
          }
        }
        mCatalogue.selectedProductIds.addAll(productIdList);
        // The fragment is refreshed before listeners are told about the selection change, so both
        // see the same selection.
        vProductsFragment.refreshView();
        onSelectionChanged();
        break;
      case R.id.action_deselect_all:
        HashMap<String, Object> params8 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params8);
        params8.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_deselect_all_clicked", params8);
        // Times only the clearing of the selection and logs the elapsed unix time. It does not
        // change behaviour.
        Long startTime = DateUtil.getInstance().getUnixTime();
        mCatalogue.selectedProductIds.clearAll();
        Timber.d("start time = " + (DateUtil.getInstance().getUnixTime() - startTime));
        vProductsFragment.refreshView();
        onSelectionChanged();
        break;
      case R.id.action_main_search:
        // Both search entries are gated by the plan feature. Without it the upgrade dialog shows
        // and break skips all search setup.
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_SEARCH)) {
          DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_SEARCH).show(getFragmentManager(), "");
          break;
        }
        if (vProductsFragment != null) {
          HashMap<String, Object> params10 = new HashMap<>();
          params10.put("catalogue_id", mCatalogue.getId());
          Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "search_catalogue_product_opened", params10);
          // Main search reuses the fragment's edit mode. searchMode marks that edit mode was
          // entered for searching.
          searchMode = true;
          vProductsFragment.startEditing();
        }
        break;
      case R.id.action_search:
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_SEARCH)) {
          DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_SEARCH).show(getFragmentManager(), "");
          break;
        }
        HashMap<String, Object> params9 = new HashMap<>();
        params9.put("catalogue_id", mCatalogue.getId());
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "search_catalogue_product_opened", params9);
        searchEditModeOpen();
        break;

      case R.id.hide_product_count:
        showTagsCount = false;
        vProductsFragment.setShowProductCount(false);
        // The preference key is per catalogue, e.g. "product_count_in_tags_for_catalogue_" + "abc"
        // for id "abc". This case only ever stores false.
        SharedPreferencesHelper.getInstance().putSharedPreference("product_count_in_tags_for_catalogue_" + mCatalogue.getId(), showTagsCount);
        break;
      case R.id.action_filter:


        filterClicked();

        break;
      case R.id.share_catalogue:
        // Sharing waits for the title check. The anchor view is the window decor when the item has
        // an action view or when the share button is absent, and the share button otherwise.
        mCatalogue.performTitleCheck(new Callback<Boolean>() {
          @Override
          public void done(Boolean result) {

            if (item.getActionView() != null) {
              mCatalogue.openShareDialog(self, getWindow().getDecorView(), "catalogue_detail_menu");
            } else {
              if (vShareCatalogueButton != null) {
                mCatalogue.openShareDialog(self, vShareCatalogueButton, "catalogue_detail_menu");
              } else {
                mCatalogue.openShareDialog(self, getWindow().getDecorView(), "catalogue_detail_menu");
              }
            }
          }
        }, getProgressDisplayerFactory(), self, (CoordinatorLayout) vProductsFragment.getView());
        break;
      case R.id.edit_catalogue_title:
        HashMap<String, Object> params11 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params11);
        params11.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_edit_title_clicked", params11);
        showEditTitlePopup(null);
        break;
      case R.id.save_catalogue:
        HashMap<String, Object> params12 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params12);
        params12.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_save_clicked", params12);
        onBackPressed();
        break;
      case R.id.bulk_increase_decrease:
        openBulkIncreaseDecreasePriceDialog("menu");
        break;
      case R.id.share_selected_product:
        HashMap<String, Object> params = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params);
        params.put("selected_products", mCatalogue.selectedProductIds);
        params.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "share_selected_product_clicked", params);
        ChooseShareDialog();
        break;
      case R.id.share_selected_products_overflow:
        HashMap<String, Object> params2 = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params2);
        params2.put("selected_products", mCatalogue.selectedProductIds);
        params2.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "share_selected_product_clicked", params2);
        ChooseShareDialog();
        break;
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.create_new_catalogue:
        HashMap params20 = new HashMap<>();
        App.getSelfCompany().then(new DoneCallback<Company>() {
          @Override
          public void onDone(Company company) {
            // The limit is checked against how many catalogues the company has. With a limit of 5
            // and 5 catalogues, 5 >= 5, so the limit dialog shows and no catalogue dialog opens.
            boolean hasCatalogueLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.CATALOGUES.name());
            int catalogueLimit = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.CATALOGUES.name());
            int currentInventoryCount = company.getCatalogues().keySet().size();
            if (hasCatalogueLimit && currentInventoryCount >= catalogueLimit) {
              DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.CATALOGUES, catalogueLimit).show(getFragmentManager(), null);
              return;
            } else {
              Catalogue.fillProperties(mCatalogue, params20);
              params20.put("button_type", "catalogue_detail_menu");
              Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "create_catalogue_with_selected_product_clicked", params20);
              showSelectedProductCatalogueDialog(false, mCatalogue.selectedProductIds);

            }

          }
        });
        // The check above runs in a callback, so this break and the superclass call happen before
        // the limit is known.
        break;
      case R.id.create_catalogue:
        showCreateOrAddToExistingCatalogueDialog();
        break;
      case R.id.delete_items:
        deleteMultipleProducts();
        break;
      default:
        // Ids not handled by the switch report the event as not consumed.
        return false;
    }

    return super.onOptionsItemSelected(item);

  }

  private void openSortDialog() {
    FragmentManager fm = getSupportFragmentManager();
    DialogSortProduct sortProductDialog = DialogSortProduct.Companion.newInstance();
    sortProductDialog.show(fm, "fragment_sort_product");
  }

  private void openSortConfirmationDialog(String sortCriteria, String sortOrder, String productOrderIds) {
    FragmentManager fm = getSupportFragmentManager();
    DialogSortProductConfirmation sortProductDialog = DialogSortProductConfirmation.Companion.newInstance(productOrderIds, sortCriteria, sortOrder);
    sortProductDialog.show(fm, "fragment_sort_confirmation");
  }

  /***
   Show dialog for choosing "Add to new catalogue", "Add to existing catalogue" or "Move to existing catalogue"
   ***/
  private void showCreateOrAddToExistingCatalogueDialog() {
    CreateOrAddToExistingCatalogueDialog.newInstance("copy_to", new CreateOrAddToExistingCatalogueDialog.IOnClickDialogAction() {
      @Override
      public void onClick(View view) {
        if (view.getId() == R.id.linear_add_to_existing_catalogue) {
          showCatalogueList("copy_to");
        } else if (view.getId() == R.id.linear_create_new_catalogue) {
          createNewCatalogue();
        } else if (view.getId() == R.id.linear_move_to_existing_catalogue) {
          showCatalogueList("move_to");
        }
      }

      @Override
      public void onDismiss() {

      }
    }).show(getSupportFragmentManager(), "showCreateOrAddToExistingCatalogueDialog");
  }

  /***
   Show all existing catalogue to user for choosing any existing catalogue
   ***/
  private void showCatalogueList(String mode) {

    // The lambda parameter named model shadows the view-model field. Inside the callback, model is
    // the chosen CatalogueSearchModel.
    CatalogueListDialog catalogueListDialog = CatalogueListDialog.newInstance(model.getCatalogue().getId(), mode, mCatalogue.selectedProductIds.size(), null);
    catalogueListDialog.setCallback(model -> {
      // Any mode other than "move_to", including "copy_to", takes the copy path.
      if (model.getMode().equalsIgnoreCase("move_to")) {
        moveSelectedProductCatalogue(model);
      } else {
        createSelectedProductCatalogue(model);
      }
    });
    catalogueListDialog.show(getSupportFragmentManager(), "catalogueListDialog");

  }
  private void moveSelectedProductCatalogue(CatalogueSearchModel catalogueModel) {

    // This snackbar is permanent and is not dismissed in this method. Removing it is left to
    // whatever observes the move result.
    final Snackbar snackBarTopropagate = Utility.getSnackbarToastPermanent(vContainerView, getString(R.string.moving_products_to, catalogueModel.getTitle()), getResources().getColor(R.color.contextual_outline_color));
    // The raised elevation draws the snackbar above sibling views with lower elevation in the
    // container.
    snackBarTopropagate.getView().setZ(200f);
    snackBarTopropagate.show();
    // The ids are copied into a new list, so later changes to the selection do not change the set
    // being moved.
    SetArrayList<String> productsIdList = new SetArrayList<>();

    for (String productId : mCatalogue.selectedProductIds) {
      productsIdList.add(productId);
    }
    Timber.d("movingpro: " + productsIdList.size());
    model.moveProduct(catalogueModel.getId(),productsIdList);
  }
  /***
   function for copying the selected products to another catalogue
   ***/
  private void createSelectedProductCatalogue(CatalogueSearchModel catalogueSearchModel) {

    final String otherCatalogueId = catalogueSearchModel.getId();

    final Snackbar snackBarTopropagate = Utility.getSnackbarToastPermanent(vContainerView, String.format("Copying products to %s", catalogueSearchModel.getTitle()), getResources().getColor(R.color.contextual_outline_color));
    snackBarTopropagate.getView().setZ(200f);
    snackBarTopropagate.show();
    // Unlike the move path, the live selection is passed without copying. The permanent snackbar
    // is dismissed on both success and failure, so it cannot stay on screen after the request
    // ends.
    CatalogueManager.getInstance().duplicateProducts(otherCatalogueId, mCatalogue.selectedProductIds, false)
        .then((result) -> {
          snackBarTopropagate.dismiss();
          Snackbar snackBar = Utility.getSnackbarToast(vContainerView, "Products copied", getResources().getColor(R.color.dark_primary));
          // The success snackbar is null-checked, while the permanent one above is used directly.
          if (snackBar != null) {
            snackBar.getView().setZ(200f);
            snackBar.show();
          }
        })
        .fail((error) -> {
          snackBarTopropagate.dismiss();
          Utility.showToast(error.getMessage());

        });
  }

  /***
   function for creating a new catalogue from the selected products
   ***/
  private void createNewCatalogue() {


    // Same limit rule as the menu action, where reaching the limit blocks creation. Analytics here
    // are tagged as the action bar, not the menu.
    App.getSelfCompany().then(new DoneCallback<Company>() {
      @Override
      public void onDone(Company company) {
        boolean hasCatalogueLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.CATALOGUES.name());
        int catalogueLimit = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.CATALOGUES.name());
        int currentInventoryCount = company.getCatalogues().keySet().size();
        if (hasCatalogueLimit && currentInventoryCount >= catalogueLimit) {
          DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.CATALOGUES, catalogueLimit).show(getFragmentManager(), null);
        } else {
          HashMap<String, Object> params3 = new HashMap<>();
          Catalogue.fillProperties(mCatalogue, params3);
          params3.put("button_type", "action_bar");
          Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "create_catalogue_with_selected_product_clicked", params3);
          showSelectedProductCatalogueDialog(false, mCatalogue.selectedProductIds);
        }
      }
    });
  }

  /**
   * Opens the catalogue URL in a Custom Tab. The share action button and the share menu item use
   * the same share intent.
   */
  public void previewCatalogue(String catalogueUrl, String catalogueTitle) {
    Timber.e(catalogueUrl);

    CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
    // The toolbar colour is a fixed value and does not follow the app theme.
    customTabsIntent.setToolbarColor(Color.parseColor("#2A2F39"));
    customTabsIntent.setActionButton(BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_white_36dp), "Share", Utility.getSharePendingIntent(catalogueUrl, catalogueTitle), true);
    customTabsIntent.addMenuItem(getString(R.string.share_link), Utility.getSharePendingIntent(catalogueUrl, catalogueTitle));
    customTabsIntent.addMenuItem(getString(R.string.copy_link), Utility.getCopyPendingIntent(catalogueUrl));
    CustomTabsIntent customtabs = customTabsIntent.build();
    // launchUrl throws when no browser can handle the intent. Any exception is caught and the user
    // is asked to install a browser, so a bad URL shows the same message.
    try {
      customtabs.launchUrl(this, Uri.parse(catalogueUrl));
    } catch (Exception exception) {
      Utility.showToast(getString(R.string.please_install, "Google Chrome Browser"));
    }
  }

}
