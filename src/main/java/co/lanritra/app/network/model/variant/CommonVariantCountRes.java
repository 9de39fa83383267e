/*
 * Gson reply wrapping the list of CommonVariant entries for a variant.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The colour and size values a variant shares with other variants of its product.
 */
public class CommonVariantCountRes {

    /**
     * Declared as ArrayList, so callers get a mutable list; null when the key is absent.
     */
    @SerializedName("commonVariants")
    @Expose
    private ArrayList<CommonVariant> commonVariants;

    public ArrayList<CommonVariant> getCommonVariants() {
        return commonVariants;
    }
}
