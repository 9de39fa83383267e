/*
 * The publish sheet calls it after dismissing itself, and never while offline.
 */
package co.lanritra.app.modules.storehome;

/**
 * Asked to open the list of catalogues not yet published on the store.
 */
public interface OpenUnpublishedCatalogueListener {
    void onUnpublishedCatalogueClicked();
}
