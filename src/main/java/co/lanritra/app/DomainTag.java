/*
 * A plain data holder whose five fields are public and also have accessors, so callers can read or
 * set them either way. Only the name, phone and country fields have getters; the showcase and
 * resold-catalogue fields have setters only.
 */
package co.lanritra.app;

/**
 * Who a personal showcase link was made for, stored at domainMapTags/{company}/{catalogue}/{slug}
 * and in a visitor's open: the customer's name and phone, the showcase, and (for resold
 * catalogues) the resold catalogue.
 */
public class DomainTag {

    public String qs_phone_number;
    public String qs_phone_country;
    public String qs_customer_name;
    public String showcaseId;
    public String resell_catalogue;

    public String getQs_phone_number() {
        return qs_phone_number;
    }

    public void setQs_phone_number(String qs_phone_number) {
        this.qs_phone_number = qs_phone_number;
    }

    public String getQs_phone_country() {
        return qs_phone_country;
    }

    public void setQs_phone_country(String qs_phone_country) {
        this.qs_phone_country = qs_phone_country;
    }

    public String getQs_customer_name() {
        return qs_customer_name;
    }

    public void setQs_customer_name(String qs_customer_name) {
        this.qs_customer_name = qs_customer_name;
    }

    public void setShowcaseId(String showcaseId) {
        this.showcaseId = showcaseId;
    }

    public void setResell_catalogue(String resell_catalogue) {
        this.resell_catalogue = resell_catalogue;
    }
}
