/*
 * HashMap prefilled with a single entry that maps "description" to the given headline, built for
 * its owning CatalogueManager.
 */
package co.lanritra.app.repository.catalogue;

import java.util.HashMap;

class DescriptionParams extends HashMap<String, Object> {
    private final String headline;
    final CatalogueManager catalogueManager;

    DescriptionParams(CatalogueManager catalogueManager, String headline) {
        super();
        this.catalogueManager = catalogueManager;
        this.headline = headline;
        put("description", headline);
    }
}
