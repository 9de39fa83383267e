package co.lanritra.app.modules.storehome;

/**
 * A published catalogue as the store page's rearrange sheet hands it back in its new order. No
 * caller reads its fields yet, so it carries none.
 */
public class StorePageCatalogueModel {
}
