/*
 * An immutable message with the same three ids as StartedViewingEvent; ShowcaseEventsFragment
 * rebuilds its visitor history whenever one is posted.
 */
package co.lanritra.app;

/**
 * A visitor stopped viewing a catalogue's showcase.
 */
public class StoppedViewingEvent {

    public final String catalogueId;
    public final String visitorId;
    public final String showcaseId;

    public StoppedViewingEvent(String catalogueId, String visitorId, String showcaseId) {
        this.catalogueId = catalogueId;
        this.visitorId = visitorId;
        this.showcaseId = showcaseId;
    }
}
