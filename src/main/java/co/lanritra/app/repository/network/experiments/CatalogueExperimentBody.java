/*
 * Sets one keyed experiment value on a catalogue, sent as the JSON fields "catalogueId", "key" and
 * "value".
 */
package co.lanritra.app.repository.network.experiments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sets one experiment flag of a catalogue, e.g. "bulkOrderingView".
 */
public class CatalogueExperimentBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("key")
    @Expose
    private final String key;

    /**
     * Typed as Object so one body can carry a boolean, number or string; Gson writes it by its
     * runtime type, e.g. Boolean.TRUE becomes true.
     */
    @SerializedName("value")
    @Expose
    private final Object value;

    public CatalogueExperimentBody(String catalogueId, String key, Object value) {
        this.catalogueId = catalogueId;
        this.key = key;
        this.value = value;
    }
}
