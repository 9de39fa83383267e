/*
 * Wraps one showcase event, so subscribers can read it whole or read its type and showcase through
 * delegating getters.
 */
package co.lanritra.app;

/**
 * A new event of a showcase arrived.
 */
public class NewShowcaseEvent {

    private final ShowcaseEvent showcaseEvent;

    public NewShowcaseEvent(ShowcaseEvent showcaseEvent) {
        this.showcaseEvent = showcaseEvent;
    }

    public ShowcaseEvent getShowcaseEvent() {
        return showcaseEvent;
    }

    /**
     * Delegates to the wrapped event, so a null event passed to the constructor makes this call
     * throw.
     */
    public ShowcaseEvent.ShowcaseEventType getType() {
        return showcaseEvent.getShowcaseEventType();
    }

    public Showcase getShowcase() {
        return showcaseEvent.getShowcase();
    }
}
