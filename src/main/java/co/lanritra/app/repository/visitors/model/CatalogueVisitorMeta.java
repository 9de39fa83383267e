/*
 * Gson mapping of a visitor's record. Fields are filled only by deserialization and read through
 * getters.
 */
package co.lanritra.app.repository.visitors.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A visitor's record under company-catalogue-visitors-meta/{companyId}/{catalogueId}/{visitorId}.
 */
public class CatalogueVisitorMeta {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The JSON key lastOpenTimestamp lands in the field timestamp.
     */
    @SerializedName("lastOpenTimestamp")
    @Expose
    private Long timestamp;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("showcaseIds")
    @Expose
    private ArrayList<String> showcaseIds;

    /**
     * Values keep whatever types Gson gives the JSON, so callers must check them before casting.
     */
    @SerializedName("domainTags")
    @Expose
    private HashMap<String, Object> domainTags;

    public String getStatus() {
        return status;
    }

    public Long getTimestamp() {
        return timestamp;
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
