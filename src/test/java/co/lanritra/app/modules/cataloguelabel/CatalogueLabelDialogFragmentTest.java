/*
 * Drives the catalogue label dialogs of the home screen and of a catalogue's screen under
 * Robolectric, then checks what reached the database backend under the company-labels and
 * company-catalogue-timestamps paths. The setup resets the selected labels, signs in, grants the
 * premium plan and stores two catalogues. Each test first calls openHomeWithLabels, which sets the
 * shared home field. Only after that can dialog and createLabel find fragments by tag in home's
 * fragment manager. Dialog contents are read from laid-out rows, and every check after a tap polls
 * with waitFor because saves and list refreshes land later.
 */
package co.lanritra.app.modules.cataloguelabel;

import static co.lanritra.app.MainCataloguesActivityTest.COMPANY;
import static co.lanritra.app.MainCataloguesActivityTest.card;
import static co.lanritra.app.MainCataloguesActivityTest.givePremiumPlan;
import static co.lanritra.app.MainCataloguesActivityTest.labelChips;
import static co.lanritra.app.MainCataloguesActivityTest.layOut;
import static co.lanritra.app.MainCataloguesActivityTest.openHome;
import static co.lanritra.app.MainCataloguesActivityTest.signInOnboarded;
import static co.lanritra.app.MainCataloguesActivityTest.storeCatalogue;
import static co.lanritra.app.MainCataloguesActivityTest.storeLabel;
import static co.lanritra.app.MainCataloguesActivityTest.tapLabelChip;
import static co.lanritra.app.MainCataloguesActivityTest.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.modules.catalogue_settings.CatalogueSettingsType;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.standin.DatabaseBackend;

/** Managing the catalogue labels from the home screen and a catalogue's screen: create, attach, rename, reorder, delete. */
public class CatalogueLabelDialogFragmentTest extends AppTestCase {

    /**
     * Null until openHomeWithLabels runs; dialog, and so createLabel, read its fragment manager
     * and would fail before then.
     */
    private MainCataloguesActivity home;

    @Before
    public void homeWithTwoCatalogues() {
        // The provider is reached through a shared INSTANCE, so labels selected in an earlier test
        // would otherwise still filter this one's home screen.
        CatalogueLabelProvider.INSTANCE.setSelectedLabels(new ArrayList<>());
        signInOnboarded();
        givePremiumPlan();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        storeCatalogue("cat-kurtis", "Cotton kurtis", 2_000);
    }

    private void openHomeWithLabels(String... labels) {
        home = openHome();
        // The expected order lists the second stored catalogue first, so this also waits for the
        // home list's ordering.
        waitForTitles(home, List.of("Cotton kurtis", "Silk sarees"));
        // With no labels given, containsAll of an empty list is true at once, so the call then
        // only waits for the titles.
        waitFor(() -> labelChips(home).containsAll(List.of(labels)));
    }

