/*
 * Carried in StorePageModel.type, which defaults to null for rows that open nothing.
 */
package co.lanritra.app.modules.storehome;

/**
 * What an entry of the store page menu opens.
 */
public enum TYPE {
    EDIT_DOMAIN,
    THEMES,
    BASIC_DETAILS,
    CATALOGUES,
    LANGUAGE,
    CATALOGUE_PRIVACY,
    CUSTOM_FIELDS,
    COUPONS,
    QR,
    PIXEL,
    REPORTS,
    TAXES,
    INVENTORY,
    CHECKOUT,
    PAYMENTS,
    SHIPPING,
    ABOUT_US
}
