/*
 * Gson reads a single GroupModel from the catalogueGroup key, and getCatalogueGroup returns it
 * unchanged. It is null when the response lacks that key.
 */
package co.lanritra.app.models.catalogueaccessmanagement;

import co.lanritra.app.models.groupmanagement.GroupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The contact groups that decide who may open a catalogue (answer of GET v1/contact-group/catalogue):
 * the catalogue's own group for its access level, the contacts allowed (PRIVATE) or blocked
 * (SEMI_PRIVATE) on this catalogue alone.
 */
public class CatalogueAccessGroups {

    @SerializedName("catalogueGroup")
    @Expose
    private GroupModel catalogueGroup;

    public GroupModel getCatalogueGroup() {
        return catalogueGroup;
    }
}