    /** The dialog the fragment with this tag shows, once it is up. */
    private Dialog dialog(String tag) {
        // The fragment is committed after the tap that opens it, so the lookup by tag waits for it
        // first.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static List<String> rowTexts(Dialog dialog) {
        // Only attached children are read, so the texts cover the rows laid out on screen, in
        // display order.
        RecyclerView rows = layOut(dialog.findViewById(R.id.recycler_label_list));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_label)).getText().toString());
        }
        return texts;
    }

    /**
     * The position is a child index, which matches the label's place in the list only while the
     * list is unscrolled.
     */
    private static View row(Dialog dialog, int position) {
        return layOut(dialog.findViewById(R.id.recycler_label_list)).getChildAt(position);
    }

    private void createLabel(String name) {
        // Waits for the create dialog, so it can be called right after the tap that opens it; the
        // Create button is pressed without waiting for the save.
        Dialog create = dialog(CatalogueLabelDialogFragment.createDialog);
        ((TextView) create.findViewById(R.id.edit_label_name)).setText(name);
        create.findViewById(R.id.btn_create_label).performClick();
    }

    /** The id of the company's label with this name, or null. */
    private static String labelIdNamed(String name) {
        // Null when the company has no labels yet, which the loop below treats as an empty map.
        Map<?, ?> labels = (Map<?, ?>) DatabaseBackend.get("company-labels/" + COMPANY);
        for (Map.Entry<?, ?> label : labels == null ? Map.<Object, Object>of().entrySet() : labels.entrySet()) {
            // The match is exact and case-sensitive, and the first match wins; with two labels of
            // one name, which id comes back depends on map order.
            if (name.equals(((Map<?, ?>) label.getValue()).get("name"))) {
                return (String) label.getKey();
            }
        }
        return null;
    }

    private static Object carries(String catalogueId, String labelId) {
        // Non-null once the catalogue's timestamp record lists this label id under
        // catalogueLabels.
        return DatabaseBackend.get("company-catalogue-timestamps/" + COMPANY + "/" + catalogueId + "/catalogueLabels/" + labelId);
    }

    @Test
    public void aLabelCreatedForTheSelectedCataloguesIsAttachedToThem() {
        openHomeWithLabels();
        // The long click starts the selection with Silk sarees, and the plain click adds Cotton
        // kurtis, making two, which the plural header checks below.
        card(home, "Silk sarees").performLongClick();
        card(home, "Cotton kurtis").performClick();
        shadowOf(home).clickMenuItem(R.id.action_label_selected_catalogues);

        Dialog attach = dialog(CatalogueLabelDialogFragment.addCatalogueToLabel);
        // The count 2 picks the plural form, and the second 2 fills its number, giving the header
        // for two catalogues.
        assertEquals(home.getResources().getQuantityString(R.plurals.choose_labels_to_apply_on_catalogues, 2, 2),
                ((TextView) attach.findViewById(R.id.text_sub_header)).getText().toString());
        attach.findViewById(R.id.text_create_label).performClick();
        createLabel("Wedding");

        // The new label comes back into the list, already ticked.
        waitFor(() -> rowTexts(attach).equals(List.of("Wedding")));
        // The new row is ticked without a tap, so Apply attaches the label to both selected
        // catalogues.
        assertTrue(((CheckBox) row(attach, 0).findViewById(R.id.cb_selected)).isChecked());
        attach.findViewById(R.id.btn_apply).performClick();

        // The label was already listed in the dialog, so its record is looked up once here rather
        // than polled.
        String wedding = labelIdNamed("Wedding");
        waitFor(() -> carries("cat-sarees", wedding) != null && carries("cat-kurtis", wedding) != null);
        waitFor(() -> labelChips(home).contains("Wedding"));
    }

    @Test
    public void theCatalogueScreensLabelDialogTicksItsLabelsAndAppliesAnother() {
        // Wedding starts attached to Silk sarees and Daily wear to nothing, so only the first row
        // should come up ticked.
        storeLabel("l-wedding", "Wedding", 0, "cat-sarees");
        storeLabel("l-daily", "Daily wear", 1);
        openHomeWithLabels("Wedding", "Daily wear");
        card(home, "Silk sarees").performClick();
        // The card tap only queues the intent, so the detail screen is built from the next started
        // activity.
        CatalogueDetailActivity screen = Robolectric.buildActivity(CatalogueDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // As the settings sheet's "Catalogue labels" row does.
        screen.onOpenCatalogueSetting(CatalogueSettingsType.CATALOGUE_LABELS);
        // This dialog lives in the detail screen's fragment manager, which the dialog helper does
        // not search, so the lookup is done here.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(CatalogueLabelDialogFragment.addCatalogueToLabel) != null);
        Dialog attach = ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(CatalogueLabelDialogFragment.addCatalogueToLabel)).getDialog();
        // Rows follow the stored positions, 0 then 1.
        waitFor(() -> rowTexts(attach).equals(List.of("Wedding", "Daily wear")));
        assertTrue(((CheckBox) row(attach, 0).findViewById(R.id.cb_selected)).isChecked());
        assertFalse(((CheckBox) row(attach, 1).findViewById(R.id.cb_selected)).isChecked());

        // Ticking Daily wear and applying adds it to Silk sarees alongside Wedding.
        row(attach, 1).findViewById(R.id.cb_selected).performClick();
        attach.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> carries("cat-sarees", "l-daily") != null);
    }

    @Test
    public void aLabelIsRenamedReorderedAndDeletedFromTheLabelList() {
        storeLabel("l-wedding", "Wedding", 0, "cat-sarees");
        storeLabel("l-daily", "Daily wear", 1, "cat-kurtis");
        storeLabel("l-festive", "Festive", 2, "cat-sarees");
        openHomeWithLabels("Wedding", "Daily wear", "Festive");
        shadowOf(home).clickMenuItem(R.id.action_catalogue_labels);
        Dialog all = dialog(CatalogueLabelDialogFragment.viewAllLabelList);
        assertEquals(List.of("Wedding", "Daily wear", "Festive"), rowTexts(all));
        // The edit link opens a separate dialog under its own tag; the rows below are that
        // dialog's.
        all.findViewById(R.id.text_edit).performClick();
        Dialog edit = dialog(CatalogueLabelDialogFragment.editLabelDialog);

        // The edit icon makes the first row's name editable, and the done icon sends the typed
        // name.
        row(edit, 0).findViewById(R.id.image_edit).performClick();
        ((TextView) row(edit, 0).findViewById(R.id.edit_label)).setText("Bridal");
        row(edit, 0).findViewById(R.id.image_done).performClick();
        // The stored name changes before the list redraws, so the two waits run in that order.
        waitFor(() -> "Bridal".equals(DatabaseBackend.get("company-labels/" + COMPANY + "/l-wedding/name")));
        waitFor(() -> rowTexts(edit).equals(List.of("Bridal", "Daily wear", "Festive")));

        // Deleting the third row, Festive, asks for confirmation in its own dialog first.
        row(edit, 2).findViewById(R.id.image_delete).performClick();
        dialog(CatalogueLabelDialogFragment.deleteLabelConfirmation).findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> DatabaseBackend.get("company-labels/" + COMPANY + "/l-festive") == null);
        // Checked without a wait, right after the label record is gone: the catalogue's link to
        // the label is gone by then too.
        assertNull(carries("cat-sarees", "l-festive"));
        waitFor(() -> rowTexts(edit).equals(List.of("Bridal", "Daily wear")));

        // Dragged by its handle: the touch helper moves the row, and the order is sent when the list closes.
        CatalogueEditLabelListAdapter rows = (CatalogueEditLabelListAdapter) ((RecyclerView) edit.findViewById(R.id.recycler_label_list)).getAdapter();
        // Calls the touch helper's two callbacks directly, moving Daily wear from row 1 to row 0
        // above Bridal.
        rows.onItemMove(0, 1);
        rows.onDrop(0, 1);
        // Closing the list is what sends the new order.
        edit.cancel();
        // Stored positions may come back as any Number, so both sides are compared as Long: Daily
        // wear is 0 and Bridal is 1.
        waitFor(() -> Long.valueOf(0).equals(number(DatabaseBackend.get("company-labels/" + COMPANY + "/l-daily/position"))));
        assertEquals(Long.valueOf(1), number(DatabaseBackend.get("company-labels/" + COMPANY + "/l-wedding/position")));
        // The first chip is skipped; the labels are expected at chip indexes 1 and 2 in their new
        // order.
        waitFor(() -> labelChips(home).subList(1, 3).equals(List.of("Daily wear", "Bridal")));
    }

    @Test
    public void aNameAlreadyTakenIsRefusedInTheCreateDialog() {
        storeLabel("l-wedding", "Wedding", 0);
        openHomeWithLabels("Wedding");
        // Tapping the create chip opens the create dialog straight from home, with no list dialog
        // in between.
        tapLabelChip(home, home.getString(R.string.create_new_label));

        // The lower-case name clashes with the stored Wedding, so the duplicate check ignores
        // case.
        createLabel("wedding");
        TextView error = dialog(CatalogueLabelDialogFragment.createDialog).findViewById(R.id.error_text);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Label with that name already exists", error.getText().toString());
        // The company still has exactly its one label.
        assertEquals(1, ((Map<?, ?>) DatabaseBackend.get("company-labels/" + COMPANY)).size());
    }

    /**
     * Null when the value is missing or not numeric, so a comparison with Long fails instead of
     * throwing.
     */
    private static Long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : null;
    }
}
