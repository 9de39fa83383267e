/*
 * HashMap prefilled with one entry that maps "title" to the given title, which may be null,
 * created for its owning CatalogueManager.
 */
package co.lanritra.app.repository.catalogue;

import java.util.HashMap;

class TitleParams extends HashMap<String, Object> {
    private final String title;
    final CatalogueManager catalogueManager;

    TitleParams(CatalogueManager catalogueManager, String title) {
        super();
        this.catalogueManager = catalogueManager;
        this.title = title;
        put("title", title);
    }
}
