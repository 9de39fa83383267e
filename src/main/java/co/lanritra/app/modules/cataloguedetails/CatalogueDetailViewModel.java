/*
 * Holds the state behind a catalogue's detail screen and reports results to it through LiveData:
 * the catalogue, the product search model, the filter chips the user has picked, and the sort,
 * bulk price edit and move flows. Filter chips are stored twice, in the ordered filterOptions list
 * for display and in selectedFilterOptionMap for lookup by key, and each add or remove updates
 * both. removeSelectedOption with a search model also undoes the chip's entry in that model and in
 * the matching DynamicFilterModel. Sorting runs in two steps: openSortConfirmationDialog logs the
 * choice and posts a short code, and getSortedProducts turns that code into a sort type and order,
 * calls CatalogueManager and writes the returned order into the catalogue's data. setCatalogue and
 * setCatalogueProductSearchModel must be called before the methods that read those fields.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.Catalogue;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.RefreshNotification;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.models.catalogue.MoveProductRequestBody;
import co.lanritra.app.modules.cataloguedetails.filter.price.DynamicFilterModel;
import co.lanritra.app.modules.cataloguedetails.filter.price.FilterOption;
import co.lanritra.app.modules.cataloguedetails.filter.price.SpinnerFilterModel;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.network.catalogue.BulkPriceEditBody;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchResultModel;
import co.lanritra.app.repository.network.productsearch.PriceFilterModel;
import co.lanritra.app.repository.network.productsearch.filter.CustomField;
import co.lanritra.app.repository.network.productsearch.filter.Variant;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class CatalogueDetailViewModel extends ViewModel {

    /**
     * The catalogue on screen. setSortedProducts and updateCacheOfTheProducts read its id and
     * data, so it must be set before sorting or bulk edits.
     */
    private Catalogue catalogue;

    // added for managing search
    private CatalogueProductSearchModel catalogueProductSearchModel;

    private boolean isKeyboardOpen = false;

    //added to track selected filter options
    private final ArrayList<FilterOption> filterOptions = new ArrayList<>();

    // the same option is not added to list again, so maintaining a map for key and id's
    private final ConcurrentHashMap<String, FilterOption> selectedFilterOptionMap = new ConcurrentHashMap<>();

    //added to track created dynamic filter for current catalogue
    private ArrayList<DynamicFilterModel> dynamicFilterModels = new ArrayList<>();

    /**
     * Set and cleared by callers through setDynamicFilterListChanged; this class never changes it
     * itself.
     */
    private boolean dynamicFilterListChanged = false;

    /**
     * Receives "sort_dialog" from openSortConfirmationDialog as the signal to show the
     * confirmation dialog; other values come from setSortDialogConfirm.
     */
    private final MutableLiveData<String> sortDialogConfirm = new MutableLiveData<>();
    /**
     * Carries the short sort code, such as "LTH" or "a-z", that getSortedProducts later expects as
     * its sortType.
     */
    private final MutableLiveData<String> sortDialogType = new MutableLiveData<>();
    /**
     * Gets "success" after a sorted order has been applied and "fail" when a sort request fails.
     */
    private final MutableLiveData<String> sortStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> sortConfirmationDialogStatus = new MutableLiveData<>();
    /**
     * Gets "success" after a bulk price edit and its cache refresh, or "api_fail" when the request
     * fails. Every write uses setValue, so those writes must happen on the main thread.
     */
    private final MutableLiveData<String> bulkPriceEditSnackmessage = new MutableLiveData<>();
    /**
     * Type, direction and amount of the last successful bulk edit, copied from its request body;
     * they keep these defaults until an edit succeeds.
     */
    String bulkPriceEditType = "PERCENT";
    boolean bulkPriceEditIncrement = true;
    float bulkPriceEditValue = 0;
    /**
     * Image paths received from outside the app
     */
    private ArrayList<String> imagePathsOutsideApp;

    /**
     * Last sort type and order sent to the server. retryGetSortedProducts resends them unchanged,
     * and both start as empty strings.
     */
    public String sortOrder = "";
    public String newSortType = "";

    /**
     * Loads the signed-in user again, after the server has refreshed the company's meta.
     */
    public void getUserData() {
        App.selfUserPromise = null;
        App.getSelfUser();
    }

    public void setCatalogue(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    /**
     * True when the search has no text, no custom field filters, no variant filters and no price
     * filter. Tags are not checked, so any tag selection still counts as searching only with tags.
     * Throws if the search model has not been set.
     */
    public boolean isSearchingOnlyWithTags() {
        return TextUtils.isEmpty(catalogueProductSearchModel.getSearch()) && catalogueProductSearchModel.getFilter().getCustomFields().size() == 0 && catalogueProductSearchModel.getFilter().getVariants().size() == 0 && catalogueProductSearchModel.getFilter().getPrice() == null;
    }

    /**
     * Wraps CatalogueManager.searchCatalogueProduct in a new deferred, so the caller gets one
     * promise that settles exactly once. It searches with the model passed in, not with the stored
     * field.
     */
    public Promise<CatalogueProductSearchResultModel, Exception, Void> startSearch(Context context, CatalogueProductSearchModel catalogueProductSearchModel) {
        Deferred<CatalogueProductSearchResultModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<CatalogueProductSearchResultModel, Exception, Void> promise = deferred.promise();
        // The offline check comes first so no request is made; the returned promise is already
        // rejected.
        if (NetworkManager.isNetworkConnected() == false) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        CatalogueManager.getInstance().searchCatalogueProduct(catalogueProductSearchModel)
                .then(catalogueProductSearchResultModel -> {
                    // got result
                    if (catalogueProductSearchResultModel == null || catalogueProductSearchResultModel.getProductIds() == null) {
                        // The isPending guards keep the deferred from being settled twice, which
                        // jdeferred refuses with an exception.
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(context.getString(R.string.something_went_wrong)));
                        }
                    } else {
                        // success, got search results
                        if (deferred.isPending()) {
                            deferred.resolve(catalogueProductSearchResultModel);
                        }
                    }
                })
                .fail(result -> {
                    if (deferred.isPending()) {
                        // Passes the manager's own exception through unchanged.
                        deferred.reject(result);
                    }
                });
        return promise;
    }

    public void setCatalogueProductSearchModel(CatalogueProductSearchModel catalogueProductSearchModel) {
        this.catalogueProductSearchModel = catalogueProductSearchModel;
    }

    public CatalogueProductSearchModel getCatalogueProductSearchModel() {
        return catalogueProductSearchModel;
    }


    public boolean isTagsSelected() {
        return catalogueProductSearchModel.getFilter().getTags().size() == 0;
    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        isKeyboardOpen = keyboardOpen;
    }

    public void setImagePathsOutsideApp(ArrayList<String> imagePathsOutsideApp) {
        this.imagePathsOutsideApp = imagePathsOutsideApp;
    }

    public ArrayList<String> getImagePathsOutsideApp() {
        return imagePathsOutsideApp;
    }

    public ArrayList<FilterOption> getSelectedFilterOptions() {
        return this.filterOptions;
    }

    /**
     * Adds a chip for one value of a string-type custom field. The key joins id and value with no
     * separator, e.g. id "f1" and value "Red" give "f1Red", so each value of a field gets its own
     * chip and picking the same value again does nothing. New chips go to index 0, so the list
     * holds the newest first.
     */
    public void addSelectedOption(String optionId, CustomField customField, SpinnerFilterModel spinnerFilterModel) {
        // get id + spinnerfiltermodel value
        String optionIdPlusStringValue = optionId + spinnerFilterModel.getValue();

        if (selectedFilterOptionMap.containsKey(optionIdPlusStringValue)) {
            return;
        }

        FilterOption filterOption = new FilterOption(optionId, optionIdPlusStringValue, spinnerFilterModel.getValue(), customField);
        this.filterOptions.add(0, filterOption);
        this.selectedFilterOptionMap.put(optionIdPlusStringValue, filterOption);
    }

    /**
     * Works like the custom field overload, but the FilterOption keeps the Variant instead of a
     * CustomField.
     */
    public void addSelectedOption(String optionId, Variant variant, SpinnerFilterModel spinnerFilterModel) {
        // get id + spinnerfiltermodel value
        String optionIdPlusStringValue = optionId + spinnerFilterModel.getValue();

        if (selectedFilterOptionMap.containsKey(optionIdPlusStringValue)) {
            return;
        }

        FilterOption filterOption = new FilterOption(optionId, optionIdPlusStringValue, spinnerFilterModel.getValue(), variant);
        this.filterOptions.add(0, filterOption);
        this.selectedFilterOptionMap.put(optionIdPlusStringValue, filterOption);
    }

    /**
     * Builds the same id-plus-value key as the add methods and does nothing if no chip has it.
     * Only the chip list and map change here; the search model and dynamic filters are left
     * untouched.
     */
    public void removeSelectedOption(String optionId, SpinnerFilterModel spinnerFilterModel) {
        // get id + spinnerfiltermodel value
        String optionIdPlusStringValue = optionId + spinnerFilterModel.getValue();

        if (selectedFilterOptionMap.containsKey(optionIdPlusStringValue) == false) {
            return;
        }

        FilterOption filterOption = selectedFilterOptionMap.get(optionIdPlusStringValue);
        this.filterOptions.remove(filterOption);
        this.selectedFilterOptionMap.remove(optionIdPlusStringValue);
    }

    /**
     * Keeps one chip per boolean field, keyed by the bare id. Example: field "In stock" with true
     * gives the title "In stock is true". A second call for the same id keeps the existing
     * FilterOption and refreshes only its title and custom field.
     */
    public void addSelectedOption(String optionId, CustomField customField, Boolean boolValue) {
        FilterOption filterOption = this.selectedFilterOptionMap.containsKey(optionId) ? this.selectedFilterOptionMap.get(optionId) : null;
        if (filterOption == null) {
            // not added already, so add now.
            filterOption = new FilterOption(optionId, String.format("%s is %s", customField.getFieldName(), boolValue.toString()), boolValue.booleanValue());
            filterOption.setCustomField(customField);
            this.filterOptions.add(0, filterOption);
            this.selectedFilterOptionMap.put(optionId, filterOption);
        } else {
            // already added, so change old set as no need to add new.
            filterOption.setTitle(String.format("%s is %s", customField.getFieldName(), boolValue.toString()));
            filterOption.setCustomField(customField);
        }

    }

    /**
     * Removes a chip by its key and undoes its effect. Returns false and changes nothing when the
     * key is unknown. Otherwise it drops the chip from the list and map, removes its value from
     * productSearchModel, clears the matching selection in the dynamic filters and returns true.
     */
    public boolean removeSelectedOption(String optionId, CatalogueProductSearchModel productSearchModel) {
        if (selectedFilterOptionMap.containsKey(optionId) == false) {
            return false;
        }

        FilterOption filterOption = selectedFilterOptionMap.get(optionId);
        this.filterOptions.remove(filterOption);
        this.selectedFilterOptionMap.remove(optionId);

        if (filterOption.getCustomField() != null) {
            String customFieldId = filterOption.getCustomField().getFieldId();
            // The fully qualified names matter: the search model holds the network productsearch
            // CustomField and Variant, not the filter classes imported at the top.
            List<co.lanritra.app.repository.network.productsearch.CustomField> customFields = productSearchModel.getFilter().getCustomFields();

            // The chip's type picks how it is undone. A string chip removes only its title from
            // the field's string values, since other values of that field may still be selected;
            // number and boolean chips own the whole entry, so the entry is removed.
            switch (filterOption.getType()) {
                case "string":
                    for (int i = 0; i < customFields.size(); i++) {
                        if (customFields.get(i).getFieldId().equals(customFieldId)) {
                            customFields.get(i).getStringValues().remove(filterOption.getTitle());
                            break;
                        }
                    }
                    break;
                case "number":
                case "boolean":
                    for (co.lanritra.app.repository.network.productsearch.CustomField customField : customFields) {
                        if (customField.getFieldId().equals(filterOption.getId())) {
                            // Removing inside the for-each works only because the loop breaks
                            // right after; iterating on would throw
                            // ConcurrentModificationException.
                            customFields.remove(customField);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (filterOption.getVariant() != null) {

            co.lanritra.app.repository.network.productsearch.Variant variant;
            String selectedVariantType;
            List<co.lanritra.app.repository.network.productsearch.Variant> variants = productSearchModel.getFilter().getVariants();

            selectedVariantType = filterOption.getVariant().getVariantType();
            variant = null;
            // Removes the chip's title from each variant entry of the same type, stopping at the
            // first one left empty. That entry is removed after the loop, so the list is not
            // changed while it is being indexed.
            for (int i = 0; i < variants.size(); i++) {
                if (variants.get(i).getType().equals(selectedVariantType)) {
                    variants.get(i).getValues().remove(filterOption.getTitle());
                    if (variants.get(i).getValues().size() == 0) {
                        variant = variants.get(i);
                        break;
                    }
                }
            }
            if (variant != null) {
                productSearchModel.getFilter().getVariants().remove(variant);
            }
        } else if (filterOption.getId().equals("price_filter")) {
            productSearchModel.setPrice(null);
        }

        // Resets the filter state that produced the chip, matching by field id for custom fields
        // and by variant type for variants. The field types here are upper case, while the chip
        // types switched on above are lower case.
        for (DynamicFilterModel dynamicFilterModel : getDynamicFilters()) {
            if (filterOption.getCustomField() != null && dynamicFilterModel.getCustomField() != null) {
                // this filter is custom field, and dynamic filter model is also custom field.
                if (dynamicFilterModel.getCustomField().getFieldId().equals(filterOption.getCustomField().getFieldId())) {
                    switch (dynamicFilterModel.getCustomField().getFieldType()) {
                        case "STRING":
                            dynamicFilterModel.getStringSelectedValueMap().remove(filterOption.getTitle());
                            dynamicFilterModel.getSpinnerFilterAdapter().removeSelection(filterOption.getTitle());
                            break;
                        case "NUMBER":
                            // Clears both the range choice and the entered bounds.
                            dynamicFilterModel.setRangeSelectedOption(-1);
                            dynamicFilterModel.setPriceFilterModel(null);
                            break;
                        case "BOOLEAN":
                            dynamicFilterModel.setBooleanValue(null);
                            break;
                    }
                }
            } else if (filterOption.getVariant() != null && dynamicFilterModel.getVariant() != null) {
                if (filterOption.getVariant().getVariantType().equals(dynamicFilterModel.getVariant().getVariantType())) {
                    // filter for same variant type
                    dynamicFilterModel.getStringSelectedValueMap().remove(filterOption.getTitle());
                    dynamicFilterModel.getSpinnerFilterAdapter().removeSelection(filterOption.getTitle());
                }
            }
        }

        return true;
    }

    /**
     * Returns the live list, not a copy. removeSelectedOption iterates it, and
     * setDynamicFilterModels replaces it.
     */
    public ArrayList<DynamicFilterModel> getDynamicFilters() {
        return this.dynamicFilterModels;
    }

    public void setDynamicFilterModels(ArrayList<DynamicFilterModel> dynamicFilterModels) {
        this.dynamicFilterModels = dynamicFilterModels;
    }

    public boolean getDynamicFilterListChanged() {
        return dynamicFilterListChanged;
    }

    public void setDynamicFilterListChanged(boolean dynamicFilterListChanged) {
        this.dynamicFilterListChanged = dynamicFilterListChanged;
    }

    /**
     * Adds or updates the chip for a number custom field, keyed by its field id. The label depends
     * on getRageSelected(): 1 equals, 2 between, 3 less than, 4 greater than, and any other value
     * gives an empty label. Example: field "Weight", case 2, gt 10 and lt 20 give the between
     * string for Weight followed by " : 10 to 20".
     */
    public void addNumberFilterSelected(DynamicFilterModel filter) {
        String filterId = filter.getCustomField().getFieldId();
        CustomField customField = filter.getCustomField();
        PriceFilterModel priceFilterModel = filter.getPriceFilterModel();

        FilterOption filterOption = selectedFilterOptionMap.containsKey(filterId) ? selectedFilterOptionMap.get(filterId) : null;

        String filterValue;
        String fieldName = customField.getFieldName();
        switch (filter.getRageSelected()) {
            case 1: // equals
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is, fieldName) + " : " + priceFilterModel.getEq();
                break;
            case 2: // between
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is_between, fieldName) + " : " + priceFilterModel.getGt() +
                        " to " + priceFilterModel.getLt();
                break;
            case 3: // is less
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is_less_than, fieldName) + " : " + priceFilterModel.getLt();
                break;
            case 4: // is greater
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is_greater_than, fieldName) + " : " + priceFilterModel.getGt();
                break;
            default:
                filterValue = "";
                break;
        }
        // Only the first selection adds a CustomField with the numeric bounds to the stored search
        // model. Later calls for the same field change the chip's title and custom field and leave
        // that search model entry as it was first added.
        if (filterOption == null) {
            // not already added
            FilterOption numberFilterOption = new FilterOption(filterId, filterId, filterValue, customField);
            // removeSelectedOption switches on this "number" type to delete the whole custom field
            // entry from the search model.
            numberFilterOption.setType("number");
            this.filterOptions.add(0, numberFilterOption);
            selectedFilterOptionMap.put(filterId, numberFilterOption);

            // adding filter to search model
            co.lanritra.app.repository.network.productsearch.CustomField searchModelCustomField = new co.lanritra.app.repository.network.productsearch.CustomField(filter.getCustomField().getFieldId());
            searchModelCustomField.setNumericValue(filter.getPriceFilterModel());
            this.catalogueProductSearchModel.getFilter().getCustomFields().add(searchModelCustomField);
        } else {
            // changing selected filter
            filterOption.setTitle(filterValue);
            filterOption.setCustomField(customField);
        }
    }

    /**
     * Adds or updates the single price chip under the key "price_filter". The range codes here run
     * 0 to 3 (equals, between, less, greater), one lower than in addNumberFilterSelected; between
     * uses minPrice and maxPrice, the other three use singlePrice. Example: rangeType 1 with "100"
     * and "500" gives the between string for Price plus " : 100 to 500". Only the chip title is
     * set here; the search model is not touched.
     */
    public void addPriceFilter(int rangeType, String minPrice, String maxPrice, String singlePrice) {
        FilterOption filterOption = this.selectedFilterOptionMap.containsKey("price_filter") ? this.selectedFilterOptionMap.get("price_filter") : null;
        if (filterOption == null) {
            // not added already, so add now.
            filterOption = new FilterOption("price_filter");
            this.filterOptions.add(0, filterOption);
            this.selectedFilterOptionMap.put("price_filter", filterOption);
        }

        String filterValue;
        String fieldName = "Price";
        switch (rangeType) {
            case 0: // equals
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is, fieldName) + " : " + singlePrice;
                break;
            case 1: // between
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is_between, fieldName) + " : " + minPrice +
                        " to " + maxPrice;
                break;
            case 2: // is less
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is_less_than, fieldName) + " : " + singlePrice;
                break;
            case 3: // is greater
                filterValue = App.getInstance().getApplicationContext().getString(R.string.custom_field_is_greater_than, fieldName) + " : " + singlePrice;
                break;
            default:
                filterValue = "";
                break;
        }
        filterOption.setTitle(filterValue);

    }

    /**
     * Empties the chip list and its key map together; the search model and dynamic filter
     * selections stay as they are.
     */
    public void clearSelectedFilters() {
        getSelectedFilterOptions().clear();
        selectedFilterOptionMap.clear();
    }

    /**
     * Sort choices accepted by openSortConfirmationDialog, which maps each to a short code that
     * getSortedProducts understands.
     */
    public enum SortType {
        LOW_TO_HIGH,
        HIGH_TO_LOW,
        RANDOM,
        UPLOADED_LATEST,
        UPLOADED_OLDEST,
        A_TO_Z,
        Z_TO_A
    }

    /**
     * Turns a short code into the server's sort type and order, e.g. "HTL" gives PRICE and DESC,
     * and "Random" gives RANDOM and ASC. An unknown code matches no case and keeps the previous
     * pair, so the request repeats the last sort. The pair is kept in public fields so
     * retryGetSortedProducts can resend it.
     */
    public void getSortedProducts(String sortType, String id) {

        switch (sortType) {
            case "LTH":
                newSortType = "PRICE";
                sortOrder = "ASC";
                break;

            case "HTL":
                newSortType = "PRICE";
                sortOrder = "DESC";
                break;

            case "Random":
                newSortType = "RANDOM";
                sortOrder = "ASC";
                break;

            case "DUL":
                newSortType = "DATE_UPLOADED";
                sortOrder = "DESC";
                break;

            case "DUO":
                newSortType = "DATE_UPLOADED";
                sortOrder = "ASC";
                break;

            case "a-z":
                newSortType = "ALPHABETICAL";
                sortOrder = "ASC";
                break;

            case "z-a":
                newSortType = "ALPHABETICAL";
                sortOrder = "DESC";
                break;
        }
        CatalogueManager.getInstance().sortCatalogue(id, newSortType, sortOrder)
                .then(sortedCatalogueModel -> {
                    // Success writes the new order into the catalogue; failure only posts "fail"
                    // to sortStatus.
                    setSortedProducts(sortedCatalogueModel.getSortedProductIds());
                })
                .fail(e -> {
                    sortStatus.postValue("fail");
                });
    }

    /**
     * Resends the last stored type and order without needing a new code.
     */
    public void retryGetSortedProducts(String id) {
        CatalogueManager.getInstance().sortCatalogue(id, this.newSortType, this.sortOrder)
                .then(sortedCatalogueModel -> {
                    setSortedProducts(sortedCatalogueModel.getSortedProductIds());
                })
                .fail(e -> {
                    sortStatus.postValue("fail");
                });
    }

    /**
     * Turns the ordered ids into a map from id to position, e.g. ["p7", "p2"] becomes {p7=0,
     * p2=1}. It stores that map under "productList" in the catalogue's data and posts a
     * CATALOGUE_CHANGE refresh for this catalogue on the EventBus. When the catalogue has no data,
     * nothing is written or posted, yet "success" is still reported.
     */
    private void setSortedProducts(List<String> sortArray) {

        HashMap<String, Object> data = catalogue.getFirebaseData();
        if (data != null) {
            HashMap<String, Object> productList = new HashMap<>();
            for (int i = 0; i < sortArray.size(); i++) {
                productList.put(sortArray.get(i), i);
            }

            data.put("productList", productList);
            catalogue.setDataObject(data);

            HashSet<String> updatedCatalogueIds = new HashSet<>();
            updatedCatalogueIds.add(catalogue.getId());

            EventBus.getDefault().post(new RefreshNotification(RefreshNotification.CATALOGUE_CHANGE, updatedCatalogueIds));
        }

        sortStatus.postValue("success");
    }

    /**
     * Logs the chosen sort to analytics with a type label, posts the matching short code to
     * sortDialogType, then posts "sort_dialog" to ask for the confirmation dialog. HIGH_TO_LOW is
     * logged with the label "price_low_to_high_desc".
     */
    public void openSortConfirmationDialog(SortType sortType) {
        HashMap<String, Object> fcmMap = new HashMap<>();

        switch (sortType) {
            case LOW_TO_HIGH:
                fcmMap.put("type", "price_low_to_high_asc");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "choose_sort_product_type", fcmMap);
                setSortType("LTH");
                break;
            case HIGH_TO_LOW:
                fcmMap.put("type", "price_low_to_high_desc");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "choose_sort_product_type", fcmMap);
                setSortType("HTL");
                break;
            case RANDOM:
                fcmMap.put("type", "random");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "choose_sort_product_type", fcmMap);
                setSortType("Random");
                break;
            case UPLOADED_LATEST:
                fcmMap.put("type", "date_uploaded_desc");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "choose_sort_product_type", fcmMap);
                setSortType("DUL");
                break;
            case UPLOADED_OLDEST:
                fcmMap.put("type", "date_uploaded_asc");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "choose_sort_product_type", fcmMap);
                setSortType("DUO");
                break;
            case A_TO_Z:
                fcmMap.put("type", "alphabetical_asc");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "choose_sort_product_type", fcmMap);
                setSortType("a-z");
                break;
            case Z_TO_A:
                fcmMap.put("type", "alphabetical_desc");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "choose_sort_product_type", fcmMap);
                setSortType("z-a");
                break;
        }

        sortDialogConfirm.postValue("sort_dialog");
    }

    /**
     * Uses postValue, so it can be called from any thread; observers get the value later on the
     * main thread.
     */
    private void setSortType(String sortType) {
        sortDialogType.postValue(sortType);
    }

    /**
     * Sends the bulk price change. Only after the server accepts it are the body's increment flag,
     * type and value stored here and the cached products refreshed.
     */
    public void setBulkEditPriceIncrementDecrement(BulkPriceEditBody body) {
        CatalogueManager.getInstance().bulkEditPriceIncrementDecrement(body)
                .then(bulkEditPriceResponse -> {
                    setBulkPriceEditIncrement(body.getIncrement());
                    setBulkPriceEditType(body.getType());
                    setBulkPriceEditValue(body.getValue());
                    updateCacheOfTheProducts(body.getProductIds());
                })
                .fail(e -> {
                    // setValue inside a promise callback means this callback has to run on the
                    // main thread.
                    getBulkPriceEditSnackmessage().setValue("api_fail");
                });
    }

    /**
     * Passes the edited ids to ProductManager.removeProductsFromDb, posts a CATALOGUE_CHANGE
     * refresh for this catalogue, then reports "success". Needs catalogue to be set.
     */
    private void updateCacheOfTheProducts(ArrayList<String> productIds) {
        ProductManager.getInstance();
        ProductManager.removeProductsFromDb(productIds);

        HashSet<String> updatedCatalogueIds = new HashSet<>();
        updatedCatalogueIds.add(catalogue.getId());
        EventBus.getDefault().post(new RefreshNotification(RefreshNotification.CATALOGUE_CHANGE, updatedCatalogueIds));

        getBulkPriceEditSnackmessage().setValue("success");
    }

    public MutableLiveData<String> getBulkPriceEditSnackmessage() {
        return bulkPriceEditSnackmessage;
    }

    public void setBulkPriceEditSnackmessage(String value) {
        bulkPriceEditSnackmessage.setValue(value);
    }

    public MutableLiveData<String> getSortDialogConfirm() {
        return sortDialogConfirm;
    }

    public void setSortDialogConfirm(String value) {
        sortDialogConfirm.postValue(value);
    }

    public MutableLiveData<String> getSortStatus() {
        return sortStatus;
    }

    public void setSortStatus(String value) {
        sortStatus.postValue(value);
    }

    public MutableLiveData<Boolean> getSortConfirmationDialogStatus() {
        return sortConfirmationDialogStatus;
    }

    public void setSortConfirmationDialogStatus(Boolean value) {
        sortConfirmationDialogStatus.postValue(value);
    }

    public MutableLiveData<String> getSortDialogType() {
        return sortDialogType;
    }

    public void setSortDialogType(String value) {
        sortDialogType.postValue(value);
    }

    public String getBulkPriceEditType() {
        return bulkPriceEditType;
    }

    public void setBulkPriceEditType(String bulkPriceEditType) {
        this.bulkPriceEditType = bulkPriceEditType;
    }

    public boolean isBulkPriceEditIncrement() {
        return bulkPriceEditIncrement;
    }

    public void setBulkPriceEditIncrement(boolean bulkPriceEditIncrement) {
        this.bulkPriceEditIncrement = bulkPriceEditIncrement;
    }

    public float getBulkPriceEditValue() {
        return bulkPriceEditValue;
    }

    public void setBulkPriceEditValue(float bulkPriceEditValue) {
        this.bulkPriceEditValue = bulkPriceEditValue;
    }

    /**
     * Gets the moved product ids after a move succeeds and null after it fails, so observers tell
     * the two apart by null.
     */
    public MutableLiveData<ArrayList<String>> moveProductStatus = new MutableLiveData<>();

    // moving products from one catalogue to another
    public void moveProduct(String destinationCatalogueId, SetArrayList<String> products) {
        // products is posted as is on success, so observers receive the same list that was sent.
        MoveProductRequestBody body = new MoveProductRequestBody(destinationCatalogueId, products);
        CatalogueManager.getInstance().moveProduct(body)
                .then(b -> { moveProductStatus.postValue(products); })
                .fail(e -> { moveProductStatus.postValue(null); });
    }

    public MutableLiveData<ArrayList<String>> getMoveProductStatus() {
        return moveProductStatus;
    }

    public MutableLiveData<Boolean> isNewCatalogue = new MutableLiveData<>();

    public void setIsNewCatalogue(boolean value) {
        isNewCatalogue.setValue(value);
    }

    /**
     * Sets the value to false on first read, so observers never see null. It uses setValue, so
     * that first call must be on the main thread.
     */
    public MutableLiveData<Boolean> getIsNewCatalogue() {

        if (isNewCatalogue.getValue() == null) {
            isNewCatalogue.setValue(false);
        }
        return isNewCatalogue;
    }

    /**
     * Holds a source string, set by callers, for the bulk increase or decrease dialog; it is
     * written with postValue.
     */
    private final MutableLiveData<String> bulkIncreaseDecreaseDialogSource = new MutableLiveData<>();

    public MutableLiveData<String> getBulkIncreaseDecreaseDialogSource() {
        return bulkIncreaseDecreaseDialogSource;
    }

    public void setBulkIncreaseDecreaseDialogSource(String value) {
        bulkIncreaseDecreaseDialogSource.postValue(value);
    }
}
