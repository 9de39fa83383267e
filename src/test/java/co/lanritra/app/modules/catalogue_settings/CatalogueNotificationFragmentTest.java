/*
 * Switches off the catalogue-opened notification and checks it two ways: through Catalogue's
 * static checks and through the toggles on a reopened page. The untouched inquiry notification
 * must stay on in both.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import org.junit.Test;

import co.lanritra.app.Catalogue;
import co.lanritra.app.R;

/** Whether the seller is told when the catalogue is opened or gets an inquiry. */
public class CatalogueNotificationFragmentTest extends CatalogueSettingsTestCase {

    @Test
    public void catalogueOpenedNotificationsTurnedOffStayOff() {
        openSettings();
        CatalogueNotificationFragment page = openSection(R.string.notifications, CatalogueNotificationFragment.class);
        // Opened notifications start on for the seeded catalogue.
        assertTrue(this.<CompoundButton>view(page, R.id.toggle_catalogue_opened).isChecked());

        click(page, R.id.constraint_catalogue_opened);

        // What the notification service reads for the catalogue's link.
        assertFalse(Catalogue.shouldNotifyForCatalogueOpen(showcaseId));
        assertTrue(Catalogue.shouldNotifyForInquiry(showcaseId));
        openSettings();
        CatalogueNotificationFragment reopened = openSection(R.string.notifications, CatalogueNotificationFragment.class);
        assertFalse(this.<CompoundButton>view(reopened, R.id.toggle_catalogue_opened).isChecked());
        assertTrue(this.<CompoundButton>view(reopened, R.id.toggle_new_inquiry).isChecked());
    }
}
