package co.lanritra.app.modules.inventory;

import androidx.fragment.app.DialogFragment;

/**
 * Asks before a catalogue's out-of-stock settings are reset to the company's. The legacy settings
 * screen (co.lanritra.app.CatalogueSettingsFragment) only declares a field of this type and never
 * shows one: it asks with DialogResetToDefault instead.
 */
public class DialogInventoryResetOutOfStock extends DialogFragment {
}
