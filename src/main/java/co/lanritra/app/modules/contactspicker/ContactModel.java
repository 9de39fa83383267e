/*
 * A plain Gson model whose constructor stores the three values as given, with no null or format
 * check. A null value is left out of the JSON unless the Gson instance serializes nulls.
 */
package co.lanritra.app.modules.contactspicker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact chosen to be added to a group, sent keyed by its phone number in the group requests.
 */
public class ContactModel {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("email")
    @Expose
    private String email;

    public ContactModel(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
