/*
 * Sends the payment_link_shared analytics event, carrying the link type under link_type and the
 * caller's screen name as the event's source.
 */
package co.lanritra.app.analytics.events.payments;

import co.lanritra.app.Analytics;

import java.util.HashMap;

/**
 * Analytics events of payments.
 */
public class PaymentsEvent {

    private PaymentsEvent() {
    }

    /**
     * A payment link was shared; linkType is "dynamic" or "static".
     */
    public static void paymentLinkShared(String from, String linkType) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("link_type", linkType);
        Analytics.getInstance().sendEvent(from, "payment_link_shared", props);
    }
}
