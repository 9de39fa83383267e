/*
 * Checks how NotificationService turns pushed data messages into notifications, and what a tap on
 * each one opens. `push` starts the service under Robolectric with the same extras the push
 * receiver uses. `posted` then finds the notification it put up, and `tap` fires that
 * notification's content intent to report the screen, link or service that was launched. The first
 * test seeds whatever database state each push type reads, then compares title, text and target.
 * The second test checks that pushes the service must not show only stop the service, and that a
 * preference update is still applied.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import co.lanritra.app.modules.LocalNotificationActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.groupmanagement.groupmembers.GroupMembersActivity;
import co.lanritra.app.modules.notifications.NotificationTransparentActivity;
import co.lanritra.app.modules.referral.ReferralActivity;
import co.lanritra.app.modules.visitors.VisitorAnalyticsActivity;
import co.lanritra.app.reactmodules.inquiries.ReactOrdersActivity;
import co.lanritra.app.reactmodules.paymentdashboard.ReactPaymentDashboardActivity;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.webview.AppExtensionActivity;
import co.lanritra.standin.DatabaseBackend;

/** Pushed data messages, handed to NotificationService as the push receiver hands them. */
public class NotificationServiceTest extends AppTestCase {

    /**
     * Shared by both tests, so every push is handled for the same signed-in user and company.
     */
    static final String UID = "u-push", COMPANY = "c-push";

    /** A push: its data, the title and body the message carried, what is shown and what a tap opens. */
    record Push(Runnable given, Map<String, Object> data, String title, String body,
                String shownTitle, String shownText, String opens) {
    }

