/*
 * Gson-filled page of search results. The list starts empty, so a missing catalogues key yields an
 * empty page rather than null, and nextPage is an Integer so that its absence can mark the last
 * page.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of POST v1/product-library/search-catalogues: one page of the company's catalogues, and
 * the number of the next page when there are more (null on the last page).
 */
public class CatalogueSearchResponse {

    @SerializedName("catalogues")
    @Expose
    private List<CatalogueSearchModel> catalogues = new ArrayList<>();

    @SerializedName("nextPage")
    @Expose
    private Integer nextPage;

    public List<CatalogueSearchModel> getCatalogues() {
        return catalogues;
    }

    public Integer getNextPage() {
        return nextPage;
    }
}
