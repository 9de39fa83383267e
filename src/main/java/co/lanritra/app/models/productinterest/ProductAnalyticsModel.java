/*
 * Reads one product row of the analytics list from JSON and exposes its id, title, picture url and
 * viewer count through getters.
 */
package co.lanritra.app.models.productinterest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product with the interest visitors showed in it, as listed on the product analytics screen:
 * its id, title and picture, and how many people viewed it.
 */
public class ProductAnalyticsModel {

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * A primitive, so it reads 0 when the server leaves the key out.
     */
    @SerializedName("totalPeopleViewed")
    @Expose
    private int totalPeopleViewed;

    @SerializedName("pictureUrl")
    @Expose
    private String pictureUrl;

    public String getProductId() {
        return productId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPeopleViewed() {
        return totalPeopleViewed;
    }
}
