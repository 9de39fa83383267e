/*
 * Immutable event carrying only the id of the deleted order.
 */
package co.lanritra.app;

/**
 * An order was deleted from Realm.
 */
public class OrderDeleteEvent {

    private final String orderId;

    public OrderDeleteEvent(String orderId) {
        this.orderId = orderId;
    }
}
