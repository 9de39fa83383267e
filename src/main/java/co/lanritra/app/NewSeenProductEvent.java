/*
 * Immutable event holding the ids of the showcase and of the visitor who saw the product.
 */
package co.lanritra.app;

/**
 * A visitor of a showcase has seen a product for the first time.
 */
public class NewSeenProductEvent {

    private final String showcaseId;
    private final String visitorId;

    public NewSeenProductEvent(String showcaseId, String visitorId) {
        this.showcaseId = showcaseId;
        this.visitorId = visitorId;
    }
}
