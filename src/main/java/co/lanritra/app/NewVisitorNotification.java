/*
 * Immutable event holding the catalogue, the showcase and the id of the new visitor, all fixed at
 * construction.
 */
package co.lanritra.app;

/**
 * Posted once per new visitor of a single-catalogue showcase.
 */
public class NewVisitorNotification {

    private final Catalogue catalogue;
    private final Showcase showcase;
    private final String visitorId;

    public NewVisitorNotification(Catalogue catalogue, Showcase showcase, String visitorId) {
        this.catalogue = catalogue;
        this.showcase = showcase;
        this.visitorId = visitorId;
    }
}
