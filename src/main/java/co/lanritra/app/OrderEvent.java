/*
 * Immutable event pairing an order id with whether that order was created or updated.
 */
package co.lanritra.app;

/**
 * An order was created or updated.
 */
public class OrderEvent {

    public enum Type {
        CREATED,
        UPDATED
    }

    private final String orderId;
    private final Type type;

    public OrderEvent(String orderId, Type type) {
        this.orderId = orderId;
        this.type = type;
    }
}
