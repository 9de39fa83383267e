/*
 * Reads a search answer as a data wrapper that holds the catalogues found, in order, and a result
 * text.
 */
package co.lanritra.app.models.search.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of a catalogue search.
 */
public class SearchCatalogueModel {

    /**
     * Null when the answer has no data key, so callers need a null check on getData before reading
     * its list.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The catalogues found, in order, and the text describing the result.
     */
    public static class Data {

        @SerializedName("catalogues")
        @Expose
        private List<SearchCatalogueData> catalogues;

        @SerializedName("result")
        @Expose
        private String result;

        public List<SearchCatalogueData> getCatalogues() {
            return catalogues;
        }

        public String getResult() {
            return result;
        }
    }
}
