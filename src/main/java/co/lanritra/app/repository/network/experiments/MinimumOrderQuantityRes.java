/*
 * Read-only answer that Gson fills from the JSON "value" and "level" keys; with no setters or
 * constructor arguments, the getters only report what the server sent.
 */
package co.lanritra.app.repository.network.experiments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/experiment/min-order-quantity/computed: the minimum order quantity in force for
 * an entity and the level it comes from ("VARIANT", "PRODUCT", "CATALOGUE" or "COMPANY"). value is
 * null when no level sets one.
 */
public class MinimumOrderQuantityRes {

    /**
     * Boxed Long so a missing or null JSON value stays null instead of becoming 0; check for null
     * before unboxing.
     */
    @SerializedName("value")
    @Expose
    private Long value;

    /**
     * Also null when the key is absent.
     */
    @SerializedName("level")
    @Expose
    private String level;

    public Long getValue() {
        return value;
    }

    public String getLevel() {
        return level;
    }
}
