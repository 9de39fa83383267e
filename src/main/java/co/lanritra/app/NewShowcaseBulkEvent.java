/*
 * Immutable event carrying the showcase whose visitor's events are all fetched, read back through
 * getShowcase.
 */
package co.lanritra.app;

/**
 * Posted once after all the events of a showcase's visitor have been fetched.
 */
public class NewShowcaseBulkEvent {

    private final Showcase showcase;

    public NewShowcaseBulkEvent(Showcase showcase) {
        this.showcase = showcase;
    }

    public Showcase getShowcase() {
        return showcase;
    }
}
