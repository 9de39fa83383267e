/*
 * Holds a catalogue id both as a final field and as the single map entry "catalogueId", so the
 * object can be passed as a String-to-Object map.
 */
package co.lanritra.app.repository.catalogue;

import java.util.HashMap;

class CatalogueIdArgs extends HashMap<String, Object> {
    final CatalogueManager catalogueManager;
    final String catalogueId;

    CatalogueIdArgs(CatalogueManager catalogueManager, String catalogueId) {
        this.catalogueManager = catalogueManager;
        this.catalogueId = catalogueId;
        put("catalogueId", catalogueId);
    }
}
