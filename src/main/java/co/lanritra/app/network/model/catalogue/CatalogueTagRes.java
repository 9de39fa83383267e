/*
 * Gson fills these fields from the keys named in their @SerializedName annotations. All the fields
 * are boxed or reference types, so an absent key stays null and is not taken as false or 0.
 */
package co.lanritra.app.network.model.catalogue;

import co.lanritra.app.Tag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The tags of a catalogue by title, and whether its products are in or out of stock with the counts.
 */
public class CatalogueTagRes {

    /**
     * Each property of the JSON "tags" object becomes one map entry, with its value parsed into a
     * Tag.
     */
    @SerializedName("tags")
    @Expose
    private HashMap<String, Tag> tags;

    @SerializedName("instock")
    @Expose
    private Boolean instock;

    @SerializedName("outofstock")
    @Expose
    private Boolean outofstock;

    /**
     * A missing count stays null rather than 0, so a caller that unboxes it must check for null
     * first.
     */
    @SerializedName("instockCount")
    @Expose
    private Integer instockCount;

    @SerializedName("outofstockCount")
    @Expose
    private Integer outofstockCount;

    public HashMap<String, Tag> getTags() {
        return tags;
    }

    public Boolean getInstock() {
        return instock;
    }

    public Boolean getOutofstock() {
        return outofstock;
    }

    public Integer getInstockCount() {
        return instockCount;
    }

    public Integer getOutofstockCount() {
        return outofstockCount;
    }
}
