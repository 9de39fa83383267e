/*
 * Opens the settings sheet from the catalogue screen and checks its list: fifteen rows, with
 * General first. Tapping General must open GeneralSettingsFragment with this catalogue's id in its
 * arguments.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import co.lanritra.app.R;

/** The catalogue screen's manage button opens the settings sheet with its list of sections. */
public class CatalogueSettingsFragmentTest extends CatalogueSettingsTestCase {

    @Test
    public void manageButtonListsTheCataloguesSettings() {
        Fragment hub = openSettings();

        RecyclerView list = hub.getView().findViewById(R.id.recycler_catalogue_settings);
        // Fifteen is the whole section count, so adding or removing a section changes it.
        assertEquals(15, list.getAdapter().getItemCount());
        // Row 0 is already laid out when openSettings returns, so its holder is found without
        // scrolling.
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_setting_title);
        assertEquals(activity.getString(R.string.general), first.getText().toString());
        // Each section opens its page for this catalogue.
        GeneralSettingsFragment general = openSection(R.string.general, GeneralSettingsFragment.class);
        assertEquals(catalogueId, general.requireArguments().getString("CATALOGUE_ID"));
    }
}
