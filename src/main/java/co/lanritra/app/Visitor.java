/*
 * Wraps a visitor's raw key-value data and reads each field as text on every call, so replacing
 * the map through setDataObject changes what every getter returns at once. The contact name is
 * held apart from that map, and setDataObject never touches it.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * A visitor of the company's showcases, read from visitors/{id} (keys id, name, phone, email).
 * The contact name is the visitor's name in the device's address book, kept only here.
 */
public class Visitor {

    private HashMap<String, Object> dataObject;
    private String contactName;

    public Visitor(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    public void setDataObject(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * Turns any stored value into text, so a numeric 42 becomes "42". A missing key and a stored
     * null both give null.
     */
    private String getString(String key) {
        Object value = dataObject.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getId() {
        return getString("id");
    }

    /**
     * The name the visitor gave; "Someone" for a visitor who gave none.
     */
    public String getVisitorName() {
        String name = getString("name");
        return name == null || name.isEmpty() ? "Someone" : name;
    }

    public String getVisitorPhone() {
        return getString("phone");
    }

    public String getVisitorEmail() {
        return getString("email");
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
