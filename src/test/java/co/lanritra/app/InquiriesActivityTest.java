/*
 * Sets up a visitor's order and inquiry, then opens the inquiries screen the way the visitor
 * analytics screen opens it. The tests check the row bound to the inquiry, the order details
 * dialog, marking the product out of stock, the WhatsApp reply with and without the contacts
 * permission, and marking the inquiry read. openTheVisitorsInquiries writes the seller, the visit,
 * the order, the inquiry and the visitor event that links them, and returns a controller so a test
 * can drive the screen's lifecycle. Every row access goes through waitForRow, because the row is
 * only usable once its inquiry has been loaded and bound.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import co.lanritra.app.common.PermissionHelper;
import co.lanritra.app.modules.visitors.VisitorAnalyticsActivityTest;
import co.lanritra.standin.DatabaseBackend;

/** The legacy inquiries of an order, opened from the visitor's analytics as its inquiries count opens them. */
public class InquiriesActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOrdersInquiryIsShownAnsweredOnWhatsAppMarkedOutOfStockAndReadOnLeaving() throws Exception {
        // The controller, not only the activity, is kept so the screen can be paused at the end.
        ActivityController<InquiriesActivity> controller = openTheVisitorsInquiries(null);
        InquiriesActivity inquiries = controller.get();
        RecyclerView list = inquiries.findViewById(R.id.recycler_view);
        // The toggle view is taken once; later checks read its text as the row updates it.
        TextView stock = waitForRow(list).findViewById(R.id.text_instock_toggle);
        assertEquals("Banarasi saree", ((TextView) waitForRow(list).findViewById(R.id.customer_name)).getText().toString());
        // endsWith pins only the question at the end of the shown text, whatever comes before it.
        assertTrue(((TextView) waitForRow(list).findViewById(R.id.inquiry_text)).getText().toString().endsWith("Is it in red?"));

