/*
 * An immutable message naming the catalogue, visitor and showcase involved; all three public
 * fields are final and set only by the constructor.
 */
package co.lanritra.app;

/**
 * A visitor started viewing a catalogue's showcase.
 */
public class StartedViewingEvent {

    public final String catalogueId;
    public final String visitorId;
    public final String showcaseId;

    public StartedViewingEvent(String catalogueId, String visitorId, String showcaseId) {
        this.catalogueId = catalogueId;
        this.visitorId = visitorId;
        this.showcaseId = showcaseId;
    }
}
