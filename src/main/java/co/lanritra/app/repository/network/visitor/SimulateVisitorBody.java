/*
 * Immutable one-field request. The slug passed to the constructor is sent under the slug key.
 */
package co.lanritra.app.repository.network.visitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to open the catalogue link with this slug as a simulated visitor.
 */
public class SimulateVisitorBody {

    @SerializedName("slug")
    @Expose
    private final String slug;

    public SimulateVisitorBody(String slug) {
        this.slug = slug;
    }
}
