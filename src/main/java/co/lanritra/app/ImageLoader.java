/*
 * Loads product pictures, video thumbnails and full-size images with Glide by trying an ordered
 * list of candidate URLs until one of them loads. Each public method first resolves the image id,
 * then builds a priority list from the product: a local path first, then CDN and storage URLs at
 * several sizes. It hands that list to a chain that tries one URL at a time. The URL that loaded
 * is stored per image id in one of four concurrent maps, so the next request for that id tries
 * only that URL. Results reach callers through ImageLoadCallback, or as a Bitmap or null from the
 * blocking variants.
 */
package co.lanritra.app;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import co.lanritra.app.RealmModels.RealmOrderProduct;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.repository.network.ApiConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

/**
 * Used as a process-wide singleton through getInstance, so the URL maps below are shared by every
 * screen that loads images through it.
 */
public class ImageLoader {
    /**
     * Created eagerly when the class is initialised, so getInstance needs no locking.
     */
    private static final ImageLoader ourInstance = new ImageLoader();
    private static final Integer thumbnailSize = App.dpToPx(40);
    /**
     * Maps an image id to the URL that last loaded as a placeholder. The load callbacks write it
     * on success, and getPlaceholderImageLoadPriorityList reads it.
     */
    private final ConcurrentHashMap<String, String> placeholderImageIdUrlMap = new ConcurrentHashMap<>();
    /**
     * Shared by the video-thumbnail loader and both image-thumbnail overloads, so keys from all of
     * them live in one map. startLoadingThumbnail and startLoadingVideoThumbnail also read this
     * map directly at the end of a failed chain.
     */
    private final ConcurrentHashMap<String, String> thumbnailImageIdUrlMap = new ConcurrentHashMap<>();
    /**
     * Written only through the cacheMap argument of loadLargeImageThumbnailForImage's chain, and
     * read when its priority list is built.
     */
    private final ConcurrentHashMap<String, String> thumbnailLargeImageIdUrlMap = new ConcurrentHashMap<>();
    /**
     * Shared by the asynchronous large loader and both blocking overloads, so a URL found by a
     * blocking load also shortens later asynchronous loads.
     */
    private final ConcurrentHashMap<String, String> largeImageIdUrlMap = new ConcurrentHashMap<>();
    private final HashSet<String> currentlyProcessingImageIds = new HashSet<>();

    /**
     * Returns the single shared instance; no other instance can be built through the shown code.
     */
    public static ImageLoader getInstance() {
        return ourInstance;
    }

