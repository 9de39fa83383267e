/*
 * Sends a catalogue id and a list of Pictures to the server as JSON. Both are fixed at
 * construction and have no getters, so the body is built once and sent as it is.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Changed picture data (e.g. prepared once uploaded) for pictures of a catalogue's products.
 */
public class UpdatePicturesBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("pictures")
    @Expose
    private final ArrayList<Pictures> pictures;

    public UpdatePicturesBody(String catalogueId, ArrayList<Pictures> pictures) {
        this.catalogueId = catalogueId;
        this.pictures = pictures;
    }
}
