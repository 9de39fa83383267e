/*
 * A Gson model of a ready-made option value, built from JSON or in code through its constructors;
 * the transient fields are screen state that Gson skips, so they are never read from or written to
 * JSON.
 */
package co.lanritra.app.models.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ready-made option value (a colour with its RGB, or a size) offered when creating variant
 * options.
 */
public class GlobalProductOption {

    @SerializedName("label")
    @Expose
    private String label;

    /**
     * The colour as a list of red, green and blue; the int constructor builds it in that order.
     */
    @SerializedName("rgb")
    @Expose
    private List<Integer> rgb;

    @SerializedName("isSet")
    @Expose
    private Boolean isSet;

    @SerializedName("setQuantity")
    @Expose
    private Long setQuantity;

    /**
     * Whether picking it adds the option at once (a search that matches nothing exactly offers the
     * typed value to be added directly).
     */
    private transient boolean directlyAddOption;

    private transient boolean addOptionApiCallInProgress;

    /**
     * Boxes the three ints into a new ArrayList, so the stored list can still grow or shrink,
     * unlike the fixed-size list Arrays.asList gives.
     */
    public GlobalProductOption(String label, Boolean isSet, Long setQuantity, int red, int green, int blue) {
        this(label, isSet, setQuantity, new ArrayList<>(Arrays.asList(red, green, blue)));
    }

    public GlobalProductOption(String label, Boolean isSet, Long setQuantity, List<Integer> rgb) {
        this.label = label;
        this.isSet = isSet;
        this.setQuantity = setQuantity;
        this.rgb = rgb;
    }

    public String getLabel() {
        return label;
    }

    public List<Integer> getRgb() {
        return rgb;
    }

    public void setDirectlyAddOption(boolean directlyAddOption) {
        this.directlyAddOption = directlyAddOption;
    }

    public boolean isAddOptionApiCallInProgress() {
        return addOptionApiCallInProgress;
    }
}
