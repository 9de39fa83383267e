/*
 * The contract between the catalogue settings pages and whatever hosts them, plus a static lookup
 * that finds the host again after the system recreates a page. Pages call these methods instead of
 * reaching into the sheet directly.
 */
package co.lanritra.app.modules.catalogue_settings;

import androidx.fragment.app.Fragment;

/**
 * The screen hosting a catalogue's settings sheet: it swaps the sheet's pages, carries out the
 * options the sheet hands over, and closes the sheet.
 */
public interface ICatalogueSettingListener {

    /**
     * Shows fragment as the sheet's page, under tag.
     */
    void onFragmentSwitch(Fragment fragment, String tag);

    /**
     * Carries out an option the host handles itself (pricing, labels, sorting, duplicate, delete
     * ...).
     */
    void onOpenCatalogueSetting(CatalogueSettingsType catalogueSettingsType);

    /**
     * Closes the settings sheet.
     */
    void handleDismiss();

    /**
     * A setting's page was closed; the host returns to the catalogue's settings.
     */
    void onSettingDetailDismiss();

    /**
     * The host of a settings page that the system rebuilt without its listener: the page's parent
     * fragment, else its activity, whichever is a listener; null when neither is.
     */
    static ICatalogueSettingListener hostOf(Fragment fragment) {
        // The parent fragment is checked before the activity, so a page inside the sheet reaches
        // the sheet rather than the catalogue screen behind it.
        if (fragment.getParentFragment() instanceof ICatalogueSettingListener) {
            return (ICatalogueSettingListener) fragment.getParentFragment();
        }
        return fragment.getActivity() instanceof ICatalogueSettingListener ? (ICatalogueSettingListener) fragment.getActivity() : null;
    }
}
