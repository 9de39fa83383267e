/*
 * Describes one picture upload and performs it. uploadPendingImage fetches temporary S3
 * credentials, gets a readable file through getReadableFile, builds the object key and hands off
 * to putToS3. putToS3 signs a PUT with AWS signature version 4 and streams the file through OkHttp
 * while reporting the fraction sent. It then reports success or an exception from an OkHttp
 * callback thread. The state fields are volatile because those callbacks and the code watching the
 * upload run on different threads.
 */
package co.lanritra.app;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import co.lanritra.app.repository.network.ApiConstants;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.services.securitytoken.model.Credentials;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * A product picture waiting to be uploaded to the pictures bucket, at
 * {S3 base}/{keyPrefix}/{imageId}.{extension} (keyPrefix is "{userId}/products"), with the state
 * the upload service and the product rows follow: progress (0 to 1), done, errored and tries.
 */
public class PendingImage {

    /** The region of the app's buckets, used to sign the uploads. */
    static final String S3_REGION = "ap-south-1";
    /**
     * One shared client, so every upload reuses the same connection pool and dispatcher threads.
     */
    static final OkHttpClient UPLOAD_CLIENT = new OkHttpClient();

    private final Long internalImageId;
    private final String imagePath;
    private final String catalogueId;
    private final String productId;
    private final String imageId;
    private final String keyPrefix;
    private volatile double progress;
    private volatile boolean done;
    private volatile boolean errored;
    private volatile int retriedTimes;
    /**
     * Set only once a media-store copy has been fully written; deleteTempLocalCopyIfExists clears
     * it.
     */
    private volatile File tempLocalCopy;
    private Product product;

    public PendingImage(Long internalImageId, String imagePath, String catalogueId, String productId, String imageId, String keyPrefix) {
        this.internalImageId = internalImageId;
        this.imagePath = imagePath;
        this.catalogueId = catalogueId;
        this.productId = productId;
        this.imageId = imageId;
        this.keyPrefix = keyPrefix;
    }

