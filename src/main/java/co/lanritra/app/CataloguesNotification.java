/*
 * Immutable event naming one catalogue and whether it was added, changed or removed; the id is
 * also a public final field, readable without the getter.
 */
package co.lanritra.app;

/**
 * A catalogue of the company was added, changed (including its uploads) or removed.
 */
public class CataloguesNotification {

    public enum Type {
        ADDED,
        CHANGED,
        REMOVED
    }

    public final String catalogueId;
    private final Type type;

    public CataloguesNotification(String catalogueId, Type type) {
        this.catalogueId = catalogueId;
        this.type = type;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public Type getType() {
        return type;
    }
}
