/*
 * Drives uploads of product pictures and videos from ProductEditActivity and
 * CatalogueDetailActivity through UploadCatalogueImagesService and VideoUploadService. Each test
 * seeds a seller with a product, picks files on a screen and waits for the record in
 * DatabaseBackend. It then takes the service start the screen asked for and runs that service with
 * Robolectric. The outcome shows in the record's prepared flag, its url answering over HTTP, and
 * the notifications posted. started removes service intents from the application shadow's queue,
 * and runStartedUpload(s) poll until the screen has asked before building the service.
 */
package co.lanritra.app.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.internal.FacebookInitProvider;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueProductsFragment;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.productedit.ProductEditActivityTest;
import co.lanritra.app.modules.productedit.ProductEditViewModel;
import co.lanritra.standin.DatabaseBackend;
import co.lanritra.standin.UploadEndpoints;

/** Product pictures and videos uploaded in the background, as the product screen hands them to the service. */
public class UploadCatalogueImagesServiceTest extends AppTestCase {

    /**
     * A seller with a catalogue holding the product, on a device registered as the company's
     * (CompanyRepository.setDeviceInfo stores its id): only pictures added on this device are
     * uploaded from it.
     */
    static String sellerWithProduct(String catalogueId, String productId) {
        // Set before the seller is seeded, so the screens read this device id when they compare it
        // with a picture's uuid.
        SharedPreferencesHelper.getInstance().putSharedPreference("uuid", "device-1");
        ProductEditActivityTest.sellerWithCatalogue(catalogueId, productId);
        // Marks the product as the seller's, under the same UID the product screen signs in with.
        DatabaseBackend.set("products/" + productId + "/belongsToUserId", ProductEditActivityTest.UID);
        return catalogueId;
    }

    /** A picture file in the gallery. */
    public static ImageEntry picture(String name, long galleryId) throws Exception {
        // An 8 by 8 PNG in the cache directory. The gallery id becomes imageId, matching the
        // internalImageId that a seeded picture record carries.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEntry picked = new ImageEntry(file.getPath());
        picked.imageId = galleryId;
        return picked;
    }

    /** The next request the app made to start the service, newest first (libraries start services of other apps too). */
    public static Intent started(Class<?> service) {
        // Each getNextStartedService call removes one start from the queue. The loop drops starts
        // with no component or of another class until it meets a match or the queue runs dry and
        // returns null. Dropped starts are gone for later calls.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !service.getName().equals(started.getComponent().getClassName())));
        return started;
    }

    /** Runs the upload service the screen started, once it has asked for it (after the server's answer). */
    static UploadCatalogueImagesService runStartedUpload() {
        // Polled inside waitFor, because the screen asks for the service only after the server
        // answers. The service is then created and given one start with flags 0 and start id 1.
        AtomicReference<Intent> start = new AtomicReference<>();
        waitFor(() -> {
            start.set(started(UploadCatalogueImagesService.class));
            return start.get() != null;
        });
        return Robolectric.buildService(UploadCatalogueImagesService.class, start.get()).create().startCommand(0, 1).get();
    }

    /**
     * Runs one upload service with every start the screens asked for, once they have asked that
     * many times (after the server's answers).
     */
    static UploadCatalogueImagesService runStartedUploads(int starts) {
        // One service instance receives every matching start in turn, with start ids 1, 2, 3 and
        // so on. The loop stops once at least starts have arrived, so any extra starts queued by
        // then are delivered too. For example, three videos give ids 1 to 3.
        ServiceController<UploadCatalogueImagesService> upload = Robolectric.buildService(UploadCatalogueImagesService.class).create();
        AtomicInteger startId = new AtomicInteger();
        waitFor(() -> {
            for (Intent started; (started = started(UploadCatalogueImagesService.class)) != null; ) {
                upload.withIntent(started).startCommand(0, startId.incrementAndGet());
            }
            return startId.get() >= starts;
        });
        return upload.get();
    }

