/*
 * HashMap of event parameters holding one entry, "catalogueId" mapped to the given id;
 * UnpinCatalogueCallback builds one for each catalogue it reports.
 */
package co.lanritra.app.repository.catalogue;

import java.util.HashMap;

class UnpinAnalyticsParams extends HashMap<String, Object> {
    private final String catalogueId;
    final UnpinCatalogueCallback unpinCallback;

    UnpinAnalyticsParams(UnpinCatalogueCallback unpinCatalogueCallback, String catalogueId) {
        super();
        this.unpinCallback = unpinCatalogueCallback;
        this.catalogueId = catalogueId;
        put("catalogueId", catalogueId);
    }
}
