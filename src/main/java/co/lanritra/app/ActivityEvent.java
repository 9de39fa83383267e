/*
 * Base of feed entries: a subclass supplies the title text, while the type and creation time are
 * fixed by the constructor.
 */
package co.lanritra.app;

/**
 * An entry of a catalogue's activity feed: what happened and when (milliseconds).
 */
public abstract class ActivityEvent {

    public enum Type {
        SHOWCASE_CREATED,
        SHOWCASE_DELETED,
        CATALOGUE_OPENED,
        NEW_ORDER_BOOKED
    }

    protected Type mType;
    protected long mTimestamp;

    public ActivityEvent(Type type) {
        this.mType = type;
        // The moment of construction, in milliseconds since the epoch, not when the entry is
        // shown.
        this.mTimestamp = System.currentTimeMillis();
    }

    public abstract String getTitleText();
}
