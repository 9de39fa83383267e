/*
 * Runs a started Android service that uploads catalogue images and videos in the background and
 * keeps a foreground progress notification up to date while it works. Each start request is turned
 * into an intent by a static helper and handed to a single handler thread. That thread records
 * every item in per-id maps and then queues work: images go to a shared pool and videos go to a
 * one-thread pool. Each pool task looks up its catalogue and product, blocks until its upload
 * promise settles, records the result and refreshes the notification. Uploads retry after a delay
 * up to a limit, and a timeout marks an item as failed. The service stops itself once the uploaded
 * counts reach the media totals.
 */
package co.lanritra.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import co.lanritra.app.App;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CataloguesNotification;
import co.lanritra.app.ImageUploadErrorNotification;
import co.lanritra.app.ImageUploadProgressNotification;
import co.lanritra.app.PendingImage;
import co.lanritra.app.PendingVideo;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.VideoUploadCompleteNotification;
import co.lanritra.app.VideoUploadProgressNotification;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.NotificationMap;
import co.lanritra.app.models.company.UnpreparedImageModel;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.network.model.product.VideoUploadObject;
import co.lanritra.app.repository.network.model.product.Videos;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.variant.VariantDataManager;

import com.amazonaws.services.securitytoken.model.Credentials;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

/**
 * The maps and the notification ids are the state shared between the handler thread, the pool
 * threads and the retry and timeout callbacks on App.backgroundHandler. The pools are static, so
 * their queued tasks outlive any one service instance.
 */
public class UploadCatalogueImagesService extends Service {

    /**
     * Intent extra names written by the static start methods and read back in
     * handleUploadCatalogueImages, so both sides must use the same key.
     */
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";
    private static final String KEY_IS_VARIANT = "IS_VARIANT";
    /**
     * Used as the intent action, and handleIntent only acts on intents with this action.
     */
    private static final String KEY_ACTION_CATALOGUE = "ACTION_CATALOGUE";
    private static final String KEY_UPLOAD_IMAGES = "UPLOAD_IMAGES";
    private static final String KEY_UPLOAD_VIDEO = "UPLOAD_VIDEO";

    /**
     * Holds the id of the most recent start request, so stopSelf(startId) only stops the service
     * if no newer start has arrived since.
     */
    private int startId = 1;

    /**
     * concurrency objects
     */
    private Handler uploadCatalogueImagesHandler;
    /**
     * Intents are handled one at a time, in arrival order, on this thread's looper, so filling the
     * maps never overlaps with another intent's filling.
     */
    private HandlerThread uploadCatalogueImagesThread;

    /**
     * Image id to pending image for every image accepted so far. Its size is the image total.
     * Entries leave it only through removePendingImage.
     */
    private ConcurrentHashMap<String, PendingImage> uploadImagesMap = new ConcurrentHashMap<>();
    /**
     * Images already handed to the pool. Entries are never removed here. A new PendingImage object
     * for an id that was removed and sent again is queued again, because put returns the earlier
     * instance, not the new one.
     */
    private ConcurrentHashMap<String, PendingImage> queuedImagesMap = new ConcurrentHashMap<>();
    /**
     * Video id to pending video. Its size is the video total, and entries leave it only through
     * removePendingVideo.
     */
    private ConcurrentHashMap<String, PendingVideo> uploadVideosMap = new ConcurrentHashMap<>();
    /**
     * Set to false when a video is accepted, true once its task starts running, and false again
     * when the video is removed.
     */
    private ConcurrentHashMap<String, Boolean> uploadVideoInProgress = new ConcurrentHashMap<>();
    /**
     * Each image id is set to true when its task finishes, including when the task throws. The
     * size of this map is the uploaded image count.
     */
    private ConcurrentHashMap<String, Boolean> imagesUploadedMap = new ConcurrentHashMap<>();
    /**
     * Each video id is set to true when its task finishes normally, and removePendingVideo clears
     * it again.
     */
    private ConcurrentHashMap<String, Boolean> videosUploadedMap = new ConcurrentHashMap<>();
    /**
     * Catalogue ids whose share notification has already been shown. It is recreated in onCreate,
     * so each new service instance may notify once more.
     */
    private ConcurrentHashMap<String, Boolean> notifiedCatalogueIds;

    private static LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * The queue is unbounded, so the executor never grows past its 10 core threads and at most 10
     * image tasks run at once. The 100-thread maximum and the 1000 ms keep-alive only apply to
     * threads above the core size.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(10, 100, 1000,
            TimeUnit.MILLISECONDS, taskQueue);

