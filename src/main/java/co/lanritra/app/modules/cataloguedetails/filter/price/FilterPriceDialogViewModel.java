/*
 * Holds the filter dialog's state as an androidx ViewModel. The constructor builds the four price
 * options once with "equals" chosen, and setSelected keeps their flags and the selected LiveData
 * in step. The price strings are plain LiveData that are not parsed or checked here. getCurrency
 * caches a symbol on first use, and getProductFilters starts a new request on every call and
 * returns its own LiveData.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.ExtendedCurrency;
import co.lanritra.app.Utility;
import co.lanritra.app.network.ApiResponse;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.filter.ProductFilteringResponse;

import java.util.ArrayList;

/**
 * State of the filter dialog of the catalogue detail screen: the price options with the chosen
 * one, the price fields (bound two-way to the dialog's inputs) and the filters the server offers
 * for the products matching the current search.
 */
public class FilterPriceDialogViewModel extends ViewModel {

    /**
     * Order matters: the list position passed to setSelected equals each option's index, 0 to 3.
     */
    private final ArrayList<PriceOption> priceOptions = new ArrayList<>();
    private final MutableLiveData<PriceOption> selected = new MutableLiveData<>();
    private final MutableLiveData<String> price = new MutableLiveData<>();
    private final MutableLiveData<String> minPrice = new MutableLiveData<>();
    private final MutableLiveData<String> maxPrice = new MutableLiveData<>();
    /**
     * Null until getCurrency first runs, then cached, so a later change of the default currency is
     * not picked up.
     */
    private String currency;

    public FilterPriceDialogViewModel() {
        priceOptions.add(new PriceOption(0, "equals", true));
        priceOptions.add(new PriceOption(1, "range", false));
        priceOptions.add(new PriceOption(2, "less than", false));
        priceOptions.add(new PriceOption(3, "more than", false));
        // Matches the true flag given to option 0 above, so the flag and the LiveData agree from
        // the start.
        selected.setValue(priceOptions.get(0));
    }

    public ArrayList<PriceOption> getPriceOptions() {
        return priceOptions;
    }

    public MutableLiveData<PriceOption> getSelected() {
        return selected;
    }

    /**
     * Marks the option at this position as the chosen one.
     */
    public void setSelected(int position) {
        // A position outside 0..3 throws here, before any flag is touched.
        PriceOption option = priceOptions.get(position);
        // Every flag is cleared first and then one is set, so exactly one option is selected
        // whatever was chosen before; e.g. choosing position 2 after 0 leaves only "less than"
        // true.
        for (PriceOption other : priceOptions) {
            other.setSelected(false);
        }
        option.setSelected(true);
        // setValue must run on the main thread; observers get the option object itself, whose
        // index gives the range type.
        selected.setValue(option);
    }

    public MutableLiveData<String> getPrice() {
        return price;
    }

    public void setPrice(String value) {
        price.setValue(value);
    }

    public MutableLiveData<String> getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String value) {
        minPrice.setValue(value);
    }

    public MutableLiveData<String> getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String value) {
        maxPrice.setValue(value);
    }

    /**
     * The symbol of the company's default currency, shown before the price inputs; "$" when no
     * default currency is known.
     */
    public String getCurrency() {
        if (TextUtils.isEmpty(currency)) {
            if (Utility.getDefaultCurrency() != null && !TextUtils.isEmpty(Utility.getDefaultCurrency().getCurrencyCode())) {
                currency = ExtendedCurrency.getCurrencyByQuery(Utility.getDefaultCurrency().getCurrencyCode()).getSymbol();
            } else {
                currency = "$";
            }
        }
        return currency;
    }

    /**
     * Asks the server which variants and custom fields the products matching the search model can
     * still be filtered on. The answer arrives once; a failure arrives as an unsuccessful
     * response.
     */
    public LiveData<ApiResponse<ProductFilteringResponse>> getProductFilters(CatalogueProductSearchModel searchModel, String catalogueId, String language) {
        MutableLiveData<ApiResponse<ProductFilteringResponse>> result = new MutableLiveData<>();
        // Only the model's search text and filter are sent; the price fields of this view model
        // are not part of the request.
        ProductManager.getInstance().getFilters(catalogueId, searchModel.getSearch(), searchModel.getFilter(), language)
                .then(response -> {
                    // postValue is accepted from any thread, so the promise callbacks need not run
                    // on the main thread.
                    result.postValue(new ApiResponse<>(response));
                })
                .fail(e -> result.postValue(new ApiResponse<>(e)));
        return result;
    }

}
