/*
 * Carries a visitor whose data was loaded as one event object; the visitor is fixed when it is
 * built.
 */
package co.lanritra.app;

/**
 * A visitor's data was (re)loaded.
 */
public class VisitorEvent {

    private final Visitor visitor;

    public VisitorEvent(Visitor visitor) {
        this.visitor = visitor;
    }

    public Visitor getVisitor() {
        return visitor;
    }
}
