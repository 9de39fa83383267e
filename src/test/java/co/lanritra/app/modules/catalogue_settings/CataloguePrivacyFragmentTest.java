/*
 * Sets the catalogue's privacy level on the privacy page and reads it back from the
 * entity-access-levels node. With the privacy module flagged active, choosing private saves
 * PRIVATE. A reopened page then reports that no one has access, and its contacts button starts
 * CatalogueAccessManagementActivity. Choosing public afterwards saves DEFAULT and restores the
 * public description. Without the module, choosing private opens an activation or upgrade dialog
 * and saves nothing.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.catalogueaccessmanagement.CatalogueAccessManagementActivity;
import co.lanritra.app.modules.premium.DialogPrivacyModuleActivateFragment;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;
import co.lanritra.standin.DatabaseBackend;

/** Who may open the catalogue: anyone with the link, all but blocked contacts, or allowed ones. */
public class CataloguePrivacyFragmentTest extends CatalogueSettingsTestCase {

    private Object savedLevel() {
        Object node = DatabaseBackend.get("entity-access-levels/CATALOGUE/" + catalogueId);
        // The level sits in a map under the node. A missing node gives null, so a test can assert
        // that nothing was saved.
        return node == null ? null : ((Map<?, ?>) node).get("accessLevel");
    }

    private String text(CataloguePrivacyFragment page, int id) {
        return this.<TextView>view(page, id).getText().toString();
    }

    @Test
    public void privacyLevelIsSavedShownOnReopeningAndItsContactsAreManaged() {
        // The privacy module is active on this device (nothing in the app sets it: see the report).
        SharedPreferencesHelper.getInstance().setPrivacySettingsActive(true);
        openSettings();
        CataloguePrivacyFragment page = openSection(R.string.catalogue_privacy_settings, CataloguePrivacyFragment.class);
        // Waiting for the container means the page has drawn a level before its text is read or an
        // option is clicked.
        waitFor(() -> view(page, R.id.linear_privacy_container).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.allow_anyone_with_a_link_to_view_your_catalogue),
                text(page, R.id.text_access_level_desc));

        click(page, R.id.linear_private);
        waitFor(() -> "PRIVATE".equals(savedLevel()));

        openSettings();
        CataloguePrivacyFragment reopened = openSection(R.string.catalogue_privacy_settings, CataloguePrivacyFragment.class);
        // With no contacts allowed yet, the member-count line says that no one has access.
        waitFor(() -> activity.getString(R.string.no_one_is_allowed_to_access_the_catalogue)
                .equals(text(reopened, R.id.text_member_count)));
        click(reopened, R.id.linear_privacy_contact_button);
        // getNextStartedActivity removes the intent from the queue as it returns it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CatalogueAccessManagementActivity.class.getName(), next.getComponent().getClassName());

        // Back to public, which the page sends as DEFAULT, once its own fetch of the level has come
        // back (a later answer would draw the old level again).
        waitFor(() -> ((Map<?, ?>) ReflectionHelpers.getField(AccessLevelManager.getInstance(),
                "catalogueAccessLevelApiPromiseCache")).isEmpty());
        click(reopened, R.id.linear_public);
        waitFor(() -> "DEFAULT".equals(savedLevel()));
        waitFor(() -> activity.getString(R.string.allow_anyone_with_a_link_to_view_your_catalogue)
                .equals(text(reopened, R.id.text_access_level_desc)));
    }

    @Test
    public void withoutThePrivacyModuleALevelIsNotChanged() {
        openSettings();
        CataloguePrivacyFragment page = openSection(R.string.catalogue_privacy_settings, CataloguePrivacyFragment.class);
        waitFor(() -> view(page, R.id.linear_privacy_container).getVisibility() == View.VISIBLE);

        click(page, R.id.linear_private);
        // Commits the dialog transaction so that the fragment list includes it.
        activity.getFragmentManager().executePendingTransactions();

        assertTrue(activity.getFragmentManager().getFragments().stream().anyMatch(dialog ->
                dialog instanceof DialogPrivacyModuleActivateFragment || dialog instanceof DialogUpgradeToPremium));
        assertNull(savedLevel());
    }
}
