/*
 * Holds the catalogue id, company id and block flag for Gson to serialize, set only in the
 * constructor. block is a primitive, so the body always carries it, with false meaning not
 * blocked.
 */
package co.lanritra.app.models.catalogueaccessmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body turning the company's default group off (block) or on for a catalogue.
 */
public class RemoveCatalogueCompanyDefaultGroup {

    @SerializedName("catalogueId")
    @Expose
    private String catalogueId;

    @SerializedName("companyId")
    @Expose
    private String companyId;

    @SerializedName("block")
    @Expose
    private boolean block;

    public RemoveCatalogueCompanyDefaultGroup(String catalogueId, String companyId, boolean block) {
        this.catalogueId = catalogueId;
        this.companyId = companyId;
        this.block = block;
    }
}
