/*
 * Gson model of one open record, filled from snake_case JSON keys, with the nested DomainTag
 * holding whatever the visitor entered about themselves. After deserializing, the reader must call
 * setShowcaseId, because that value is taken from the record's path and is never in the JSON.
 */
package co.lanritra.app.repository.visitors.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open record under showcase-visitor-open/{showcaseId}/{visitorId}/{openId}. The showcase id
 * is not in the record; the reader sets it from the path.
 */
public class VisitorOpenModel {

    /**
     * The boxed fields (view time, creation time, read flag) stay null when the record lacks their
     * key, so callers that unbox them must handle null first.
     */
    @SerializedName("total_view_time")
    @Expose
    private Double totalViewTime;

    @SerializedName("timestamp_created")
    @Expose
    private Long timestampCreated;

    @SerializedName("read")
    @Expose
    private Boolean read;

    @SerializedName("domainTag")
    @Expose
    private DomainTag domainTag;

    private transient String showcaseId;

    public Double getTotalViewTime() {
        return totalViewTime;
    }

    public Long getTimestampCreated() {
        return timestampCreated;
    }

    public Boolean getRead() {
        return read;
    }

    public DomainTag getDomainTag() {
        return domainTag;
    }

    public String getShowcaseId() {
        return showcaseId;
    }

    public void setShowcaseId(String showcaseId) {
        this.showcaseId = showcaseId;
    }

    /**
     * What the visitor typed in on the catalogue page, when the page asked who they are.
     */
    public static class DomainTag {

        @SerializedName("qs_customer_name")
        @Expose
        private String qsCustomerName;

        @SerializedName("qs_phone_country")
        @Expose
        private String qsPhoneCountry;

        @SerializedName("qs_phone_number")
        @Expose
        private String qsPhoneNumber;

        public String getQsCustomerName() {
            return qsCustomerName;
        }

        public String getQsPhoneCountry() {
            return qsPhoneCountry;
        }

        public String getQsPhoneNumber() {
            return qsPhoneNumber;
        }
    }
}
