/*
 * One-field body whose JSON is just the "catalogueId" of the catalogue to resell; the field is
 * final, so each catalogue needs a new instance.
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v1/resell/grt: the catalogue offered to the GRT marketplace for resale.
 */
public class ResellToGrtBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    public ResellToGrtBody(String catalogueId) {
        this.catalogueId = catalogueId;
    }
}
