/*
 * Immutable value that says which catalogue entry changed and how; both fields are set once in the
 * constructor and only read afterwards.
 */
package co.lanritra.app;

/**
 * A catalogue entry of the company's catalogue timestamps was added, changed or removed.
 */
public class CatalogueRefreshEvent {

    public enum Type {
        ADDED,
        CHANGED,
        REMOVED
    }

    private final String catalogueId;
    private final Type type;

    public CatalogueRefreshEvent(String catalogueId, Type type) {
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