    /**
     * The video pool has one thread and an unbounded queue, so videos run one at a time and
     * extra video tasks wait in the queue.
     */
    private static LinkedBlockingQueue<Runnable> videoTaskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Static like the image pool, so a video still queued here runs even after this service
     * instance is destroyed.
     */
    private static ThreadPoolExecutor videoThreadPool = new ThreadPoolExecutor(1, 1, 1000,
            TimeUnit.MILLISECONDS, videoTaskQueue);

    /**
     * Set in onStartCommand and used as the Context for the catalogue detail intents built on pool
     * threads.
     */
    private UploadCatalogueImagesService self;

    /**
     * Reads each model into a map with the keys handleUploadCatalogueImages reads back. No
     * catalogue id extra is sent, because every item carries its own catalogueId. The service is
     * not started for an empty list.
     */
    public static void startActionCatalogueImageUpload(Context context, String userId, List<UnpreparedImageModel> unpreparedImages) {

        Timber.d("UploadCatalogueImagesService : startActionCatalogueImageUpload 1");

        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < unpreparedImages.size(); i++) {

            UnpreparedImageModel unpreparedImageModel =  unpreparedImages.get(i);
            // The key names must match the ones read back when the intent is handled, or those
            // fields arrive as null.
            data.add(new HashMap<String, Object>(){{
                put("productId", unpreparedImageModel.getProductId());
                put("localUrl", unpreparedImageModel.getLocalAndroidUrl());
                put("imageId", unpreparedImageModel.getPictureId());
                put("catalogueId", unpreparedImageModel.getCatalogueId());
                put("internalImageId", unpreparedImageModel.getInternalImageId());
            }});
        }

