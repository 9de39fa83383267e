/*
 * Immutable event that carries only a catalogue id, set once by the constructor, and never the
 * count itself.
 */
package co.lanritra.app.modules.cataloguedetails;

/**
 * Posted on the event bus when a catalogue's uploaded pictures count may have changed.
 */
public class UploadedPicturesCountEvent {

    private final String catalogueId;

    public UploadedPicturesCountEvent(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getCatalogueId() {
        return catalogueId;
    }
}
