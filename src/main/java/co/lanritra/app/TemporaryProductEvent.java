/*
 * An immutable event pairing the kind of change with the id of the affected product, both fixed by
 * the constructor.
 */
package co.lanritra.app;

/**
 * A product was added to or removed from a catalogue's temporary (not yet saved) products.
 */
public class TemporaryProductEvent {

    public enum Type {
        ADDED,
        REMOVED
    }

    private final Type type;
    private final String productId;

    public TemporaryProductEvent(Type type, String productId) {
        this.type = type;
        this.productId = productId;
    }
}
