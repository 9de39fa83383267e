/*
 * Gson model of one option type as the server sends it: the type key, the name to show, an icon
 * and its list of values.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An option type of a product (type key, display name, icon) with its values.
 */
public class ProductOptionRes {

    /**
     * The key naming the option type, kept apart from the display name below.
     */
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("icon")
    @Expose
    private String icon;

    /**
     * The values of this type, in the order the JSON lists them.
     */
    @SerializedName("data")
    @Expose
    private List<VariantOptionRes> data;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<VariantOptionRes> getData() {
        return data;
    }
}
