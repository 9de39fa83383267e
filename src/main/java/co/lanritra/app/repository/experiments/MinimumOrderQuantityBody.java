/*
 * Request body for saving one entity's MOQ, serialised by Gson from its three exposed fields.
 */
package co.lanritra.app.repository.experiments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sets the minimum order quantity of one entity ("PRODUCT" or "CATALOGUE"). A null value is left
 * out of the JSON, which clears the entity's own value so it inherits the next level's.
 */
public class MinimumOrderQuantityBody {

    @SerializedName("entityType")
    @Expose
    private final String entityType;

    @SerializedName("entityId")
    @Expose
    private final String entityId;

    @SerializedName("value")
    @Expose
    private final Long value;

    /**
     * Package-private, so only code in this package, such as the manager's save call, builds one.
     * The fields have no getters and are read only through serialisation.
     */
    MinimumOrderQuantityBody(String entityType, String entityId, Long value) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.value = value;
    }
}
