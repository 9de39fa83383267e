/*
 * Gson request body for a new group: its name, description, the entityType and entityId it belongs
 * to, and its contacts keyed by contact id. The values are set once in the constructor and
 * serialised as given.
 */
package co.lanritra.app.models.groupmanagement;

import co.lanritra.app.modules.contactspicker.ContactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Body creating a contact group for an entity, with its first contacts keyed by contact id.
 */
public class CreateGroupModel {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("entityType")
    @Expose
    private String entityType;

    @SerializedName("entityId")
    @Expose
    private String entityId;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * The HashMap holds one ContactModel per id, so putting a repeated contact id replaces the
     * earlier entry.
     */
    @SerializedName("contacts")
    @Expose
    private HashMap<String, ContactModel> contacts;

    public CreateGroupModel(String name, String entityType, String entityId, String description, HashMap<String, ContactModel> contacts) {
        this.name = name;
        this.entityType = entityType;
        this.entityId = entityId;
        this.description = description;
        this.contacts = contacts;
    }
}