    /** Starts the service with a pushed message, as the push receiver does. */
    public static NotificationService push(Map<String, Object> data, String title, String body) {
        // The data map is copied into a HashMap because `putExtra` needs a Serializable map, and
        // the `Map.of` maps built in the tests are not known to be one. Title and body may be null
        // when the message had no notification part.
        Intent intent = new Intent(App.context, NotificationService.class)
                .putExtra("notification_map", new HashMap<>(data)).putExtra("title", title).putExtra("body", body);
        // Runs `onCreate` and then `onStartCommand` with flags 0 and start id 1, as the system
        // would. It returns the service instance so a caller can later check whether it stopped
        // itself.
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification posted, other than a service's foreground notice. */
    public static Notification posted() {
        // Returns the first notification that is not a foreground-service one. The test clears all
        // notifications before each push, so this is that push's notification, or null while
        // nothing has been posted yet.
        for (StatusBarNotification n : notificationManager().getActiveNotifications()) {
            if ((n.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
                return n.getNotification();
            }
        }
        return null;
    }

    /** Taps the notification: the screen (or the link) it leads to, else the service it starts. */
    static String tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        waitFor(() -> true);
        // The screen opened last (on top of any parent screens started with it)
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent opened = app.getNextStartedActivity();
        // Drops any other started activities, such as parent screens, so a later push in the same
        // loop never picks up this tap's leftovers.
        app.clearNextStartedActivities();
        // Services are only looked at when no activity was started. The loop stops at the first
        // started service that names a component, or when none are left.
        for (Intent service; opened == null && (service = app.getNextStartedService()) != null; ) {
            // (libraries start services of other apps too)
            opened = service.getComponent() == null ? null : service;
        }
        assertNotNull("nothing opened", opened);
        // An explicit intent is reported by its class name. An intent with no component, such as a
        // view intent for a link, is reported by its data string, which is how the offer push's
        // expected `openUrl` is matched.
        return opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getDataString();
    }

    static String text(int id, Object... args) {
        // Formats only when arguments are given, so expectations can be built from both plain and
        // formatted resource strings.
        return args.length == 0 ? App.context.getString(id) : App.context.getString(id, args);
    }

    @Test
    public void eachPushTypeIsShownAndItsTapOpensItsScreen() throws Exception {
        // Marking the phone as verified is what lets `referral_invite` be shown here; the second
        // test leaves it unverified and expects nothing.
        signIn(UID, COMPANY, "Asha Textiles");
        DatabaseBackend.set("users/" + UID + "/phoneVerified", true);
        // The `connect_publish` and `share_catalogue` pushes refer to this catalogue by id, so it
        // must exist in the company's name first.
        DatabaseBackend.set("catalogues/cat-push", Map.of("id", "cat-push", "title", "Sarees", "belongsToCompanyId", COMPANY,
                "timestamp_updated", 1700000000000L));
        // A real 8×8 PNG on disk, so the offer push's `imageUrl` points at an image that can
        // actually be loaded.
        File offerImage = new File(App.context.getCacheDir(), "offer.png");
        try (FileOutputStream out = new FileOutputStream(offerImage)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Each entry's `given` seeds the database before its push. The entries with null title and
        // body have their shown text built from the data map or from resource strings, while the
        // others expect the message's own title and body.
        Push[] pushes = {
                new Push(null, Map.of("type", "referral_invite", "title", "Earn coins", "message", "Invite a friend"), null, null,
                        "Earn coins", "Invite a friend", ReferralActivity.class.getName()),
                new Push(null, Map.of("type", "payment_received", "title", "Payment received", "message", "Rs 500 from Ravi"), null, null,
                        "Payment received", "Rs 500 from Ravi", ReactPaymentDashboardActivity.class.getName()),
                new Push(null, Map.of("type", "domain_connected", "domain", "asha.shop", "domainType", "custom"), null, null,
                        String.format(text(R.string.your_domain_is_now_ready), "asha.shop"),
                        text(R.string.open_quick_sell_to_start_publishing_catalogues_to_this_domain_and_sharing_it_with_your_customers),
                        ReactSettingsActivity.class.getName()),
                new Push(null, Map.of("type", "connect_publish", "catalogueId", "cat-push"), "Ravi published", "New sarees",
                        "Ravi published", "New sarees", CatalogueDetailActivity.class.getName()),
                new Push(null, Map.of("type", "new_connect_request", "childCompanyId", "c-ravi", "groupId", "g1", "groupName", "Resellers",
                        "groupIcon", "star", "groupColor", "#4DA47A", "memberCount", 3, "pendingRequestCount", 1, "channelLink", "https://lanritra.co/g1"),
                        "New reseller request", "Ravi wants to resell", "New reseller request", "Ravi wants to resell", GroupMembersActivity.class.getName()),
                new Push(null, Map.of("type", "connect_request_accepted"), "Request accepted", "Ravi accepted",
                        "Request accepted", "Ravi accepted", MainCataloguesActivity.class.getName()),
                new Push(null, Map.of("type", "friend_purchase"), "Your friend bought a plan", "You earned coins",
                        "Your friend bought a plan", "You earned coins", AppExtensionActivity.class.getName()),
                new Push(null, Map.of("type", "friend_install", "friendName", "Ravi", "friendCompanyName", "Ravi Traders"), null, null,
                        text(R.string.your_friend_is_on_lanritra),
                        String.format(text(R.string.from_company_just_installed_lanritra_using_your_referral_link), "Ravi", "Ravi Traders"),
                        AppExtensionActivity.class.getName()),
                new Push(null, Map.of("type", "order_confirmed", "orderId", "o1", "visitorName", "Ravi", "amount", 250.0), null, null,
                        text(R.string.new_order_worth_from_, "₹ 250.0", "Ravi"), text(R.string.open_lanritra_to_see_this_order),
                        ReactOrdersActivity.class.getName()),
                new Push(() -> {
                    // Two inquiries, `i1` and `i2`, point at order `o2`, which is why the expected
                    // text is `you_have_new_inquiries` with a count of 2.
                    DatabaseBackend.set("orders/o2", Map.of("id", "o2"));
                    DatabaseBackend.set("inquiries/i1", Map.of("order_id", "o2"));
                    DatabaseBackend.set("inquiries/i2", Map.of("order_id", "o2"));
                }, Map.of("type", "inquiry", "inquiryId", "i2", "orderId", "o2"), null, null,
                        text(R.string.new_inquiry), text(R.string.you_have_new_inquiries, 2), ReactOrdersActivity.class.getName()),
                new Push(() -> DatabaseBackend.set("showcases/s1", Map.of("id", "s1", "sentByUserId", UID, "sentByCompanyId", COMPANY,
                        "catalogueId", Map.of("cat-push", true), "showcaseName", "Diwali sarees")),
                        Map.of("type", "open", "showcaseId", "s1"), null, null,
                        text(R.string.catalogue_link_opened), text(R.string.someone_opened_a_link_to_your_catalogue, "Diwali sarees"),
                        VisitorAnalyticsActivity.class.getName()),
                new Push(() -> DatabaseBackend.set("current-android-version", 600L), Map.of("type", "update"), null, null,
                        text(R.string.please_update_lanritra),
                        text(R.string.this_version_is_no_longer_supported_please_update_to_continue_using_the_app),
                        UpdateIntentService.class.getName()),
                new Push(null, Map.of("type", "general_notification", "title", "Diwali sale", "subtitle", "Share your offers",
                        "notificationType", "diwali"), null, null,
                        "Diwali sale", "Share your offers", NotificationTransparentActivity.class.getName()),
                new Push(null, Map.of("type", "lanritra_offer", "title", "50% off", "message", "Premium for less",
                        "imageUrl", offerImage.toURI().toString(), "openUrl", "https://lanritra.co/offer", "campaign", "diwali"), null, null,
                        "50% off", "Premium for less", "https://lanritra.co/offer"),
                new Push(null, Map.of("type", "share_catalogue", "catalogueId", "cat-push", "PIN", true), null, null,
                        null, null, LocalNotificationActivity.class.getName()),
        };

        // Pushes run one after another in a single session, so state such as the verified phone or
        // the stored version carries over from one to the next.
        for (Push push : pushes) {
            String type = (String) push.data().get("type");
            // Clearing first guarantees that `posted` sees only the notification from the current
            // push.
            notificationManager().cancelAll();
            // Seeding must happen before the push, because the service reads this data while it
            // builds the notification.
            if (push.given() != null) {
                push.given().run();
            }
            push(push.data(), push.title(), push.body());
            waitFor(() -> posted() != null);

            Notification notification = posted();
            // The push type is used as the assertion message, so a failure names the push that
            // broke. A null expected title or text, as for `share_catalogue`, means that extra
            // must be absent.
            assertEquals(type, push.shownTitle(), str(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals(type, push.shownText(), str(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertEquals(type, push.opens(), tap(notification));
        }
    }

    @Test
    public void pushesThatMustNotBeShownStopTheServiceWithoutANotification() {
        // A seller whose phone isn't verified, on the latest version
        signIn(UID, COMPANY, "Asha Textiles");
        // Each map is a push that, for this unverified seller with no newer app version recorded,
        // must produce no notification. `share_catalogue` lacks its catalogue id, and
        // `update_shared_preference` only stores a value.
        Map<?, ?>[] pushes = {
                Map.of("type", "referral_invite", "title", "Earn coins", "message", "Invite a friend"),
                Map.of("type", "update"),
                Map.of("type", "share_catalogue", "PIN", true),
                Map.of("type", "update_shared_preference", "key", "catalogue_share_limit", "valueType", "integer", "value", 5),
                Map.of("type", "visitor_count"),
        };
        for (Map<?, ?> data : pushes) {
            @SuppressWarnings("unchecked")
            NotificationService service = push((Map<String, Object>) data, null, null);
            // Waiting for `stopSelf` rather than for a notification proves the service finished
            // handling the push before the absence of a notification is asserted.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            assertNull((String) data.get("type"), posted());
        }
        // The `update_shared_preference` push must have stored its integer value 5 under the given
        // key, even though nothing was shown.
        assertEquals(Integer.valueOf(5), SharedPreferencesHelper.getInstance().getSharedPreferenceInt("catalogue_share_limit"));
    }

    private static String str(CharSequence s) {
        // Notification extras hold CharSequences, so they are turned into Strings for comparison
        // while a missing extra stays null.
        return s == null ? null : s.toString();
    }
}
