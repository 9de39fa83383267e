/*
 * Opens the company's QR code screen the way a user does, by finding the QR code row on the store
 * home page, and checks what the screen shows and shares. Tests seed a QR config whose image
 * folders point at the test server, plus a code id for the company, then open the business card
 * through openBusinessCard. Share and email load the code's image and save it to a local file
 * before starting their chooser intents. The tests check the screen's output when the company has
 * no code, when that file can't be written, and when the user leaves before the image arrives.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import co.lanritra.app.modules.storehome.StoreHomePageActivity;
import co.lanritra.standin.DatabaseBackend;

/** The company's QR code, as the store page's QR code entry opens it. */
public class QRCodeActivityTest extends AppTestCase {

    /**
     * Application whose shadow records every started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the QR code screen from the store page. */
    private QRCodeActivity open(String companyId) {
        // The app's singletons keep the last session's data until a logout clears them.
        DataManager.reset("test");
        // Signs in as u-<companyId> representing that company, so the store and QR screens read
        // that company's records.
        signIn("u-" + companyId, companyId, "Asha Textiles");
        StoreHomePageActivity store = Robolectric.buildActivity(StoreHomePageActivity.class).setup().get();
        // The menu binds rows only near the visible area, so each position is scrolled to and the
        // looper idled before its view holder is read.
        RecyclerView menu = store.findViewById(R.id.recycler_store);
        String qrCode = store.getString(R.string.qr_code);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = menu.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched by title against the qr_code string; if none matches, no activity
            // starts and started below is null.
            if (qrCode.contentEquals(((TextView) row.findViewById(R.id.text_title)).getText())) {
                row.performClick();
                break;
            }
        }
        // The click only records the intent; the QR screen is built from it here so the test holds
        // the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
    }

    @Test
    public void companyWithoutACodeIsToldHowToGetOne() {
        QRCodeActivity qr = open("c-n4e");

        // The null check covers the moment before the message view is inflated.
        waitFor(() -> qr.findViewById(R.id.text_message) != null && qr.findViewById(R.id.text_message).isShown());
        // With no code, neither the list of codes nor the spinner stays visible.
        assertEquals(View.GONE, qr.findViewById(R.id.linear_qr_codes).getVisibility());
        assertEquals(View.GONE, qr.findViewById(R.id.progress_bar).getVisibility());
    }

    /** Opens the company's business card code (codeId) from the QR code screen; returns the screen. */
    private QRCodeActivity openBusinessCard(String companyId, String codeId) {
        // Where the QR service's images of a code are.
        String base = server.baseUrl() + "qr/";
        // Each image kind maps to a folder on the test server; an image URL is folder plus code id
        // plus image_extension, for example business_card_large/ then qr42 then .png.
        DatabaseBackend.set("qr-config", Map.of("business_card_image", base + "business_card/", "business_card_large_image",
                base + "business_card_large/", "sticker_image", base + "sticker/", "sticker_large_image", base + "sticker_large/",
                "image_extension", ".png"));
        // Code id the screen reads for this company; without it the screen shows the no-code
        // message.
        DatabaseBackend.set("companies-qr-meta/" + companyId + "/code_id", codeId);
        QRCodeActivity qr = open(companyId);

        // The list of codes is shown only once the config and code id have been read.
        waitFor(() -> qr.findViewById(R.id.linear_qr_codes) != null && qr.findViewById(R.id.linear_qr_codes).getVisibility() == View.VISIBLE);
        qr.findViewById(R.id.linear_business_card).performClick();
        // Waits for the detail view to exist with its spinner hidden, that is, for the code image
        // to finish loading.
        waitFor(() -> qr.findViewById(R.id.qr_code) != null && qr.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return qr;
    }

    @Test
    public void storeQrCodeIsShownAndShared() {
        String base = server.baseUrl() + "qr/";
        QRCodeActivity qr = openBusinessCard("c-n4", "qr42");

        qr.findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The share is wrapped in a chooser; its inner intent carries the saved image as
        // EXTRA_STREAM.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Email offers the large image's link, and then the image itself.
        qr.findViewById(R.id.email).performClick();
        // Email starts two choosers in no fixed order, so each check drains all started activities
        // until both are collected.
        List<Intent> chosen = new ArrayList<>();
        waitFor(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                chosen.add(started.getParcelableExtra(Intent.EXTRA_INTENT));
            }
            return chosen.size() == 2;
        });
        // Sorting by action puts ACTION_SEND before ACTION_SENDTO, which fixes the indexes used
        // below.
        chosen.sort(Comparator.comparing(Intent::getAction));
        assertEquals(Intent.ACTION_SEND, chosen.get(0).getAction());
        // The image sent by email is the same file the share used.
        assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), chosen.get(0).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("mailto:", chosen.get(1).getDataString());
        assertEquals(base + "business_card_large/qr42.png", chosen.get(1).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aShareImageThatCannotBeSavedIsSavedOnTheNextTap() throws Exception {
        QRCodeActivity qr = openBusinessCard("c-n4s", "qr43");
        // A file stands where the share pictures' folder goes, so the picture can't be written.
        File folder = new File(app.getExternalCacheDir(), "lanritra-temp-pics");
        // createNewFile returns true only if nothing was at that path, so the blocking file is
        // known to be in place.
        assertTrue(folder.createNewFile());

        qr.findViewById(R.id.share).performClick();
        qr.findViewById(R.id.email).performClick();
        // A load of the same image is answered after theirs.
        boolean[] loaded = {false};
        // loaded is a one-element array because the anonymous target can only capture effectively
        // final locals.
        Glide.with(qr).load(server.baseUrl() + "qr/business_card_large/qr43.png").asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
        // Only the email with the link opened.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // After the link email, the queue is empty: neither image share started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Removing the file lets the next tap create the folder and save the picture.
        assertTrue(folder.delete());
        qr.findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void leavingTheCodeBeforeItsShareImageLoadsSharesNothing() {
        QRCodeActivity qr = openBusinessCard("c-n4b", "qr44");
        // The detail fragment is kept so its field can still be read after back is pressed.
        QRCodeDetailFragment detail = (QRCodeDetailFragment) qr.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        qr.findViewById(R.id.share).performClick();
        // Back is pressed while the share image is still loading.
        qr.onBackPressed();

        // Waits until the image has been saved locally, the point at which a share would start.
        waitFor(() -> detail.localBitmapFile != null);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Back from the detail does not finish the activity.
        assertFalse(qr.isFinishing());
    }
}
