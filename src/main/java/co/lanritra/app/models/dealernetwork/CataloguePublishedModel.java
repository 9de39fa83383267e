/*
 * Gson model of a catalogue's publish state, read from JSON. setPublished and setPublishedAt
 * change that state in memory only, and apiCallInProgress is a local flag for a call still pending
 * on this catalogue.
 */
package co.lanritra.app.models.dealernetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A catalogue of the company with whether it is published to the dealer network.
 */
public class CataloguePublishedModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * productCount is kept as text, not as a number.
     */
    @SerializedName("productCount")
    @Expose
    private String productCount;

    /**
     * Because published is a primitive, a missing published key leaves it false.
     */
    @SerializedName("published")
    @Expose
    private boolean published;

    @SerializedName("publishedAt")
    @Expose
    private String publishedAt;

    /**
     * transient, so Gson neither reads nor writes this flag, and it is false on every freshly
     * parsed object.
     */
    private transient boolean apiCallInProgress;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getProductCount() {
        return productCount;
    }

    public boolean isPublished() {
        return published;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public boolean isApiCallInProgress() {
        return apiCallInProgress;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setApiCallInProgress(boolean apiCallInProgress) {
        this.apiCallInProgress = apiCallInProgress;
    }
}
