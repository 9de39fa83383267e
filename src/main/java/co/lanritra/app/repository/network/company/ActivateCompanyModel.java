/*
 * Immutable Gson request body for activating a company. The three values are fixed by the
 * constructor, serialized under name, currencyCode and phone, and read back through plain getters.
 * Nothing is formatted or validated here, so the phone is sent exactly as passed.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v1/company/activate: the company profile filled in on the company info screen
 * (brand name, currency code, and the user's phone number with its "+" dial code).
 */
public class ActivateCompanyModel {

    @SerializedName("name")
    @Expose
    private final String name;

    @SerializedName("currencyCode")
    @Expose
    private final String currencyCode;

    @SerializedName("phone")
    @Expose
    private final String phone;

    public ActivateCompanyModel(String name, String currencyCode, String phone) {
        this.name = name;
        this.currencyCode = currencyCode;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPhone() {
        return phone;
    }
}
