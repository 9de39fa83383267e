/*
 * Immutable request body with a single flag fixed at construction. It is a primitive boolean, so
 * it is never null and is always sent.
 */
package co.lanritra.app.repository.network.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Records that the user was asked to rate the app, and whether they went on to rate it.
 */
public class RatedUsModel {

    @SerializedName("rated")
    @Expose
    private final boolean rated;

    public RatedUsModel(boolean rated) {
        this.rated = rated;
    }
}
