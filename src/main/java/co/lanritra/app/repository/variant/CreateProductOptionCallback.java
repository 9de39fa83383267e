/*
 * Implements a jdeferred DoneCallback that captures every argument of a product option creation
 * request when it is built. When the promise resolves, it passes those values unchanged to the
 * repository's createProductOptionDone, followed by the resolved result as a String. The callback
 * keeps no state of its own beyond these captured values.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.network.model.variant.CreateVariantOptionBody;

import java.util.List;

import org.jdeferred.DoneCallback;

public final class CreateProductOptionCallback implements DoneCallback {
    public final VariantRepository repository;
    public final CreateVariantOptionBody body;
    public final String productId;
    public final String optionType;
    public final String optionName;
    public final String optionIcon;
    public final String optionLabel;
    /**
     * Raw List whose element type is not fixed here; it is forwarded untouched to the repository.
     */
    public final List rgb;
    public final Boolean isSet;
    public final Long setQuantity;
    /**
     * Raw MutableLiveData handed back to the repository, so whatever it posts is decided there.
     */
    public final MutableLiveData liveData;
    public final String variantId;

    public CreateProductOptionCallback(VariantRepository variantRepository, CreateVariantOptionBody createVariantOptionBody, String productId, String optionType, String optionName, String optionIcon, String optionLabel, List rgb, Boolean isSet, Long setQuantity, MutableLiveData liveData, String variantId) {
        this.repository = variantRepository;
        this.body = createVariantOptionBody;
        this.productId = productId;
        this.optionType = optionType;
        this.optionName = optionName;
        this.optionIcon = optionIcon;
        this.optionLabel = optionLabel;
        this.rgb = rgb;
        this.isSet = isSet;
        this.setQuantity = setQuantity;
        this.liveData = liveData;
        this.variantId = variantId;
    }

    @Override
    public final void onDone(Object result) {
        // The resolved value is cast to String, so a promise resolved with any other type throws
        // ClassCastException here before the repository is reached; a null result passes through
        // as null.
        this.repository.createProductOptionDone(this.body, this.productId, this.optionType, this.optionName, this.optionIcon, this.optionLabel, this.rgb, this.isSet, this.setQuantity, this.liveData, this.variantId, (String) result);
    }
}
