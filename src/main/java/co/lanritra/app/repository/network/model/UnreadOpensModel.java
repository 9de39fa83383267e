/*
 * Identifies one open by three ids, sent as "showcaseId", "visitorId" and "openId", and is nested
 * inside ReadCatalogueOpenModel's "opens" array.
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open of a catalogue link that the seller has not seen yet, sent to be marked read.
 */
public class UnreadOpensModel {

    @SerializedName("showcaseId")
    @Expose
    private final String showcaseId;

    @SerializedName("visitorId")
    @Expose
    private final String visitorId;

    @SerializedName("openId")
    @Expose
    private final String openId;

    /**
     * Takes the ids in the order showcase, visitor, open; all three are Strings, so swapping two
     * of them still compiles and sends the wrong values.
     */
    public UnreadOpensModel(String showcaseId, String visitorId, String openId) {
        this.showcaseId = showcaseId;
        this.visitorId = visitorId;
        this.openId = openId;
    }
}
