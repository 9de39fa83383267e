package co.lanritra.app.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.lifecycle.ViewModelProvider;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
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
        SharedPreferencesHelper.getInstance().putSharedPreference("uuid", "device-1");
        ProductEditActivityTest.sellerWithCatalogue(catalogueId, productId);
        DatabaseBackend.set("products/" + productId + "/belongsToUserId", ProductEditActivityTest.UID);
        return catalogueId;
    }

    /** A picture file in the gallery. */
    static ImageEntry picture(String name, long galleryId) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEntry picked = new ImageEntry(file.getPath());
        picked.imageId = galleryId;
        return picked;
    }

    /** The app's latest request to start the service (libraries start services of other apps too). */
    static Intent started(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !service.getName().equals(started.getComponent().getClassName())));
        return started;
    }

    /** Runs the upload service the screen started. */
    static UploadCatalogueImagesService runStartedUpload() {
        return Robolectric.buildService(UploadCatalogueImagesService.class, started(UploadCatalogueImagesService.class))
                .create().startCommand(0, 1).get();
    }

    static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void pickedPicturesAreUploadedAndSetOnTheirProduct() throws Exception {
        String catalogueId = sellerWithProduct("cat-up1", "p-up1");
        ProductEditActivity activity = ProductEditActivityTest.open(catalogueId, "p-up1");
        activity.onPickedSuccessfully(new ArrayList<>(List.of(picture("saree.png", 41L))));
        waitFor(() -> DatabaseBackend.get("products/p-up1/pictures") != null);

        UploadCatalogueImagesService service = runStartedUpload();

        String pictureId = (String) ((Map<?, ?>) DatabaseBackend.get("products/p-up1/pictures")).keySet().iterator().next();
        String picture = "products/p-up1/pictures/" + pictureId;
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(true, DatabaseBackend.get(picture + "/prepared"));
        HttpURLConnection uploaded = (HttpURLConnection) new URL((String) DatabaseBackend.get(picture + "/url")).openConnection();
        assertEquals(200, uploaded.getResponseCode());
        assertEquals(service.getString(R.string.uploading_your_pictures_videos, 1, 1),
                title(shadowOf(service).getLastForegroundNotification()));
        Notification ready = shadowOf(notificationManager()).getNotification(catalogueId.hashCode() + 1001);
        assertEquals(service.getString(R.string.catalogue_is_ready_to_share), title(ready));
        assertEquals("Sarees", String.valueOf(ready.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aPickedVideoIsUploadedAndFollowedUntilProcessed() throws Exception {
        String catalogueId = sellerWithProduct("cat-up2", "p-up2");
        ProductEditActivity activity = ProductEditActivityTest.open(catalogueId, "p-up2");
        File file = new File(activity.getCacheDir(), "ramp-walk.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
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
        assertEquals(videoId, processing.getStringExtra("video_id"));
        VideoUploadService status = Robolectric.buildService(VideoUploadService.class, processing).create().startCommand(0, 1).get();
        assertEquals(activity.getString(R.string.processing_your_video), title(shadowOf(status).getLastForegroundNotification()));
        // The service asks for the status every 7 seconds
        waitFor(30_000, () -> shadowOf(status).isStoppedBySelf());
        ProductEditViewModel model = new ViewModelProvider(activity).get(ProductEditViewModel.class);
        waitFor(30_000, () -> Boolean.TRUE.equals(model.getVideoStatusResponse().getValue()));
    }

    @Test
    public void aPictureLeftUnuploadedIsUploadedWhenItsProductIsLoadedAgain() throws Exception {
        String catalogueId = sellerWithProduct("cat-up3", "p-up3");
        ImageEntry picked = picture("left-behind.png", 43L);
        // Added on this device before the app was closed, its upload never finished
        DatabaseBackend.set("products/p-up3/pictures/pic-left", Map.of("id", "pic-left", "prepared", false, "uuid", "device-1",
                "localAndroidUrl", picked.path, "internalImageId", 43L, "extension", "png",
                "url", UploadEndpoints.bucketUrl(UploadEndpoints.IMAGES_BUCKET) + "/" + ProductEditActivityTest.UID + "/products/pic-left.png"));

        ProductEditActivityTest.open(catalogueId, "p-up3");
        UploadCatalogueImagesService upload = runStartedUpload();

        waitFor(() -> shadowOf(upload).isStoppedBySelf());
        assertEquals(true, DatabaseBackend.get("products/p-up3/pictures/pic-left/prepared"));
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
