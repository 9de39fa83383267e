/*
 * Pairs a domain, kept in its encoded form, with a status string. Both are fixed at construction,
 * and any decoding is left to the receiver.
 */
package co.lanritra.app.events;

/**
 * Posted when the status of one of the company's custom domains changed; the domain is given
 * base64-encoded.
 */
public class DomainStatusEvent {

    private final String base64Domain;
    private final String status;

    public DomainStatusEvent(String base64Domain, String status) {
        this.base64Domain = base64Domain;
        this.status = status;
    }

    public String getBase64Domain() {
        return base64Domain;
    }

    public String getStatus() {
        return status;
    }
}
