/*
 * Realm row for one variant option value of a product: its option id, value, type, a set flag with
 * a quantity, and a list of RGB numbers. Rows are held in DBProduct's variantMetas list and have
 * no key of their own.
 */
package co.lanritra.app.models.database;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A variant option value of a stored product (a colour with its RGB, or a size), as in the
 * product's "optionsMeta".
 */
public class DBVariantMeta extends RealmObject {

    private String optionId;
    /**
     * Gson reads and writes this field under the JSON name isSet.
     */
    @SerializedName("isSet")
    private Boolean set;
    private String optionValue;
    private Long setQuantity;
    /**
     * The list starts empty, but the constructor replaces it with whatever list is passed in,
     * including null.
     */
    private RealmList<Long> rgbValue = new RealmList<>();
    private String type;

    public DBVariantMeta() {
    }

    public DBVariantMeta(String optionId, Boolean set, String optionValue, Long setQuantity, RealmList<Long> rgbValue, String type) {
        this.optionId = optionId;
        this.set = set;
        this.optionValue = optionValue;
        this.setQuantity = setQuantity;
        this.rgbValue = rgbValue;
        this.type = type;
    }

    public String getOptionId() {
        return optionId;
    }

    public Boolean getSet() {
        return set;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public Long getSetQuantity() {
        return setQuantity;
    }

    public RealmList<Long> getRgbValue() {
        return rgbValue;
    }

    public String getType() {
        return type;
    }

    /**
     * Copies the numbers into a plain ArrayList, so edits to the copy never reach the stored list.
     * Returns null when rgbValue is null.
     */
    public ArrayList<Long> getRgbValueArrayList() {
        return rgbValue == null ? null : new ArrayList<>(rgbValue);
    }
}