    public Long getInternalImageId() {
        return internalImageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public String getProductId() {
        return productId;
    }

    public String getImageId() {
        return imageId;
    }

    public double getProgress() {
        return progress;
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

    public boolean getErrored() {
        return errored;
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

    /**
     * The product the picture belongs to; the product then shows this upload's progress.
     */
    public void setProduct(Product product) {
        this.product = product;
        if (product != null) {
            // The product is told about this upload only when one is given; passing null just
            // clears the link.
            product.addPendingImage(this);
        }
    }

    /**
     * Uploads the picture with the temporary S3 credentials; notifies the progress (0 to 1) and
     * resolves with this once the bucket has it.
     */
    public Promise<PendingImage, Exception, Double> uploadPendingImage() {
        final Deferred<PendingImage, Exception, Double> deferred = new DeferredObject<>();
        DataManager.getS3credentials().then(credentials -> {
            // A null result means no credentials were obtained, so the upload fails instead of
            // signing with nothing.
            if (credentials == null) {
                deferred.reject(new IllegalStateException("No upload credentials"));
                return;
            }
            try {
                File file = getReadableFile();
                // With e the extension Utility.getExtension gives for imagePath, the key is
                // keyPrefix/imageId.e and the content type is image/e.
                String key = keyPrefix + "/" + imageId + "." + Utility.getExtension(imagePath);
                putToS3(ApiConstants.getS3BaseUrl(), key, file, "image/" + Utility.getExtension(imagePath), credentials,
                        progressValue -> {
                            progress = progressValue;
                            deferred.notify(progressValue);
                        },
                        error -> {
                            if (error == null) {
                                // For a non-empty file the last write chunk has already reported
                                // 1.0; this also covers an empty file, for which no progress is
                                // ever reported.
                                progress = 1.0;
                                deferred.resolve(this);
                            } else {
                                deferred.reject(error);
                            }
                        });
            } catch (IOException e) {
                deferred.reject(e);
            }
        }).fail(deferred::reject);
        return deferred.promise();
    }

    /**
     * The picture's file; a picture known only to the media store is first copied to a temporary
     * file (deleted by deleteTempLocalCopyIfExists).
     */
    private File getReadableFile() throws IOException {
        // A null path goes straight to the media-store fallback.
        File file = imagePath == null ? null : new File(imagePath);
        if (file != null && file.canRead()) {
            return file;
        }
        // Without a positive media-store id there is no other source, so the upload fails with an
        // IOException.
        if (internalImageId == null || internalImageId <= 0) {
            throw new IOException("Can't read " + imagePath);
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, internalImageId);
        // The copy is named from imageId, so repeated tries for the same picture overwrite one
        // cache file instead of adding new ones.
        File copy = new File(App.context.getCacheDir(), "upload-" + imageId + "." + Utility.getExtension(imagePath));
        try (InputStream in = App.context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream can return null, and that case is turned into an IOException.
            if (in == null) {
                throw new IOException("Can't read " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        tempLocalCopy = copy;
        return copy;
    }

    public void deleteTempLocalCopyIfExists() {
        // The field is read once into a local, so the check and the delete act on the same file
        // even if another thread changes the field.
        File copy = tempLocalCopy;
        if (copy != null && copy.exists()) {
            copy.delete();
        }
        tempLocalCopy = null;
    }

    interface ProgressListener {
        void onProgress(double progress);
    }

    interface CompletionListener {
        /**
         * @param error null when the upload worked
         */
        void onComplete(Exception error);
    }

    /**
     * PUTs the file at baseUrl/key, signed (AWS signature version 4) with the temporary
     * credentials.
     */
    static void putToS3(String baseUrl, String key, File file, String contentType, Credentials credentials,
                        ProgressListener progressListener, CompletionListener completionListener) {
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        URI uri = URI.create(base);
        String resourcePath = (uri.getPath() == null ? "" : uri.getPath()) + "/" + key;

        DefaultRequest<Void> signingRequest = new DefaultRequest<>("s3");
        signingRequest.setHttpMethod(HttpMethodName.PUT);
        // The signed endpoint is only the base's scheme and host; the base's own path goes into
        // the resource path, so the signature covers the full object path the request uses.
        signingRequest.setEndpoint(URI.create(uri.getScheme() + "://" + uri.getRawAuthority()));
        signingRequest.setResourcePath(resourcePath);
        signingRequest.addHeader("Content-Type", contentType);
        // The body is not hashed: both this header and the overridden content hash use the literal
        // UNSIGNED-PAYLOAD, so the file never has to be read for signing.
        signingRequest.addHeader("x-amz-content-sha256", "UNSIGNED-PAYLOAD");
        AWS4Signer signer = new AWS4Signer(false) {
            @Override
            protected String calculateContentHash(com.amazonaws.Request<?> request) {
                return "UNSIGNED-PAYLOAD";
            }
        };
        signer.setServiceName("s3");
        signer.setRegionName(S3_REGION);
        // The session credentials include the token, which the signer adds as a header; it is
        // copied onto the request below together with the signature and date headers.
        signer.sign(signingRequest, new BasicSessionCredentials(credentials.getAccessKeyId(),
                credentials.getSecretAccessKey(), credentials.getSessionToken()));

        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(contentType);
            }

            @Override
            public long contentLength() {
                // An exact length lets OkHttp send a Content-Length header instead of using
                // chunked encoding.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long written = 0;
                try (Source source = Okio.source(file)) {
                    long read;
                    // Each read moves at most 8192 bytes into the sink's buffer, and the flush
                    // sends them before progress is reported; e.g. a 20000-byte file reports
                    // 0.4096, 0.8192 and then 1.0.
                    while ((read = source.read(sink.getBuffer(), 8192)) != -1) {
                        sink.flush();
                        written += read;
                        // An empty file reports no progress, which also avoids dividing by zero.
                        if (total > 0) {
                            progressListener.onProgress(written / (double) total);
                        }
                    }
                }
            }
        };
        Request.Builder request = new Request.Builder().url(base + "/" + key).put(body);
        for (Map.Entry<String, String> header : signingRequest.getHeaders().entrySet()) {
            // Host and Content-Length are left for OkHttp, which derives them from the URL and
            // from contentLength; the URL's host is the signed endpoint's, so the signature still
            // matches.
            if (!header.getKey().equalsIgnoreCase("Host") && !header.getKey().equalsIgnoreCase("Content-Length")) {
                request.header(header.getKey(), header.getValue());
            }
        }
        // enqueue returns at once; the listeners run later on OkHttp's threads, not on the
        // caller's.
        UPLOAD_CLIENT.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                completionListener.onComplete(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A response outside the 2xx range becomes an IOException carrying its status
                    // code and message.
                    completionListener.onComplete(response.isSuccessful() ? null
                            : new IOException("Upload failed: " + response.code() + " " + response.message()));
                } finally {
                    // Closing the response releases its connection back to the client's pool, even
                    // if the listener throws.
                    response.close();
                }
            }
        });
    }
}