        if (!data.isEmpty()) {
            Intent intent = new Intent(context, UploadCatalogueImagesService.class);
            intent.putExtra(KEY_USER_ID, userId);
            intent.putExtra(KEY_UPLOAD_IMAGES, data);
            intent.setAction(KEY_ACTION_CATALOGUE);
            context.startService(intent);
        }
    }

    /**
     * Sends the caller's list as it is, without an emptiness check, so an empty list still starts
     * the service and shows a notification.
     */
    public static void startActionCatalogueImageUpload(Context context, String userId, String catalogueId, ArrayList<HashMap<String, Object>> images) {

        Timber.d("UploadCatalogueImagesService : startActionCatalogueImageUpload 2");

        Intent intent = new Intent(context, UploadCatalogueImagesService.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        intent.putExtra(KEY_UPLOAD_IMAGES, images);
        intent.setAction(KEY_ACTION_CATALOGUE);

        context.startService(intent);
    }

    /**
     * Sends videos only. Without the images extra, handleUploadCatalogueImages skips the image
     * loop and keeps the catalogue id from the extra.
     */
    public static void startActionCatalogueVideoUpload(Context context,
                                                       String userId,
                                                       String catalogueId,
                                                       ArrayList<VideoUploadObject> unPreparedVideos) {

        Timber.d("UploadCatalogueImagesService : startActionCatalogueImageUpload 4");

        Intent intent = new Intent(context, UploadCatalogueImagesService.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        intent.putParcelableArrayListExtra(KEY_UPLOAD_VIDEO, unPreparedVideos);
        intent.setAction(KEY_ACTION_CATALOGUE);

        context.startService(intent);
    }

    /**
     * The images list must not be null, since isEmpty is called on it. An empty list sends only
     * the videos, even if they are null, and null videos send only the images.
     */
    public static void startActionCatalogueImageUpload(Context context,
                                                       String userId,
                                                       String catalogueId,
                                                       ArrayList<HashMap<String, Object>> images,
                                                       ArrayList<VideoUploadObject> unPreparedVideos) {

        if (images.isEmpty()) {
            startActionCatalogueVideoUpload(context, userId, catalogueId, unPreparedVideos);
            return;
        }

        if (unPreparedVideos == null) {
            startActionCatalogueImageUpload(context, userId, catalogueId, images);
            return;
        }

        Timber.d("UploadCatalogueImagesService : startActionCatalogueImageUpload 2");

        Intent intent = new Intent(context, UploadCatalogueImagesService.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        intent.putExtra(KEY_UPLOAD_IMAGES, images);
        intent.putExtra(KEY_UPLOAD_VIDEO, unPreparedVideos);
        intent.setAction(KEY_ACTION_CATALOGUE);

        context.startService(intent);
    }

    /**
     * The variant flag makes the upload tasks skip the product lookup and the product picture
     * update, and mark the variant picture prepared instead.
     */
    public static void startActionVariantImageUpload(Context context, String userId, String catalogueId, ArrayList<HashMap<String, Object>> images) {

        Timber.d("UploadCatalogueImagesService : startActionVariantImageUpload 3");

        Intent intent = new Intent(context, UploadCatalogueImagesService.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        intent.putExtra(KEY_UPLOAD_IMAGES, images);
        intent.putExtra(KEY_IS_VARIANT, true);
        intent.setAction(KEY_ACTION_CATALOGUE);
        context.startService(intent);
    }

    /**
     * The thread and the notified-catalogue set belong to this instance. The pools and their
     * queued tasks are static and shared.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        uploadCatalogueImagesThread = new HandlerThread("UploadCatalogueImagesService");
        uploadCatalogueImagesThread.start();

        uploadCatalogueImagesHandler = new Handler(uploadCatalogueImagesThread.getLooper());

        notifiedCatalogueIds = new ConcurrentHashMap<>();

    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any handleUploadCatalogueImages calls not yet run. Pool tasks
        // already queued keep running.
        uploadCatalogueImagesThread.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request replaces the stored id, so a stop request only takes effect against
        // the latest one.
        this.startId = startId;
        self = this;
        handleIntent(intent);
        // With START_NOT_STICKY, a killed process does not restart the service just to redeliver a
        // null intent. handleIntent still guards against null.
        return START_NOT_STICKY;
    }

    private void handleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // All start methods in this class set KEY_ACTION_CATALOGUE. Any other action is ignored.
        switch (action) {
            case KEY_ACTION_CATALOGUE:
                // Extras parsing, map updates and task queuing move off the calling thread and run
                // one intent at a time.
                uploadCatalogueImagesHandler.post(() -> {
                    handleUploadCatalogueImages(intent);
                });
                break;
        }
    }

    /**
     * Called from the handler thread, the pool tasks and the timeout callbacks, each time after
     * progress may have changed. For example, with 3 images and 1 video the total is 4, and the
     * service stops once 4 ids are in the uploaded maps. A rejected image is removed from both
     * image maps and then put back into imagesUploadedMap by its task. The uploaded count can
     * therefore exceed the total, which the >= comparison allows.
     */
    public void stopThisService() {
        if (getTotalUploadedCount() >= getTotalMediaCount()){
            stopSelf(startId);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleUploadCatalogueImages(Intent intent) {

        String userId = intent.getStringExtra(KEY_USER_ID);
        // This is null for intents from the first start method. The loop below then takes the id
        // from each item.
        String catalogueId = intent.getStringExtra(KEY_CATALOGUE_ID);
        boolean isVariant = intent.getBooleanExtra(KEY_IS_VARIANT, false);

        // The unchecked cast relies on the start methods having put an ArrayList of HashMaps under
        // this key.
        ArrayList<HashMap<String, Object>> data =
                (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra(KEY_UPLOAD_IMAGES);

        ArrayList<VideoUploadObject> videos =  intent.getParcelableArrayListExtra(KEY_UPLOAD_VIDEO);

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {

                HashMap<String, Object> item = data.get(i);
                String localUrl = (String) item.get("localUrl");
                String productId = (String) item.get("productId");
                String imageId = (String) item.get("imageId");

                // Convert back to long if it's a double
                Long internalImageId;
                if (item.get("internalImageId") instanceof Double) {
                    internalImageId = ((Double) item.get("internalImageId")).longValue();
                } else {
                    internalImageId = (Long) item.get("internalImageId");
                }

                // catalogueId is reused across iterations, so an item without this key inherits
                // the previous item's id. The id left after the loop is the one passed to
                // startNotification.
                if (item.containsKey("catalogueId")) {
                    catalogueId = (String) item.get("catalogueId");
                }

                // The upload folder is built from the user id, for example "u1" gives
                // "u1/products".
                PendingImage pendingImage = new PendingImage(internalImageId, localUrl, catalogueId, productId, imageId, String.format("%s/products", userId));

                // The first image for an id wins. A later intent with the same id is ignored until
                // a failure removes the earlier entry.
                if (uploadImagesMap.get(imageId) != null)
                    continue;
                uploadImagesMap.put(imageId, pendingImage);
            }
        }

        // Only the first element is checked for null, and a null element later in the list would
        // throw in the loop.
        if (videos != null && videos.size() > 0 && videos.get(0) != null) {

            for (VideoUploadObject mVideo : videos) {

                // Only the first Videos entry of each upload object is used.
                Videos video = mVideo.getVideos().get(0);
                PendingVideo pendingVideo;

                // A fresh formatter per video keeps the non-thread-safe SimpleDateFormat local.
                // The 'Z' in the pattern is a literal, so the UTC time zone below is what makes
                // the parsed time UTC.
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                Locale.US
                        );

                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Credentials uploadCredentials = null;

                if (mVideo.getUploadCredentials() != null) {

                    uploadCredentials = new Credentials();

                    // If the expiration does not parse, it is left unset, and the key id, secret
                    // and session token are still copied.
                    try {
                        uploadCredentials.setExpiration(dateFormat.parse(mVideo.getUploadCredentials().getExpiration()));
                    } catch (ParseException e) {
                        Timber.e(e);
                    }

                    uploadCredentials.setAccessKeyId(mVideo.getUploadCredentials().getAccessKeyId());
                    uploadCredentials.setSecretAccessKey(mVideo.getUploadCredentials().getSecretAccessKey());
                    uploadCredentials.setSessionToken(mVideo.getUploadCredentials().getSessionToken());

                }

                // The internal video id must be a numeric string, or Long.parseLong throws on the
                // handler thread.
                pendingVideo = new PendingVideo(Long.parseLong(video.getInternalVideoId()), video.getLocalAndroidUrl(), mVideo.getCatalogueId(), mVideo.getProductId(), video.getVideoId(), uploadCredentials);

                // The same first-wins rule as for images, keyed by video id.
                if (uploadVideosMap.get(video.getVideoId()) != null)
                    continue;

                uploadVideosMap.put(video.getVideoId(), pendingVideo);
                uploadVideoInProgress.put(video.getVideoId(), false);
            }
        }

        // Enters the foreground before any upload starts. catalogueId must not be null here,
        // because its hashCode is used as the notification id.
        startNotification(catalogueId);
        // Videos are queued before images. Both methods scan the whole maps, including items from
        // earlier intents.
        initiateVideoUpload(isVariant);
        initiateImageUpload(isVariant);
        // With zero media, the service stops without waiting.
        stopThisService();
    }

    private void initiateImageUpload(boolean isVariant) {

        for (Map.Entry<String, PendingImage> entry : uploadImagesMap.entrySet()) {

            // Each entry is queued once. Entries already queued by earlier intents are skipped.
            if (queuedImagesMap.put(entry.getKey(), entry.getValue()) == entry.getValue()) {
                continue;
            }
            // Each task blocks its pool thread through the lookup, upload, picture update and
            // catalogue reload steps, one after the other.
            threadPool.execute(() -> {

                PendingImage pendingImage = entry.getValue();

                // Skips an image already completed by an earlier task for the same id.
                if (pendingImage.isDone()) {
                    return;
                }

                try {

                    // Reads the cache first. If the catalogue is missing, it waits for the load
                    // promise and reads the cache again. The catalogue can still be null, and in
                    // that case the share notification is skipped.
                    Catalogue catalogue = CatalogueManager.getInstance().getCatalogueFromCache(pendingImage.getCatalogueId());
                    if (catalogue == null) {
                        Promise<Catalogue, Exception, Void> cataloguePromise = CatalogueManager.getInstance().getCataloguePromise(pendingImage.getCatalogueId());
                        // waitSafely can end early on interrupt, so the loop keeps waiting until
                        // the promise is no longer pending. Interrupts are only logged.
                        while (cataloguePromise.isPending()) {
                            try {
                                cataloguePromise.waitSafely();
                            } catch (InterruptedException e) {
                                Timber.e(e);
                            }

                        }
                        catalogue = CatalogueManager.getInstance().getCatalogueFromCache(pendingImage.getCatalogueId());
                    }

                    Product product = null;

                    if (!isVariant) {

                        // The product can still be null after the lookup. The non-variant path
                        // then throws at addPicture, and the outer catch counts the image as
                        // uploaded.
                        product = ProductManager.getInstance().getProductFromCache(pendingImage.getProductId());
                        if (product == null) {
                            Promise<Product, Exception, Void> productPromise = ProductManager.getInstance().getProductPromise(pendingImage.getProductId());
                            while (productPromise.isPending()) {
                                try {
                                    productPromise.waitSafely();
                                } catch (InterruptedException e) {
                                    Timber.e(e);
                                }

                            }
                            product = ProductManager.getInstance().getProductFromCache(pendingImage.getProductId());
                        }
                        pendingImage.setProduct(product);
                    }

                    Timber.d("image");
                    Promise promise = null;

                    // Returns the parent promise, which settles only after the whole retry chain
                    // of uploadPendingImage ends.
                    promise = uploadPendingImage(pendingImage, new DeferredObject<>());

                    synchronized (promise) {
                        while (promise.isPending()) {
                            try {
                                promise.waitSafely();
                            } catch (InterruptedException e) {
                                // On interrupt, the image is dropped and an error event posted,
                                // but the loop goes on waiting for the promise.
                                removePendingImage(pendingImage);
                                EventBus.getDefault().post(new ImageUploadErrorNotification(pendingImage.getImageId(), pendingImage.getProductId(), pendingImage.getCatalogueId()));
                            }
                        }
                    }

                    // A rejected image is marked errored and removed from the maps, yet it still
                    // goes through the steps below.
                    if (promise.isRejected()) {
                        removePendingImage(pendingImage);
                    }

                    if (!pendingImage.isDone()) {
                        // Setting done makes the 240-second timeout from uploadPendingImage do
                        // nothing for this image.
                        pendingImage.setDone(true);
                        if (!isVariant) {
                            // The last argument to addPicture before false is the success flag,
                            // taken as !getErrored(), so a rejected image is recorded with false.
                            // The returned pictures are copied into a new HashMap before the
                            // update.
                            HashMap pictures = new HashMap<>(product.addPicture(pendingImage.getInternalImageId(), pendingImage.getImageId(), Utility.getImageMeta(pendingImage.getInternalImageId(), pendingImage.getImagePath()), !pendingImage.getErrored(), false));
                            Promise<String, Exception, Void> promiseCurrent = ProductManager.getInstance().updatePictures(product, pendingImage.getProductId(), pendingImage.getImageId(), pictures);
                            synchronized (promiseCurrent) {
                                while (promiseCurrent.isPending()) {
                                    try {
                                        promiseCurrent.waitSafely();
                                    } catch (InterruptedException e) {
                                        Timber.e(e);
                                    }
                                }
                            }
                        } else {
                            // In the variant path, product stays null. The picture is marked
                            // prepared on the in-memory variant and through the manager, and a
                            // progress event is posted.
                            VariantDataManager.getInstance().getVariant(pendingImage.getProductId()).getPictureById(pendingImage.getImageId()).setPrepared(true);
                            EventBus.getDefault().post(new ImageUploadProgressNotification(pendingImage));
                            pendingImage.setProduct(product);
                            VariantDataManager.getInstance().updateVariantPicturePrepared(pendingImage.getImageId(), true);
                        }
                    }
                    // The temporary copy is deleted whether the upload succeeded or was rejected.
                    pendingImage.deleteTempLocalCopyIfExists();
                    // This counts toward stopping even when the upload was rejected.
                    imagesUploadedMap.put(pendingImage.getImageId(), true);

                    if (!isVariant) {
                        EventBus.getDefault().post(new CataloguesNotification(pendingImage.getCatalogueId(), CataloguesNotification.Type.CHANGED));

                        // Waits for the catalogue promise before the notification refresh, so that
                        // step and the stop check run after it settles.
                        Promise<Catalogue, Exception, Void> promiseCurrent = CatalogueManager.getInstance().getCataloguePromise(pendingImage.getCatalogueId());

                        while (promiseCurrent.isPending()) {
                            try {
                                promiseCurrent.waitSafely();
                            } catch (InterruptedException e) {
                                Timber.e(e);
                            }

                        }
                    }

                    // Uses the same id as the first startForeground call for this catalogue, so
                    // the progress notification is replaced with the new counts.
                    startNotification(pendingImage.getCatalogueId());

                    if (catalogue != null) {
                        // The share notification is shown at most once per catalogue per service
                        // instance, only for a prepared catalogue that is not in editing mode, and
                        // never for variant uploads.
                        if (catalogue.isPrepared() && notifiedCatalogueIds.get(pendingImage.getCatalogueId()) == null
                                && !catalogue.isEditingModeOn() && !isVariant) {
                            notifiedCatalogueIds.put(pendingImage.getCatalogueId(), true);
                            NotificationCompat.Builder mBuilder = NotificationMap.getInstance().getCatalogueShareBuilder(
                                    catalogue.getId(),
                                    catalogue.getTitle() == null ? "" : catalogue.getTitle(),
                                    NotificationMap.getInstance().getCatalogueShareChannel(getBaseContext()),
                                    getResources());
                            Intent catalogueIntent = new Intent(self, CatalogueDetailActivity.class);
                            catalogueIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            catalogueIntent.putExtra("catalogue_id", pendingImage.getCatalogueId());
                            // Using the catalogue id hash as the request code gives each catalogue
                            // its own PendingIntent, so its extra is not shared with another
                            // catalogue. FLAG_IMMUTABLE is required for PendingIntents on Android
                            // 12 and above.
                            PendingIntent pIntent = PendingIntent.getActivity(self, pendingImage.getCatalogueId().hashCode(), catalogueIntent, PendingIntent.FLAG_IMMUTABLE);
                            mBuilder.setContentIntent(pIntent);
                            NotificationManager notificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification notification = mBuilder.build();
                            // Adds the default sound, vibration and lights to the share
                            // notification.
                            notification.defaults |= Notification.DEFAULT_ALL;
                            // The offset keeps this id apart from the progress notification id for
                            // the same catalogue. For example, a hash of 5 gives 5 for progress
                            // and 1006 for sharing, so the share notice does not replace the
                            // foreground one.
                            notificationManager.notify(catalogue.getId().hashCode() + 1001, notification);

                        }
                    }
                } catch (Exception e) {
                    Timber.e(e);
                    imagesUploadedMap.put(pendingImage.getImageId(), true);
                }

                stopThisService();

            });
            // Also runs right after each task is queued. With every item already counted, the
            // service stops without waiting.
            stopThisService();
        }
    }

    private void initiateVideoUpload(boolean isVariant) {

        for (Map.Entry<String, PendingVideo> entry : uploadVideosMap.entrySet()) {

            // A video whose task has already started is not queued again. One that is only queued
            // is still marked false, so it can be queued a second time.
            Boolean videoUploadInProgress = uploadVideoInProgress.get(entry.getKey());

            if (videoUploadInProgress != null && videoUploadInProgress) {
                continue;
            }

            videoThreadPool.execute(() -> {

                PendingVideo pendingVideo = entry.getValue();

                // A second queued task for the same video returns here once the first has set it
                // done.
                if (pendingVideo.isDone()) {
                    return;
                }

                try {

                    // The same cache-then-wait lookup as for images. The catalogue may stay null.
                    Catalogue catalogue = CatalogueManager.getInstance().getCatalogueFromCache(pendingVideo.getCatalogueId());
                    if (catalogue == null) {
                        Promise<Catalogue, Exception, Void> cataloguePromise = CatalogueManager.getInstance().getCataloguePromise(pendingVideo.getCatalogueId());
                        while (cataloguePromise.isPending()) {
                            try {
                                cataloguePromise.waitSafely();
                            } catch (InterruptedException e) {
                                Timber.e(e);
                            }
                        }
                        catalogue = CatalogueManager.getInstance().getCatalogueFromCache(pendingVideo.getCatalogueId());
                    }

                    Product product = null;
                    if (!isVariant) {

                        product = ProductManager.getInstance().getProductFromCache(pendingVideo.getProductId());
                        if (product == null) {
                            Promise<Product, Exception, Void> productPromise = ProductManager.getInstance().getProductPromise(pendingVideo.getProductId());
                            while (productPromise.isPending()) {
                                try {
                                    productPromise.waitSafely();
                                } catch (InterruptedException e) {
                                    Timber.e(e);
                                }
                            }
                            product = ProductManager.getInstance().getProductFromCache(pendingVideo.getProductId());
                        }
                        pendingVideo.setProduct(product);
                    }

                    // Set only once the task actually runs. Until then, repeated intents can queue
                    // the same video again into the queue.
                    uploadVideoInProgress.put(pendingVideo.getVideoId(), true);

                    Promise promise = uploadPendingVideo(pendingVideo, new DeferredObject<>());

                    synchronized (promise) {
                        while (promise.isPending()) {
                            try {
                                promise.waitSafely();
                            } catch (InterruptedException e) {
                                // On interrupt, the video is dropped and an error event posted,
                                // and the loop goes on waiting.
                                removePendingVideo(pendingVideo);
                                EventBus.getDefault().post(new ImageUploadErrorNotification(pendingVideo.getVideoId(), pendingVideo.getProductId(), pendingVideo.getCatalogueId()));
                            }
                        }
                    }

                    if (promise.isRejected()) {
                        removePendingVideo(pendingVideo);
                    }

                    // Unlike images, nothing is written to the product. Setting done silences this
                    // video's timeout.
                    if (!pendingVideo.isDone()) {
                        pendingVideo.setDone(true);
                    }

                    pendingVideo.deleteTempLocalCopyIfExists();
                    // This is put after removePendingVideo has run for a rejected video, so the
                    // uploaded count can exceed the total, which stopThisService allows.
                    videosUploadedMap.put(pendingVideo.getVideoId(), true);

                    if (!isVariant) {
                        EventBus.getDefault().post(new CataloguesNotification(pendingVideo.getCatalogueId(), CataloguesNotification.Type.CHANGED));

                        Promise<Catalogue, Exception, Void> promiseCurrent = CatalogueManager.getInstance().getCataloguePromise(pendingVideo.getCatalogueId());

                        while (promiseCurrent.isPending()) {
                            try {
                                promiseCurrent.waitSafely();
                            } catch (InterruptedException e) {
                                Timber.e(e);
                            }
                        }
                    }

                    if (catalogue != null) {
                        if (catalogue.isPrepared() && notifiedCatalogueIds.get(pendingVideo.getCatalogueId()) == null
                                && !catalogue.isEditingModeOn() && !isVariant) {
                            notifiedCatalogueIds.put(pendingVideo.getCatalogueId(), true);
                            NotificationCompat.Builder mBuilder = NotificationMap.getInstance().getCatalogueShareBuilder(
                                    catalogue.getId(),
                                    catalogue.getTitle() == null ? "" : catalogue.getTitle(),
                                    NotificationMap.getInstance().getCatalogueShareChannel(getBaseContext()),
                                    getResources());
                            Intent catalogueIntent = new Intent(self, CatalogueDetailActivity.class);
                            catalogueIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            catalogueIntent.putExtra("catalogue_id", pendingVideo.getCatalogueId());
                            PendingIntent pIntent = PendingIntent.getActivity(self, pendingVideo.getCatalogueId().hashCode(), catalogueIntent, PendingIntent.FLAG_IMMUTABLE);
                            mBuilder.setContentIntent(pIntent);
                            NotificationManager notificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification notification = mBuilder.build();
                            notification.defaults |= Notification.DEFAULT_ALL;
                            notificationManager.notify(catalogue.getId().hashCode() + 1001, notification);
                        }
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
                stopThisService();
            });
            stopThisService();
        }
    }

    /**
     * Each call is one attempt against the same parent deferred, so the caller waits on a single
     * promise across all retries. Once getRetriedTimes() exceeds 6 after the increment, the parent
     * is rejected and no further upload starts.
     */
    public Promise uploadPendingVideo(PendingVideo video, DeferredObject<PendingVideo, Exception, Void> parentDeferred) {

        if (parentDeferred == null) {
            parentDeferred = new DeferredObject<>();
        }

        video.incrementTryUploadCount();

        if (video.getRetriedTimes() > 6) {
            parentDeferred.reject(ExceptionUtil.getSomethingWentWrong());
            return parentDeferred.promise();
        }

        // Each attempt schedules its own 4-minute (240000 ms) timeout, and earlier ones stay
        // scheduled. If the video is not done when one fires, the video is removed and an error
        // event posted.
        App.backgroundHandler.postDelayed(() -> {

            if (!Boolean.valueOf(video.isDone())) {
                removePendingVideo(video);
                EventBus.getDefault().post(new ImageUploadErrorNotification(video.getVideoId(), video.getProductId(), video.getCatalogueId()));
                stopThisService();
            }

        }, 240000L);

        DeferredObject finalParentDeferred = parentDeferred;
        video.uploadPendingVideo().
                progress(progress -> {
                    // Scales the progress fraction to a whole percentage, truncating. For example,
                    // 0.425 gives 42, which is shown in this video's foreground notification.
                    final int mProgress = (int) (progress * 100.0);
                    startVideoNotification(video.getVideoId(), mProgress);
                })
                .then(pendingVideo -> {
                    // On success, passes the video id and path to VideoUploadService, posts the
                    // completion event and resolves the parent.
                    startVideoIntentService(video);
                    EventBus.getDefault().post(new VideoUploadCompleteNotification(video));
                    finalParentDeferred.resolve(pendingVideo);
                })
                .fail(errorResult -> {
                    // Retry after a delay
                    App.backgroundHandler.postDelayed(() -> {
                        // Progress is reset to 0 and posted before the retry, so listeners see the
                        // new attempt start from zero.
                        video.setProgress(0.0);
                        EventBus.getDefault().post(new VideoUploadProgressNotification(video));
                        uploadPendingVideo(video, finalParentDeferred);
                    }, 7000L);
                })
                .progress(progressResult -> {
                    // This second progress callback stores the raw value on the video and posts
                    // it, alongside the percentage used for the notification.
                    video.setProgress(progressResult);
                    EventBus.getDefault().post(new VideoUploadProgressNotification(video));
                });

        return parentDeferred.promise();
    }

    /**
     * Starts VideoUploadService with the video id and local path under the extra names "video_id"
     * and "path".
     */
    private void startVideoIntentService(PendingVideo video) {

        Intent intent = new Intent(this, VideoUploadService.class);

        intent.putExtra("video_id", video.getVideoId());
        intent.putExtra("path", video.getVideoPath());

        startService(intent);
    }

    /**
     * Follows the same attempt, retry and timeout scheme as uploadPendingVideo, but success only
     * resolves the parent and progress does not touch the foreground notification.
     */
    public Promise uploadPendingImage(PendingImage image, DeferredObject<PendingImage, Exception, Void> parentDeferred) {

        if (parentDeferred == null) {
            parentDeferred = new DeferredObject<>();
        }
        image.incrementTryUploadCount();

        if (image.getRetriedTimes() > 6) {
            parentDeferred.reject(ExceptionUtil.getSomethingWentWrong());
            return parentDeferred.promise();
        }

        App.backgroundHandler.postDelayed(() -> {

            if (!Boolean.valueOf(image.isDone())) {
                removePendingImage(image);
                EventBus.getDefault().post(new ImageUploadErrorNotification(image.getImageId(), image.getProductId(), image.getCatalogueId()));
                stopThisService();
            }

        }, 240000L);

        DeferredObject finalParentDeferred = parentDeferred;
        // The cast selects the DoneCallback overload of then for the method reference.
        image.uploadPendingImage().
                then((DoneCallback<PendingImage>) parentDeferred::resolve)
                .fail(errorResult -> {
                    // Retry after a delay
                    App.backgroundHandler.postDelayed(() -> {
                        image.setProgress(0.0);
                        EventBus.getDefault().post(new ImageUploadProgressNotification(image));
                        uploadPendingImage(image, finalParentDeferred);
                    }, 7000L);
                })
                .progress(progress -> {
                    image.setProgress(progress);
                    EventBus.getDefault().post(new ImageUploadProgressNotification(image));
                });
        return parentDeferred.promise();
    }

    /**
     * Marks the video errored and drops it from both counting maps, so the total shrinks along
     * with the uploaded count. Clearing the in-progress flag lets a later intent queue it again.
     */
    public void removePendingVideo(PendingVideo video) {
        video.setErrored(true);
        video.setProgress(0.0);
        videosUploadedMap.remove(video.getVideoId());
        uploadVideosMap.remove(video.getVideoId());
        uploadVideoInProgress.put(video.getVideoId(), false);
    }

    /**
     * Removing the image from both maps lowers the total and the uploaded count together.
     * queuedImagesMap keeps its entry.
     */
    public void removePendingImage(PendingImage image) {
        image.setErrored(true);
        image.setProgress(0.0);
        imagesUploadedMap.remove(image.getImageId());
        uploadImagesMap.remove(image.getImageId());
    }

    /**
     * Each call replaces the foreground notification for this catalogue id with the current
     * counts.
     */
    private void startNotification(String catalogueId) {
        Timber.d("foreground");
        startForeground(catalogueId.hashCode(), createNotification(catalogueId));
    }

    /**
     * The video id hash is the notification id, so each video gets its own foreground notification
     * that later progress updates replace.
     */
    private void startVideoNotification(String videoId, int progress) {
        Timber.d("video-foreground: " + progress + "===" + videoId + "===" + videoId.hashCode());
        startForeground(videoId.hashCode(), createVideoNotification(videoId, progress));
    }

    private Notification createVideoNotification(String videoId, int progress) {

        // Notification channels exist only from Android O. Older versions get an empty channel id.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createNotificationChannel() : "";

        Timber.d("video--: " + getTotalVideosCount());
        Timber.d("video--: " + getVideosUploadedCount());

        Intent intent = new Intent();
        // Wraps an empty Intent, so tapping the progress notification leads nowhere specific.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                NotificationMap.getInstance().getVideoNotificationBuilder(videoId,
                        channelId, progress, getTotalVideosCount(), (getVideosUploadedCount() + 1));

        mBuilder.setContentIntent(pendingIntent);

        return mBuilder.build();
    }

    private Notification createNotification(String catalogueId) {

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createNotificationChannel() : "";

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder;
        if (getTotalMediaCount() > 0) {                             // when there is at-least 1 image/video
            mBuilder = NotificationMap.getInstance().getCatalogueNotificationBuilder(catalogueId,
                    channelId, getTotalUploadedCount(), getTotalMediaCount(), false);
        } else {                                                     // when there is no image/video
            mBuilder = NotificationMap.getInstance().getCatalogueNotificationBuilder(catalogueId,
                    channelId, getTotalUploadedCount(), getTotalMediaCount(), true);
        }

        mBuilder.setContentIntent(pendingIntent);

        return mBuilder.build();

    }

    /**
     * Together with getTotalMediaCount, this gives the two numbers compared in stopThisService and
     * shown in the progress notification.
     */
    private int getTotalUploadedCount() {
        return imagesUploadedMap.size() + videosUploadedMap.size();
    }

    private int getImagesUploadedCount() {
        return imagesUploadedMap.size();
    }

    private int getTotalImagesCount() {
        return uploadImagesMap.size();
    }

    private int getTotalMediaCount() {
        return uploadImagesMap.size() + uploadVideosMap.size();
    }

    private int getVideosUploadedCount() {
        return videosUploadedMap.size();
    }

    private int getTotalVideosCount() {
        return uploadVideosMap.size();
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called on every notification build. Creating a channel that already exists does not change
     * its importance, so repeating it here is harmless.
     */
    private String createNotificationChannel() {

        String channelID = "building_catalogue";
        CharSequence channelName = getString(R.string.building_your_catalogue);

        NotificationChannel channel = new NotificationChannel(channelID, channelName, getNotificationPriority());

        NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        return channelID;
    }

    /**
     * Callers only reach this on Android O and above, so IMPORTANCE_DEFAULT is the value used.
     */
    private int getNotificationPriority() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? NotificationManager.IMPORTANCE_DEFAULT : Notification.PRIORITY_DEFAULT;
    }
}
