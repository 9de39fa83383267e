/*
 * Pages through CatalogueManager's catalogue search and keeps one growing list, publishing a copy
 * of it after each page. getCatalogues resets the list and hands out a new LiveData. loadMore
 * fetches later pages into whichever LiveData is current, and lastPageLoaded stops a page from
 * being requested twice. fetchSpecialOfferBannerData separately turns the offer's text fields into
 * a SpecialPlan on its own LiveData.
 */
package co.lanritra.app.modules.cataloguedetails.cataloguelist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.models.catalogue.SpecialOfferResponseBody;
import co.lanritra.app.models.catalogue.SpecialPlan;
import co.lanritra.app.models.catalogue.SpecialPlanResponseBody;
import co.lanritra.app.modules.cataloguedetails.cataloguelist.adapter.PagingCatalogueListAdapter;
import co.lanritra.app.network.ApiResponse;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * The company's catalogues page by page, for choosing where selected products are copied or
 * moved (the current catalogue is left out by the server), optionally only those with given
 * labels. Each page is added to the list already loaded, followed by a loader row while there are
 * more pages. It also holds the special plan offer shown as a banner on the home screen.
 */
public class CatalogueListViewModel extends ViewModel {

    /**
     * Replaced on each getCatalogues call. Replies are compared with this field by identity, so
     * those meant for an earlier list are dropped.
     */
    private MutableLiveData<Resource<ApiResponse<List<CatalogueSearchModel>>>> catalogues = new MutableLiveData<>();
    /**
     * Every row loaded since the last reset, ending in a loader row while more pages exist.
     */
    private final ArrayList<CatalogueSearchModel> loaded = new ArrayList<>();
    /**
     * Highest page requested. It counts as loaded as soon as it is asked for, and is rolled back
     * if that request fails.
     */
    private int lastPageLoaded = 0;

    private final MutableLiveData<SpecialPlan> specialOfferData = new MutableLiveData<>();

    /**
     * Starts the list again from the given page (the first) with these labels.
     */
    public LiveData<Resource<ApiResponse<List<CatalogueSearchModel>>>> getCatalogues(int page, ArrayList<String> labelIds, String catalogueId) {
        catalogues = new MutableLiveData<>();
        loaded.clear();
        // With page 1 this sets 0, so the loadMore call just below passes its check.
        lastPageLoaded = page - 1;
        loadMore(page, labelIds, catalogueId, true);
        return catalogues;
    }

    /**
     * Loads the given page and adds it to the list. A page already loaded is not asked for again;
     * the first page shows the loading state while it is fetched.
     */
    public void loadMore(int page, ArrayList<String> labelIds, String catalogueId, boolean showLoading) {
        if (page <= lastPageLoaded) {
            return;
        }
        lastPageLoaded = page;
        // Captured at request time, so a reply that arrives after getCatalogues has swapped the
        // field is recognised as stale.
        MutableLiveData<Resource<ApiResponse<List<CatalogueSearchModel>>>> target = catalogues;
        if (showLoading) {
            target.setValue(Resource.loading(null));
        }
        CatalogueManager.getInstance().searchCataloguesWithLabels(page, labelIds, catalogueId)
                .then(response -> {
                    if (target != catalogues) {
                        return;
                    }
                    // Removes the previous page's loader row before adding the new rows, so the
                    // list keeps at most one loader, at its end.
                    if (!loaded.isEmpty() && loaded.get(loaded.size() - 1).getItemViewType() == PagingCatalogueListAdapter.ViewType.LOADER) {
                        loaded.remove(loaded.size() - 1);
                    }
                    loaded.addAll(response.getCatalogues());
                    if (response.getNextPage() != null) {
                        // The loader row carries the next page number. The adapter hands this row
                        // back to its listener when the row is shown.
                        loaded.add(CatalogueSearchModel.loader(response.getNextPage()));
                    }
                    // Posts a copy, so observers never hold the list this model keeps appending
                    // to.
                    target.postValue(Resource.success(new ApiResponse<>(Response.success(new ArrayList<>(loaded)))));
                })
                .fail(e -> {
                    if (target != catalogues) {
                        return;
                    }
                    // Lets the failed page be asked for again. For example, a failed page 3 resets
                    // this to 2, so a later loadMore(3, ...) runs.
                    lastPageLoaded = page - 1;
                    target.postValue(Resource.error(e, null));
                });
    }

    public LiveData<SpecialPlan> getSpecialOfferData() {
        return specialOfferData;
    }

    /**
     * Fetches the special plan offer. Its expiry time (epoch milliseconds), shown as the device
     * locale's date, and the discount of its first plan are what the banner shows; no offer, or one
     * that can't be read, gives null.
     */
    public void fetchSpecialOfferBannerData() {
        CatalogueManager.getInstance().fetchSpecialOfferBannerData()
                .then(body -> {
                    SpecialOfferResponseBody offer = body.getOffer();
                    try {
                        // A missing offer, or an expiry that is not a number, throws here; the
                        // catch below then posts null.
                        long expiry = Long.parseLong(offer.getExpiryTime());
                        String discount = "";
                        if (offer.getPlans() != null && !offer.getPlans().isEmpty()) {
                            SpecialPlanResponseBody plan = offer.getPlans().get(0);
                            double original = Double.parseDouble(plan.getOriginalAmount());
                            double discounted = Double.parseDouble(plan.getDiscountedAmount());
                            if (original > 0) {
                                // Rounded percentage off. An original of 500 and a discounted 350
                                // give 150 × 100 / 500 = 30, sent as "30". An original of zero or
                                // less leaves the text empty.
                                discount = String.valueOf(Math.round((original - discounted) * 100 / original));
                            }
                        }
                        // The date text uses the device's default locale and time zone, and the
                        // raw Date is passed along as well.
                        specialOfferData.postValue(new SpecialPlan(DateFormat.getDateInstance().format(new Date(expiry)), discount, new Date(expiry)));
                    } catch (RuntimeException e) {
                        specialOfferData.postValue(null);
                    }
                })
                .fail(e -> specialOfferData.postValue(null));
    }
}
