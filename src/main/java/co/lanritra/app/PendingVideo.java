/*
 * Describes one video upload and performs it through PendingImage.putToS3, using the credentials
 * supplied at construction instead of fetching them. uploadPendingVideo checks those credentials
 * and the file, builds the key from productId and videoId, and passes progress and the outcome on
 * to its promise. progress is volatile because the upload callbacks write it on OkHttp threads
 * while other code reads the state.
 */
package co.lanritra.app;

import co.lanritra.app.repository.network.ApiConstants;

import com.amazonaws.services.securitytoken.model.Credentials;

import java.io.File;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * A product video waiting to be uploaded to the videos bucket, at
 * {S3 video base}/{productId}/{videoId}.{extension}, with the upload credentials the API gave for
 * it and the state the upload service follows. The server then processes it (see
 * VideoUploadService).
 */
public class PendingVideo {

    private final long internalVideoId;
    private final String videoPath;
    private final String catalogueId;
    private final String productId;
    private final String videoId;
    private final Credentials uploadCredentials;
    private volatile double progress;
    private volatile boolean done;
    private volatile boolean errored;
    private volatile int retriedTimes;
    private Product product;

    public PendingVideo(long internalVideoId, String videoPath, String catalogueId, String productId, String videoId, Credentials uploadCredentials) {
        this.internalVideoId = internalVideoId;
        this.videoPath = videoPath;
        this.catalogueId = catalogueId;
        this.productId = productId;
        this.videoId = videoId;
        this.uploadCredentials = uploadCredentials;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public String getProductId() {
        return productId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setErrored(boolean errored) {
        this.errored = errored;
    }

    public int getRetriedTimes() {
        return retriedTimes;
    }

    public void incrementTryUploadCount() {
        retriedTimes++;
    }

    public void setProduct(Product product) {
        // Unlike PendingImage.setProduct, this only stores the product and does not register the
        // upload with it.
        this.product = product;
    }

    /**
     * The video is uploaded from its own file, so there is no temporary copy to remove.
     */
    public void deleteTempLocalCopyIfExists() {
    }

    /**
     * Uploads the video; notifies the progress (0 to 1) and resolves with this once the bucket
     * has it.
     */
    public Promise<PendingVideo, Exception, Double> uploadPendingVideo() {
        final Deferred<PendingVideo, Exception, Double> deferred = new DeferredObject<>();
        File file = new File(videoPath);
        // Either problem fails the upload before any network work. The promise comes back already
        // rejected, and fail callbacks added to it afterwards still run.
        if (uploadCredentials == null || !file.canRead()) {
            deferred.reject(new IllegalStateException(uploadCredentials == null ? "No upload credentials" : "Can't read " + videoPath));
            return deferred.promise();
        }
        String extension = Utility.getExtension(videoPath);
        // E.g. productId "p7", videoId "v3" and extension "mp4" give the key "p7/v3.mp4" under the
        // video base URL and the content type "video/mp4".
        PendingImage.putToS3(ApiConstants.getS3VideoBaseUrl(), productId + "/" + videoId + "." + extension, file,
                "video/" + extension, uploadCredentials,
                progressValue -> {
                    progress = progressValue;
                    deferred.notify(progressValue);
                },
                error -> {
                    if (error == null) {
                        // Set here because an empty file never reports progress through the write
                        // loop.
                        progress = 1.0;
                        deferred.resolve(this);
                    } else {
                        deferred.reject(error);
                    }
                });
        return deferred.promise();
    }
}
