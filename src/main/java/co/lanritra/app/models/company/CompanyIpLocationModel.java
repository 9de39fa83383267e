/*
 * Holds only the country code that Gson reads from the countryCode key of an IP location response.
 */
package co.lanritra.app.models.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the device is, by its IP address (ip-api.com).
 */
public class CompanyIpLocationModel {

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
