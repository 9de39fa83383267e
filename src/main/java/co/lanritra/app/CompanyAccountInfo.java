/*
 * Reads the payment reminder fields from a raw map and tolerates a null map or missing or mistyped
 * values: a missing expiry date reads as -1, and notify_expiry counts only when it is Boolean
 * true.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * The company's payment reminder state, from payment-notify-companies/{companyId}: expiry_date
 * (when the paid plan ends, in milliseconds) and notify_expiry (whether the company is to be
 * told that its plan expired). Also posted as an event when it changes.
 */
public class CompanyAccountInfo {

    HashMap<String, Object> dataObject;

    public CompanyAccountInfo(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * Milliseconds; -1 when there is none.
     */
    public long getExpiryDate() {
        Object value = dataObject == null ? null : dataObject.get("expiry_date");
        // Any Number is accepted, so a value parsed as a Double, such as 5.0, still gives 5.
        return value instanceof Number ? ((Number) value).longValue() : -1;
    }

    /**
     * Whether the plan has an expiry date that has passed.
     */
    public boolean expired() {
        long expiryDate = getExpiryDate();
        // -1 means there is no expiry date, so a company without one never counts as expired.
        return expiryDate != -1 && System.currentTimeMillis() > expiryDate;
    }

    public boolean notifyExpiry() {
        return dataObject != null && Boolean.TRUE.equals(dataObject.get("notify_expiry"));
    }
}
