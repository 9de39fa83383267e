/*
 * Holds a company's postal address for Gson, each field under the JSON key of the same name;
 * @Expose marks it for a Gson built to skip fields without that annotation. There are only
 * setters, so an instance is filled in code and read back only through serialization.
 */
package co.lanritra.app.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The postal address of the company.
 */
public class CompanyAddress {

    @SerializedName("addressLineOne")
    @Expose
    private String addressLineOne;

    @SerializedName("addressLineTwo")
    @Expose
    private String addressLineTwo;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    /**
     * Kept as a String, so the leading zeros of a postal code survive.
     */
    @SerializedName("pincode")
    @Expose
    private String pincode;

    @SerializedName("country")
    @Expose
    private String country;

    public void setAddressLineOne(String addressLineOne) {
        this.addressLineOne = addressLineOne;
    }

    public void setAddressLineTwo(String addressLineTwo) {
        this.addressLineTwo = addressLineTwo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
