/*
 * Gson fills these five read-only fields from the keys named in @SerializedName: the picture,
 * product and catalogue ids, the localAndroidUrl string and an internal numeric id.
 * internalImageId is a boxed Long, so it is null when absent and must be checked before unboxing.
 */
package co.lanritra.app.models.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A picture added on this device whose upload has not finished.
 */
public class UnpreparedImageModel {

    @SerializedName("pictureId")
    @Expose
    private String pictureId;

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("catalogueId")
    @Expose
    private String catalogueId;

    @SerializedName("localAndroidUrl")
    @Expose
    private String localAndroidUrl;

    @SerializedName("internalImageId")
    @Expose
    private Long internalImageId;

    public String getPictureId() {
        return pictureId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public String getLocalAndroidUrl() {
        return localAndroidUrl;
    }

    public Long getInternalImageId() {
        return internalImageId;
    }
}
