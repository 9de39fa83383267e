/*
 * Immutable carrier that pairs a catalogue's sort meta with the kind of change. Both fields are
 * final and set once by the constructor, and CHANGED is the only kind the enum offers.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.CatalogueSortMeta;

/**
 * Posted on the event bus when a catalogue's sort meta (visitor and inquiry counts) changes.
 */
public class CatalogueSortMetaEvent {

    public enum Type {
        CHANGED
    }

    private final CatalogueSortMeta catalogueSortMeta;
    private final Type type;

    public CatalogueSortMetaEvent(CatalogueSortMeta catalogueSortMeta, Type type) {
        this.catalogueSortMeta = catalogueSortMeta;
        this.type = type;
    }

    public CatalogueSortMeta getCatalogueSortMeta() {
        return catalogueSortMeta;
    }

    public Type getType() {
        return type;
    }
}
