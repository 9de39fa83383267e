/*
 * Drives the home screen under Robolectric to check catalogue sharing. Each test seeds
 * DatabaseBackend paths for a signed-in company and its catalogues, builds MainCataloguesActivity,
 * and waits for the rows to appear. It then taps a share button or menu action and waits until the
 * latest popup window shows a non-empty link. Each option is clicked through the kept popup view,
 * and the test checks the started intent, dialog fragment, toast or written path, often against
 * showcase ids and slugs read back from DatabaseBackend after the share. Calls must come in order:
 * openHome sets home, openSharePopup or waitForLink sets popup, and only then do click, linkShown
 * and dialog work.
 */
package co.lanritra.app.modules.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.cataloguedetails.grtshare.DialogShareWithGrt;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.reactmodules.ReactCompanyModule;
import co.lanritra.app.reactmodules.broadcast.ReactBroadcastActivity;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.grt.GrtManager;
import co.lanritra.standin.DatabaseBackend;

/**
 * Sharing a catalogue from the home screen: a row's share button opens the share popup
 * (Catalogue.openShareDialog → SharePopup) with the catalogue's link from the link service, and
 * each option hands the link on. The stand-in server makes the links, files and copies.
 */
public class SharePopupTest extends AppTestCase {

    /**
     * Prefix of every shared link. Tests cut paths out of shared texts by this prefix's length, so
     * it must match exactly what precedes the slug in the app's text.
     */
    private static final String WEB = "https://lanritra.co/";

    /**
     * Its shadow supplies started activities and the latest popup window, and its external cache
     * dir locates downloaded files.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome or directly by a test. Every row, menu and fragment lookup goes through it,
     * so it must be reassigned after a recreate.
     */
    private MainCataloguesActivity home;
    /**
     * Content view of the open share popup, set only by waitForLink and the retry test. click and
     * linkShown read it, so they cannot be used before a popup has opened.
     */
    private View popup;

    /** The app's logout, as between two users: the caches of an earlier test's session go. */
    @Before
    public void endEarlierSession() {
        // The completion callback is ignored. Each test also uses its own user, company and
        // catalogue ids, so its paths do not overlap another test's.
        App.logout(done -> {
        });
    }

