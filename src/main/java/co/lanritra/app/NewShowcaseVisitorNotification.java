/*
 * Immutable event holding the catalogue, the showcase and the id of the updated visitor, all set
 * once in the constructor.
 */
package co.lanritra.app;

/**
 * Posted on every update of a visitor of a single-catalogue showcase.
 */
public class NewShowcaseVisitorNotification {

    private final Catalogue catalogue;
    private final Showcase showcase;
    private final String visitorId;

    public NewShowcaseVisitorNotification(Catalogue catalogue, Showcase showcase, String visitorId) {
        this.catalogue = catalogue;
        this.showcase = showcase;
        this.visitorId = visitorId;
    }
}
