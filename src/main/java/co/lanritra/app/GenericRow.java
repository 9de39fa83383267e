/*
 * Pairs a row object with its ordering timestamp and a view-type enum. The object and timestamp
 * may be replaced later, but the view type is fixed at construction.
 */
package co.lanritra.app;

/**
 * One row of a list adapter: the object shown, the timestamp rows are ordered by, and the row's
 * view type (an enum of the adapter).
 */
public class GenericRow<T, V> {

    private T mObject;
    private long timestamp;
    /**
     * Typed as a wildcard enum so each adapter can use its own enum constants.
     */
    private final Enum<?> itemViewType;

    public GenericRow(T object, long timestamp, Enum<?> itemViewType) {
        this.mObject = object;
        this.timestamp = timestamp;
        this.itemViewType = itemViewType;
    }

    public T getObject() {
        return mObject;
    }

    public void setmObject(T object) {
        this.mObject = object;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Enum<?> getItemViewType() {
        return itemViewType;
    }
}
