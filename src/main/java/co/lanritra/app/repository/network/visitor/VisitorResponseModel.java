/*
 * Read-only visitor record filled by Gson. There are no defaults, so every getter may return null
 * when its key is missing.
 */
package co.lanritra.app.repository.network.visitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One visitor of a catalogue in the first page of GET v1/showcase-visitor-meta/initial-meta: the
 * same fields as the visitor's record under company-catalogue-visitors-meta.
 */
public class VisitorResponseModel {

    @SerializedName("visitorId")
    @Expose
    private String visitorId;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Boxed Long, so a record without this key returns null rather than 0. Unbox it only after a
     * null check.
     */
    @SerializedName("lastOpenTimestamp")
    @Expose
    private Long lastOpenTimestamp;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("showcaseIds")
    @Expose
    private ArrayList<String> showcaseIds;

    /**
     * Gson reads the JSON values here into generic objects, so numbers arrive as Double and nested
     * objects as maps. Callers cast each value by its key.
     */
    @SerializedName("domainTags")
    @Expose
    private HashMap<String, Object> domainTags;

    public String getVisitorId() {
        return visitorId;
    }

    public String getStatus() {
        return status;
    }

    public Long getLastOpenTimestamp() {
        return lastOpenTimestamp;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<String> getShowcaseIds() {
        return showcaseIds;
    }

    public HashMap<String, Object> getDomainTags() {
        return domainTags;
    }
}
