/*
 * Is a mutable holder filled through setters: an id, whose setting it is (COMPANY or CATALOGUE),
 * and a nullable Boolean value.
 */
package co.lanritra.app.models.catalogueexperiments;

/**
 * Whether payments are accepted when an order is confirmed, for a company or one of its catalogues.
 */
public class AcceptPaymentsOnOrderConfirmationModel {

    private String id;

    private AcceptPaymentsOnOrderConfirmationType type;

    private Boolean value;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(AcceptPaymentsOnOrderConfirmationType type) {
        this.type = type;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    public AcceptPaymentsOnOrderConfirmationType getType() {
        return type;
    }

    /**
     * Treats an unset value as off: null gives false, and Boolean.TRUE gives true.
     */
    public boolean isValue() {
        return value != null && value;
    }

    /**
     * Whose setting this is.
     */
    public enum AcceptPaymentsOnOrderConfirmationType {
        COMPANY,
        CATALOGUE
    }
}