        // The order's details: who booked it and its total.
        ((Toolbar) inquiries.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // Idling lets the fragment transaction run, so the lookup by the fragment class's simple
        // name finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment details = (DialogFragment) inquiries.getFragmentManager().findFragmentByTag(OrderDetailsFragment.class.getSimpleName());
        assertEquals("Ravi", ((TextView) details.getView().findViewById(R.id.buyer_name)).getText().toString());
        // The order total 1200 is expected as a decimal after the rupee sign, giving ₹1200.0.
        assertEquals("Total : ₹1200.0", ((TextView) details.getView().findViewById(R.id.total_order_amount)).getText().toString());
        details.dismiss();

        // The product asked about is marked out of stock.
        waitFor(() -> "Mark out of stock".contentEquals(stock.getText()));
        stock.performClick();
        // Long.valueOf(0) must match the stored type exactly: an Integer zero is not equal to it,
        // and the wait would run out.
        waitFor(() -> Long.valueOf(0).equals(DatabaseBackend.get("company-product-inventory/" + VisitorAnalyticsActivityTest.COMPANY + "/p-j3/count")));
        assertEquals(app.getString(R.string.out_of_stock), stock.getText().toString());

        // The reply goes to the visitor's WhatsApp chat, the visitor already allowed into the contacts.
        shadowOf(app).grantPermissions(PermissionHelper.CONTACTS_PERMISSIONS);
        waitForRow(list).findViewById(R.id.reply_button).performClick();
        // A one-element array lets the lambda below keep the started intent, since a captured
        // local must be effectively final.
        Intent[] sent = new Intent[1];
        // Picasso hands the loaded picture over in batches, 200 ms apart.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)),
                () -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.whatsapp", sent[0].getPackage());
        // The jid is the visitor's phone +919822222222 without the plus sign, followed by the
        // WhatsApp user domain.
        assertEquals("919822222222@s.whatsapp.net", sent[0].getStringExtra("jid"));

        // Leaving the screen marks the inquiry read.
        controller.pause();
        // Pausing the screen is what the test expects to set read to true on the inquiry record.
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("inquiries/inq-j3/read")));
    }

    /**
     * A visitor who booked a product asking "Is it in red?", and the inquiries screen opened from
     * their analytics, as its inquiries count opens it. The product's picture is a local file
     * unless an uploaded picture's URL is given.
     */
    private ActivityController<InquiriesActivity> openTheVisitorsInquiries(String pictureUrl) throws Exception {
        // The seller's catalogue link ties catalogue cat-j3, showcase s-j3 and product p-j3
        // together; every record below reuses those ids.
        VisitorAnalyticsActivityTest.sellerWithCatalogueLink("PREMIUM", "cat-j3", "s-j3", "p-j3");
        Map<String, Object> ravi = Map.of("name", "Ravi", "phone", "+919822222222");
        // Visitor v-j3 opens showcase s-j3 in open event op-j3; the event written below hangs off
        // that open event id.
        VisitorAnalyticsActivityTest.visit("s-j3", "v-j3", ravi, "op-j3", 60, false, "p-j3");
        File picture = new File(app.getCacheDir(), "p-j3.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small JPEG is written so a local picture exists when no URL is given.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Map<String, Object> product = Map.of("id", "p-j3", "name", "Banarasi saree", "price", 1200,
                "pictureUrl", pictureUrl != null ? pictureUrl : picture.toURI().toString());
        long now = System.currentTimeMillis();
        // The visitor's order and inquiry, as the catalogue page leaves them.
        DatabaseBackend.set("orders/ord-j3", Map.of("id", "ord-j3", "timestamp", now, "total", 1200, "visitor", ravi,
                "selectedProducts", Map.of("p-j3", Map.of("product", product, "inquiryId", "inq-j3"))));
        DatabaseBackend.set("inquiries/inq-j3", Map.of("id", "inq-j3", "order_id", "ord-j3", "inquiry_text", "Is it in red?",
                "timestamp_created", now, "read", false, "visitor", ravi, "product", product));
        // The event's detail names the product, order and inquiry, which is what lets the visitor
        // screen show one inquiry.
        DatabaseBackend.set("showcase-visitor-events/s-j3/v-j3/op-j3-asked", Map.of("id", "op-j3-asked",
                "event_type", "product_selected", "showcaseId", "s-j3", "visitorId", "v-j3", "open_event_id", "op-j3",
                "timestamp_created", now, "detail", Map.of("product_id", "p-j3", "order_id", "ord-j3", "inquiry_id", "inq-j3")));

        Intent visitorIntent = new Intent(app, VisitorsDetailActivity.class).putExtra("catalogue_id", "cat-j3")
                .putExtra("showcase_id", "s-j3").putExtra("visitor_id", "v-j3");
        VisitorsDetailActivity visitor = Robolectric.buildActivity(VisitorsDetailActivity.class, visitorIntent).setup().get();
        // The count view can be absent at first, so it is null-checked before its text must read
        // 1.
        waitFor(() -> visitor.findViewById(R.id.inquiry_count) != null
                && "1".contentEquals(((TextView) visitor.findViewById(R.id.inquiry_count)).getText()));
        visitor.findViewById(R.id.inquiries_container).performClick();
        // Built from the intent the click started, so the screen gets exactly the extras the
        // visitor screen passes.
        return Robolectric.buildActivity(InquiriesActivity.class, shadowOf(visitor).getNextStartedActivity()).setup();
    }

    @Test
    public void theOrderOfAnUploadedPictureShowsItsProduct() throws Exception {
        // Here the product's picture is an uploaded URL on localhost, not the local file.
        InquiriesActivity inquiries = openTheVisitorsInquiries("https://localhost/lanritra-images/u-j3/products/p-j3.jpg").get();
        waitForRow(inquiries.findViewById(R.id.recycler_view));
        ((Toolbar) inquiries.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment details = (DialogFragment) inquiries.getFragmentManager().findFragmentByTag(OrderDetailsFragment.class.getSimpleName());
        RecyclerView products = details.getView().findViewById(R.id.orderDetailRecyclerView);
        MainCataloguesActivityTest.layOut(products);
        assertEquals("Banarasi saree", ((TextView) products.getChildAt(0).findViewById(R.id.product_title)).getText().toString());
    }

    @Test
    public void withoutTheContactsPermissionTheReplyAsksForItAndStillGoesOutWhenRefused() throws Exception {
        InquiriesActivity inquiries = openTheVisitorsInquiries(null).get();
        waitForRow(inquiries.findViewById(R.id.recycler_view)).findViewById(R.id.reply_button).performClick();
        // The same stepped wait as the reply in the first test, here ending once a permission
        // request is recorded.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)),
                () -> shadowOf(inquiries).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(inquiries).getLastRequestedPermission();
        assertEquals(List.of(PermissionHelper.CONTACTS_PERMISSIONS), List.of(asked.requestedPermissions));
        // The request also appears as a started activity carrying the system's permission action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        // Both results are denials, yet the reply is still expected to go to the same chat.
        inquiries.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // No wait here: the WhatsApp intent is expected to be started by the time the result call
        // returns.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("919822222222@s.whatsapp.net", sent.getStringExtra("jid"));
    }

    /** The order's product row, once its inquiry is bound to it. */
    private static View waitForRow(RecyclerView list) {
        // Each check calls layOut first and then needs exactly one child whose customer name has
        // text, so an empty list or an unbound row keeps the wait going.
        waitFor(() -> {
            MainCataloguesActivityTest.layOut(list);
            return list.getChildCount() == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.customer_name)).length() > 0;
        });
        return list.getChildAt(0);
    }
}
