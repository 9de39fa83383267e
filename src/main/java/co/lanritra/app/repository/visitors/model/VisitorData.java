/*
 * Gson model of a visitor record: each exposed field is filled from the JSON key of the same name
 * and is only read back through its getter.
 */
package co.lanritra.app.repository.visitors.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The visitor's record under visitors/{visitorId}: who the visitor is, when known.
 */
public class VisitorData {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("phone")
    @Expose
    private String phone;

    /**
     * A primitive, so a record without this key reads as false, where a missing boxed field in
     * VisitorOpenModel stays null.
     */
    @SerializedName("simulatedVisitor")
    @Expose
    private boolean simulatedVisitor;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isSimulatedVisitor() {
        return simulatedVisitor;
    }
}