    /**
     * Returns either one cached URL or a fresh list of nine candidates. The list is new on each
     * call because startLoadingLargeImage removes entries from it as attempts fail.
     */
    private ArrayList<String> getPlaceholderImageLoadPriorityList(String imageId, Product product) {
        final String possibleCachedImageUrl = placeholderImageIdUrlMap.get(imageId);
        String baseUrl;
        String url = "";
        ArrayList<String> imagePriority;
        // On a cache hit only that URL is tried. Nothing in the placeholder path removes the
        // entry, so a cached URL stays the sole candidate for this id on later calls.
        if (possibleCachedImageUrl != null && !possibleCachedImageUrl.isEmpty()) {
            url = possibleCachedImageUrl;
            imagePriority = new ArrayList<>(Arrays.asList(url));

        } else {
            // Any exception here falls back to the product's default picture URL as the base.
            // Examples are a null pictures map, an id missing from it (null imageData), or a value
            // that is not a map or string.
            try {
                HashMap<String, Object> pictures = product.getPictures();
                HashMap<String, Object> imageData = (HashMap<String, Object>) pictures.get(imageId);
                baseUrl = ((String) imageData.get("url"));
            } catch (Exception e) {
                baseUrl = product.getPictureUrl();
            }
            url = product.getPictureUrl(baseUrl, imageId, Product.Source.LOCAL, Product.ImageSize.FULL);
            String cloudFrontUrlSmall, cloudFrontUrlMedium, cloudFrontUrlLarge, s3MediumUrl, s3LargeUrl, s3FullUrl;
            cloudFrontUrlSmall = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.TWENTY);
            cloudFrontUrlMedium = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.FIFTY);
            cloudFrontUrlLarge = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.HUNDRED);
            String cloudFrontUrlFull = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.TWOHUNDRED);
            String cloudFrontUrlFull2 = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.FOURHUNDRED);
            s3MediumUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.HUNDRED);
            s3LargeUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.TWOHUNDRED);
            s3FullUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.FOURHUNDRED);

            // Tried in this order: the local full-size path, CloudFront at sizes 20, 50, 100, 200
            // and 400, then S3 at 100, 200 and 400. The smallest remote copies come first.
            imagePriority = new ArrayList<>(Arrays.asList(url, cloudFrontUrlSmall, cloudFrontUrlMedium, cloudFrontUrlLarge, cloudFrontUrlFull, cloudFrontUrlFull2, s3MediumUrl, s3LargeUrl, s3FullUrl));
        }
        return imagePriority;
    }

    /**
     * Builds the thumbnail candidates for a video. It yields one cached URL, three source URLs, or
     * an empty list when no base URL can be found.
     */
    private ArrayList<String> getVideoThumbnailUrlLoadPriorityList(String imageId, Product product) {

        // Reads the same map as image thumbnails, so a video id and an image id with equal text
        // would share one entry.
        final String possibleCachedImageUrl = thumbnailImageIdUrlMap.get(imageId);
        String baseUrl;
        String url = "";
        ArrayList<String> imagePriority;
        if (possibleCachedImageUrl != null && !possibleCachedImageUrl.isEmpty()) {
            url = possibleCachedImageUrl;
            imagePriority = new ArrayList<>(Arrays.asList(url));

        } else {
            try {
                // Any failure in getVideoObject, or a null result, lands in the catch and uses the
                // product's picture URL as the base instead.
                HashMap<String, Object> imageData = product.getVideoObject(imageId);
                baseUrl = ((String) imageData.get("url"));
            } catch (Exception e) {
                baseUrl = product.getPictureUrl();
            }
            // An empty or null base gives an empty list. startLoadingVideoThumbnail then resolves
            // with an empty string, and the caller reports onError.
            if (!TextUtils.isEmpty(baseUrl)) {

                url = product.getVideoUrl(baseUrl, imageId, Product.Source.LOCAL);

                String cloudFrontUrl = product.getVideoUrl(baseUrl, imageId, Product.Source.CLOUDFRONT);
                String s3FullUrl = product.getVideoUrl(baseUrl, imageId, Product.Source.S3);
                // The order is local path, CloudFront, then S3, with no size variants for video.
                imagePriority = new ArrayList<>(Arrays.asList(url, cloudFrontUrl, s3FullUrl));
            } else {
                imagePriority = new ArrayList<>(Arrays.asList());
            }
        }
        return imagePriority;
    }

    /**
     * Builds the image-thumbnail candidates for a Product. The result is one cached URL, seven
     * candidates, or an empty list when the base URL is empty.
     */
    private ArrayList<String> getImageThumbnailUrlLoadPriorityList(String imageId, Product product) {
        final String possibleCachedImageUrl = thumbnailImageIdUrlMap.get(imageId);
        String baseUrl;
        String url = "";
        ArrayList<String> imagePriority;
        if (possibleCachedImageUrl != null && !possibleCachedImageUrl.isEmpty()) {
            url = possibleCachedImageUrl;
            imagePriority = new ArrayList<>(Arrays.asList(url));

        } else {
            try {
                HashMap<String, Object> pictures = product.getPictures();
                HashMap<String, Object> imageData = (HashMap<String, Object>) pictures.get(imageId);
                baseUrl = ((String) imageData.get("url"));
            } catch (Exception e) {
                baseUrl = product.getPictureUrl();
            }
            // An empty list makes startLoadingThumbnail resolve with an empty string at once,
            // which ends in onError without touching Glide.
            if (!TextUtils.isEmpty(baseUrl)) {

                url = product.getPictureUrl(baseUrl, imageId, Product.Source.LOCAL, Product.ImageSize.FULL);

                String cloudFrontUrlHundred = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.HUNDRED);
                String cloudFrontUrlTwoHundred = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.TWOHUNDRED);
                String cloudFrontUrlFourHundred = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.FOURHUNDRED);
                String s3MediumUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.HUNDRED);
                String s3FullUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.TWOHUNDRED);
                String s3FullUrl2 = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.FOURHUNDRED);
                // Order: local full size, CloudFront 100, 200 and 400, then S3 100, 200 and 400.
                imagePriority = new ArrayList<>(Arrays.asList(url, cloudFrontUrlHundred, cloudFrontUrlTwoHundred, cloudFrontUrlFourHundred, s3MediumUrl, s3FullUrl, s3FullUrl2));
            } else {
                imagePriority = new ArrayList<>(Arrays.asList());
            }
        }
        return imagePriority;
    }

    /**
     * Builds the same seven-candidate order for an order product. The URLs come from the id alone,
     * with no base URL lookup and no empty-base check, so the list always has one or seven
     * entries.
     */
    private ArrayList<String> getImageThumbnailUrlLoadPriorityList(String imageId, RealmOrderProduct product) {
        final String possibleCachedImageUrl = thumbnailImageIdUrlMap.get(imageId);
        String url = "";
        ArrayList<String> imagePriority;
        if (possibleCachedImageUrl != null && !possibleCachedImageUrl.isEmpty()) {
            url = possibleCachedImageUrl;
            imagePriority = new ArrayList<>(Arrays.asList(url));

        } else {

            url = product.getPictureUrl(imageId, Product.Source.LOCAL, Product.ImageSize.FULL);

            String cloudFrontUrlHundred = product.getPictureUrl(imageId, Product.Source.CLOUDFRONT, Product.ImageSize.HUNDRED);
            String cloudFrontUrlTwoHundred = product.getPictureUrl(imageId, Product.Source.CLOUDFRONT, Product.ImageSize.TWOHUNDRED);
            String cloudFrontUrlFourHundred = product.getPictureUrl(imageId, Product.Source.CLOUDFRONT, Product.ImageSize.FOURHUNDRED);
            String s3MediumUrl = product.getPictureUrl(imageId, Product.Source.S3, Product.ImageSize.HUNDRED);
            String s3FullUrl = product.getPictureUrl(imageId, Product.Source.S3, Product.ImageSize.TWOHUNDRED);
            String s3FullUrl2 = product.getPictureUrl(imageId, Product.Source.S3, Product.ImageSize.FOURHUNDRED);
            imagePriority = new ArrayList<>(Arrays.asList(url, cloudFrontUrlHundred, cloudFrontUrlTwoHundred, cloudFrontUrlFourHundred, s3MediumUrl, s3FullUrl, s3FullUrl2));

        }
        return imagePriority;
    }

    /**
     * Builds the candidates for larger thumbnails: only the 200 and 400 sizes, from CloudFront and
     * S3, after the local path. The result is one cached URL or five candidates.
     */
    private ArrayList<String> getLargeImageThumbnailUrlLoadPriorityList(String imageId, Product product) {
        final String possibleCachedImageUrl = thumbnailLargeImageIdUrlMap.get(imageId);
        String baseUrl;
        String url = "";
        ArrayList<String> imagePriority;
        if (possibleCachedImageUrl != null && !possibleCachedImageUrl.isEmpty()) {
            url = possibleCachedImageUrl;
            imagePriority = new ArrayList<>(Arrays.asList(url));

        } else {
            try {
                HashMap<String, Object> pictures = product.getPictures();
                HashMap<String, Object> imageData = (HashMap<String, Object>) pictures.get(imageId);
                baseUrl = ((String) imageData.get("url"));
            } catch (Exception e) {
                baseUrl = product.getPictureUrl();
            }
            url = product.getPictureUrl(baseUrl, imageId, Product.Source.LOCAL, Product.ImageSize.FULL);
            String cloudFrontUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.TWOHUNDRED);
            String cloudFrontUrl2 = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.FOURHUNDRED);
            String s3FullUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.TWOHUNDRED);
            String s3FullUrl2 = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.FOURHUNDRED);
            imagePriority = new ArrayList<>(Arrays.asList(url, cloudFrontUrl, cloudFrontUrl2, s3FullUrl, s3FullUrl2));
        }
        return imagePriority;
    }

    /**
     * Builds the full-size candidates. It always returns at least one entry, which
     * startLoadingLargeImage relies on when it reads urls.get(0) without a size check.
     */
    private ArrayList<String> getLargeImageUrlLoadPriorityList(String imageId, Product product) {
        final String possibleCachedImageUrl = largeImageIdUrlMap.get(imageId);
        String baseUrl;
        String url = "";
        ArrayList<String> imagePriority;
        if (possibleCachedImageUrl != null && !possibleCachedImageUrl.isEmpty()) {
            url = possibleCachedImageUrl;
            imagePriority = new ArrayList<>(Arrays.asList(url));

        } else {
            try {
                HashMap<String, Object> pictures = product.getPictures();
                HashMap<String, Object> imageData = (HashMap<String, Object>) pictures.get(imageId);
                baseUrl = ((String) imageData.get("url"));
            } catch (Exception e) {
                baseUrl = product.getPictureUrl();
            }
            url = product.getPictureUrl(baseUrl, imageId, Product.Source.LOCAL, Product.ImageSize.FULL);
            String cloudFrontUrlFull = product.getPictureUrl(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.FULL);
            String imgixFull = product.getPictureUrl(baseUrl, imageId, Product.Source.IMGIX, Product.ImageSize.FULL);
            String s3FullUrl = product.getPictureUrl(baseUrl, imageId, Product.Source.S3, Product.ImageSize.FULL);
            // Order: local full size, CloudFront full, imgix full, S3 full.
            imagePriority = new ArrayList<>(Arrays.asList(url, cloudFrontUrlFull, imgixFull, s3FullUrl));
        }
        return imagePriority;
    }

    /**
     * @param imageId              If this is null, use the default image id for the product
     */
    public synchronized void loadImagePlaceholderForImage(String imageId, final Product product, final ImageLoadCallback imageLoaderCallback) {

        // Id resolution: a null id takes the default id. An empty id takes the default id only
        // when that is non-empty, so with id "" and default "abc" the id becomes "abc". With id ""
        // and a null default the id stays "".
        if (imageId == null) {
            imageId = product.getDefaultPictureId();
        }
        if (imageId == null || imageId.equals("")) {
            if (product.getDefaultPictureId() != null && !product.getDefaultPictureId().isEmpty()) {
                imageId = product.getDefaultPictureId();
            }
        }
        // Through the inverted promise, then() here runs only when every url failed, and fail()
        // receives the winning url as a String.
        final Promise p = startLoadingLargeImage(imageId, getPlaceholderImageLoadPriorityList(imageId, product), placeholderImageIdUrlMap);
        p.then(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onError();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                String imageUrl = "";
                // A cast is needed because the promise is raw; only a String result counts as a
                // load.
                boolean flag = result instanceof String;
                if (flag) {
                    imageUrl = (String) result;
                }
                // Only a String result means success. Total failure from startLoadingLargeImage
                // arrives as a resolution and is reported through onError above.
                if (imageLoaderCallback != null && flag) {
                    imageLoaderCallback.onSuccess(imageUrl);
                }
            }
        });
    }

    /**
     * @param imageId             If this is null, use the default image id for the product
     */
    public synchronized void loadLargeImageForImage(String imageId, final Product product, final ImageLoadCallback imageLoaderCallback) {
        // A null product returns without calling the callback, so the caller gets neither
        // onSuccess nor onError.
        if (product == null) {
            return;
        }
        if (imageId == null) {
            imageId = product.getDefaultPictureId();
        }
        if (imageId == null || imageId.equals("")) {
            if (product.getDefaultPictureId() != null && !product.getDefaultPictureId().isEmpty()) {
                imageId = product.getDefaultPictureId();
            }
        }
        // Passes no ImageView, so the image is fetched only to warm Glide's caches and to record
        // the URL in largeImageIdUrlMap.
        final Promise p = startLoadingLargeImage(imageId, getLargeImageUrlLoadPriorityList(imageId, product), largeImageIdUrlMap);
        p.then(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onError();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                String imageUrl = "";
                boolean flag = result instanceof String;
                if (flag) {
                    imageUrl = (String) result;
                }
                if (imageLoaderCallback != null && flag) {
                    imageLoaderCallback.onSuccess(imageUrl);
                }
            }
        });
    }

    /**
     * Blocking load for a variant. A non-empty url is the only candidate; otherwise four full-size
     * URLs are built from the variant with that null or empty value as the base.
     */
    public Bitmap loadLargeImageForImageSync(String imageId, String url, VariantModel variant) {

        ArrayList<String> imagePriority;
        String baseUrl = url;
        if (url != null && !url.isEmpty()) {
            baseUrl = url;
            imagePriority = new ArrayList<>(Arrays.asList(baseUrl));
        } else {
            // Order: local, CloudFront, imgix, then S3, all at full size.
            String localUrlFull = variant.getPictureUrlForSource(baseUrl, imageId, Product.Source.LOCAL, Product.ImageSize.FULL);
            String cloudFrontUrlFull = variant.getPictureUrlForSource(baseUrl, imageId, Product.Source.CLOUDFRONT, Product.ImageSize.FULL);
            String imgixFull = variant.getPictureUrlForSource(baseUrl, imageId, Product.Source.IMGIX, Product.ImageSize.FULL);
            String s3UrlFull = variant.getPictureUrlForSource(baseUrl, imageId, Product.Source.S3, Product.ImageSize.FULL);
            imagePriority = new ArrayList<>(Arrays.asList(localUrlFull, cloudFrontUrlFull, imgixFull, s3UrlFull));
        }
        // Blocks the calling thread for each attempt in turn, and returns the first Bitmap or null
        // when every candidate fails.
        return startLoadingLargeImageSync(imageId, imagePriority, largeImageIdUrlMap);
    }

    /**
     * The product must be non-null: unlike the asynchronous large loader there is no null guard
     * before getDefaultPictureId.
     */
    public Bitmap loadLargeImageForImageSync(String imageId, Product product) {
        if (imageId == null) {
            imageId = product.getDefaultPictureId();
        }
        if (imageId == null || imageId.equals("")) {
            if (product.getDefaultPictureId() != null && !product.getDefaultPictureId().isEmpty()) {
                imageId = product.getDefaultPictureId();
            }
        }
        // Uses the same cached-or-full list as the asynchronous large loader, and records any
        // success in the same map.
        return startLoadingLargeImageSync(imageId, getLargeImageUrlLoadPriorityList(imageId, product), largeImageIdUrlMap);
    }

    /**
     * @param imageId             If this is null, use the default image id for the product
     */
    public synchronized void loadLargeImageThumbnailForImage(String imageId, final Product product, final ImageView imageView, final Transformation transformation, final ImageLoadCallback imageLoaderCallback) {

        // Same id resolution as the other loaders; the product must be non-null because there is
        // no guard.
        if (imageId == null) {
            imageId = product.getDefaultPictureId();
        }
        if (imageId == null || imageId.equals("")) {
            if (product.getDefaultPictureId() != null && !product.getDefaultPictureId().isEmpty()) {
                imageId = product.getDefaultPictureId();
            }
        }
        // The chain records success in thumbnailLargeImageIdUrlMap, but its end-of-list check
        // reads thumbnailImageIdUrlMap. The done handler below treats any resolved value,
        // including "cachedImageDoesntExist", as onError.
        final Promise p = startLoadingThumbnail(imageId, getLargeImageThumbnailUrlLoadPriorityList(imageId, product), imageView, transformation, thumbnailLargeImageIdUrlMap);
        p.then(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onError();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                String imageUrl = "";
                boolean flag = result instanceof String;
                if (flag) {
                    imageUrl = (String) result;
                }
                if (imageLoaderCallback != null && flag) {
                    imageLoaderCallback.onSuccess(imageUrl);
                }
            }
        });
    }

    /**
     * Video thumbnails use the given id as-is, with no fallback to a default id.
     */
    public synchronized void loadVideoThumbnailForVideo(String finalVideoId, final Product product, final ImageView imageView, final Transformation transformation, final ImageLoadCallback imageLoaderCallback) {
        if (product == null) {
            return;
        }
        // The first attempt goes through loadVideoIntoImageView; later attempts go through the
        // image path, as traced in startLoadingVideoThumbnail.
        final Promise p = startLoadingVideoThumbnail(finalVideoId, getVideoThumbnailUrlLoadPriorityList(finalVideoId, product), imageView, transformation, thumbnailImageIdUrlMap);
        p.then(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                // This branch only drops the cached entry: it neither retries nor calls the
                // callback. The next call for this id builds the full three-URL list again.
                if (result.equals("cachedImageDoesntExist")) {
                    thumbnailImageIdUrlMap.remove(finalVideoId);
                } else {
                    if (imageLoaderCallback != null) {
                        imageLoaderCallback.onError();
                    }
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                String imageUrl = "";
                boolean flag = result instanceof String;
                if (flag) {
                    imageUrl = (String) result;
                }
                if (imageLoaderCallback != null && flag) {
                    imageLoaderCallback.onSuccess(imageUrl);
                }
            }
        });
    }

    /**
     * @param imageId             If this is null, use the default image id for the product
     */
    public synchronized void loadImageThumbnailForImage(String imageId, final Product product, final ImageView imageView, final Transformation transformation, final ImageLoadCallback imageLoaderCallback) {
        // A null product returns without calling the callback.
        if (product == null) {
            return;
        }

        // For a deleted product the normal priority list is skipped entirely in favour of the
        // deleted-image URL.
        if (product.isDeleted()) {
            // The lambda runs through getSelfUser's then, and this method returns right after
            // registering it. The callback passed in is not used anywhere in this path.
            App.getSelfUser().then(selfUser -> {
                String deletedImageId = product.getDeletedImage(selfUser.getId(), product.getId());
                if (!TextUtils.isEmpty(deletedImageId)) {
                    // The deleted-image id is passed where a preview URL is expected, so it has to
                    // contain at least three "/"-separated segments for the path split to work.
                    ImageLoader.this.loadImageWithFallback(imageView, deletedImageId, product, null);
                }
            });
            return;
        }

        if (imageId == null) {
            imageId = product.getDefaultPictureId();
        }
        if (imageId == null || imageId.equals("")) {
            if (product.getDefaultPictureId() != null && !product.getDefaultPictureId().isEmpty()) {
                imageId = product.getDefaultPictureId();
            }
        }
        // A final copy is needed so the anonymous callback can capture the resolved id, since
        // imageId itself is reassigned above.
        final String finalImageId = imageId;
        final Promise p = startLoadingThumbnail(imageId, getImageThumbnailUrlLoadPriorityList(imageId, product), imageView, transformation, thumbnailImageIdUrlMap);
        p.then(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                // Trace: the map holds a URL, so the list has one entry. That URL fails, and the
                // map still holds the id, so the chain resolves "cachedImageDoesntExist". The
                // entry is removed and the full seven-URL list is tried. If all of those fail, the
                // map is empty, the result is "", and onError fires.
                if (result.equals("cachedImageDoesntExist")) {
                    // The cached url failed, so retry with the full priority list
                    thumbnailImageIdUrlMap.remove(finalImageId);
                    // Calling this synchronized method again from the callback works because Java
                    // monitors are reentrant, and in any case the first call has usually returned
                    // by the time Glide reports back.
                    loadImageThumbnailForImage(finalImageId, product, imageView, transformation, imageLoaderCallback);
                } else {
                    if (imageLoaderCallback != null) {
                        imageLoaderCallback.onError();
                    }
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                String imageUrl = "";
                boolean flag = result instanceof String;
                if (flag) {
                    imageUrl = (String) result;
                }
                if (imageLoaderCallback != null && flag) {
                    imageLoaderCallback.onSuccess(imageUrl);
                }
            }
        });
    }

    /**
     * @param imageId             If this is null, use the default image id for the product
     */
    public synchronized void loadImageThumbnailForImage(String imageId, final RealmOrderProduct product, final ImageView imageView, final Transformation transformation, final ImageLoadCallback imageLoaderCallback) {
        // No null guard on product here, so a null product fails at getDefaultPictureId.
        if (imageId == null) {
            imageId = product.getDefaultPictureId();
        }
        if (imageId == null || imageId.equals("")) {
            if (product.getDefaultPictureId() != null && !product.getDefaultPictureId().isEmpty()) {
                imageId = product.getDefaultPictureId();
            }
        }
        // Shares thumbnailImageIdUrlMap with the Product overload, so a URL cached by either
        // serves both.
        final Promise p = startLoadingThumbnail(imageId, getImageThumbnailUrlLoadPriorityList(imageId, product), imageView, transformation, thumbnailImageIdUrlMap);
        // Unlike the Product overload, any resolved value, including "cachedImageDoesntExist",
        // goes to onError. The cached entry is kept, so a failing cached URL stays the only
        // candidate.
        p.then(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onError();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                String imageUrl = "";
                boolean flag = result instanceof String;
                if (flag) {
                    imageUrl = (String) result;
                }
                if (imageLoaderCallback != null && flag) {
                    imageLoaderCallback.onSuccess(imageUrl);
                }
            }
        });
    }

    /**
     * Tries the urls one at a time in list order. A resolved promise from loadImageIntoImageView
     * means that url failed, so the pipe moves on to the next one. Success arrives as a rejection
     * carrying the url and skips the pipe. The chain therefore ends either rejected with the
     * winning url or resolved with true once every url has failed.
     */
    private Promise startLoadingLargeImage(final String imageId, final ArrayList<String> urls, final ConcurrentHashMap<String, String> cacheMap) {
        // Only the null-ImageView branch of loadImageIntoImageView is used, so every attempt is a
        // background fetch with no view bound.
        Promise p = loadImageIntoImageView(imageId, urls.get(0), null, null, cacheMap);
        // Trace with four URLs where the first two fail and the third loads: the pipe runs twice
        // and removes two entries. The third attempt rejects with its URL, and that rejection
        // passes through every enclosing then untouched.
        return p.then(new DonePipe() {

            @Override
            public Promise pipeDone(Object result) {
                if (urls.size() > 1) {
                    // Removing from the list mutates the caller's list, which is why each priority
                    // builder returns a new list on every call.
                    urls.remove(0);
                    return startLoadingLargeImage(imageId, urls, cacheMap);
                }
                // Every url failed. Resolving lets the public callers' done handlers report
                // onError, since only a rejection carries the winning url.
                return new DeferredObject().resolve(true);
            }
        });
    }

    /**
     * Tries each URL with a blocking Glide call and recurses on the shortened list after a null
     * result. Example: with four URLs and only the last valid, it recurses three times.
     */
    private Bitmap startLoadingLargeImageSync(final String imageId, final ArrayList<String> urls, final ConcurrentHashMap<String, String> cacheMap) {
        Bitmap bitmap = null;
        try {
            bitmap = loadImageSync(imageId, urls.get(0), null, null, cacheMap);
            if (bitmap != null) {
                return bitmap;
            } else {
                if (urls.size() > 1) {
                    urls.remove(0);
                    return startLoadingLargeImageSync(imageId, urls, cacheMap);
                }
                return null;
            }
        } catch (Exception e) {
            Log.d("EXCEPTION", e.toString());
        }
        return bitmap;

    }

    /**
     * Returns a promise that resolves "", resolves "cachedImageDoesntExist", or rejects with the
     * URL that loaded.
     */
    private Promise startLoadingVideoThumbnail(final String imageId, final ArrayList<String> urls, final ImageView imageView, final Transformation transformation, final ConcurrentHashMap<String, String> cacheMap) {
        // An empty list settles at once, so the caller reports onError without contacting Glide.
        if (urls.size() == 0) {
            return new DeferredObject().resolve("");
        }
        // The first candidate uses the video loader, which skips the 2,000,000-byte size check on
        // local files.
        Promise p = loadVideoIntoImageView(imageId, urls.get(0), imageView, transformation, cacheMap);
        return p.then((DonePipe) result -> {

            if (urls.size() > 1) {
                urls.remove(0);
                // From the second candidate on, recursion goes through startLoadingThumbnail.
                // Those attempts use loadImageIntoImageView and its size limit on local files.
                return startLoadingThumbnail(imageId, urls, imageView, transformation, cacheMap);
            } else {
                // This reads thumbnailImageIdUrlMap rather than the cacheMap argument. A surviving
                // entry there tells the caller that a cached URL was the one that failed.
                if (thumbnailImageIdUrlMap.get(imageId) != null) {
                    return new DeferredObject().resolve("cachedImageDoesntExist");
                } else {
                    return new DeferredObject().resolve("");
                }
            }
        });
    }

    /**
     * Like the large-image chain, but an empty list is allowed, the ImageView and transformation
     * are passed through, and the final resolution tells the caller whether a cached URL failed.
     */
    private Promise startLoadingThumbnail(final String imageId, final ArrayList<String> urls, final ImageView imageView, final Transformation transformation, final ConcurrentHashMap<String, String> cacheMap) {
        if (urls.size() == 0) {
            return new DeferredObject().resolve("");
        }
        Promise p = loadImageIntoImageView(imageId, urls.get(0), imageView, transformation, cacheMap);
        return p.then((DonePipe) result -> {

            if (urls.size() > 1) {
                urls.remove(0);
                return startLoadingThumbnail(imageId, urls, imageView, transformation, cacheMap);
            } else {
                // Checks thumbnailImageIdUrlMap whatever cacheMap was passed, so for large
                // thumbnails it reflects the regular thumbnail cache.
                if (thumbnailImageIdUrlMap.get(imageId) != null) {
                    return new DeferredObject().resolve("cachedImageDoesntExist");
                } else {
                    return new DeferredObject().resolve("");
                }
            }
        });
    }

    /**
     * Blocking counterpart of loadImageIntoImageView: it returns the Bitmap or null, and records
     * the URL in cacheMap only on success.
     */
    private Bitmap loadImageSync(final String imageId, final String url, final ImageView imageView, Transformation transformation, final ConcurrentHashMap<String, String> cacheMap) {
        if (transformation == null) {
            // Substituting Glide's no-op transformation keeps the transform call below valid when
            // the caller passes null.
            transformation = UnitTransformation.get();
        }
        // Anything that is not http or https is treated as a local file path. An empty string or a
        // missing file gives null before Glide is called, and there is no file-size limit here.
        if (!(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                File f = new File(url);
                if (!f.exists()) {
                    return null;
                }
            }
        }
        try {

            // get blocks the current thread until Glide finishes. SOURCE disk caching keeps only
            // the original download, not the transformed result.
            Bitmap bitmap = (Bitmap) Glide.with(App.context).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(transformation)
                    .into(-1, -1)
                    .get();
            if (bitmap == null) {
                return null;
            }
            // Only reached with a non-null Bitmap, so the map never records a URL that failed
            // here.
            cacheMap.put(imageId, url);
            return bitmap;

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    // The returned promise is resolved when loading fails and rejected with the url when it succeeds
    private Promise loadVideoIntoImageView(final String imageId, final String url, final ImageView imageView, Transformation transformation, final ConcurrentHashMap<String, String> cacheMap) {
        // Every exit settles this deferred at most once, and the isPending checks stop a second
        // Glide callback from settling it again.
        final Deferred deferred = new DeferredObject();
        if (transformation == null) {
            transformation = UnitTransformation.get();
        }
        // An empty string or a missing local file resolves at once, without starting a Glide
        // request, so the chain moves straight to the next candidate.
        if (!(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            if (TextUtils.isEmpty(url)) {
                if (deferred.isPending()) {
                    deferred.resolve(true);
                }
                return deferred.promise();
            } else {
                File f = new File(url);
                if (!f.exists()) {
                    if (deferred.isPending()) {
                        deferred.resolve(true);
                    }
                    return deferred.promise();
                }
            }
        }
        // With no view, the load goes into a SimpleTarget whose body is empty. The bitmap is
        // dropped, and only the listener's side effects and Glide's caches keep the result.
        if (imageView == null) {
            Glide.with(App.context).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                            if (e != null) {
                                Timber.tag("GLIDE ERROR").d("MODEL" + model + "ERROR" + e.toString());
                            }
                            // Returning false leaves Glide's normal failure handling for the
                            // target in place; the listener only observes.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The model is the URL string passed to load, so the map stores
                            // exactly the URL that succeeded.
                            cacheMap.put(imageId, model);
                            if (deferred.isPending()) {
                                deferred.reject(model);
                            }
                            return false;
                        }
                    })
                    .transform(transformation)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {

                        }
                    });
        } else {
            // With a view, Glide binds the bitmap to it directly, and the listener only records
            // and reports the outcome.
            Glide.with(App.context).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                            if (e != null) {
                                Timber.tag("GLIDE ERROR").d("MODEL" + model + "ERROR" + e.toString());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            cacheMap.put(imageId, model);
                            if (deferred.isPending()) {
                                deferred.reject(model);
                            }
                            return false;
                        }
                    })
                    .transform(transformation)
                    .into(imageView);
        }
        return deferred.promise();
    }

    // The returned promise is resolved when loading fails and rejected with the url when it succeeds
    private Promise loadImageIntoImageView(final String imageId, final String url, final ImageView imageView, Transformation transformation, final ConcurrentHashMap<String, String> cacheMap) {
        // Same flow as the video loader, except that local files above a size limit are refused
        // before Glide is called.
        final Deferred deferred = new DeferredObject();
        if (transformation == null) {
            transformation = UnitTransformation.get();
        }
        if (!(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            if (TextUtils.isEmpty(url)) {
                if (deferred.isPending()) {
                    deferred.resolve(true);
                }
                return deferred.promise();
            } else {
                File f = new File(url);
                // Example: a 2,500,000-byte local file resolves at once as a failure, so the chain
                // skips to the next candidate instead of decoding it.
                if (!f.exists() || (f.exists() && f.length() > 2000000)) {
                    if (deferred.isPending()) {
                        deferred.resolve(true);
                    }
                    return deferred.promise();
                }
            }
        }
        // A null view is the background-fetch case used by startLoadingLargeImage; thumbnail
        // chains pass a real view.
        if (imageView == null) {
            Glide.with(App.context).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                            if (e != null) {
                                Timber.tag("GLIDE ERROR").d("MODEL" + model + "ERROR" + e.toString());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Written before the deferred is settled, so by the time the caller's
                            // fail handler runs, the next priority list for this id is just this
                            // URL.
                            cacheMap.put(imageId, model);
                            if (deferred.isPending()) {
                                deferred.reject(model);
                            }
                            return false;
                        }
                    })
                    .transform(transformation)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {

                        }
                    });
        } else {
            // Glide may replace the view's earlier request for this ImageView, which is how a
            // later candidate takes over the same view.
            Glide.with(App.context).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                            if (e != null) {
                                Timber.tag("GLIDE ERROR").d("MODEL" + model + "ERROR" + e.toString());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            cacheMap.put(imageId, model);
                            if (deferred.isPending()) {
                                deferred.reject(model);
                            }
                            return false;
                        }
                    })
                    .transform(transformation)
                    .into(imageView);
        }
        return deferred.promise();
    }

    /**
     * The preview URL needs at least three "/"-separated segments, and sizes must be non-null; an
     * empty previewUrl returns without calling the callback.
     */
    public void loadImageWithFallback(ImageView imageView, String previewUrl, String[] sizes, final ImageLoadCallback imageLoadCallback) {
        if (TextUtils.isEmpty(previewUrl)) {
            return;
        }
        // Example: ".../abc123/200/photo.jpg" gives pictureId "abc123", taken from the third
        // segment from the end, and fileName "photo.jpg".
        String[] previewUrlArray = previewUrl.split("/");
        String pictureId = previewUrlArray[previewUrlArray.length - 3];
        String fileName = previewUrlArray[previewUrlArray.length - 1];

        // Each size is tried on the CDN first and then on the base storage URL.
        String[] sources = new String[]{ApiConstants.getS3CDNUrl(), ApiConstants.getS3BaseUrl()};
        ArrayList<String> imagePriority = new ArrayList<>();

        // Example: sizes {"100","400"} gives four URLs in the order CDN/abc123/100/photo.jpg,
        // base/abc123/100/photo.jpg, CDN/abc123/400/photo.jpg, base/abc123/400/photo.jpg.
        for (String size : sizes) {
            for (String src : sources) {
                imagePriority.add(String.format("%s/%s/%s/%s", src, pictureId, size, fileName));
            }
        }
        loadImageWithFallback(imageView, imagePriority, 0, imageLoadCallback);
    }

    /**
     * previewUrl must be non-null with at least three "/"-separated segments, since the split
     * result is indexed at length minus three.
     */
    public void loadImageWithFallback(ImageView imageView, String previewUrl, Product product, final ImageLoadCallback imageLoadCallback) {
        ArrayList<String> imagePriority = new ArrayList<>();

        String[] previewUrlArray = previewUrl.split("/");
        String pictureId = previewUrlArray[previewUrlArray.length - 3];
        String fileName = previewUrlArray[previewUrlArray.length - 1];

        // Builds eight URLs from the whole preview URL as base and the file name as id: CloudFront
        // 20, 50, 100, 200 and 400, then S3 100, 200 and 400.
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.CLOUDFRONT, Product.ImageSize.TWENTY));
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.CLOUDFRONT, Product.ImageSize.FIFTY));
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.CLOUDFRONT, Product.ImageSize.HUNDRED));
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.CLOUDFRONT, Product.ImageSize.TWOHUNDRED));
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.CLOUDFRONT, Product.ImageSize.FOURHUNDRED));
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.S3, Product.ImageSize.HUNDRED));
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.S3, Product.ImageSize.TWOHUNDRED));
        imagePriority.add(product.getPictureUrl(previewUrl, fileName, Product.Source.S3, Product.ImageSize.FOURHUNDRED));


        loadImageWithFallback(imageView, imagePriority, 0, imageLoadCallback);
    }

    /**
     * Tries the entry at pos and, on a Glide failure, calls itself with pos + 1. No URL cache map
     * is read or written on this path.
     */
    private void loadImageWithFallback(ImageView imageView, ArrayList<String> imagePriority, int pos, final ImageLoadCallback imageLoadCallback) {
        // Running past the end returns silently, so when every candidate fails, the callback gets
        // no onError.
        if (imagePriority.size() <= pos) {
            return;
        }

        // The view must be non-null because its context starts the request. No bitmap decoding or
        // transformation is applied here, unlike the promise-based loaders.
        Glide.with(imageView.getContext())
                .load(imagePriority.get(pos))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The next attempt starts from Glide's failure callback, so candidates are
                        // tried strictly one after another.
                        loadImageWithFallback(imageView, imagePriority, pos + 1, imageLoadCallback);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageLoadCallback != null) {
                            // Passes an empty string rather than the URL that loaded, so callers
                            // of this family cannot tell which candidate won.
                            imageLoadCallback.onSuccess("");
                        }
                        return false;
                    }
                })
                .into(imageView);

    }

    /**
     * Same as the sizes-based fallback, but a non-empty local URL is tried before every remote
     * candidate.
     */
    public void loadImageWithFallbackWithLocalUrl(ImageView imageView, String previewUrl, String localUrl, String[] sizes, final ImageLoadCallback imageLoadCallback) {
        if (TextUtils.isEmpty(previewUrl)) {
            return;
        }
        String[] previewUrlArray = previewUrl.split("/");
        String pictureId = previewUrlArray[previewUrlArray.length - 3];
        String fileName = previewUrlArray[previewUrlArray.length - 1];

        String[] sources = new String[]{ApiConstants.getS3CDNUrl(), ApiConstants.getS3BaseUrl()};
        ArrayList<String> imagePriority = new ArrayList<>();

        if (!TextUtils.isEmpty(localUrl)) {
            imagePriority.add(localUrl);
        }

        // Example: with localUrl set and two sizes, the list has five entries: the local URL, then
        // the four CDN/base pairs in size order.
        for (String size : sizes) {
            for (String src : sources) {
                imagePriority.add(String.format("%s/%s/%s/%s", src, pictureId, size, fileName));
            }
        }
        loadImageWithFallback(imageView, imagePriority, 0, imageLoadCallback);
    }

    /**
     * Receives the outcome of an asynchronous load; the promise-based loaders call at most one of
     * the two methods for each request.
     */
    public interface ImageLoadCallback {
        /**
         * Gets the URL that loaded for the promise-based loaders, and an empty string from the
         * loadImageWithFallback family.
         */
        void onSuccess(String model);

        /**
         * Called when a promise chain resolves after all its candidates fail; the fallback family
         * never calls it.
         */
        void onError();
    }
}
