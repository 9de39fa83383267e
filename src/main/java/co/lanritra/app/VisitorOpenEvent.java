/*
 * Pairs a visitor's opens record with whether it is new or changed, so a receiver can tell whether
 * to add it or update it. Both values are fixed when the event is built.
 */
package co.lanritra.app;

/**
 * A visitor opened a showcase (NEW) or an open of theirs changed (CHANGED).
 */
public class VisitorOpenEvent {

    public enum EventType {
        NEW,
        CHANGED
    }

    private final EventType eventType;
    private final VisitorOpensObject visitorOpensObject;

    public VisitorOpenEvent(EventType eventType, VisitorOpensObject visitorOpensObject) {
        this.eventType = eventType;
        this.visitorOpensObject = visitorOpensObject;
    }

    public EventType getEventType() {
        return eventType;
    }

    public VisitorOpensObject getVisitorOpensObject() {
        return visitorOpensObject;
    }
}
