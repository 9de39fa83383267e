/*
 * Mutable holder for one open's details, filled field by field through setters. The getters
 * CatalogueVisitorData reads are package-private, so only that package sees view time, creation
 * time, read state and name.
 */
package co.lanritra.app.repository.visitors.model;

/**
 * What is known of one open of a catalogue link by a visitor, gathered from its open record.
 */
public class ShowcaseVisitorData {

    private String openId;
    private String showcaseId;
    /**
     * Summed and rounded by CatalogueVisitorData. Null is skipped there.
     */
    private Double totalViewTime;
    /**
     * Null counts as 0 wherever CatalogueVisitorData compares opens.
     */
    private Long timestampCreated;
    /**
     * Only false marks the open unread for CatalogueVisitorData. Null and true both count as read.
     */
    private Boolean read;
    /**
     * Null or empty names are passed over when CatalogueVisitorData picks a name.
     */
    private String customerName;
    private String countryCode;
    private String phoneNumber;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getShowcaseId() {
        return showcaseId;
    }

    public void setShowcaseId(String showcaseId) {
        this.showcaseId = showcaseId;
    }

    Double getTotalViewTime() {
        return totalViewTime;
    }

    public void setTotalViewTime(Double totalViewTime) {
        this.totalViewTime = totalViewTime;
    }

    Long getTimestampCreated() {
        return timestampCreated;
    }

    public void setTimestampCreated(Long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