    /** A short MP4 file. */
    static File video(File folder, String name) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return file;
    }

    /**
     * String.valueOf turns a missing title into "null", so a wrong notification fails the
     * comparison instead of throwing.
     */
    static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void pickedPicturesAreUploadedAndSetOnTheirProduct() throws Exception {
        String catalogueId = sellerWithProduct("cat-up1", "p-up1");
        ProductEditActivity activity = ProductEditActivityTest.open(catalogueId, "p-up1");
        activity.onPickedSuccessfully(new ArrayList<>(List.of(picture("saree.png", 41L))));
        // The picture record is written before the service is asked for, so waiting on it first
        // lets runStartedUpload find the start.
        waitFor(() -> DatabaseBackend.get("products/p-up1/pictures") != null);

        UploadCatalogueImagesService service = runStartedUpload();

        // Only one picture was picked, so the first key is its id.
        String pictureId = (String) ((Map<?, ?>) DatabaseBackend.get("products/p-up1/pictures")).keySet().iterator().next();
        String picture = "products/p-up1/pictures/" + pictureId;
        // isStoppedBySelf becomes true once the service has called stopSelf, after which the
        // record's flags are final.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(true, DatabaseBackend.get(picture + "/prepared"));
        // A 200 from the stored url shows the file reached the bucket.
        HttpURLConnection uploaded = (HttpURLConnection) new URL((String) DatabaseBackend.get(picture + "/url")).openConnection();
        assertEquals(200, uploaded.getResponseCode());
        assertEquals(service.getString(R.string.uploading_your_pictures_videos_count, 1, 1),
                title(shadowOf(service).getLastForegroundNotification()));
        // The ready notification is looked up under the catalogue id's hash code plus 1001.
        Notification ready = shadowOf(notificationManager()).getNotification(catalogueId.hashCode() + 1001);
        assertEquals(service.getString(R.string.catalogue_is_ready_to_share), title(ready));
        assertEquals("Sarees", String.valueOf(ready.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aPickedVideoIsUploadedAndFollowedUntilProcessed() throws Exception {
        String catalogueId = sellerWithProduct("cat-up2", "p-up2");
        ProductEditActivity activity = ProductEditActivityTest.open(catalogueId, "p-up2");
        File file = video(activity.getCacheDir(), "ramp-walk.mp4");
        ImageEntry video = new ImageEntry(file.getPath());
        video.imageId = 51L;
        video.isVideo = true;
        activity.onPickedSuccessfully(new ArrayList<>(List.of(video)));
        waitFor(() -> DatabaseBackend.get("products/p-up2/videos") != null);

        UploadCatalogueImagesService upload = runStartedUpload();
        waitFor(() -> shadowOf(upload).isStoppedBySelf());
        String videoId = (String) ((Map<?, ?>) DatabaseBackend.get("products/p-up2/videos")).keySet().iterator().next();
        assertEquals(true, DatabaseBackend.get("products/p-up2/videos/" + videoId + "/prepared"));

        // The processing is followed by the video service, and by the product screen
        Intent processing = started(VideoUploadService.class);
        // The upload service itself started VideoUploadService for the new video; the test finds
        // that start by its video_id and runs it.
        assertEquals(videoId, processing.getStringExtra("video_id"));
        VideoUploadService status = Robolectric.buildService(VideoUploadService.class, processing).create().startCommand(0, 1).get();
        assertEquals(activity.getString(R.string.processing_your_video), title(shadowOf(status).getLastForegroundNotification()));
        // The service asks for the status every 7 seconds
        waitFor(30_000, () -> shadowOf(status).isStoppedBySelf());
        ProductEditViewModel model = new ViewModelProvider(activity).get(ProductEditViewModel.class);
        // ViewModelProvider returns the activity's existing ViewModel, so this is the status the
        // screen is following; the test waits for it to become TRUE.
        waitFor(30_000, () -> Boolean.TRUE.equals(model.getVideoStatusResponse().getValue()));
    }

    /** A video that the server fails to process leaves its error notification up. */
    @Test
    public void aVideoThatFailsProcessingKeepsItsErrorNotification() throws Exception {
        sellerWithProduct("cat-up7", "p-up7");
        // A video already prepared but flagged with an error. The status service is started
        // directly with its id and local path.
        DatabaseBackend.set("products/p-up7/videos/vid-bad", Map.of("id", "vid-bad", "prepared", true, "processed", false, "error", true));
        File file = video(RuntimeEnvironment.getApplication().getCacheDir(), "bad.mp4");
        Intent processing = new Intent(RuntimeEnvironment.getApplication(), VideoUploadService.class)
                .putExtra("video_id", "vid-bad").putExtra("path", file.getPath());

        VideoUploadService status = Robolectric.buildService(VideoUploadService.class, processing).create().startCommand(0, 1).get();
        waitFor(30_000, () -> shadowOf(status).isStoppedBySelf());
        // Error notifications use the video id's hash code plus 1001 as their id.
        Notification error = shadowOf(notificationManager()).getNotification("vid-bad".hashCode() + 1001);
        assertEquals(status.getString(R.string.video_processing_failed), title(error));
    }

    /** A video each added to three products, one after the other, while the first is still uploading. */
    @Test
    public void videosOfThreeProductsAreAllUploaded() throws Exception {
        // Each product gets its own catalogue, cat- followed by the product id. Each pick waits
        // for its record before the next one, so the later starts queue while the first upload has
        // not run.
        List<String> products = List.of("p-up6a", "p-up6b", "p-up6c");
        for (String productId : products) {
            ProductEditActivity activity = ProductEditActivityTest.open(sellerWithProduct("cat-" + productId, productId), productId);
            File file = video(activity.getCacheDir(), productId + ".mp4");
            ImageEntry video = new ImageEntry(file.getPath());
            video.isVideo = true;
            activity.onPickedSuccessfully(new ArrayList<>(List.of(video)));
            waitFor(() -> DatabaseBackend.get("products/" + productId + "/videos") != null);
        }

        // A single service receives all three starts. It is finished only when it has stopped and
        // every product's first video is prepared.
        UploadCatalogueImagesService upload = runStartedUploads(3);
        waitFor(30_000, () -> shadowOf(upload).isStoppedBySelf() && products.stream().allMatch(productId -> Boolean.TRUE.equals(
                ((Map<?, ?>) ((Map<?, ?>) DatabaseBackend.get("products/" + productId + "/videos")).values().iterator().next()).get("prepared"))));
    }

    @Test
    public void aPictureLeftUnuploadedIsUploadedWhenItsProductIsLoadedAgain() throws Exception {
        String catalogueId = sellerWithProduct("cat-up3", "p-up3");
        // The file really exists, so localAndroidUrl points at something uploadable. The record is
        // unprepared and carries uuid device-1, matching this device's preference, and a url in
        // the images bucket under the seller's UID.
        ImageEntry picked = picture("left-behind.png", 43L);
        // Added on this device before the app was closed, its upload never finished
        DatabaseBackend.set("products/p-up3/pictures/pic-left", Map.of("id", "pic-left", "prepared", false, "uuid", "device-1",
                "localAndroidUrl", picked.path, "internalImageId", 43L, "extension", "png",
                "url", UploadEndpoints.bucketUrl(UploadEndpoints.IMAGES_BUCKET) + "/" + ProductEditActivityTest.UID + "/products/pic-left.png"));

        // The screen is opened without any pick; loading the product alone must start the upload
        // of the unfinished picture.
        ProductEditActivityTest.open(catalogueId, "p-up3");
        UploadCatalogueImagesService upload = runStartedUpload();

        waitFor(() -> shadowOf(upload).isStoppedBySelf());
        assertEquals(true, DatabaseBackend.get("products/p-up3/pictures/pic-left/prepared"));
    }

    @Test
    public void aPictureThatCantBeUploadedIsRetriedThenKeptUnpreparedForALaterTry() throws Exception {
        String catalogueId = sellerWithProduct("cat-up4", "p-up4");
        ProductEditActivity activity = ProductEditActivityTest.open(catalogueId, "p-up4");
        ImageEntry picked = picture("deleted-later.png", 44L);
        activity.onPickedSuccessfully(new ArrayList<>(List.of(picked)));
        waitFor(() -> DatabaseBackend.get("products/p-up4/pictures") != null);
        String pictureId = (String) ((Map<?, ?>) DatabaseBackend.get("products/p-up4/pictures")).keySet().iterator().next();
        // The picture is deleted from the phone before it is uploaded
        new File(picked.path).delete();

        UploadCatalogueImagesService upload = runStartedUpload();
        // Each failed try is retried 7 seconds later, until the service gives up
        waitFor(30_000, () -> {
            // Advances the main looper's clock one second per poll, so the 7-second retries come
            // due within the 30-second wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(upload).isStoppedBySelf();
        });

        // The record is kept unprepared, with its device uuid and local path, and its url still
        // answers 404, so nothing was uploaded.
        Map<?, ?> kept = (Map<?, ?>) DatabaseBackend.get("products/p-up4/pictures/" + pictureId);
        assertEquals(false, kept.get("prepared"));
        assertEquals("device-1", kept.get("uuid"));
        assertEquals(picked.path, kept.get("localAndroidUrl"));
        HttpURLConnection bucket = (HttpURLConnection) new URL((String) kept.get("url")).openConnection();
        assertEquals(404, bucket.getResponseCode());
    }

    @Test
    public void aPicturePickedOnTheCatalogueScreenBecomesAProductAndIsUploaded() throws Exception {
        sellerWithProduct("cat-up5", "p-up5");
        // Marks the catalogue as the seller's and lists it under the company, as the catalogue
        // screen is loaded from these records.
        DatabaseBackend.set("catalogues/cat-up5/belongsToUserId", ProductEditActivityTest.UID);
        DatabaseBackend.set("companies/" + ProductEditActivityTest.COMPANY + "/catalogues", Map.of("cat-up5", true));
        // Registered under the app's authority before the screen is built.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "co.lanritra.app.FacebookInitProvider");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueDetailActivity.class).putExtra("catalogue_id", "cat-up5");
        ActivityController<CatalogueDetailActivity> screen = Robolectric.buildActivity(CatalogueDetailActivity.class, intent).setup();
        // The product list, once the catalogue has loaded
        AtomicReference<CatalogueProductsFragment> found = new AtomicReference<>();
        // The product list fragment appears only after the catalogue loads, so the tree is
        // searched on each poll until that fragment is resumed.
        waitFor(30_000, () -> {
            found.set(find(screen.get().getSupportFragmentManager(), CatalogueProductsFragment.class));
            return found.get() != null && found.get().isResumed();
        });
        CatalogueProductsFragment products = found.get();

        // One picture picked in the gallery, then back on the screen
        products.onPickedSuccessfully(new ArrayList<>(List.of(picture("kurti.png", 45L))));
        // Pausing and resuming stands for the return from the gallery.
        screen.pause().resume();
        // The product list grows from 1 to 2: p-up5 and the product made from the picture.
        waitFor(30_000, () -> ((Map<?, ?>) DatabaseBackend.get("catalogues/cat-up5/productList")).size() == 2);

        UploadCatalogueImagesService upload = runStartedUploads(1);
        waitFor(() -> shadowOf(upload).isStoppedBySelf());
        // The new product is the only key in the list other than p-up5.
        String productId = ((Map<?, ?>) DatabaseBackend.get("catalogues/cat-up5/productList")).keySet().stream()
                .map(String::valueOf).filter(id -> !id.equals("p-up5")).findFirst().orElseThrow();
        Map<?, ?> pictures = (Map<?, ?>) DatabaseBackend.get("products/" + productId + "/pictures");
        assertEquals(true, ((Map<?, ?>) pictures.values().iterator().next()).get("prepared"));
    }

    /** The first fragment of that class, searching the child fragments too. */
    static <T> T find(FragmentManager manager, Class<T> type) {
        // Depth-first in the manager's fragment order. Child managers are searched only on
        // fragments that are added.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
