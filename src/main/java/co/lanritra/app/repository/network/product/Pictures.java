/*
 * Holds one picture's data, which maps to JSON through its annotations or is built by the
 * constructor from an untyped map. The constructor reads each key through asString and asLong,
 * which turn a value of the wrong type into null instead of throwing, and uses Boolean.TRUE.equals
 * for the two flags. Getters expose most fields, and prepared is the only one with a setter.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * One picture of a product or variant. A picture added on this device keeps the local file
 * (localAndroidUrl, internalImageId) and the device's uuid until it is uploaded, when prepared
 * turns true.
 */
public class Pictures {

    /**
     * On reading, Gson accepts either "pictureId" or "id" for this field; on writing it always
     * uses "pictureId".
     */
    @SerializedName(value = "pictureId", alternate = {"id"})
    @Expose
    private String pictureId;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("localAndroidUrl")
    @Expose
    private String localAndroidUrl;

    @SerializedName("internalImageId")
    @Expose
    private Long internalImageId;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("width")
    @Expose
    private Long width;

    @SerializedName("height")
    @Expose
    private Long height;

    @SerializedName("extension")
    @Expose
    private String extension;

    @SerializedName("prepared")
    @Expose
    private boolean prepared;

    @SerializedName("defaultPicture")
    @Expose
    private boolean defaultPicture;

    /**
     * Builds the picture from its entry in a product's "pictures" map.
     */
    public Pictures(String pictureId, HashMap<String, Object> picture) {
        // The id comes from the caller, not from the map, so a map without an id key still yields
        // a picture with an id.
        this.pictureId = pictureId;
        // picture must not be null, or this first get throws NullPointerException.
        this.url = asString(picture.get("url"));
        this.localAndroidUrl = asString(picture.get("localAndroidUrl"));
        // asLong accepts any Number, e.g. a Double 1080.0 becomes 1080L and 12.7 is truncated to
        // 12.
        this.internalImageId = asLong(picture.get("internalImageId"));
        this.uuid = asString(picture.get("uuid"));
        this.width = asLong(picture.get("width"));
        this.height = asLong(picture.get("height"));
        this.extension = asString(picture.get("extension"));
        // Boolean.TRUE.equals gives false for a missing key, a null value or a non-Boolean such as
        // the string "true".
        this.prepared = Boolean.TRUE.equals(picture.get("prepared"));
        this.defaultPicture = Boolean.TRUE.equals(picture.get("defaultPicture"));
    }

    public String getPictureId() {
        return pictureId;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalAndroidUrl() {
        return localAndroidUrl;
    }

    public Long getInternalImageId() {
        return internalImageId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * The only setter, so prepared is the one field that can change after construction.
     */
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isDefaultPicture() {
        return defaultPicture;
    }

    public String getExtension() {
        return extension;
    }

    private static String asString(Object value) {
        // Returns null for null or any non-String; for example, the number 5 is not turned into
        // "5".
        return value instanceof String ? (String) value : null;
    }

    private static Long asLong(Object value) {
        // Handles Integer, Long and Double alike through Number.longValue; anything else, or null,
        // gives null.
        return value instanceof Number ? ((Number) value).longValue() : null;
    }
}
