/*
 * An immutable event value naming the failed upload's image, product and catalogue ids; only the
 * image and product ids have getters.
 */
package co.lanritra.app;

/**
 * Uploading a picture or video of a product failed for good.
 */
public class ImageUploadErrorNotification {

    private final String imageId;
    private final String productId;
    private final String catalogueId;

    public ImageUploadErrorNotification(String imageId, String productId, String catalogueId) {
        this.imageId = imageId;
        this.productId = productId;
        this.catalogueId = catalogueId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getProductId() {
        return productId;
    }
}
