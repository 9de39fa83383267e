/*
 * Realm row for one picture of a product, linked by productId and identified by pictureId. It
 * holds a remote url, a localAndroidUrl, the file extension, a uuid, the dimensions, the position
 * and the upload status. The constructor sets only the two ids; every other field starts null
 * until its setter runs. The class has no primary key, so Realm does not stop two rows from having
 * the same pictureId.
 */
package co.lanritra.app.models.database;

import io.realm.RealmObject;

/**
 * A picture of a stored product: where it is (remote and local), its size, and its upload state.
 */
public class DBProductPicture extends RealmObject {

    private String productId;
    private String pictureId;
    private String url;
    private String localAndroidUrl;
    private String extension;
    private String uuid;
    /**
     * Width and height are nullable Floats, so any size calculation must allow for a missing
     * dimension.
     */
    private Float width;
    private Float height;
    /**
     * prepared and error are boxed Booleans, so besides true and false they can be null when never
     * set.
     */
    private Boolean prepared;
    /**
     * Position is an Integer here, whereas product and tag positions are Long.
     */
    private Integer position;
    private String inheritedFromImageId;
    /**
     * Setting error does not touch errorMessage; each has its own setter and may be set without
     * the other.
     */
    private Boolean error;
    private String errorMessage;
    private String uploadedFrom;

    /**
     * Realm creates instances through this empty constructor.
     */
    public DBProductPicture() {
    }

    public DBProductPicture(String productId, String pictureId) {
        this.productId = productId;
        this.pictureId = pictureId;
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

    public String getExtension() {
        return extension;
    }

    public String getUuid() {
        return uuid;
    }

    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }

    public Boolean getPrepared() {
        return prepared;
    }

    public Integer getPosition() {
        return position;
    }

    public String getInheritedFromImageId() {
        return inheritedFromImageId;
    }

    public Boolean getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUploadedFrom() {
        return uploadedFrom;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalAndroidUrl(String localAndroidUrl) {
        this.localAndroidUrl = localAndroidUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public void setPrepared(Boolean prepared) {
        this.prepared = prepared;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setInheritedFromImageId(String inheritedFromImageId) {
        this.inheritedFromImageId = inheritedFromImageId;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setUploadedFrom(String uploadedFrom) {
        this.uploadedFrom = uploadedFrom;
    }
}