    @Test
    public void catalogueLinkGoesToWhatsAppSmsAndAnotherApp() {
        signIn("u-g1", "c-g1", "Asha Textiles");
        catalogue("c-g1", "g1-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");
        openSharePopup("Summer Sarees");

        // The share created a default showcase for the catalogue. Its id is read and then its
        // slug, so the expected link is whatever slug was assigned rather than a fixed string.
        String showcaseId = (String) DatabaseBackend.get("company-catalogue-showcase/c-g1/g1-sarees/default_showcase");
        String link = WEB + DatabaseBackend.get("showcases/" + showcaseId + "/slug");
        assertEquals(link, linkShown());
        // Default text: title, company name and link. All three options below must send exactly
        // this.
        String text = "Have a look at Summer Sarees from Asha Textiles: " + link;

        click(R.id.whatsapp_share);
        // WhatsApp first asks how to share in a support dialog tagged "Catalogue". Its link row
        // sends plain text aimed at the WhatsApp package.
        DialogFragment howToShare = dialog("Catalogue");
        howToShare.getDialog().findViewById(R.id.linear_share_link).performClick();
        Intent whatsApp = nextActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        // Each nextActivity call consumes one started intent, so the clicks must happen in the
        // same order as the intents are checked. An unconsumed intent would be read by the next
        // check instead.
        click(R.id.sms_share);
        Intent sms = nextActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // SMS is a view of a bare sms: uri with the text in sms_body, so the recipient is picked
        // in the messaging app.
        assertEquals("sms:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        click(R.id.more_share);
        // This option wraps its send intent in a system chooser, and chosen unwraps it.
        Intent other = chosen(nextActivity());
        assertEquals(Intent.ACTION_SEND, other.getAction());
        assertEquals(text, other.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theHowToShareChoiceIsClosedWhenTheScreenIsRebuilt() {
        signIn("u-g1r", "c-g1r", "Asha Textiles");
        catalogue("c-g1r", "g1r-sarees", "Summer Sarees", 1L);
        // The controller is kept here, unlike in openHome, because recreate needs it.
        ActivityController<MainCataloguesActivity> screen = Robolectric.buildActivity(MainCataloguesActivity.class).setup();
        home = screen.get();
        waitFor(() -> titlesShown().contains("Summer Sarees"));
        openSharePopup("Summer Sarees");
        click(R.id.whatsapp_share);
        dialog("Catalogue");

        // Turned sideways: the choice could no longer share, so the rebuilt screen does not offer it
        home = screen.recreate().get();
        // Runs pending main-looper work, including the rebuilt activity's fragment transactions,
        // before the check that no "Catalogue" fragment came back.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Catalogue"));
    }

    @Test
    public void severalSelectedCataloguesShareOneLink() {
        signIn("u-g2", "c-g2", "Asha Textiles");
        catalogue("c-g2", "g2-sarees", "Summer Sarees", 1L);
        catalogue("c-g2", "g2-shawls", "Winter Shawls", 2L);
        openHome("Summer Sarees", "Winter Shawls");

        // The long press starts a selection and the plain click then adds the second row. The menu
        // action shares both together.
        row("Summer Sarees").performLongClick();
        row("Winter Shawls").performClick();
        shadowOf(home).clickMenuItem(R.id.action_share_selected_catalogues);
        // The popup comes from the menu rather than a row button, so waitForLink is called
        // directly to capture its view.
        waitForLink();

        Map<?, ?> groups = (Map<?, ?>) DatabaseBackend.get("companies/c-g2/group-catalogue-showcases");
        // Exactly one group showcase for the company shows the two catalogues got one shared link,
        // not one each. Its catalogueId map must hold both ids.
        assertEquals(1, groups.size());
        String showcaseId = (String) groups.keySet().iterator().next();
        assertEquals(Map.of("g2-sarees", true, "g2-shawls", true),
                DatabaseBackend.get("group-catalogue-showcases/" + showcaseId + "/catalogueId"));
        String link = WEB + DatabaseBackend.get("group-catalogue-showcases/" + showcaseId + "/slug");
        assertEquals(link, linkShown());
        // The options that need one catalogue are not offered.
        assertEquals(View.GONE, popup.findViewById(R.id.pdf_share).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.resell_catalogue).getVisibility());

        click(R.id.sms_share);
        // With several catalogues the titles are joined by a newline where the single title would
        // go.
        assertEquals("Have a look at Summer Sarees\nWinter Shawls from Asha Textiles: " + link,
                nextActivity().getStringExtra("sms_body"));
    }

    @Test
    public void phoneShareOpensTheCustomersChatWithTheirOwnLink() {
        signIn("u-ph", "c-ph", "Asha Textiles");
        catalogue("c-ph", "ph-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");
        openSharePopup("Summer Sarees");

        click(R.id.phone_share);
        // The phone option opens a support dialog tagged "ShareUtility". With an empty number it
        // answers with a toast and starts nothing.
        DialogFragment phone = dialog("ShareUtility");
        ((TextView) phone.getDialog().findViewById(R.id.edit_phone_number)).setText("");
        phone.getDialog().findViewById(R.id.text_share).performClick();
        waitForToast(R.string.please_enter_valid_phone_number);

        ((TextView) phone.getDialog().findViewById(R.id.edit_country_code)).setText("+91");
        ((TextView) phone.getDialog().findViewById(R.id.edit_phone_number)).setText("98765 43210");
        ((TextView) phone.getDialog().findViewById(R.id.edit_customer_name)).setText("Meera");
        phone.getDialog().findViewById(R.id.text_share).performClick();

        // The chat opens through a WhatsApp API uri. Its phone parameter is the country code plus
        // the number with the plus sign and space dropped: "+91" and "98765 43210" give
        // "919876543210".
        Intent chat = nextActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        Uri uri = chat.getData();
        assertEquals("api.whatsapp.com", uri.getHost());
        assertEquals("919876543210", uri.getQueryParameter("phone"));
        // The customer's own link, tagged with the number and name, of the catalogue's showcase.
        String text = uri.getQueryParameter("text");
        // The path is everything after the base URL. It must map to the catalogue's own showcase,
        // while its tags hold the number without the country code and the name as typed.
        String path = text.substring(text.indexOf(WEB) + WEB.length());
        String showcaseId = (String) DatabaseBackend.get("company-catalogue-showcase/c-ph/ph-sarees/default_showcase");
        assertEquals(showcaseId, DatabaseBackend.get("domainMap/" + path));
        assertEquals("9876543210", DatabaseBackend.get("domainMapTags/" + path + "/qs_phone_number"));
        assertEquals("Meera", DatabaseBackend.get("domainMapTags/" + path + "/qs_customer_name"));
        assertEquals("Have a look at Summer Sarees from Asha Textiles: " + WEB + path, text);
    }

    @Test
    public void cataloguePdfIsMadeDownloadedAndHandedToAnotherApp() throws Exception {
        signIn("u-g4", "c-g4", "Asha Textiles");
        catalogue("c-g4", "g4-sarees", "Summer Sarees", 1L);
        // A product with a name and price, listed in the catalogue's productList, gives the PDF a
        // product line to find.
        DatabaseBackend.set("products/g4-red", Map.of("id", "g4-red", "name", "Red saree", "price", 1200L,
                "belongsToCompanyId", "c-g4", "belongsToCatalogueId", "g4-sarees"));
        DatabaseBackend.set("catalogues/g4-sarees/productList/g4-red", 1L);
        openHome("Summer Sarees");
        openSharePopup("Summer Sarees");
        // Read before the click so the PDF can be checked for the same link.
        String link = linkShown();

        click(R.id.pdf_share);
        Intent send = chosen(nextActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is found under lanritra-downloads in the external cache, by the last segment of
        // the shared uri.
        File pdf = new File(new File(app.getExternalCacheDir(), "lanritra-downloads"), uri.getLastPathSegment());
        // ISO-8859-1 maps each byte to one char, so PDF operators can be searched as text without
        // decoding failures.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // The server's PDF of the catalogue, with its link and products.
        assertTrue(content.startsWith("%PDF"));
        // Title, company and link must appear as consecutive text-show lines. The product line is
        // the name, two spaces, currency code and price.
        assertTrue(content.contains("(Summer Sarees) Tj T*\n(Asha Textiles) Tj T*\n(" + link + ") Tj"));
        assertTrue(content.contains("(Red saree  INR 1200)"));
    }

    @Test
    public void paidCompanysBrochureIsMadeAndSentToWhatsApp() throws Exception {
        signIn("u-g4b", "c-g4b", "Asha Textiles");
        // A premium plan expiring thirty days from now: 30 × 24 × 60 × 60 × 1000 ms.
        DatabaseBackend.set("paid-companies-meta/c-g4b", Map.of("planType", "PREMIUM",
                "expiryTime", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        catalogue("c-g4b", "g4b-sarees", "Summer Sarees", 1L);
        DatabaseBackend.set("products/g4b-red", Map.of("id", "g4b-red", "name", "Red saree", "price", 1200L,
                "belongsToCompanyId", "c-g4b", "belongsToCatalogueId", "g4b-sarees"));
        DatabaseBackend.set("catalogues/g4b-sarees/productList/g4b-red", 1L);
        openHome("Summer Sarees");
        // Makes sure the feature cache holds the paid plan before the popup opens.
        waitForPlan(true);
        openSharePopup("Summer Sarees");
        String link = linkShown();

        click(R.id.whatsapp_share);
        // The brochure row of the same "Catalogue" dialog sends a PDF file to WhatsApp instead of
        // text.
        dialog("Catalogue").getDialog().findViewById(R.id.linear_share_brochure).performClick();
        Intent send = nextActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File brochure = new File(new File(app.getExternalCacheDir(), "lanritra-downloads"), uri.getLastPathSegment());
        String content = new String(Files.readAllBytes(brochure.toPath()), StandardCharsets.ISO_8859_1);
        // The server's brochure of the catalogue, not its PDF.
        assertTrue(content.contains("(Asha Textiles) Tj T*\n(Summer Sarees - 1 products) Tj T*\n(" + link + ") Tj"));
        assertTrue(content.contains("(Red saree  INR 1200)"));
    }

    @Test
    public void paidCompanySharesAResellLink() {
        signIn("u-g5", "c-g5", "Asha Textiles");
        DatabaseBackend.set("paid-companies-meta/c-g5", Map.of("planType", "PREMIUM",
                "expiryTime", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        catalogue("c-g5", "g5-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");
        waitForPlan(true);
        openSharePopup("Summer Sarees");

        click(R.id.resell_catalogue);
        Intent send = chosen(nextActivity());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The resell link runs from the base URL plus "resell/" to the end of the text.
        String resellLink = text.substring(text.indexOf(WEB + "resell/"));
        assertEquals("Have a look at Summer Sarees from Asha Textiles: " + resellLink, text);
        // The link's path leads the reseller's app to the catalogue's showcase, marked for resale.
        String path = resellLink.substring((WEB + "resell/").length());
        String showcaseId = (String) DatabaseBackend.get("company-catalogue-showcase/c-g5/g5-sarees/default_showcase");
        assertEquals(showcaseId, DatabaseBackend.get("domainMap/" + path));
        assertEquals("resell_catalogue", DatabaseBackend.get("domainMapTags/" + path + "/resell_catalogue"));
    }

    @Test
    public void unpaidCompanyIsOfferedTheUpgradeInsteadOfAResellLink() {
        signIn("u-g5f", "c-g5f", "Asha Textiles");
        catalogue("c-g5f", "g5f-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");
        waitForPlan(false);
        openSharePopup("Summer Sarees");

        click(R.id.resell_catalogue);
        // The upgrade prompt is a platform-fragment dialog whose FEATURE argument names the
        // feature that was refused.
        android.app.Fragment upgrade = platformDialog();
        assertTrue(upgrade instanceof DialogUpgradeToPremium);
        assertEquals("RESELL", upgrade.getArguments().getString("FEATURE"));
        // Neither an intent was started nor a resell tag written for the company.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(DatabaseBackend.get("reverseDomainMapTags/c-g5f"));
    }

    @Test
    public void broadcastOpensTheGroupChooserForTheCatalogue() {
        signIn("u-g6", "c-g6", "Asha Textiles");
        // This experiment flag enables broadcast. The test waits until the preference reflects it,
        // because a hidden option would fail click's visibility assertion.
        DatabaseBackend.set("company-experiments/c-g6/showBroadcastAllowed", true);
        catalogue("c-g6", "g6-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");
        waitFor(() -> SharedPreferencesHelper.getInstance().isBroadcastAllowed());
        openSharePopup("Summer Sarees");

        assertEquals(View.VISIBLE, popup.findViewById(R.id.broadcast_share).getVisibility());
        click(R.id.broadcast_share);
        Intent broadcast = nextActivity();
        assertEquals(ReactBroadcastActivity.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("ChooseGroupScreen", broadcast.getStringExtra("openScreen"));
        // The chooser gets the single catalogue id as a string array list.
        assertEquals(List.of("g6-sarees"), broadcast.getStringArrayListExtra("catalogueIds"));
    }

    @Test
    public void grtVendorOffersTheCatalogueOnTheMarketplace() {
        signIn("u-g7", "c-g7", "Asha Textiles");
        DatabaseBackend.set("grt-vendor-companies/c-g7", true);
        catalogue("c-g7", "g7-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");
        // The vendor status loads asynchronously, so the popup is opened only after it is known.
        waitFor(() -> GrtManager.getInstance().isGrtCompany("c-g7"));
        openSharePopup("Summer Sarees");

        click(R.id.grt_share);
        // The marketplace dialog is a platform fragment, cast so its dialog's share button can be
        // pressed.
        DialogShareWithGrt grt = (DialogShareWithGrt) platformDialog();
        grt.getDialog().findViewById(R.id.text_share).performClick();
        waitForToast(R.string.grt_share_success);
        // Success is both the toast and a creation timestamp under grt-resell-catalogues for this
        // catalogue.
        assertNotNull(DatabaseBackend.get("grt-resell-catalogues/c-g7/g7-sarees/timestamp_created"));
    }

    @Test
    public void shareTextChangedInSettingsIsSavedAndSharedWithTheLink() {
        signIn("u-g8", "c-g8", "Asha Textiles");
        catalogue("c-g8", "g8-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");

        // The settings screen's JavaScript saves the company's own text.
        String template = "New arrivals! {catalogue_name} by {company_name}, see {showcase_link}";
        // Setting up the settings activity starts the React context whose company module is then
        // fetched. Its method is called directly, as the screen's script would call it.
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ReactCompanyModule company = ((App) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactCompanyModule.class);
        PromiseImpl saved = new PromiseImpl();
        company.setSharingTextTemplate(template, "", saved);
        // The promise is polled until settled and must then be resolved. The template is stored
        // per company under custom-share-text.
        waitFor(saved::isSettled);
        assertTrue(saved.isResolved());
        assertEquals(template, DatabaseBackend.get("custom-share-text/c-g8/shareTemplate"));

        openSharePopup("Summer Sarees");
        click(R.id.more_share);
        // The three placeholders are replaced by the title, the company name and the link.
        assertEquals("New arrivals! Summer Sarees by Asha Textiles, see " + linkShown(),
                chosen(nextActivity()).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkThatCannotBeMadeShowsRetry() {
        signIn("u-lf", "c-lf", "Asha Textiles");
        catalogue("c-lf", "lf-sarees", "Summer Sarees", 1L);
        openHome("Summer Sarees");
        // Deleted meanwhile on another device: the server has no such catalogue.
        DatabaseBackend.set("catalogues/lf-sarees", null);

        row("Summer Sarees").findViewById(R.id.generic_share).performClick();
        // openSharePopup cannot be used here because waitForLink waits for a non-empty link. This
        // waits for the retry container instead.
        waitFor(() -> popup() != null
                && popup().getContentView().findViewById(R.id.linear_retry_container).getVisibility() == View.VISIBLE);
        popup = popup().getContentView();
        // In the failed state only retry is visible; the content and loading containers are gone.
        assertEquals(View.GONE, popup.findViewById(R.id.content_container).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.loading_container).getVisibility());
    }

    // ---- the home screen and its share popup

    private void catalogue(String companyId, String catalogueId, String title, long sortTimestamp) {
        // Writes the catalogue record, the company's membership flag and a sort-timestamp entry.
        // The same value serves as timestamp_updated and sortTimestamp.
        DatabaseBackend.set("catalogues/" + catalogueId, Map.of("id", catalogueId, "title", title,
                "belongsToCompanyId", companyId, "timestamp_updated", sortTimestamp));
        DatabaseBackend.set("companies/" + companyId + "/catalogues/" + catalogueId, true);
        DatabaseBackend.set("company-catalogue-timestamps/" + companyId + "/" + catalogueId,
                Map.of("catalogueId", catalogueId, "sortTimestamp", sortTimestamp));
    }

    /**
     * Replaces home with a freshly set-up activity and waits until every given title is among the
     * attached rows. A row scrolled out of view would never be found.
     */
    private void openHome(String... titles) {
        home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();
        waitFor(() -> titlesShown().containsAll(List.of(titles)));
    }

    /** The plan the home screen loaded (FeaturesAccessManager keeps the last one it read). */
    private void waitForPlan(boolean resellAllowed) {
        // A one-element array lets the callback set a flag the polling lambda can read, since
        // captured locals must be effectively final.
        boolean[] loaded = {false};
        FeaturesAccessManager.getInstance().refreshCache().then(plan -> {
            loaded[0] = true;
        });
        waitFor(() -> loaded[0]);
        // Checks the refreshed plan's resell permission, so a test fails early if the seeded plan
        // was not picked up.
        assertEquals(resellAllowed, FeaturesAccessManager.getInstance().isFeatureAllowed("RESELL"));
    }

    /**
     * Reads only the RecyclerView's attached children. Children without a catalogue_title view are
     * skipped.
     */
    private List<String> titlesShown() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.cataloguesRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.catalogue_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Returns the first attached child whose title matches. Otherwise it fails with the titles
     * that were visible, to help diagnosis.
     */
    private View row(String title) {
        RecyclerView list = home.findViewById(R.id.cataloguesRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.catalogue_title);
            // contentEquals compares the shown CharSequence directly, without building a String.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titlesShown());
    }

    private void openSharePopup(String title) {
        row(title).findViewById(R.id.generic_share).performClick();
        waitForLink();
    }

    private void waitForLink() {
        // A showing popup with non-empty link text means the link request has finished.
        waitFor(() -> popup() != null && popup().isShowing()
                && ((TextView) popup().getContentView().findViewById(R.id.showcase_link_text_view)).length() > 0);
        popup = popup().getContentView();
    }

    private PopupWindow popup() {
        // Only the application's most recent popup window is seen, so a newer popup replaces an
        // older one here.
        return shadowOf(app).getLatestPopupWindow();
    }

    private String linkShown() {
        return ((TextView) popup.findViewById(R.id.showcase_link_text_view)).getText().toString();
    }

    private void click(int id) {
        View option = popup.findViewById(id);
        // Asserting visibility first makes a hidden option fail plainly rather than clicking a
        // gone view.
        assertEquals(View.VISIBLE, option.getVisibility());
        option.performClick();
    }

    private DialogFragment dialog(String tag) {
        // Polls the support fragment manager until the tag exists, because dialogs are added
        // asynchronously.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A dialog shown through the platform fragment manager, untagged, as the share options show theirs. */
    private android.app.Fragment platformDialog() {
        // Looked up under the empty tag in the platform fragment manager, not the support one.
        waitFor(() -> home.getFragmentManager().findFragmentByTag("") != null);
        return home.getFragmentManager().findFragmentByTag("");
    }

    private void waitForToast(int message) {
        // Only the latest toast is compared, so a later toast would hide the one awaited.
        waitFor(() -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent nextActivity() {
        // Peeking waits without consuming the intent. getNextStartedActivity then removes it from
        // the queue.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Fails unless the intent is a chooser, then returns the intent it wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
