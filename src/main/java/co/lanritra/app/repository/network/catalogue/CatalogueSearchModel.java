/*
 * Builds the rows of the paging catalogue list: catalogue rows come from Gson with an id and
 * title, and loader rows come from loader() with a page number. Gson skips transient fields, so
 * they are never read from or written to JSON and must be set on the device.
 */
package co.lanritra.app.repository.network.catalogue;

import co.lanritra.app.modules.cataloguedetails.cataloguelist.adapter.PagingCatalogueListAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of the catalogue search list: a catalogue found by the search, or a loader row that
 * carries the page to request next. The label ids and the mode are filled in on the device.
 */
public class CatalogueSearchModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    private transient List<String> catalogueLabelIds;
    /**
     * Null for rows parsed from JSON, since only loader() sets it; LOADER marks a loader row.
     */
    private transient PagingCatalogueListAdapter.ViewType itemViewType;
    /**
     * Stays zero unless the row was built by loader().
     */
    private transient int nextPage;
    private transient String mode;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getCatalogueLabelIds() {
        return catalogueLabelIds;
    }

    public void setCatalogueLabelIds(List<String> catalogueLabelIds) {
        this.catalogueLabelIds = catalogueLabelIds;
    }

    public PagingCatalogueListAdapter.ViewType getItemViewType() {
        return itemViewType;
    }

    public int getNextPage() {
        return nextPage;
    }

    /**
     * A loader row: tapping it asks for the given page of the list.
     */
    public static CatalogueSearchModel loader(int nextPage) {
        // The loader row has no id or title; both stay null.
        CatalogueSearchModel model = new CatalogueSearchModel();
        model.itemViewType = PagingCatalogueListAdapter.ViewType.LOADER;
        model.nextPage = nextPage;
        return model;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
