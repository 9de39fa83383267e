/*
 * Drives a share of two selected products to WhatsApp, then decodes the shared JPEGs and checks
 * their pixels. The steps run in order. Both product rows must be bound before selection. The note
 * is refused when blank and then saved. The logo corner becomes choosable only after the logo
 * option is on. The share button produces the send intent, whose clip items name files in the
 * app's share folder. Each picture is a solid product colour, so every overlay shows up as a
 * change of colour at a fixed probe point measured from SIZE.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.sharing.AddNoteDialog;
import co.lanritra.standin.DatabaseBackend;
import co.lanritra.standin.UploadEndpoints;

/**
 * Selected products of a catalogue shared as pictures: the products chosen on the catalogue
 * screen, the app picked (DialogChooseAppShareImages), the options and the note
 * (DialogProductShare, AddNoteDialog), and each picture composed with the name and price box,
 * the logo and the note (ShareUtility, BitmapCompositorV2) before WhatsApp gets them. Real pixels are needed to
 * see the overlay, hence the native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogProductShareTest extends AppTestCase {

    /**
     * Edge of each product picture in pixels; with 400 the centre probe is at (200, 200) and the
     * lower probes sit at y = 340 and y = 396.
     */
    private static final int SIZE = 400;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set once the catalogue screen is built; row and shown read it, so they can only be used
     * after that.
     */
    private CatalogueDetailActivity activity;

    /** The app's logout, as between two users: the caches of an earlier test's session go. */
    @Before
    public void endEarlierSession() {
        // The callback is empty, so nothing waits for the logout to report completion.
        App.logout(done -> {
        });
    }

    @Test
    public void selectedProductsGoToWhatsAppAsPicturesWithTheirPriceAndTheNote() throws Exception {
        signIn("u-g3", "c-g3", "Asha Textiles");
        // The catalogue lists both products and belongs to the company; the company's index entry
        // on the next line links it back.
        DatabaseBackend.set("catalogues/g3-sarees", Map.of("id", "g3-sarees", "title", "Summer Sarees",
                "belongsToCompanyId", "c-g3", "productList", Map.of("g3-red", 1L, "g3-blue", 2L)));
        DatabaseBackend.set("companies/c-g3/catalogues/g3-sarees", true);
        // This phone's uuid, as recorded at an earlier start, marks the pictures taken on it.
        SharedPreferencesHelper.getInstance().putSharedPreference("uuid", "phone-g3");
        // These run after the uuid is stored because product copies that uuid into each picture
        // record.
        product("g3-red", "Red saree", 1200L, Color.RED);
        product("g3-blue", "Blue saree", 900L, Color.BLUE);
        // A solid green logo, so a green probe in the top-right corner can only come from the
        // logo.
        UploadEndpoints.uploadLogo("c-g3", jpeg(Color.GREEN, 100));
        Intent intent = new Intent(app, CatalogueDetailActivity.class).putExtra("catalogue_id", "g3-sarees");
        activity = Robolectric.buildActivity(CatalogueDetailActivity.class, intent).setup().get();
        // Both rows must be bound before selecting, since row returns null for a product not yet
        // shown.
        waitFor(() -> row("Red saree") != null && row("Blue saree") != null);

        // A long press starts the selection, the second product's box adds to it.
        row("Red saree").findViewById(R.id.linear_product_row).performLongClick();
        row("Blue saree").findViewById(R.id.checkbox).performClick();
        shadowOf(activity).clickMenuItem(R.id.share_selected_product);
        // Choosing WhatsApp in the chooser is what opens the share options dialog taken on the
        // next line.
        dialog(DialogChooseAppShareImages.class).getDialog().findViewById(R.id.text_whatsapp).performClick();
        DialogFragment options = dialog(DialogProductShare.class);

        options.getDialog().findViewById(R.id.container_add_note).performClick();
        DialogFragment note = dialog(AddNoteDialog.class);
        // A blank note is refused.
        note.getDialog().findViewById(R.id.dialog_add_note_save_button).performClick();
        waitFor(() -> app.getString(R.string.enter_valid_note).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) note.getDialog().findViewById(R.id.dialog_add_note_input)).setText("Free delivery in Pune");
        note.getDialog().findViewById(R.id.dialog_add_note_save_button).performClick();
        waitFor(() -> app.getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Free delivery in Pune", DatabaseBackend.get("company-share-notes/c-g3/imageNote"));

        // The logo goes in the top-right corner.
        options.getDialog().findViewById(R.id.add_logo_watermark_layout).performClick();
        // The corner choices become visible only after the logo option is turned on, so the corner
        // is picked once they show.
        waitFor(() -> options.getDialog().findViewById(R.id.overlay_logo_position_layout).getVisibility() == View.VISIBLE);
        options.getDialog().findViewById(R.id.top_right_logo_overlay).performClick();

        options.getDialog().findViewById(R.id.ll_share).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Takes the intent that the peek above only observed.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        // The intent's list is emptied once sent (the app keeps it for the next batch); its clip
        // holds what WhatsApp reads. The pictures come in the order the products were selected.
        assertEquals(2, send.getClipData().getItemCount());
        for (int i = 0; i < 2; i++) {
            // The clip item's URI names the file by its last path segment, which picture opens in
            // the share folder.
            Bitmap picture = picture(send.getClipData().getItemAt(i).getUri().getLastPathSegment());
            // Item 0 must be the red product, selected first by the long press, and item 1 the
            // blue one.
            int colour = i == 0 ? Color.RED : Color.BLUE;
            assertTrue(close(colour, picture.getPixel(SIZE / 2, SIZE / 2)));
            // The name and price box sits in the bottom-left corner, above the note, which runs
            // across the whole bottom.
            assertTrue(dark(picture.getPixel(12, SIZE - 60)));
            // At y = 340 near the right edge the product colour remains, so the name and price box
            // stops short of that edge.
            assertTrue(close(colour, picture.getPixel(SIZE - 12, SIZE - 60)));
            // Four pixels above the bottom near the right edge is still dark, which shows the
            // note's strip spans the width.
            assertTrue(dark(picture.getPixel(SIZE - 10, SIZE - 4)));
            // (362, 38) lies in the top-right logo and must be green, while its mirror (38, 38) at
            // top-left must still show the product.
            assertTrue(close(Color.GREEN, picture.getPixel(SIZE - 38, 38)));
            assertTrue(close(colour, picture.getPixel(38, 38)));
        }
    }

    // ---- the catalogue, its screen and the shared pictures

    private static byte[] jpeg(int colour, int size) {
        // An opaque square of one colour; quality 100 keeps the JPEG loss within the tolerance
        // close allows.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** A product with one picture taken on this phone (kept as a local file, as the app keeps it). */
    private void product(String id, String name, long price, int colour) throws Exception {
        // The file sits in the cache dir, and its path is recorded as localAndroidUrl next to the
        // bucket URL.
        File file = new File(app.getCacheDir(), id + ".jpg");
        Files.write(file.toPath(), jpeg(colour, SIZE));
        // The bucket URL lies under the company's products folder and is named after the picture
        // id.
        String url = UploadEndpoints.bucketUrl(UploadEndpoints.IMAGES_BUCKET) + "/c-g3/products/" + id + "-pic.jpg";
        DatabaseBackend.set("products/" + id, Map.of("id", id, "name", name, "price", price,
                "belongsToCompanyId", "c-g3", "belongsToCatalogueId", "g3-sarees", "timestamp_updated", 1L,
                "default_picture_id", id + "-pic",
                "pictures", Map.of(id + "-pic", Map.of("id", id + "-pic", "url", url, "prepared", true,
                        "uuid", SharedPreferencesHelper.getInstance().getSharedPreference("uuid"),
                        "localAndroidUrl", file.getPath()))));
    }

    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.products_recycler_view);
        // Scans only attached children; a missing list or a row not yet bound gives null, which
        // callers wait out.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.product_title);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        // shown is called again after the wait because the wait's condition cannot hand back the
        // fragment it found.
        waitFor(() -> shown(type) != null);
        return shown(type);
    }

    private DialogFragment shown(Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment counts only while its dialog exists and is showing, so a dismissed dialog
            // of the same type is skipped.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** A shared picture, read from the app's share folder that its content URI names. */
    private Bitmap picture(String fileName) throws Exception {
        // The folder is the subfolder of the external cache dir that the shared URIs' file names
        // are looked up in.
        File file = new File(new File(app.getExternalCacheDir(), "lanritra-temp-pics"), fileName);
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The same colour, give or take the JPEG's loss. */
    private static boolean close(int expected, int pixel) {
        // Each channel must differ by at most 23; expected red (255, 0, 0) against a pixel (240,
        // 12, 5) differs by 15, 12 and 5, so it passes.
        return Math.abs(Color.red(expected) - Color.red(pixel)) < 24 && Math.abs(Color.green(expected) - Color.green(pixel)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 24;
    }

    /** Under the overlays' translucent black: no channel keeps more than half its strength. */
    private static boolean dark(int pixel) {
        // A pixel (100, 20, 20) passes because its largest channel, 100, is under 128, while plain
        // red (255, 0, 0) fails.
        return Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))) < 128;
    }
}
