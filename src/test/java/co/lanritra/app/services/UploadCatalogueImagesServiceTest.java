package co.lanritra.app.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.productedit.ProductEditActivityTest;
import co.lanritra.standin.DatabaseBackend;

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

    /** Runs the upload service the screen started. */
    static UploadCatalogueImagesService runStartedUpload() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !UploadCatalogueImagesService.class.getName().equals(started.getComponent().getClassName())));
        return Robolectric.buildService(UploadCatalogueImagesService.class, started).create().startCommand(0, 1).get();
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

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
