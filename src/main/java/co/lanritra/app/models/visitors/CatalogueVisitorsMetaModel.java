/*
 * Holds the given values as they are, with no copies; the constructor sets every field once and
 * there are no setters.
 */
package co.lanritra.app.models.visitors;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What is known of a visitor of a catalogue before its details load: status, time of the last open,
 * phone, the links (showcases) it opened, and its domain tags.
 */
public class CatalogueVisitorsMetaModel {

    private String status;

    /**
     * Boxed, so it may be null when the time is unknown; unboxing it then throws
     * NullPointerException.
     */
    private Long timestamp;

    private String phone;

    private ArrayList<String> showcaseIds;

    private HashMap<String, Object> domainTags;

    public CatalogueVisitorsMetaModel(String status, Long timestamp, String phone, ArrayList<String> showcaseIds, HashMap<String, Object> domainTags) {
        this.status = status;
        this.timestamp = timestamp;
        this.phone = phone;
        this.showcaseIds = showcaseIds;
        this.domainTags = domainTags;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * How likely the visitor is to buy, as the server rates it: hot, warm or cold.
     */
    public String getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the list that was passed in, so a caller's changes to it show here.
     */
    public ArrayList<String> getShowcaseIds() {
        return showcaseIds;
    }
}
