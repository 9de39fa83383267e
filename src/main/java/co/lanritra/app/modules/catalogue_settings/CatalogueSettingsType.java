/*
 * Names each setting option; the settings adapter checks PRODUCT_COUNT to show and flip its
 * switch.
 */
package co.lanritra.app.modules.catalogue_settings;

/**
 * The options of a catalogue's settings sheet, in the order the sheet lists them.
 */
public enum CatalogueSettingsType {
    GENERAL,
    CATALOGUE_LABELS,
    PRICING,
    THEME,
    LEAD_CAPTURE,
    B2B_SETTING,
    PRIVACY,
    INVENTORY,
    PUBLISHER,
    NOTIFICATION,
    SORT_PRODUCTS,
    PRODUCT_COUNT,
    DUPLICATE_CATALOGUE,
    DELETE_CATALOGUE
}
