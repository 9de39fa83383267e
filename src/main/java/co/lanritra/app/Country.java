/*
 * Immutable pair of an ISO region code and a dial code, both set once in the constructor;
 * Countries builds it from libphonenumber data.
 */
package co.lanritra.app;

/**
 * A country: ISO code (e.g. "IN") and telephone dial code (e.g. "91", without "+").
 */
public class Country {

    private final String code;
    private final String dialCode;

    public Country(String code, String dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }
}
