/*
 * Is serialized by Gson as catalogueId plus enable, and the constructor is the only way to set
 * them. enable is primitive, so it is always sent as true or false.
 */
package co.lanritra.app.models.catalogueaccessmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body turning the company group of a catalogue on or off.
 */
public class ToggleCatalogueGlobalGroup {

    @SerializedName("catalogueId")
    @Expose
    private String catalogueId;

    @SerializedName("enable")
    @Expose
    private boolean enable;

    public ToggleCatalogueGlobalGroup(String catalogueId, boolean enable) {
        this.catalogueId = catalogueId;
        this.enable = enable;
    }
}
