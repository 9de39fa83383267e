/*
 * Immutable event that holds only the id of the catalogue whose showcase was (re)loaded, set once
 * in the constructor.
 */
package co.lanritra.app;

/**
 * The showcase of a catalogue was (re)loaded.
 */
public class CatalogueShowcasesValueEvent {

    private final String catalogueId;

    public CatalogueShowcasesValueEvent(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getCatalogueId() {
        return catalogueId;
    }
}
