/*
 * An immutable event value carrying the pending image whose upload state changed, read back
 * through getPendingImage.
 */
package co.lanritra.app;

/**
 * A picture upload progressed (or finished).
 */
public class ImageUploadProgressNotification {

    private final PendingImage pendingImage;

    public ImageUploadProgressNotification(PendingImage pendingImage) {
        this.pendingImage = pendingImage;
    }

    public PendingImage getPendingImage() {
        return pendingImage;
    }
}
