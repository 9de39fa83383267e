/*
 * Gson request body pairing a group id with a map from contact id to ContactModel. Because it is a
 * HashMap, the keys have no order and each contact id appears at most once.
 */
package co.lanritra.app.models.groupmanagement;

import co.lanritra.app.modules.contactspicker.ContactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Body adding contacts, keyed by contact id, to a contact group.
 */
public class AddGroupMembersModel {

    @SerializedName("groupId")
    @Expose
    private String groupId;

    @SerializedName("contacts")
    @Expose
    private HashMap<String, ContactModel> contacts;

    public AddGroupMembersModel(String groupId, HashMap<String, ContactModel> contacts) {
        this.groupId = groupId;
        this.contacts = contacts;
    }
}
